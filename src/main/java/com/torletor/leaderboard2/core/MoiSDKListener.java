package com.torletor.leaderboard2.core;

/**
 * Callbacks from MoiNetworkUtils to the screens. Codes: 100 player registered (the MoiUserItem),
 * 102 no connection, 103 rows ready, 104 no rows.
 */
public class MoiSDKListener {

	public interface OnDoActionListener {
		void onAction(int status, Object arg);
	}
}
