package com.torletor.leaderboard2.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TextView;

import com.torletor.leaderboard2.core.MoiGameConfig;
import com.torletor.leaderboard2.core.MoiNetworkUtils;
import com.torletor.leaderboard2.core.MoiUserItem;

import java.lang.ref.WeakReference;

/**
 * The leaderboard's home: tabs "1" tournaments and "3" winners (both MoiTournamentsAct) and "2" the
 * leaderboard; the player's messages (MoiSearchPlayersAct) come first when there are any. Its
 * handler takes code 8 (the messages screen closed: show the tabs) and 9 (the
 * tournaments tab has nothing to show: go to the leaderboard).
 */
public class MoiHomeAct extends TabActivity {
	public static TabHost tabHost;
	public static TextView tabtxt_1, tabtxt_2, tabtxt_3;
	public static SharedPreferences prefs;
	public static MoiHomeAct mainAct;
	public static UIHandlerHome UIHandler;
	private MoiUiUtils uiObj;
	private boolean tabsBuilt = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mainAct = this;
		prefs = getSharedPreferences("initialuser", MODE_PRIVATE);
		if (prefs.contains("usertoken"))
			MoiUserItem.localserver_usertoken = prefs.getString("usertoken", "nill");
		UIHandler = new UIHandlerHome(this);
		uiObj = new MoiUiUtils(this);
		setContentView(uiObj.getHomeLayout());
		tabHost = getTabHost();
		if (MoiNetworkUtils.getInstance().GetMessages().size() > 0)
			// the player's messages first; code 8 builds the tabs when that screen closes
			startActivity(new Intent(this, MoiSearchPlayersAct.class).putExtra("acttype", "messageact").putExtra("home", true));
		else
			initTabs();
	}

	/** Builds the tabs once. */
	void initTabs() {
		if (tabsBuilt)
			return;
		tabsBuilt = true;
		tabtxt_1 = uiObj.getTabIndicator("Tournaments");
		tabtxt_2 = uiObj.getTabIndicator("Leaderboard");
		tabtxt_3 = uiObj.getTabIndicator("Winners");
		Class<?> board = MoiGameConfig.Moi_hasLevels ? MoiLeaderBoardLevel.class : MoiLeaderBoard.class;
		tabHost.addTab(tabHost.newTabSpec("1").setIndicator(tabtxt_1).setContent(new Intent(this, MoiTournamentsAct.class)));
		tabHost.addTab(tabHost.newTabSpec("2").setIndicator(tabtxt_2).setContent(new Intent(this, board)));
		tabHost.addTab(tabHost.newTabSpec("3").setIndicator(tabtxt_3).setContent(new Intent(this, MoiTournamentsAct.class)));
	}

	public static void sendUIMessage(String sText, int iID) {
		Message msg = Message.obtain(UIHandler, iID);
		msg.obj = sText;
		UIHandler.sendMessage(msg);
	}

	public static class UIHandlerHome extends Handler {
		static final int INIT_TABS = 8;
		static final int INIT_LEADER = 9;
		private final WeakReference<MoiHomeAct> mTarget;

		UIHandlerHome(MoiHomeAct target) {
			mTarget = new WeakReference<MoiHomeAct>(target);
		}

		public void handleMessage(Message msg) {
			MoiHomeAct target = mTarget.get();
			if (target == null || target.isFinishing())
				return;
			if (msg.what == INIT_TABS)
				target.initTabs();
			else if (msg.what == INIT_LEADER)
				tabHost.setCurrentTabByTag("2");
		}
	}
}
