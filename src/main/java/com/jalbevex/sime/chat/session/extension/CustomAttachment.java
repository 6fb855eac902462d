/*
 * Base for the JSON-backed message attachments. Subclasses read the {from, to, data} envelope in
 * parseFields and supply the data object in buildJson, and toJson wraps that object with from and
 * to.
 */
package com.jalbevex.sime.chat.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public abstract class CustomAttachment implements MsgAttachment {
	/** 消息类型 */
	protected int type;
	/** 谁发给谁的 */
	protected String from;
	protected String to;

	protected CustomAttachment() {

	}

	protected abstract void parseFields(JSONObject data);

	/**
	 * A null json skips parsing, but type is always overwritten with the argument.
	 */
	public void parseAttachment(JSONObject json, int type) {
		if (json != null) {
			parseFields(json);
		}
		this.type = type;
	}

	public String getFrom() {
		return from;
	}

	/**
	 * 获取子类的消息类型
	 * 
	 * @return int
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	protected abstract JSONObject buildJson();

	/**
	 * The send flag is ignored; the output is the same either way.
	 */
	@Override
	public String toJson(boolean send) {
		return CustomAttachParser.buildEnvelope(from, to, buildJson());
	}
}
