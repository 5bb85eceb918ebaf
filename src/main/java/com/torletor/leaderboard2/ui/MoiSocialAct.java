package com.torletor.leaderboard2.ui;

import android.os.Handler;

/**
 * The social screen's handler, read when a message is made for it; none is set here.
 */
public class MoiSocialAct {
	public static Handler UIHandler;
}
