/*
 * Shows one row from the "intent_tour" extra on the detail layout built by MoiUiUtils. When
 * "intent_tab" is 2 it shows a winner's name, tour, score and dates; otherwise it shows the tour's
 * name, description, dates and prizes. In both cases the row's image URL goes to the image loader.
 * The layout's Close button reaches closeActivity by reflection, so that method must stay public
 * and take a View.
 */
package com.torletor.leaderboard2.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.torletor.leaderboard2.core.MoiImageLoader;
import com.torletor.leaderboard2.core.MoiListRows;

/**
 * A tournament's details, or a winner's when opened from the winners tab (extra "intent_tab", the
 * tab's index: 2). The row comes as extra "intent_tour".
 */
public class MoiTournamentDetailAct extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which follows below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MoiListRows row = (MoiListRows) getIntent().getSerializableExtra("intent_tour");
		boolean winner = getIntent().getIntExtra("intent_tab", 0) == 2;
		MoiUiUtils uiObj = new MoiUiUtils(this);
		setContentView(uiObj.getDetailLayout());
		if (winner) {
			uiObj.heading_txt_view.setText(row.ldb_user_Name);
			uiObj.info_txt_view.setText("Winner of " + row.tour_name + "\nScore: " + row.ldb_user_score + "\n" + row.tour_dates);
		} else {
			uiObj.heading_txt_view.setText(row.tour_name);
			uiObj.info_txt_view.setText(row.tour_desc + "\n\n" + row.tour_dates + "\n\nPrizes: " + row.tour_prizes);
		}
		MoiImageLoader.getInstance(this).DisplayImage(row.ldb_user_imgUrl, uiObj.detail_img);
	}

	public void closeActivity(View v) {
		finish();
	}
}
