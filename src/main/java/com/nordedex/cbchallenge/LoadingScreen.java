package com.nordedex.cbchallenge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The launcher. Notification taps bring extra "value", pushes extra "notification"; both are handed
 * on to MainActivity.
 */
public class LoadingScreen extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView loading = new TextView(this);
		loading.setText("Loading...");
		setContentView(loading);

		Intent game = new Intent(this, MainActivity.class);
		if (getIntent().getExtras() != null) {
			game.putExtras(getIntent().getExtras());
		}
		startActivity(game);
		finish();
	}
}
