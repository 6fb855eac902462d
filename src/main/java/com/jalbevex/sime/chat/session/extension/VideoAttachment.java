/*
 * Video attachment for type 102 holding a url, an is_red flag and an upload state. parseFields
 * reads them from data.content and buildJson writes them back. The class keeps the inherited
 * setType, and its other accessor overrides forward to CustomAttachment.
 */
package com.jalbevex.sime.chat.session.extension;

import com.alibaba.fastjson.JSONObject;

public class VideoAttachment extends CustomAttachment {

	private String url;
	private int is_red;
	private boolean isUpload;

	public VideoAttachment() {

	}

	public void setIsRed(int is_red) {
		this.is_red = is_red;
	}

	/**
	 * Missing keys give a null url, is_red 0 and isUpload false; a missing content object throws
	 * after from, to and type are set.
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
		return super.getFrom();
	}

	/**
	 * 类型
	 */
	@Override
	public int getType() {
		return super.getType();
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
		content.put("url", url);
		content.put("is_red", is_red);
		content.put("isUpload", isUpload);
		JSONObject data = new JSONObject();
		data.put("content", content);
		// Always 102, whatever the type field holds.
		data.put("type", 102);
		return data;
	}

	public String getUrl() {
		return url;
	}

	public int getIsRed() {
		return is_red;
	}


}
