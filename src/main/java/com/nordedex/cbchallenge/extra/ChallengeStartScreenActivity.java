/*
 * Shows a challenge confirmation screen with the local player's avatar, name and location beside
 * the chosen friend's. The friend's details come from the fkey, fimage, fname and flocation
 * extras, the same keys that CustomAdapter.startPlaying sets. Play returns RESULT_OK with the
 * friend's key and name. Cancel only finishes, so the caller gets RESULT_CANCELED, and Back does
 * nothing.
 */
package com.nordedex.cbchallenge.extra;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.nordedex.cbchallenge_9game.R;
import com.torletor.leaderboard2.core.MoiImageLoader;
import com.torletor.leaderboard2.core.MoiNetworkUtils;

import java.io.IOException;
import java.io.InputStream;

public class ChallengeStartScreenActivity extends Activity {
	public MoiImageLoader imageLoader;
	private String fkey;
	private String fimage;
	private String fname;
	private String flocation;

	/**
	 * Throws IOException if the asset is missing; BitmapFactory returns null when the bytes can't
	 * be decoded.
	 */
	private Bitmap getBitmapFromAsset(String strName) throws IOException {
		AssetManager assetManager = getAssets();
		InputStream istr = assetManager.open(strName);
		return BitmapFactory.decodeStream(istr);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		setContentView(R.layout.challenge_friends);
		// setFinishOnTouchOutside exists only from API 11, hence the guard; with false, a touch
		// outside the window does not close it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			this.setFinishOnTouchOutside(false);
		}

		// The launching intent must carry extras, otherwise b is null.
		Bundle b = getIntent().getExtras();
		fkey = b.getString("fkey");
		fimage = b.getString("fimage");
		fname = b.getString("fname");
		flocation = b.getString("flocation");

		MoiNetworkUtils net = MoiNetworkUtils.getInstance();
		// The avatar URL and the name both come from the leaderboard library's local user.
		String url1 = net.getLocalUser().ldb_user_imgUrl;

		CircularImageView img1 = (CircularImageView) findViewById(R.id.circularimgView1);
		TextView txt1 = (TextView) findViewById(R.id.textView1);
		CircularImageView img2 = (CircularImageView) findViewById(R.id.circularimgView2);
		TextView txt2 = (TextView) findViewById(R.id.textView2);
		imageLoader = MoiImageLoader.getInstance(this);
		imageLoader.DisplayImage(url1, img1);
		imageLoader.DisplayImage(fimage, img2);

		txt1.setText(net.getLocalUser().ldb_user_Name);

		String mylocation = net.getAddress();
		// A location is added only if it is non-empty and not "NA" in any case. For example,
		// "Pune" gives "Name\n(Pune)"; otherwise the name stands alone.
		if (mylocation != null && mylocation.length() > 0 && !mylocation.equalsIgnoreCase("NA")) {
			mylocation = "(" + mylocation + ")";
			txt1.setText(net.getLocalUser().ldb_user_Name + "\n" + mylocation);
		}
		txt2.setText(fname);
		if (flocation != null && flocation.length() > 0 && !flocation.equalsIgnoreCase("NA")) {
			// flocation is rewritten in place; only fkey and fname go back to the caller.
			flocation = "(" + flocation + ")";
			txt2.setText(fname + "\n" + flocation);
		}

		Button btn_play = (Button) findViewById(R.id.btn_play);
		btn_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent resultIntent = new Intent();
				// fkey goes back unchanged, under the key player_server_frndskey.
				resultIntent.putExtra("player_server_frndskey", fkey);
				resultIntent.putExtra("player_name", fname);
				setResult(Activity.RESULT_OK, resultIntent);
				finish();
			}
		});
		Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back is ignored; the player has to choose Play or Cancel.
	}

}
