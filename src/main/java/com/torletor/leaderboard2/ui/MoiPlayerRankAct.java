/*
 * Posts the score from the "pastscore" extra and shows the rank the server returns, and with
 * "showlist" the parent's board as well. onServerAnswer writes the rank on any answer but an
 * error. It then hands over to the parent only when the board was asked for or the answer was an
 * error; otherwise it just hides the loading screen.
 */
package com.torletor.leaderboard2.ui;

import android.os.Bundle;
import android.view.View;

import com.torletor.leaderboard2.core.MoiNetworkUtils;

/**
 * After an innings: sends the score of the "pastscore" extra and shows the rank the server gives;
 * with extra "showlist" also the board.
 */
public class MoiPlayerRankAct extends MoiLeaderBoard {
	private boolean showlist;
	private long pastscore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both extras are read before super.onCreate, so the fields are set before the parent's
		// setup runs.
		showlist = getIntent().getBooleanExtra("showlist", false);
		pastscore = getIntent().getLongExtra("pastscore", 0);
		super.onCreate(savedInstanceState);
		uiObj.heading_txt_view.setText("Your Score: " + pastscore);
		uiObj.top_bar.setVisibility(showlist ? View.VISIBLE : View.GONE);
	}

	@Override
	protected boolean inGame() {
		return true;
	}

	@Override
	protected void load() {
		nUtilobj = MoiNetworkUtils.getInstance(this, listener);
		mLoadingScr.setVisibility(View.VISIBLE);
		MoiNetworkUtils.sendGameScore(pastscore);
	}

	@Override
	protected void onServerAnswer(int what) {
		if (what != UI_ERROR) {
			uiObj.info_txt_view.setText("Your Rank: " + nUtilobj.getLocalUser().ldb_user_rank);
			uiObj.info_txt_view.setVisibility(View.VISIBLE);
		}
		if (showlist || what == UI_ERROR)
			super.onServerAnswer(what);
		else
			mLoadingScr.setVisibility(View.GONE);
	}
}
