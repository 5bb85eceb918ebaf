/*
 * Stand-in for the Facebook SDK's game request dialog: it opens the stand-in's request screen for
 * a result; the answer (request id and the chosen friends' ids) comes back through the
 * CallbackManager that the activity result is handed to.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

import java.util.List;

public class GameRequestDialog {
	private static final int REQUEST_CODE = 0xFB02;
	private final Activity activity;

	public GameRequestDialog(Activity activity) {
		this.activity = activity;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
		callbackManager.register(REQUEST_CODE, callback, new CallbackManager.Result<Result>() {
			@Override
			public Result from(Intent data) {
				return new Result(data.getStringExtra(FacebookActivity.EXTRA_REQUEST_ID),
						data.getStringArrayListExtra(FacebookActivity.EXTRA_RECIPIENTS));
			}
		});
	}

	public void show(GameRequestContent content) {
		activity.startActivityForResult(new Intent(activity, FacebookActivity.class)
				.putExtra(FacebookActivity.EXTRA_REQUEST, content.getTitle() + "\n" + content.getMessage()), REQUEST_CODE);
	}

	public static final class Result {
		private final String requestId;
		private final List<String> requestRecipients;

		Result(String requestId, List<String> requestRecipients) {
			this.requestId = requestId;
			this.requestRecipients = requestRecipients;
		}

		public String getRequestId() {
			return requestId;
		}

		public List<String> getRequestRecipients() {
			return requestRecipients;
		}
	}
}
