package com.torletor.leaderboard2.core;

import org.json.JSONObject;

/**
 * A coin pack on sale; txn_id is the server's transaction id once the pack is being bought.
 */
public class MoiCoinItem extends MoiListRows {
	private static final long serialVersionUID = 1L;

	public String pack_id;
	public long coins;
	public String price;
	public String txn_id = "";

	public MoiCoinItem(JSONObject pack) {
		userType = "coins";
		pack_id = pack.optString("id");
		ldb_user_Name = pack.optString("name");
		coins = pack.optLong("coins");
		price = pack.optString("price");
	}
}
