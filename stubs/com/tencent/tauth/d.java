/*
 * Stand-in for the QQ sign-in SDK (com.tencent.tauth / com.tencent.connect, under the shrunk
 * names the app calls), a sign-in service: it signs this device's one QQ user in at once. The
 * openid is made once and kept in the app's preferences; the profile picture is served by the
 * stand-in server ("sime.server" + qq/avatar.png).
 */
package com.tencent.tauth;

/** A QQ call's error. */
public class d {
    public final int errorCode;
    public final String errorMessage;

    public d(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
