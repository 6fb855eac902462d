/*
 * Hooks CustomAttachParser into the NIM message service so attachment JSON becomes the matching
 * CustomAttachment subclass.
 */
package com.jalbevex.sime.chat.session;

import com.jalbevex.sime.chat.session.extension.CustomAttachParser;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;

public class AttachmentRegistry {
	public static void registerParser() {
		NIMClient.getService(MsgService.class)
				.registerCustomAttachmentParser(new CustomAttachParser());
	}
}
