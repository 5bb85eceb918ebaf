package com.nordedex.cbchallenge;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alberen.sdkadapter.AlberenTyrooAds;

import com.flurry.android.FlurryAgent;
import com.google.android.gcm.GCMRegistrar;
import com.nordedex.cbchallenge.extra.ChallengeStartScreenActivity;
import com.nordedex.cbchallenge.extra.GetMessagesActivity;
import com.nordedex.cbchallenge.extra.MyTabActivity;
import com.nordedex.facebook.FBManager;
import com.nordedex.cbchallenge_9game.R;
import com.nordedex.rewards.ActiveCampaignObserver;
import com.nordedex.rewards.RewardsEventsObserver;
import com.nordedex.rewards.RewardsMainScreenActivity;
import com.torletor.leaderboard2.core.CustomLeaderBoard;
import com.torletor.leaderboard2.core.MoiGameConfig;
import com.torletor.leaderboard2.core.MoiListRows;
import com.torletor.leaderboard2.core.MoiNetworkUtils;
import com.torletor.leaderboard2.ui.SocialWrapperDataInitializer;
import com.treasuredata.android.TreasureData;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;

import alberen.sdk.AlberenConstants;

/**
 * The game's activity. The engine calls the public static entry points.
 */
public class MainActivity extends Activity implements FBManager.IFBEventsListener {
	public static SharedPreferences prefs;
	private static MainActivity instance;
	/** Ad mediation: one per screen, as its callbacks read the last call's zone. */
	private final AlberenTyrooAds mediationAds = new AlberenTyrooAds();
	private LinearLayout adContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		Cocos2dxHelper.init(this);
		TdHelper.init();
		if (!PrefHelper.getBoolForKey(this, "first_launch_sent", false)) {
			TdHelper.doEventPost("Game_First_Launch");
			PrefHelper.setBoolForKey(this, "first_launch_sent", true);
		}
		TdHelper.doEventPost("Game_Start_Session");
		AdHelper.initAds(this, getResources().getInteger(R.integer.interstitial_time_gap));
		FBManager.getFBManagerInstance().OnCreate(getString(R.string.facebook_app_id), this, this);
		initRewards();
		initLeaderboard();
		AlberenConstants.appContext = getApplicationContext();
		adContainer = new LinearLayout(this);
		adContainer.setId(R.id.ad_container);
		addContentView(adContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		FBManager.getFBManagerInstance().onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null)
			onChallengeResult(requestCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AdHelper.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AdHelper.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		TreasureData.sharedInstance().uploadEvents();
		scheduleAlarm(TimeAlarm.class, getResources().getInteger(R.integer.reminder_delay_seconds));
	}

	@Override
	protected void onDestroy() {
		TdHelper.doEventPost("Game_End_Session");
		AdHelper.finish();
		super.onDestroy();
	}

	public static MainActivity getInstance() {
		return instance;
	}

	public static Context getContext() {
		return instance;
	}

	public static int getCurrentVersionCode() {
		PackageInfo info = getPackageInfo();
		return info == null ? 0 : info.versionCode;
	}

	public static String getCurrentVersionName() {
		PackageInfo info = getPackageInfo();
		return info == null ? "" : info.versionName;
	}

	private static PackageInfo getPackageInfo() {
		try {
			return instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static void FlurryEventWithParams(String event, HashMap<String, String> params) {
		FlurryAgent.logEvent(event, params);
	}

	public static void FlurryWithEventParam(String event, String key, String value) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(key, value);
		FlurryAgent.logEvent(event, params);
	}

	public static void LogEventsWithEvent(String event) {
		FlurryAgent.logEvent(event);
	}

	/** The engine goes on once an interstitial closes. */
	public static void onInterstitialDismiss() {
		Log.d("MainActivity", "interstitial dismissed");
	}

	/** An in-app reward was granted; the engine reads the coins from its prefs file. */
	public static void onResultInApp(String result) {
		Log.d("MainActivity", "in-app result " + result);
	}

	public static boolean isNetworkAvailableNow(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void showCustomAlert(String text) {
		showCustomAlert_S(text);
	}

	/** A text with styles (Spanned) or a plain one, shown from any thread. */
	public static void showCustomAlert_S(final CharSequence text) {
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(instance, text, Toast.LENGTH_LONG).show();
			}
		});
	}

	public static String getShareText() {
		return instance.getString(R.string.share_text);
	}

	// Engine entries

	/** An interstitial at one of the engine's ad indexes, named by its page. */
	public static boolean showInterstitial(int index, String pageName) {
		return AdHelper.showFullScreenAd(index, pageName);
	}

	public static void showExitAd() {
		AdHelper.showAdsAtExit();
	}

	/** Reminds the player when the energy is full again, in this many seconds. */
	public static void scheduleEnergyFull(int seconds) {
		instance.scheduleAlarm(TimeAlarm2.class, seconds);
	}

	// Ad mediation: the engine names the zone and the Tyroo request, as AlberenTyrooAds takes
	// them ("CreativeType_INTERSTITIAL", "AdScaleType_DIALOG", "EventType_SEARCH", "Layout_LISTVIEW"...).

	/** An interstitial for the zone: the own ad, Tyroo placements or other adapters. */
	public static void showZoneInterstitial(final String zoneId, final String adLanguage, final String placementId,
			final String creativeType, final String adScaleType) {
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				instance.mediationAds.showInterstitialAd(instance, adLanguage, zoneId, placementId, creativeType,
						adScaleType, instance.adContainer);
			}
		});
	}

	/** A native ad for the zone, in the ad container (R.id.ad_container; view-stub interstitials go there too). */
	public static void showZoneNativeAd(final String zoneId, final String adLanguage, final String placementId,
			final String eventType, final String layout) {
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				instance.mediationAds.showNativeAd(instance, adLanguage, zoneId, placementId, eventType, layout,
						instance.adContainer);
			}
		});
	}

	private void scheduleAlarm(Class<?> receiver, int seconds) {
		PendingIntent alarm = PendingIntent.getBroadcast(this, 0, new Intent(this, receiver),
				PendingIntent.FLAG_UPDATE_CURRENT);
		((AlarmManager) getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + seconds * 1000L, alarm);
	}

	// Facebook: login, logout, invites; FBManager answers through the listener below

	public static void facebookLogin() {
		FBManager.getFBManagerInstance().onLoginButtonClick();
	}

	public static void facebookLogout() {
		FBManager.getFBManagerInstance().onLogOutButtonClick();
	}

	/** Invites friends with a game request; logs in first when needed. */
	public static void facebookInvite() {
		FBManager fb = FBManager.getFBManagerInstance();
		if (fb.isFBLoggedIn()) {
			fb.showDialogForInvites();
		} else {
			fb.onLoginButtonClick();
		}
	}

	@Override
	public void onFBLoginStatus(FBManager.CallbackStatus callbackStatus) {
		showCustomAlert(getResources().getStringArray(R.array.fb_login_status)[callbackStatus.ordinal()]);
	}

	/** Keeps the player's Facebook name in the engine's prefs (cleared when there is none). */
	@Override
	public void onFBUserDataResponse(JSONObject userData) {
		PrefHelper.setStringForKey(this, "fb_name", userData == null ? "" : userData.optString("name"));
	}

	@Override
	public void onFBInviteDataResponse(List<JSONObject> friendNames, FBManager.CallbackStatus callbackStatus) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; friendNames != null && i < friendNames.size(); i++) {
			names.append(i > 0 ? ", " : "").append(friendNames.get(i).optString("name"));
		}
		showCustomAlert(String.format(getResources().getStringArray(R.array.fb_invite_status)[callbackStatus.ordinal()],
				names));
	}

	// Rewards

	private void initRewards() {
		RewardsMainScreenActivity.init(this);
		RewardsMainScreenActivity.setGameId(getString(R.string.rewards_game_id));
		RewardsMainScreenActivity.initFlurryEvents(new RewardsEventsObserver() {
			@Override
			public void onListenEvents(String eventsname, HashMap<String, String> params) {
				TdHelper.doEventPost(eventsname, params);
			}
		});
		RewardsMainScreenActivity.initActiveCampaignEvent(new ActiveCampaignObserver() {
			@Override
			public void isCampaginAcitve(boolean isActive) {
				PrefHelper.setBoolForKey(instance, "isRewardOn", isActive);
			}
		});
		RewardsMainScreenActivity.initDetailsSubmitted(new RewardsMainScreenActivity.DetailsSubmittedObserver() {
			@Override
			public void onResponse(boolean success, String message) {
				showCustomAlert(message);
			}
		});
	}

	/** The rewards screen, opened from "homescreen", "gameend" or "DaySessionStart" (its close event says which). */
	public static void showRewards(String redirectionFlow) {
		// the leaderboard's player token (prefs: its "initialuser" file), once the player is registered
		RewardsMainScreenActivity.setTokenId(prefs.getString("usertoken", ""));
		RewardsMainScreenActivity.setGcmId(GCMRegistrar.getRegistrationId(instance));
		instance.startActivity(new Intent(instance, RewardsMainScreenActivity.class)
				.putExtra("redirection_flow", redirectionFlow));
	}

	// Leaderboard: the library's settings, the player's registration, the engine's entries

	private static DoSomething scoreHandler;

	private void initLeaderboard() {
		MoiGameConfig.GLO_Moi_BaseUrl = getString(R.string.moi_base_url);
		MoiGameConfig.curr_gameName = getString(R.string.moi_game_name);
		MoiGameConfig.curr_gameNameDisp = getString(R.string.app_name);
		MoiGameConfig.curr_gameId = getString(R.string.moi_game_id);
		MoiGameConfig.developerid = getString(R.string.moi_developer_id);
		MoiGameConfig.game_Header_img = R.drawable.icon;
		MoiGameConfig.levels = Arrays.asList(getResources().getStringArray(R.array.moi_levels));
		MoiGameConfig.Moi_hasLevels = !MoiGameConfig.levels.isEmpty();
		MoiGameConfig.curr_game_url = getString(R.string.moi_game_url);
		scoreHandler = new DoSomething();
		new SocialWrapperDataInitializer(this);
	}

	/** A finished innings: its score goes to the leaderboard, the rank shows for a new best. */
	public static void postInningsScore(int score, int leaderboard, int runs, int balls, int totalBonusRuns,
			int dailyBonusRuns, int minutes, int wickets, int errors) {
		MyObject o = new MyObject();
		o._nScore = score;
		o._leaderboard_name = leaderboard;
		o._m_curScore = runs;
		o._m_numBalls = balls;
		o._totalBonusRuns = totalBonusRuns;
		o._dailyBonusRuns = dailyBonusRuns;
		o._m_minutsTaken = minutes;
		o._m_wicket = wickets;
		o._errorCount = errors;
		o.version = getCurrentVersionName();
		scoreHandler.sendMessage(Message.obtain(scoreHandler, 0, o));
	}

	/** The leaderboard's home: tournaments, leaderboard, winners. */
	public static void showLeaderboard() {
		CustomLeaderBoard.launchLeaderboard(instance, MoiGameConfig.curr_gameName, MoiGameConfig.curr_gameId,
				MoiGameConfig.developerid);
	}

	/** The ranked players of a level, or of the whole board for null. */
	public static void showRankings(String level) {
		if (level == null)
			CustomLeaderBoard.moiLaunchLDBFull(instance);
		else
			CustomLeaderBoard.moiLaunchLDB(instance, level);
	}

	// News board, challenges, play with friends

	private static final int REQUEST_MESSAGES = 13;
	private static final int REQUEST_PLAY_WITH_FRIENDS = 14;
	private static final int REQUEST_CHALLENGE_START = 15;
	/** The opponent of the challenge the player plays first (turn 1), until its score is sent. */
	private static String challengeOpponentKey;

	/** The news board: claims, invite bonuses, challenge results, invitations. */
	public static void showNewsBoard() {
		showMessages("get_only_messages");
	}

	/** The challenges for the player; Play on one starts its match (turn 2). */
	public static void showChallenges() {
		showMessages("get_only_challenges");
	}

	private static void showMessages(String actionType) {
		instance.startActivityForResult(new Intent(instance, GetMessagesActivity.class).putExtra("action_type", actionType),
				REQUEST_MESSAGES);
	}

	/** Challenges, friends and phone contacts; Play on a friend starts a challenge (turn 1). */
	public static void showPlayWithFriends() {
		instance.startActivityForResult(new Intent(instance, MyTabActivity.class), REQUEST_PLAY_WITH_FRIENDS);
	}

	/** The end of a challenge match: the score answers the challenge (turn 2) or challenges the opponent (turn 1). */
	public static void postChallengeScore(long score) {
		if (!MoiGameConfig.isChallenge)
			return;
		MoiGameConfig.isChallenge = false;
		if (MoiGameConfig.challenge_Req.equals("accepted")) {
			MoiNetworkUtils.sendChallengeStatus(score);
			// the played challenge leaves the player's messages
			List<MoiListRows> messages = MoiNetworkUtils.getInstance().message_list;
			for (int i = messages.size() - 1; i >= 0; i--)
				if (MoiGameConfig.challenge_ID.equals(messages.get(i).challenge_id))
					messages.remove(i);
		} else
			MoiNetworkUtils.sendNewChallenge(challengeOpponentKey, score);
	}

	/** "turn1": the challenge start dialog; its Play and "turn2": the challenge match in MoiGameConfig. */
	private void onChallengeResult(int requestCode, Intent data) {
		String type = data.getStringExtra("type");
		if ("turn1".equals(type)) {
			startActivityForResult(new Intent(this, ChallengeStartScreenActivity.class).putExtras(data),
					REQUEST_CHALLENGE_START);
		} else if ("turn2".equals(type)) {
			MoiGameConfig.isChallenge = true;
			MoiGameConfig.challenge_ID = data.getStringExtra("player_ch_id");
			MoiGameConfig.challenge_Req = "accepted";
			MoiGameConfig.challenger_score = data.getStringExtra("player_tscore");
		} else if (requestCode == REQUEST_CHALLENGE_START) {
			MoiGameConfig.isChallenge = true;
			MoiGameConfig.challenge_ID = "NA";
			MoiGameConfig.challenge_Req = "NA";
			MoiGameConfig.challenger_score = "NA";
			challengeOpponentKey = data.getStringExtra("player_server_frndskey");
		}
	}
}
