/*
 * Image attachment carrying a url, an is_red flag and an upload state, created by
 * CustomAttachParser for type 101. Unlike most of its siblings, its accessor overrides read and
 * write the inherited fields directly instead of calling super.
 */
package com.jalbevex.sime.chat.session.extension;

import com.alibaba.fastjson.JSONObject;

public class ImageAttachment extends CustomAttachment {
	private String url;
	private int is_red;
	private boolean isUpload;

	public ImageAttachment() {

	}

	public void setIsRed(int is_red) {
		this.is_red = is_red;
	}

	/**
	 * isUpload is read with getBooleanValue, so an absent key gives false; an absent is_red gives
	 * 0 and an absent url gives null.
	 */
	@Override
	protected void parseFields(JSONObject json) {
		from = json.getString("from");
		to = json.getString("to");
		JSONObject data = json.getJSONObject("data");
		type = data.getIntValue("type");
		JSONObject content = data.getJSONObject("content");
		url = content.getString("url");
		is_red = content.getIntValue("is_red");
		isUpload = content.getBooleanValue("isUpload");
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setIsUpload(boolean isUpload) {
		this.isUpload = isUpload;
	}

	public boolean getIsUpload() {
		return isUpload;
	}

	@Override
	public String getFrom() {
		return from;
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public void setType(int type) {
		this.type = type;
	}

	@Override
	public void setFrom(String from) {
		this.from = from;
	}

	@Override
	public String getTo() {
		return to;
	}

	@Override
	public void setTo(String to) {
		this.to = to;
	}

	@Override
	protected JSONObject buildJson() {
		JSONObject content = new JSONObject();
		content.put("url", url);
		content.put("is_red", is_red);
		content.put("isUpload", isUpload);
		JSONObject data = new JSONObject();
		data.put("content", content);
		// The type key is always 101 here, whatever the type field holds.
		data.put("type", 101);
		return data;
	}

	public String getUrl() {
		return url;
	}
}
