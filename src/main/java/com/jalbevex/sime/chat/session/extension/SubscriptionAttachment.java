/*
 * Attachment for type 113 describing a user and a moment: id, nickname, avatar, gender, VIP, auth,
 * wealth and charm levels, a count and a red flag. CustomAttachParser creates it. parseFields
 * copies every value out of data.content, and buildJson writes the same keys back under data
 * together with the type. The class declares its own from, to and type fields, which hide the
 * inherited ones, and its accessors use only these own fields.
 */
package com.jalbevex.sime.chat.session.extension;

import com.alibaba.fastjson.JSONObject;

public class SubscriptionAttachment extends CustomAttachment {
	private String from;
	private String to;
	/**
	 * Set from data.type in parseFields; it equals the type passed to parseAttachment, because
	 * CustomAttachParser reads that argument from the same key.
	 */
	private int type;
	private String avatar;
	private String user_id;
	private int count;
	private String moment_type;
	private String time;
	private String moment_id;
	private String nickname;
	private int is_red;
	private String gender;
	/**
	 * Kept as a string here, unlike the int is_vip in CookieAttachment.
	 */
	private String is_vip;
	private String is_auth;
	private String wealth_level;
	private String charm_level;

	/**
	 * Reads nothing at the top level, so from and to keep their previous values. Absent strings
	 * become null, and an absent count or is_red becomes 0.
	 */
	@Override
	protected void parseFields(JSONObject json) {
		JSONObject data = json.getJSONObject("data");
		type = data.getIntValue("type");
		JSONObject content = data.getJSONObject("content");
		user_id = content.getString("user_id");
		count = content.getIntValue("count");
		moment_type = content.getString("moment_type");
		time = content.getString("time");
		moment_id = content.getString("moment_id");
		nickname = content.getString("nickname");
		is_red = content.getIntValue("is_red");
		avatar = content.getString("avatar");
		gender = content.getString("gender");
		is_vip = content.getString("is_vip");
		is_auth = content.getString("is_auth");
		wealth_level = content.getString("wealth_level");
		charm_level = content.getString("charm_level");
	}

	/**
	 * 来自
	 */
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
		content.put("user_id", user_id);
		content.put("count", count);
		content.put("moment_type", moment_type);
		content.put("time", time);
		content.put("moment_id", moment_id);
		content.put("nickname", nickname);
		content.put("is_red", is_red);
		content.put("avatar", avatar);
		content.put("gender", gender);
		content.put("is_vip", is_vip);
		content.put("is_auth", is_auth);
		content.put("wealth_level", wealth_level);
		content.put("charm_level", charm_level);
		JSONObject data = new JSONObject();
		data.put("content", content);
		data.put("type", type);
		return data;
	}

	public String getGender() {
		return gender;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getIsVip() {
		return is_vip;
	}

	public String getIsAuth() {
		return is_auth;
	}

	public String getWealthLevel() {
		return wealth_level;
	}

	public String getNickname() {
		return nickname;
	}

	public int getIsRed() {
		return is_red;
	}

	public int getCount() {
		return count;
	}

	public String getMomentType() {
		return moment_type;
	}

	public String getUserId() {
		return user_id;
	}

}
