package com.torletor.leaderboard2.ui;

import android.os.Bundle;
import android.view.View;

import com.torletor.leaderboard2.core.MoiGameConfig;

/**
 * The leaderboard of a game with levels: the level of the "singleval" extra, or any of
 * MoiGameConfig.levels picked by its button (the first one to start with).
 */
public class MoiLeaderBoardLevel extends MoiLeaderBoard {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		String single = getIntent().getStringExtra("singleval");
		if (single != null)
			MoiGameConfig.lb_game_level = single;
		else if (MoiGameConfig.levels.size() > 0 && !MoiGameConfig.levels.contains(MoiGameConfig.lb_game_level))
			MoiGameConfig.lb_game_level = MoiGameConfig.levels.get(0);
		super.onCreate(savedInstanceState);
		showLevel();
		if (single == null) {
			for (final String level : MoiGameConfig.levels) {
				uiObj.addButton(uiObj.level_bar, level, new View.OnClickListener() {
					public void onClick(View v) {
						MoiGameConfig.lb_game_level = level;
						showLevel();
						load();
					}
				});
			}
		}
	}

	private void showLevel() {
		uiObj.info_txt_view.setText("Level: " + MoiGameConfig.lb_game_level);
		uiObj.info_txt_view.setVisibility(View.VISIBLE);
	}
}
