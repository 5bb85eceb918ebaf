package com.torletor.leaderboard2.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.android.gcm.GCMRegistrar;
import com.torletor.leaderboard2.ui.GCMIntentService;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The leaderboard server's client. Every request is POSTed to MoiGameConfig.GLO_Moi_BaseUrl as
 * {"body":{request_type, action_type, device, auth:{user, game}, extra_param}} on a worker thread;
 * the answer {"body":{"response":"success"|..., ...}} is read by the request's type and the
 * listener is told (MoiSDKListener codes). Rows are kept by key for GetDisplayItems.
 */
public class MoiNetworkUtils {
	public static String GLO_IMEI = "";
	public static String GLO_IMSI = "";
	/** Set once push registration was asked for in this start. */
	public static boolean GCMsent = false;

	private static MoiNetworkUtils instance;
	private Context context;
	private MoiSDKListener.OnDoActionListener listener;
	private final MoiUserItem localUser = new MoiUserItem();
	private final HashMap<String, ArrayList<MoiListRows>> displayItems = new HashMap<String, ArrayList<MoiListRows>>();
	public ArrayList<MoiListRows> message_list = new ArrayList<MoiListRows>();

	public static synchronized MoiNetworkUtils getInstance() {
		if (instance == null)
			instance = new MoiNetworkUtils();
		return instance;
	}

	/** A null listener keeps the one set before. */
	public static MoiNetworkUtils getInstance(Activity activity, MoiSDKListener.OnDoActionListener l) {
		MoiNetworkUtils utils = getInstance();
		utils.vSetListner(l, activity);
		return utils;
	}

	public void vSetListner(MoiSDKListener.OnDoActionListener l, Activity activity) {
		if (activity != null)
			context = activity.getApplicationContext();
		if (l != null)
			listener = l;
	}

	public MoiUserItem getLocalUser() {
		return localUser;
	}

	/** The player's location as shown to others: the device's country, "NA" when unknown. */
	public String getAddress() {
		String country = Locale.getDefault().getDisplayCountry();
		return country.length() > 0 ? country : "NA";
	}

	public static void initDeviceDetails(Activity activity) {
		GLO_IMEI = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (GLO_IMEI == null)
			GLO_IMEI = "";
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		GLO_IMSI = tm == null || tm.getSimOperator() == null ? "" : tm.getSimOperator();
	}

	public static JSONObject getGameDetails() {
		return getGameDetails(MoiGameConfig.userScore);
	}

	public static JSONObject getGameDetails(long score) {
		JSONObject game = new JSONObject();
		try {
			game.put("score", score);
			game.put("app_name", MoiGameConfig.curr_gameName);
			game.put("app_key", MoiGameConfig.curr_gameId);
			game.put("dev_id", MoiGameConfig.developerid);
			game.put("lblevel", MoiGameConfig.lb_game_level);
		} catch (JSONException e) {
		}
		return game;
	}

	public static JSONObject getDeviceparams() {
		JSONObject device = new JSONObject();
		try {
			device.put("imei", GLO_IMEI);
			device.put("imsi", GLO_IMSI);
		} catch (JSONException e) {
		}
		return device;
	}

	public static String getExtraParams() {
		return MoiGameConfig.extraParam;
	}

	/** The request envelope; user holds the player's part (usertoken added here). */
	static JSONObject request(String requestType, String actionType, JSONObject user, JSONObject game) throws JSONException {
		user.put("usertoken", MoiUserItem.localserver_usertoken);
		JSONObject auth = new JSONObject();
		auth.put("user", user);
		auth.put("game", game);
		JSONObject jo = new JSONObject();
		jo.put("request_type", requestType);
		jo.put("action_type", actionType);
		jo.put("device", getDeviceparams());
		jo.put("auth", auth);
		jo.put("extra_param", getExtraParams());
		return new JSONObject().put("body", jo);
	}

	/** Posts the request with the game's details and its best score. */
	private static void send(String requestType, String actionType, JSONObject userdata) {
		send(requestType, actionType, userdata, MoiGameConfig.userScore);
	}

	/** Posts the request with the game's details and this score. */
	private static void send(String requestType, String actionType, JSONObject userdata, long score) {
		try {
			getInstance().getJsonResponse(request(requestType, actionType, userdata, getGameDetails(score)));
		} catch (JSONException e) {
		}
	}

	private static JSONObject userdata(String key, String value) {
		JSONObject userdata = new JSONObject();
		try {
			userdata.put(key, value);
		} catch (JSONException e) {
		}
		return userdata;
	}

	/** Posts the request on a worker thread; the answer is read by onResponse. */
	public void getJsonResponse(final JSONObject finaljson) {
		new Thread(new Runnable() {
			public void run() {
				JSONObject body;
				String requestType, actionType;
				try {
					requestType = finaljson.getJSONObject("body").getString("request_type");
					actionType = finaljson.getJSONObject("body").getString("action_type");
					HttpClient httpClient = new DefaultHttpClient();
					HttpPost httpPost = new HttpPost(new URL(MoiGameConfig.GLO_Moi_BaseUrl).toURI());
					httpPost.setEntity(new ByteArrayEntity(finaljson.toString().getBytes("UTF8")));
					httpPost.setHeader("Content-Type", "application/json");
					httpPost.addHeader("Accept-Encoding", "gzip");
					HttpEntity entity = httpClient.execute(httpPost).getEntity();
					Header encoding = entity.getContentEncoding();
					if (encoding != null && encoding.getValue().contains("gzip"))
						entity = new GzipEntityWrapper(entity);
					body = new JSONObject(EntityUtils.toString(entity)).getJSONObject("body");
				} catch (Exception e) {
					notifyListener(102, null);
					return;
				}
				try {
					if (!body.optString("response").equals("success"))
						notifyListener(actionType.equals("txnid") ? 110 : 104, body.optString("res_msg"));
					else
						onResponse(requestType, actionType, body);
				} catch (JSONException e) {
					notifyListener(104, null);
				}
			}
		}).start();
	}

	/** Reads a successful answer by the request's type. */
	void onResponse(String requestType, String actionType, JSONObject body) throws JSONException {
		if (requestType.equals("userinit")) {
			onRegistered(body);
		} else if (requestType.equals("leaderbd")) {
			onBoards(body);
		} else if (requestType.equals("tournament")) {
			ArrayList<MoiListRows> tours = rows(body.optJSONArray("tournaments"), "tournament");
			displayItems.put(actionType, tours);
			displayItems.put("winners", rows(body.optJSONArray("winners"), "winner"));
			notifyListener(tours.size() > 0 ? 103 : 104, null);
		}
		if (requestType.equals("friends") || requestType.equals("iap"))
			onPlayersResponse(actionType, body);
	}

	private void notifyListener(int code, Object arg) {
		MoiSDKListener.OnDoActionListener l = listener;
		if (l != null)
			l.onAction(code, arg);
	}

	/** Rows of the given kind from the server's array. */
	static ArrayList<MoiListRows> rows(JSONArray array, String kind) {
		ArrayList<MoiListRows> rows = new ArrayList<MoiListRows>();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			MoiUserItem row = new MoiUserItem();
			row.userType = kind;
			row.ldb_user_Name = o.optString("name");
			row.fbuser_Name = row.ldb_user_Name;
			row.ldb_user_score = o.optLong("score");
			row.ldb_user_rank = o.optInt("rank");
			row.ldb_user_imgUrl = o.optString("image");
			row.server_frndskey = o.optString("friendskey");
			row.location = o.optString("location");
			row.tour_name = o.optString(kind.equals("tournament") ? "name" : "tour");
			row.tour_desc = o.optString("desc");
			row.tour_dates = o.optString("dates");
			row.tour_prizes = o.optString("prizes");
			rows.add(row);
		}
		return rows;
	}

	public ArrayList<MoiListRows> GetDisplayItems(String key) {
		ArrayList<MoiListRows> rows = displayItems.get(key);
		return rows == null ? new ArrayList<MoiListRows>() : new ArrayList<MoiListRows>(rows);
	}

	public ArrayList<MoiListRows> GetWinnersdata(String key) {
		return GetDisplayItems(key);
	}

	public ArrayList<MoiListRows> GetMessages() {
		return message_list;
	}

	// Registration

	/** Registers the player (a kept token names the same player again). */
	public void sendinitialtoserver(MoiUserItem user) {
		try {
			JSONObject userdata = new JSONObject();
			userdata.put("username", user.ldb_user_Name);
			userdata.put("friendskey", user.server_frndskey);
			userdata.put("location", getAddress());
			send("userinit", "register", userdata);
		} catch (JSONException e) {
		}
	}

	private void onRegistered(JSONObject body) throws JSONException {
		MoiUserItem.localserver_usertoken = body.getString("usertoken");
		localUser.server_frndskey = body.getString("friendskey");
		localUser.ldb_user_Name = body.optString("username", localUser.ldb_user_Name);
		localUser.ldb_user_imgUrl = body.optString("image");
		MoiGameConfig.userScore = body.optLong("score");
		setFriends(body);
		setMessages(body);
		if (context != null) {
			SharedPreferences.Editor editor = context.getSharedPreferences("initialuser", Context.MODE_PRIVATE).edit();
			editor.putString("usertoken", MoiUserItem.localserver_usertoken);
			editor.putString("friendskey", localUser.server_frndskey);
			editor.commit();
		}
		notifyListener(100, localUser);
	}

	/** The player's friends from the answer's "friends" rows. */
	private void setFriends(JSONObject body) {
		localUser.friends_list.clear();
		localUser.friends_list.addAll(rows(body.optJSONArray("friends"), "myfriends"));
		localUser.friend_count = localUser.friends_list.size();
	}

	/** The player's messages from the answer's "messages": the ones still to be handled. */
	private void setMessages(JSONObject body) {
		message_list.clear();
		JSONArray messages = body.optJSONArray("messages");
		for (int i = 0; messages != null && i < messages.length(); i++)
			message_list.add(new MoiMessageItem(messages.optJSONObject(i)));
	}

	// Scores and boards

	/** Sends a score of the current game and level; the answer brings the rank and the boards. */
	public static void sendGameScore(long score) {
		send("leaderbd", "score", new JSONObject(), score);
	}

	/** The boards "daily", "weekly", "monthly", "friends" and the player's rank. */
	private void onBoards(JSONObject body) {
		ArrayList<MoiListRows> daily = rows(body.optJSONArray("daily"), "player");
		ArrayList<MoiListRows> weekly = rows(body.optJSONArray("weekly"), "player");
		ArrayList<MoiListRows> monthly = rows(body.optJSONArray("monthly"), "player");
		ArrayList<MoiListRows> friends = rows(body.optJSONArray("friends"), "player");
		displayItems.put("daily", daily);
		displayItems.put("weekly", weekly);
		displayItems.put("monthly", monthly);
		displayItems.put("friends", friends);
		MoiLeaderBoardConnector.lbd_daily_iItemCount = daily.size();
		MoiLeaderBoardConnector.lbd_weekly_iItemCount = weekly.size();
		MoiLeaderBoardConnector.lbd_monthly_iItemCount = monthly.size();
		MoiLeaderBoardConnector.lbd_friends_iItemCount = friends.size();
		localUser.ldb_user_rank = body.optInt("rank");
		localUser.ldb_user_score = body.optLong("score");
		notifyListener(GetDisplayItems(MoiLeaderBoardConnector.ACTION_TYPE).size() > 0 ? 103 : 104, null);
	}

	/** Tells the server the player's answer to a challenge (MoiGameConfig.challenge_*). */
	public static void sendChallengeStatus(long score) {
		try {
			JSONObject userdata = new JSONObject();
			userdata.put("challengeid", MoiGameConfig.challenge_ID);
			userdata.put("challengerequest", MoiGameConfig.challenge_Req);
			userdata.put("challenge", MoiGameConfig.challengeStatus);
			send("challenge_new", "request", userdata, score);
		} catch (JSONException e) {
		}
	}

	/** Challenges the player of the friends key to beat the score (the first turn of a challenge). */
	public static void sendNewChallenge(String friendsKey, long score) {
		send("challenge_new", "challenge", userdata("friendskey", friendsKey), score);
	}

	// Tournaments

	/** Asks for the tournaments (kept under action) and their winners (kept under "winners"). */
	public void getTournaments(String action, String tourId) {
		send("tournament", action, userdata("tourid", tourId));
	}

	// Players, messages and coins: MoiSearchPlayersAct's requests. Codes: 103 / 104
	// search rows or none, 107 coin packs, 109 transaction id set on the pack, 110 no transaction id.

	private MoiCoinItem purchase;

	/** Players whose name holds the text, not yet friends: kept under "search". */
	public void searchPlayers(String name) {
		send("friends", "search", userdata("searchname", name));
	}

	/** Makes the row's player a friend; the answer brings the friends list. */
	public void addLeaderBoardFriend(MoiListRows friend) {
		send("friends", "add", userdata("friendskey", friend.server_frndskey));
	}

	/** Challenges the friend to beat the player's best: a message for the friend. */
	public void sendChallengeToServer(MoiListRows friend) {
		send("friends", "challenge", userdata("friendskey", friend.server_frndskey));
	}

	/** Invites the friend to this game: a message with the game's page for the friend. */
	public void sendInviteToServer(MoiListRows friend) {
		try {
			send("friends", "invite", userdata("friendskey", friend.server_frndskey)
					.put("message", MoiGameConfig.game_invite_message).put("gameurl", MoiGameConfig.curr_game_url));
		} catch (JSONException e) {
		}
	}

	/** The invitation message was taken up. */
	public void invitationAccepted(MoiListRows invitation) {
		send("friends", "accept", userdata("challengeid", invitation.challenge_id));
	}

	public void requestIapPage() {
		send("iap", "packs", new JSONObject());
	}

	public ArrayList<MoiListRows> getIapList() {
		return GetDisplayItems("iap");
	}

	/** Asks a transaction id for buying the pack. */
	public void requestpurchaseTxnId(MoiListRows pack) {
		purchase = (MoiCoinItem) pack;
		send("iap", "txnid", userdata("packid", purchase.pack_id));
	}

	/** The payment's outcome for the pack's transaction (pay_success, pay_fail, ...). */
	public void sendPurchasestatus(MoiListRows pack, String status) {
		try {
			send("iap", "status", userdata("txnid", ((MoiCoinItem) pack).txn_id)
					.put("packid", ((MoiCoinItem) pack).pack_id).put("status", status));
		} catch (JSONException e) {
		}
	}

	/** The coins a play cost. */
	public void sendMoicoinstatus() {
		send("iap", "coins", userdata("coins", "" + localUser.moi_coins_deduce));
	}

	private void onPlayersResponse(String actionType, JSONObject body) throws JSONException {
		if (actionType.equals("search")) {
			ArrayList<MoiListRows> found = rows(body.optJSONArray("players"), "search");
			displayItems.put("search", found);
			notifyListener(found.size() > 0 ? 103 : 104, null);
		} else if (actionType.equals("add")) {
			setFriends(body);
		} else if (actionType.equals("packs")) {
			ArrayList<MoiListRows> packs = new ArrayList<MoiListRows>();
			JSONArray array = body.getJSONArray("packs");
			for (int i = 0; i < array.length(); i++)
				packs.add(new MoiCoinItem(array.getJSONObject(i)));
			displayItems.put("iap", packs);
			notifyListener(107, null);
		} else if (actionType.equals("txnid")) {
			purchase.txn_id = body.getString("txnid");
			notifyListener(109, null);
		}
	}

	// Push

	/** Once per start: registers the device for push messages, or sends the registration id it has to the server. */
	public void vRegisterGCM(Context c) {
		GCMsent = true;
		String id = GCMRegistrar.getRegistrationId(c);
		if (id.equals(""))
			GCMRegistrar.register(c, GCMIntentService.SENDER_ID);
		else
			send("gcm", "register", userdata("gcmid", id));
	}
}
