/*
 * Plain text attachment for type 100. parseFields reads the text from data.content, and buildJson
 * writes it back with a fixed type. Like SubscriptionAttachment, it declares its own from, to and
 * type fields, which hide the inherited ones.
 */
package com.jalbevex.sime.chat.session.extension;

import com.alibaba.fastjson.JSONObject;

public class TextAttachment extends CustomAttachment {
	private String text;
	private String from;
	private String to;
	private int type;

	public String getText() {
		return text;
	}

	public TextAttachment() {

	}

	@Override
	protected void parseFields(JSONObject json) {
		from = json.getString("from");
		to = json.getString("to");
		JSONObject data = json.getJSONObject("data");
		type = data.getIntValue("type");
		JSONObject content = data.getJSONObject("content");
		text = content.getString("text");
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * 来自
	 */
	@Override
	public String getFrom() {
		return from;
	}

	/**
	 * Writes both the inherited from and this class's own copy, so the envelope built by toJson,
	 * which reads the inherited field, matches getFrom.
	 */
	@Override
	public void setFrom(String from) {
		super.setFrom(from);
		this.from = from;
	}

	/**
	 * 类型
	 */
	@Override
	public int getType() {
		return type;
	}

	@Override
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 发给谁
	 */
	@Override
	public String getTo() {
		return to;
	}

	/**
	 * Same double write as setFrom, applied to to.
	 */
	@Override
	public void setTo(String to) {
		super.setTo(to);
		this.to = to;
	}

	@Override
	protected JSONObject buildJson() {
		JSONObject content = new JSONObject();
		content.put("text", text);
		JSONObject data = new JSONObject();
		data.put("content", content);
		data.put("type", 100);
		return data;
	}
}
