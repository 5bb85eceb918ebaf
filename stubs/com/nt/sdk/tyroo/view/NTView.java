/*
 * Stand-in for the Tyroo ad SDK's ad view (ad services are not rebuilt). The ad inventory is the
 * "inventory" of the data file ad_mediation.json (ad text by placement id). On the main thread, a
 * placement without an ad answers FAIL; one with an ad shows a placeholder (in the container when
 * one is given, else in a dialog whose closing answers CLOSE) and answers PASS.
 */
package com.nt.sdk.tyroo.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nt.sdk.tyroo.interfaces.ICallback;
import com.nt.sdk.tyroo.utils.Constants.AdScaleType;
import com.nt.sdk.tyroo.utils.Constants.CreativeType;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class NTView {
	public NTView(Context context, String adLanguage, CreativeType creativeType, AdScaleType adScaleType,
			String placementId, ICallback<String> callback) {
		this(context, adLanguage, creativeType, adScaleType, null, placementId, callback);
	}

	public NTView(Context context, String adLanguage, CreativeType creativeType, AdScaleType adScaleType,
			LinearLayout container, String placementId, ICallback<String> callback) {
		serve(context, container, placementId, callback);
	}

	static void serve(final Context context, final LinearLayout container, final String placementId,
			final ICallback<String> callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				String ad = inventory().optString(placementId);
				if (ad.length() == 0) {
					callback.getResponse("FAIL");
					return;
				}
				TextView view = new TextView(context);
				view.setText(ad);
				view.setTextColor(Color.WHITE);
				view.setBackgroundColor(Color.rgb(21, 101, 192));
				if (container != null) {
					container.addView(view);
				} else {
					final Dialog dialog = new Dialog(context);
					LinearLayout box = new LinearLayout(context);
					box.setOrientation(LinearLayout.VERTICAL);
					box.addView(view);
					Button close = new Button(context);
					close.setText("Close");
					close.setOnClickListener(v -> dialog.dismiss());
					box.addView(close);
					dialog.setContentView(box);
					dialog.setOnDismissListener(d -> callback.getResponse("CLOSE"));
					dialog.show();
				}
				callback.getResponse("PASS");
			}
		});
	}

	private static JSONObject inventory() {
		try (InputStream in = NTView.class.getResourceAsStream("/ad_mediation.json")) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("inventory");
		} catch (Exception e) {
			return new JSONObject();
		}
	}
}
