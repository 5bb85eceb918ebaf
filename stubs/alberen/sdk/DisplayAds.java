/*
 * Stand-in for the Alberen ad SDK's own ad (ad services are not rebuilt): the interstitial that
 * isAdReady found, as a placeholder screen with a Close button, or the native ad it found, as a
 * placeholder view in a container.
 */
package alberen.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DisplayAds extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout box = new LinearLayout(this);
		box.setOrientation(LinearLayout.VERTICAL);
		show(this, box, AlberenAdSDK.readyAds.get("mid"));
		Button close = new Button(this);
		close.setText("Close");
		close.setOnClickListener(v -> finish());
		box.addView(close);
		setContentView(box);
	}

	public void customView(Context context, LinearLayout container) {
		show(context, container, AlberenAdSDK.readyAds.get("native"));
	}

	private static void show(Context context, LinearLayout container, String ad) {
		TextView view = new TextView(context);
		view.setText(ad);
		view.setTextColor(Color.BLACK);
		view.setBackgroundColor(Color.rgb(255, 193, 7));
		container.addView(view);
	}
}
