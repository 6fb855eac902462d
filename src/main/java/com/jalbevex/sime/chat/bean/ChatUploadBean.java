/*
 * Declares an empty public class with no fields or methods.
 */
package com.jalbevex.sime.chat.bean;

public class ChatUploadBean {
}
