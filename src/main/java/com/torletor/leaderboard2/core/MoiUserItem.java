package com.torletor.leaderboard2.core;

/**
 * A player: the local one (MoiNetworkUtils.getLocalUser) or a row of a board. "nill" means not
 * known yet.
 */
public class MoiUserItem extends MoiListRows {
	private static final long serialVersionUID = 1L;

	/** The server's token for the local player, sent with every request. */
	public static String localserver_usertoken = "";

	public int friend_count = 0;

	public MoiUserItem() {
		ldb_user_Name = "nill";
		server_frndskey = "nill";
	}
}
