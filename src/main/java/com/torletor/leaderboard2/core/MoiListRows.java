package com.torletor.leaderboard2.core;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One row of the library's lists (players, tournaments, winners, messages). Serializable, as it
 * travels as an intent extra. userType names the kind of row.
 */
public class MoiListRows implements Serializable {
	private static final long serialVersionUID = 1L;

	public String userType = "";
	public String ldb_user_Name = "";
	public String fbuser_Name = "";
	public String ldb_user_imgUrl = "";
	public String server_frndskey = "";
	/** Where the player is, as the server knows it ("NA" when unknown). */
	public String location = "";
	public long ldb_user_score = 0;
	public int ldb_user_rank = 0;
	public ArrayList<MoiListRows> friends_list = new ArrayList<MoiListRows>();
	/** Coins a play costs (pay per play). */
	public int moi_coins_deduce = 0;

	public String tour_name = "";
	public String tour_desc = "";
	public String tour_dates = "";
	public String tour_prizes = "";

	public String moi_message_type = "";
	public String moi_message = "";
	public String moi_claim_url = "";
	public String challenge_id = "";
	public String moi_chlg_score = "";
}
