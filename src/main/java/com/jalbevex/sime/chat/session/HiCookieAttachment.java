/*
 * Attachment carrying a cookie count, a luck value and two nicknames, kept in the same envelope
 * JSON as the CustomAttachment family. CustomAttachParser builds it for type 109 and calls
 * parseAttachment, which runs parseFields. toJson calls buildJson and wraps the result with from
 * and to. The getter and setter overrides only forward to CustomAttachment.
 */
package com.jalbevex.sime.chat.session;

import com.alibaba.fastjson.JSONObject;
import com.jalbevex.sime.chat.session.extension.CustomAttachment;

public class HiCookieAttachment extends CustomAttachment {
	private int cookie;
	private String toNickName;
	private String fromNickName;
	private int luck;

	public int getCookie() {
		return cookie;
	}

	public void setLuck(int luck) {
		this.luck = luck;
	}

	public HiCookieAttachment() {

	}

	/**
	 * Expects {from, to, data:{type, content:{...}}}; missing int keys read as 0 and missing
	 * strings as null, while a missing data or content object throws.
	 */
	@Override
	protected void parseFields(JSONObject json) {
		from = json.getString("from");
		to = json.getString("to");
		JSONObject data = json.getJSONObject("data");
		type = data.getIntValue("type");
		JSONObject content = data.getJSONObject("content");
		toNickName = content.getString("toNickName");
		fromNickName = content.getString("fromNickName");
		cookie = content.getIntValue("cookie");
		luck = content.getIntValue("luck");
	}

	public void setToNickName(String toNickName) {
		this.toNickName = toNickName;
	}

	/**
	 * 来自
	 */
	@Override
	public String getFrom() {
		return super.getFrom();
	}

	public void setCookie(int cookie) {
		this.cookie = cookie;
	}

	public void setFromNickName(String fromNickName) {
		this.fromNickName = fromNickName;
	}

	/**
	 * 类型
	 */
	@Override
	public int getType() {
		return super.getType();
	}

	@Override
	public void setType(int type) {
		super.setType(type);
	}

	@Override
	public void setFrom(String from) {
		super.setFrom(from);
	}

	@Override
	public String getTo() {
		return super.getTo();
	}

	@Override
	public void setTo(String to) {
		super.setTo(to);
	}

	@Override
	protected JSONObject buildJson() {
		JSONObject content = new JSONObject();
		content.put("cookie", cookie);
		content.put("toNickName", toNickName);
		content.put("fromNickName", fromNickName);
		JSONObject data = new JSONObject();
		data.put("content", content);
		data.put("type", type);
		// luck still reaches the output because data holds the same content object, which is
		// modified after it is added.
		content.put("luck", luck);
		return data;
	}
}
