/*
 * Attachment holding a text, a num and a price, which CustomAttachParser creates for types 106,
 * 107 and 110. parseFields reads the nested envelope and buildJson writes the same content keys
 * back. The getter and setter overrides forward to CustomAttachment.
 */
package com.jalbevex.sime.chat.session.extension;

import com.alibaba.fastjson.JSONObject;

public class CheckRedAttachment extends CustomAttachment {
	private String text;
	private int num;
	private int price;

	public int getNum() {
		return num;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public CheckRedAttachment() {

	}

	@Override
	protected void parseFields(JSONObject json) {
		from = json.getString("from");
		to = json.getString("to");
		JSONObject data = json.getJSONObject("data");
		type = data.getIntValue("type");
		JSONObject content = data.getJSONObject("content");
		num = content.getIntValue("num");
		price = content.getIntValue("price");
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
		return super.getFrom();
	}

	public void setNum(int num) {
		this.num = num;
	}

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

	/**
	 * Writes the stored type instead of a constant, so whichever of 106, 107 or 110 was parsed is
	 * sent back unchanged; from and to are added later by the envelope.
	 */
	@Override
	protected JSONObject buildJson() {
		JSONObject content = new JSONObject();
		content.put("num", num);
		content.put("price", price);
		content.put("text", text);
		JSONObject data = new JSONObject();
		data.put("content", content);
		data.put("type", type);
		return data;
	}

	public String getText() {
		return text;
	}
}
