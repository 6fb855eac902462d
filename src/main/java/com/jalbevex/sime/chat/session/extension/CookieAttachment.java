/*
 * Attachment for type 108 carrying a cookie count, luck, an int is_vip flag and both nicknames.
 * CustomAttachParser creates it and calls parseAttachment, which runs parseFields over the full
 * envelope. toJson calls buildJson and adds from and to around the result. The from, to and type
 * overrides only forward to CustomAttachment.
 */
package com.jalbevex.sime.chat.session.extension;

import com.alibaba.fastjson.JSONObject;

public class CookieAttachment extends CustomAttachment {
	private int cookie;
	private String toNickName;
	private String fromNickName;
	private int luck;
	/**
	 * Stored as an int; an absent is_vip key parses to 0.
	 */
	private int is_vip;

	public int getIsVip() {
		return is_vip;
	}

	public void setIsVip(int is_vip) {
		this.is_vip = is_vip;
	}

	public CookieAttachment() {

	}

	/**
	 * Reads from and to at the top level and the rest from data.content. A missing content object
	 * throws after from, to and type are set, and CustomAttachParser then returns the half-filled
	 * object.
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
		is_vip = content.getIntValue("is_vip");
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

	public void setLuck(int luck) {
		this.luck = luck;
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

	public void setCookie(int cookie) {
		this.cookie = cookie;
	}

	@Override
	public void setTo(String to) {
		super.setTo(to);
	}

	/**
	 * Writes the stored type, so the value parsed from data.type is sent back as is.
	 */
	@Override
	protected JSONObject buildJson() {
		JSONObject content = new JSONObject();
		content.put("cookie", cookie);
		content.put("toNickName", toNickName);
		content.put("fromNickName", fromNickName);
		content.put("luck", luck);
		content.put("is_vip", is_vip);
		JSONObject data = new JSONObject();
		data.put("content", content);
		data.put("type", type);
		return data;
	}

	public int getLuck() {
		return luck;
	}

	public int getCookie() {
		return cookie;
	}

	public String getFromNickName() {
		return fromNickName;
	}
}
