/*
 * Receives an IMMessage, either alone or together with a list of URL strings.
 */
package com.jalbevex.sime.chat.input;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

public interface InputCallback {

    void onMessage(IMMessage message);

    void onMessageWithUrls(IMMessage message, List<String> urls);
}
