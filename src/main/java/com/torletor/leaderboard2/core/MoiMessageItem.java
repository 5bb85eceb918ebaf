/*
 * Builds a message row from one server JSON object. optString gives an empty string for a missing
 * key, so absent fields stay empty instead of throwing.
 */
package com.torletor.leaderboard2.core;

import org.json.JSONObject;

/**
 * A message for the local player (challenge, message, claimprize, invitation).
 */
public class MoiMessageItem extends MoiListRows {
	private static final long serialVersionUID = 1L;

	public MoiMessageItem(JSONObject m) {
		userType = "message";
		moi_message_type = m.optString("type");
		moi_message = m.optString("msg");
		moi_claim_url = m.optString("url");
		challenge_id = m.optString("chid");
		moi_chlg_score = m.optString("score");
		ldb_user_Name = m.optString("name");
	}
}
