/*
 * Attachment for type 104 holding an order id, a price and a num. CustomAttachParser creates it,
 * parseFields fills those three values from data.content, and buildJson writes the same three
 * back. The from, to and type overrides forward to CustomAttachment.
 */
package com.jalbevex.sime.chat.session.extension;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class RedImageAttachMent extends CustomAttachment {
	private int price;
	private int num;
	private String order_id;
	private List<String> redUrl;

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public RedImageAttachMent() {

	}

	/**
	 * from, to and type come from the outer envelope and data. order_id may be null, while price
	 * and num fall back to 0 when absent.
	 */
	@Override
	protected void parseFields(JSONObject json) {
		from = json.getString("from");
		to = json.getString("to");
		JSONObject data = json.getJSONObject("data");
		type = data.getIntValue("type");
		JSONObject content = data.getJSONObject("content");
		order_id = content.getString("order_id");
		price = content.getIntValue("price");
		num = content.getIntValue("num");
	}

	public void setOrderId(String order_id) {
		this.order_id = order_id;
	}

	public void setRedUrl(List<String> redUrl) {
		this.redUrl = redUrl;
	}

	/**
	 * 来自
	 */
	@Override
	public String getFrom() {
		return super.getFrom();
	}

	public void setPrice(int price) {
		this.price = price;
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
		content.put("order_id", order_id);
		content.put("price", price);
		content.put("num", num);
		JSONObject data = new JSONObject();
		data.put("content", content);
		// Always writes 104, independent of the type field.
		data.put("type", 104);
		return data;
	}

	public int getPrice() {
		return price;
	}

	public String getOrderId() {
		return order_id;
	}
}
