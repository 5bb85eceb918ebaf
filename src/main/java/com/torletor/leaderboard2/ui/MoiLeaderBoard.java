/*
 * Shows one leaderboard period at a time from rows cached in MoiNetworkUtils. onCreate builds the
 * button bars and a listener, sets ACTION_TYPE to daily and calls load, which hands the listener
 * to MoiNetworkUtils and calls the connector's getLDBplayers. Answers arrive on a worker thread,
 * so ActionStatusListener only posts codes to UIHandlerBoard, which calls onServerAnswer on the
 * main thread. The period buttons switch ACTION_TYPE and redraw from the cached rows without
 * sending a request.
 */
package com.torletor.leaderboard2.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torletor.leaderboard2.core.MoiLeaderBoardConnector;
import com.torletor.leaderboard2.core.MoiListRows;
import com.torletor.leaderboard2.core.MoiNetworkUtils;
import com.torletor.leaderboard2.core.MoiSDKListener;
import com.torletor.leaderboard2.core.MoiUserItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The ranked players of the game's board (MoiLeaderBoardConnector.getLDBplayers): daily, weekly
 * or monthly, and the player's friends (MoiUserActivity); buttons open MoiSearchPlayersAct's friends,
 * search and coins. Extra "ingame": opened from the game,
 * with a Close button; else it is the home's tab "2".
 */
public class MoiLeaderBoard extends Activity {
	/**
	 * These are handler codes local to this screen; they carry the server codes 103, 104 and 102
	 * in that order.
	 */
	static final int UI_ROWS = 5;
	static final int UI_NO_ROWS = 6;
	static final int UI_ERROR = 4;

	protected MoiUiUtils uiObj;
	public MoiListAdapter adapter1;
	public MoiNetworkUtils nUtilobj;
	protected TextView no_items_view;
	protected ProgressBar mLoadingScr;
	protected boolean ingame;
	protected MoiSDKListener.OnDoActionListener listener;
	private MoiLeaderBoardConnector connector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ingame = inGame();
		// A token saved by an earlier registration is reused, so requests name the same player.
		if (getSharedPreferences("initialuser", MODE_PRIVATE).contains("usertoken"))
			MoiUserItem.localserver_usertoken = getSharedPreferences("initialuser", MODE_PRIVATE).getString("usertoken", "nill");
		uiObj = new MoiUiUtils(this);
		setContentView(uiObj.getLeaderboardLayout(ingame ? "Leaderboard" : null));
		mLoadingScr = uiObj.search_in_progress;
		no_items_view = uiObj.no_result_found;
		no_items_view.setVisibility(View.GONE);
		adapter1 = new MoiListAdapter(this, null);
		uiObj.friend_search_lstview.setAdapter(adapter1);
		period("Daily", "daily");
		period("Weekly", "weekly");
		period("Monthly", "monthly");
		uiObj.addButton(uiObj.bottom_bar, "Friends", new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MoiLeaderBoard.this, MoiUserActivity.class);
				intent.putExtra("socialname", "friends");
				startActivity(intent);
			}
		});
		players("Challenge", "challengeact");
		players("Search", "searchact");
		players("Coins", "IAP");
		if (ingame)
			uiObj.addButton(uiObj.bottom_bar, "Close", uiObj.call("closeActivity"));
		// The listener must exist before load, which passes it to MoiNetworkUtils.
		listener = new ActionStatusListener(new UIHandlerBoard(this));
		// ACTION_TYPE is static and shared: onBoards picks 103 or 104 by the size of this board,
		// so it is set before the first request.
		MoiLeaderBoardConnector.ACTION_TYPE = "daily";
		connector = new MoiLeaderBoardConnector(this);
		load();
	}

	protected boolean inGame() {
		return getIntent().getBooleanExtra("ingame", false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The leaderboard tab's label is highlighted only on the home tab, and only once the home
		// has built its tabs.
		if (!ingame && MoiHomeAct.tabtxt_1 != null) {
			MoiHomeAct.tabtxt_1.setTextColor(Color.WHITE);
			MoiHomeAct.tabtxt_2.setTextColor(Color.BLACK);
			MoiHomeAct.tabtxt_3.setTextColor(Color.WHITE);
		}
	}

	private void period(String label, final String board) {
		uiObj.addButton(uiObj.top_bar, label, new View.OnClickListener() {
			public void onClick(View v) {
				// This only switches the board on show, because the last answer stored all four
				// boards.
				MoiLeaderBoardConnector.ACTION_TYPE = board;
				showRows();
			}
		});
	}

	/** A button opening the players screen in the mode: friends, search or coins. */
	private void players(String label, final String mode) {
		uiObj.addButton(uiObj.bottom_bar, label, new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MoiLeaderBoard.this, MoiSearchPlayersAct.class).putExtra("acttype", mode));
			}
		});
	}

	/** Asks for the boards of the current level. */
	protected void load() {
		// MoiNetworkUtils keeps a single listener, so this makes this screen's listener current
		// again after another screen replaced it.
		nUtilobj = MoiNetworkUtils.getInstance(this, listener);
		adapter1.clear();
		no_items_view.setVisibility(View.GONE);
		mLoadingScr.setVisibility(View.VISIBLE);
		connector.getLDBplayers();
	}

	/** Shows the board of MoiLeaderBoardConnector.ACTION_TYPE. */
	void showRows() {
		// GetDisplayItems returns a copy, or an empty list for a key never filled, so the adapter
		// never holds the shared list.
		ArrayList<MoiListRows> rows = nUtilobj.GetDisplayItems(MoiLeaderBoardConnector.ACTION_TYPE);
		mLoadingScr.setVisibility(View.GONE);
		adapter1.upDateList(rows);
		no_items_view.setVisibility(rows.size() > 0 ? View.GONE : View.VISIBLE);
	}

	public void closeActivity(View v) {
		finish();
	}

	static class ActionStatusListener implements MoiSDKListener.OnDoActionListener {
		private final Handler handler;

		ActionStatusListener(Handler handler) {
			this.handler = handler;
		}

		public void onAction(int which, Object arg) {
			// Other codes, such as 100 or 107, are ignored here.
			if (which == 103)
				handler.sendEmptyMessage(UI_ROWS);
			else if (which == 104)
				handler.sendEmptyMessage(UI_NO_ROWS);
			else if (which == 102)
				handler.sendEmptyMessage(UI_ERROR);
		}
	}

	static class UIHandlerBoard extends Handler {
		private final WeakReference<MoiLeaderBoard> mTarget;

		UIHandlerBoard(MoiLeaderBoard target) {
			mTarget = new WeakReference<MoiLeaderBoard>(target);
		}

		public void handleMessage(Message msg) {
			final MoiLeaderBoard target = mTarget.get();
			// Answers that arrive after the activity is gone or finishing are dropped.
			if (target == null || target.isFinishing())
				return;
			target.onServerAnswer(msg.what);
		}
	}

	/** UI_ROWS, UI_NO_ROWS or UI_ERROR. */
	protected void onServerAnswer(int what) {
		// A connection failure (102) shows the empty view and an alert. Both 103 and 104 just
		// redraw, because showRows itself shows the empty view for zero rows.
		if (what == UI_ERROR) {
			mLoadingScr.setVisibility(View.GONE);
			no_items_view.setVisibility(View.VISIBLE);
			new AlertDialog.Builder(this).setTitle("LeaderBoard")
					.setMessage("We are unable to connect to the internet!")
					.setPositiveButton("Ok", null).show();
		} else {
			showRows();
		}
	}
}
