/*
 * Prepares the leaderboard user when it is built with a host activity. It loads device details,
 * then the saved token, friends key, user name and coin count from the "initialuser" preferences
 * into static fields, creating and saving a time-based name on first run. It then connects a
 * MoiNetworkUtils object to a static ActionStatusListener, resets MoiNetworkUtils.GCMsent, and
 * passes the local user to sendinitialtoserver. Status codes come back through the listener to the
 * static UIHandlerLaunch, which records purchase results in preferences and replaces the local
 * user when a token arrives.
 */
package com.torletor.leaderboard2.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.nordedex.cbchallenge.MainActivity;
import com.torletor.leaderboard2.core.MoiGameConfig;
import com.torletor.leaderboard2.core.MoiNetworkUtils;
import com.torletor.leaderboard2.core.MoiSDKListener;
import com.torletor.leaderboard2.core.MoiUserItem;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class SocialWrapperDataInitializer{
	private MoiUiUtils uiObj;
	public static UIHandlerLaunch uiHandler;
	public static MoiNetworkUtils nUtilobj;
	private MoiUserItem local_ldb_user;
	private MoiSDKListener.OnDoActionListener DoActListenerInner = null;

	public SocialWrapperDataInitializer(Activity activity) {
		MoiNetworkUtils.initDeviceDetails(activity);
		uiObj = new MoiUiUtils(activity);
		// MainActivity.prefs is static and is assigned here, so UIHandlerLaunch's preference
		// writes depend on this constructor having run first.
		MainActivity.prefs = activity.getSharedPreferences("initialuser", Context.MODE_PRIVATE);
		local_ldb_user = new MoiUserItem();
		// The token and friends key are read together, only when "usertoken" exists, with "nill"
		// as the fallback.
		if (MainActivity.prefs.contains("usertoken")) {
			MoiUserItem.localserver_usertoken= MainActivity.prefs.getString("usertoken", "nill");
			local_ldb_user.server_frndskey = MainActivity.prefs.getString("friendskey", "nill");
		}
		if (MainActivity.prefs.contains("username"))
			local_ldb_user.ldb_user_Name = MainActivity.prefs.getString("username", "nill");

		// A name equal to "nill" is replaced by the current time as ten digits: two each for year,
		// month, day, 24-hour hour and minute. It is saved with the header image id under
		// "gcmicon", which happens only on that first run.
		if (local_ldb_user.ldb_user_Name.equals("nill")) {
			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmm");
			local_ldb_user.ldb_user_Name = sdf.format(date);
			SharedPreferences.Editor editor = MainActivity.prefs.edit();
			editor.putString("username", local_ldb_user.ldb_user_Name);
			editor.putInt("gcmicon", MoiGameConfig.game_Header_img);
			editor.commit();
		}

		if (MainActivity.prefs.contains("moicoins")) {
			// Coins are kept as a string, defaulting to "0" if the stored value cannot be read.
			MoiGameConfig.moi_coins = MainActivity.prefs.getString("moicoins", "0");
		}
		if (MainActivity.prefs.contains("deductcoins")) {
		}
		// Clearing the flag lets MoiTournamentsAct try push registration again after its next list
		// load.
		MoiNetworkUtils.GCMsent = false;
		// Must be created before the listener can post to it and before the sendUIMessage at the
		// end of this constructor.
		uiHandler = new UIHandlerLaunch(SocialWrapperDataInitializer.this);
		DoActListenerInner = new ActionStatusListener();
		nUtilobj = MoiNetworkUtils.getInstance(activity, DoActListenerInner);
		// Copies the name into the network object's own user before the initial send, so both
		// carry the same name.
		nUtilobj.getLocalUser().ldb_user_Name = local_ldb_user.ldb_user_Name;
		nUtilobj.vSetListner(DoActListenerInner, activity);
		nUtilobj.sendinitialtoserver(local_ldb_user);
		sendUIMessage("", UIHandlerLaunch.UI_REFRESH_LIST);
	}

	public static void sendUIMessage(String sText, int iID) {
		Message msg = Message.obtain(uiHandler, iID);
		msg.obj = sText;
		uiHandler.sendMessage(msg);
	}

	private static class ActionStatusListener implements MoiSDKListener.OnDoActionListener {
		public void onAction(int status, Object iuserArgs) {
			switch (status) {
			case 100: {
				// sendMessage on uiHandler makes uiHandler the target, so the handler given to
				// obtain does not decide where this message goes.
				Message msg_send_usertoken = Message.obtain(MoiSocialAct.UIHandler, UIHandlerLaunch.STATUS_USERTOKEN_RECIEVED);
				msg_send_usertoken.obj = iuserArgs;
				uiHandler.sendMessage(msg_send_usertoken);
				break;
			}
			case 102: {
				// Statuses 102 and 104 both post the same no-internet text.
				sendUIMessage("We are unable to connect to the internet!", UIHandlerLaunch.UI_DIALOG_ERR_AND_EXIT);
				break;
			}
			case 104: {
				sendUIMessage("We are unable to connect to the internet!", UIHandlerLaunch.UI_DIALOG_ERR_AND_EXIT);
				break;
			}
			}
		}
	}

	/**
	 * Holds a weak reference to the initializer rather than an activity, so it has no finishing
	 * check.
	 */
	public static class UIHandlerLaunch extends Handler {
		private final WeakReference<SocialWrapperDataInitializer> mTarget;
		private static final int INTIT_TABS = 8;
		private static final int INTIT_LEADER = 9;
		private static final int UI_PAY_SUCC = 10;
		private static final int UI_PAY_FAIL = 11;
		private static final int UI_PAY_TIMEOUT = 12;
		private static final int UI_PAY_ABORT = 13;
		private static final int SHOW_NAME_DLG = 14;
		private static final int EXIT_NAME_DLG = 15;
		private static final int STATUS_USERTOKEN_RECIEVED=7;
		private static final int UI_REFRESH_LIST = 3;
		private static final int UI_DIALOG_ERR_AND_EXIT = 4;
		private static final int UI_REFRESH_LIST_APPEND = 5;
		private static final int UI_REFRESH_LIST_NOAPPEND = 6;
		public JSONObject jObj = new JSONObject();

		UIHandlerLaunch(SocialWrapperDataInitializer target) {
			mTarget = new WeakReference<SocialWrapperDataInitializer>(target);
		}

		/**
		 * Exceptions in any case are printed and swallowed, and the base handleMessage runs
		 * afterwards.
		 */
		public void handleMessage(Message msg) {
			try {
				SocialWrapperDataInitializer target = mTarget.get();
				switch (msg.what) {
				case UI_PAY_SUCC: {
					// Success and failure both write "purchsucc" with commit, which saves to disk
					// before returning.
					SharedPreferences.Editor editor1 = MainActivity.prefs.edit();
					editor1.putBoolean("purchsucc", true);
					editor1.commit();
					break;
				}
				case UI_PAY_FAIL: {
					SharedPreferences.Editor editor2 = MainActivity.prefs.edit();
					editor2.putBoolean("purchsucc", false);
					editor2.commit();
					break;
				}
				case STATUS_USERTOKEN_RECIEVED: {
					// Replaces the initializer's local user with the object from a status 100; a
					// payload that is not a MoiUserItem throws ClassCastException, which the catch
					// below absorbs.
					target.local_ldb_user = (MoiUserItem) msg.obj;
					break;
				}
				default:
					break;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			super.handleMessage(msg);
		}

	}

}
