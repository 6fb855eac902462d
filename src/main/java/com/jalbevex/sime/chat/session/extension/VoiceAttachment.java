/*
 * Voice attachment for type 103 with a url, a duration stored as a long, and an upload state.
 * CustomAttachParser creates it and calls parseAttachment, and toJson wraps the output of
 * buildJson with from and to. The from, to and type overrides only forward to CustomAttachment.
 */
package com.jalbevex.sime.chat.session.extension;

import com.alibaba.fastjson.JSONObject;

public class VoiceAttachment extends CustomAttachment {

	private String url;
	private long duration;
	private boolean isUpload;

	public VoiceAttachment() {

	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	/**
	 * duration is read with getLongValue, so values beyond the int range are kept and an absent
	 * key gives 0; an absent isUpload gives false.
	 */
	@Override
	protected void parseFields(JSONObject json) {
		from = json.getString("from");
		to = json.getString("to");
		JSONObject data = json.getJSONObject("data");
		type = data.getIntValue("type");
		JSONObject content = data.getJSONObject("content");
		url = content.getString("url");
		duration = content.getLongValue("duration");
		isUpload = content.getBooleanValue("isUpload");
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setIsUpload(boolean isUpload) {
		this.isUpload = isUpload;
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
		content.put("url", url);
		content.put("duration", duration);
		content.put("isUpload", isUpload);
		JSONObject data = new JSONObject();
		data.put("content", content);
		// Always 103, whatever the type field holds.
		data.put("type", 103);
		return data;
	}

	public String getUrl() {
		return url;
	}

	public boolean getIsUpload() {
		return isUpload;
	}
}
