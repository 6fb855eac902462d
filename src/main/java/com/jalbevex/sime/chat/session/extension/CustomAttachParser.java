/*
 * Turns attachment JSON into a CustomAttachment subclass chosen by data.type, and builds the outer
 * {from, to, data} envelope that those subclasses serialize into. parse picks the class, then
 * hands the whole envelope to parseAttachment. buildEnvelope is called from
 * CustomAttachment.toJson.
 */
package com.jalbevex.sime.chat.session.extension;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalbevex.sime.util.LogUtil;
import com.jalbevex.sime.chat.session.HiCookieAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

public class CustomAttachParser implements MsgAttachmentParser {

	@Override
	public MsgAttachment parse(String json) {
		CustomAttachment attachment = null;
		LogUtil.info("TAG", "json == " + json);
		JSONObject data = null;
		// Any exception is swallowed. If it occurs before a class is chosen the result is null; if
		// it occurs inside parseAttachment, the partly filled attachment is still returned.
		try {
			data = JSON.parseObject(json);
			int type = data.getJSONObject("data").getIntValue("type");
			if (type == 100) {
				attachment = new TextAttachment();
			} else if (type == 101) {
				attachment = new ImageAttachment();
			} else if (type == 102) {
				attachment = new VideoAttachment();
			} else if (type == 103) {
				attachment = new VoiceAttachment();
			} else if (type == 104) {
				attachment = new RedImageAttachMent();
			} else if (type == 105) {
				attachment = new RedVideoAttachment();
			} else if (type == 106) {
				attachment = new CheckRedAttachment();
			} else if (type == 108) {
				attachment = new CookieAttachment();
			} else if (type == 109) {
				attachment = new HiCookieAttachment();
			} else if (type == 110) {
				attachment = new CheckRedAttachment();
			} else if (type == 113) {
				attachment = new SubscriptionAttachment();
			}
			// Type 107 is checked outside the chain and, like 106 and 110, maps to
			// CheckRedAttachment; any other value, such as 111, leaves attachment null.
			if (type == 107) {
				attachment = new CheckRedAttachment();
			}
			if (attachment != null) {
				JSONObject allData = JSON.parseObject(json);
				attachment.parseAttachment(allData, type);
			}

		} catch (Exception e) {
		}

		return attachment;
	}

	public static String buildEnvelope(String from, String to,
			JSONObject jsonData) {
		JSONObject data = new JSONObject();
		data.put("from", from);
		data.put("to", to);
		// A null payload leaves out the data key, giving just {from, to}.
		if (jsonData != null) {
			data.put("data", jsonData);
		}
		return data.toJSONString();
	}
}
