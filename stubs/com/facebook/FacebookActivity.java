/*
 * Stand-in for the Facebook SDK's own screen (declared in the manifest): a plain login screen for
 * the local account, or a game request screen listing its friends to tick. It answers its caller
 * with the new token, or the request id and the ticked friends' ids; Cancel or Back answers
 * cancelled, and without a network connection it answers an error at once.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookActivity extends Activity {
	public static final String EXTRA_PERMISSIONS = "permissions";
	public static final String EXTRA_REQUEST = "request";
	public static final String EXTRA_ERROR = "error";
	public static final String EXTRA_TOKEN = "token";
	public static final String EXTRA_USER_ID = "user_id";
	public static final String EXTRA_REQUEST_ID = "request_id";
	public static final String EXTRA_RECIPIENTS = "recipients";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NetworkInfo network = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		if (network == null || !network.isConnected()) {
			setResult(RESULT_CANCELED, new Intent().putExtra(EXTRA_ERROR, "No network connection"));
			finish();
			return;
		}
		final JSONObject account = FacebookSdk.account();
		LinearLayout screen = new LinearLayout(this);
		screen.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		screen.addView(title);
		Button ok = new Button(this);
		if (getIntent().hasExtra(EXTRA_REQUEST)) {
			title.setText(getIntent().getStringExtra(EXTRA_REQUEST));
			final List<CheckBox> boxes = new ArrayList<CheckBox>();
			final JSONArray friends = account.optJSONArray("friends");
			for (int i = 0; i < friends.length(); i++) {
				CheckBox box = new CheckBox(this);
				box.setText(friends.optJSONObject(i).optString("name"));
				boxes.add(box);
				screen.addView(box);
			}
			ok.setText("Send");
			ok.setOnClickListener(v -> {
				ArrayList<String> recipients = new ArrayList<String>();
				for (int i = 0; i < boxes.size(); i++) {
					if (boxes.get(i).isChecked()) {
						recipients.add(friends.optJSONObject(i).optString("id"));
					}
				}
				if (!recipients.isEmpty()) {
					answer(new Intent().putExtra(EXTRA_REQUEST_ID, UUID.randomUUID().toString())
							.putStringArrayListExtra(EXTRA_RECIPIENTS, recipients));
				}
			});
		} else {
			title.setText("Log in as " + account.optString("name") + "\nAsks for: "
					+ getIntent().getStringExtra(EXTRA_PERMISSIONS));
			ok.setText("Log in");
			ok.setOnClickListener(v -> answer(new Intent().putExtra(EXTRA_TOKEN, UUID.randomUUID().toString())
					.putExtra(EXTRA_USER_ID, account.optString("id"))));
		}
		screen.addView(ok);
		Button cancel = new Button(this);
		cancel.setText("Cancel");
		cancel.setOnClickListener(v -> finish());
		screen.addView(cancel);
		setContentView(screen);
	}

	private void answer(Intent data) {
		setResult(RESULT_OK, data);
		finish();
	}
}
