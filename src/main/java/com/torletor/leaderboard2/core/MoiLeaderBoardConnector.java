/*
 * Builds the leaderboard fetch request from the shared MoiGameConfig values, the stored user token
 * and device identifiers, and passes it to the MoiNetworkUtils instance obtained when the
 * connector is created.
 */
package com.torletor.leaderboard2.core;

import android.app.Activity;

import org.json.JSONObject;

public class MoiLeaderBoardConnector {
	public static String ACTION_TYPE = "daily";
	public static int lbd_daily_iItemCount = 0;
	public static int lbd_weekly_iItemCount = 0;
	public static int lbd_monthly_iItemCount = 0;
	public static int lbd_friends_iItemCount = 0;
	public MoiNetworkUtils nUtilobj;

	/**
	 * Gets MoiNetworkUtils through getInstance with the given activity and a null second argument;
	 * getLDBplayers reuses it.
	 */
	public MoiLeaderBoardConnector(Activity a) {
		nUtilobj=MoiNetworkUtils.getInstance(a, null);
	}

	/**
	 * Nests the data as body with action_type, request_type, device, auth (holding user and game)
	 * and extra_param; any JSON or network exception is caught and dropped, so the caller learns
	 * nothing on failure.
	 */
	public void getLDBplayers() {

			try {
				
				JSONObject gamedetails = new JSONObject();
				gamedetails.put("score", MoiGameConfig.userScore);
				gamedetails.put("app_name", MoiGameConfig.curr_gameName);
				gamedetails.put("app_key", MoiGameConfig.curr_gameId);
				gamedetails.put("dev_id", MoiGameConfig.developerid);
				gamedetails.put("lblevel", MoiGameConfig.lb_game_level);
				
				
				JSONObject userdata = new JSONObject();

				userdata.put("count", 0);
				userdata.put("usertoken",
						MoiUserItem.localserver_usertoken);

				JSONObject authdata = new JSONObject();
				
				authdata.put("user", userdata);
				authdata.put("game", gamedetails);
				
				JSONObject device=new JSONObject();
				device.put("imei", MoiNetworkUtils.GLO_IMEI);
				device.put("imsi", MoiNetworkUtils.GLO_IMSI);
				
				JSONObject jo = new JSONObject();
				// Levels mode asks with "levels", otherwise "refresh".
				if(MoiGameConfig.Moi_hasLevels)
					jo.put("action_type", "levels");
				else
					jo.put("action_type", "refresh");
				
				
				jo.put("request_type", "leaderbd");
				jo.put("device", device);
				jo.put("auth", authdata);
				jo.put("extra_param", MoiNetworkUtils.getExtraParams());

				JSONObject finaljson = new JSONObject();
				finaljson.put("body", jo);

				nUtilobj.getJsonResponse(finaljson);
			} catch (Exception e) {

			}

		}
	
	

}
