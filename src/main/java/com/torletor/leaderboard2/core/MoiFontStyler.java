/*
 * Gives headings the platform's default bold typeface and body text the default regular one. Both
 * methods change only the TextView passed in.
 */
package com.torletor.leaderboard2.core;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * The library's type faces: bold headings, plain texts.
 */
public class MoiFontStyler {

	public static void TypeFaceHeader(TextView view, AssetManager assets) {
		view.setTypeface(Typeface.DEFAULT_BOLD);
	}

	public static void TypeFaceText(TextView view, AssetManager assets) {
		view.setTypeface(Typeface.DEFAULT);
	}
}
