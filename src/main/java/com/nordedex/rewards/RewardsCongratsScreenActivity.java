/*
 * Shows a prize-winner screen in a window sized like a dialog, filled from the launching Intent's
 * prize text, image URL and device identifiers. Each button reports a named event to
 * RewardsMainScreenActivity.eCallBack when that callback is set. The claim button opens a form
 * dialog. Once the name, email and mobile pass validation and a connection exists,
 * submitWinnerDetails POSTs them with Volley and hands the result to
 * RewardsMainScreenActivity.mDetailsObserver, then sets
 * RewardsMainScreenActivity.bClaimSubmittedIfTrue and finishes. One lazily created RequestQueue
 * serves both image loading and the claim request, and onDestroy cancels the claim request by its
 * tag.
 */
package com.nordedex.rewards;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.nordedex.LruBitmapCache;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * NewApi lint checks are suppressed for the whole class, so API-level warnings on any call here
 * are not flagged.
 */
@SuppressLint("NewApi")
public class RewardsCongratsScreenActivity extends Activity {
	
	private static final String TAG = "RewardsCongratsScreenActivity";
	
	/**
	 * Identifier fields are overwritten in onCreate by getStringExtra, which yields null for an
	 * absent extra, so the "" defaults of gcmId and tokenId do not survive a missing extra.
	 */
	private String deviceId;
	private String imei;
	private String gcmId = "";
	private String tokenId = "";
	
	/**
	 * Every event dispatch first assigns a fresh empty map here, so listeners always receive no
	 * parameters.
	 */
	private HashMap<String, String> mapEventsParams;
	
	/**
	 * Set only after all three form checks pass, then read by submitWinnerDetails and its
	 * getParams override.
	 */
	private String firstName;
	private String emailId;
	private String mobileNumber;
	private String termsOfUse;
	
	/**
	 * Concatenated unencoded into the claim URL path and query, unlike the user-entered values,
	 * which go through Uri.encode.
	 */
	private String gameId = "";
	private String campaignId = "";
	
	private NetworkImageView mPrizeImageView;
	private ImageLoader mImageLoader;
	/**
	 * Holds the most recently built form dialog; each claim click replaces it, and the network
	 * callbacks cancel whichever one is current.
	 */
	private AlertDialog submissionDialog;
	
	/**
	 * Created lazily by getRequestQueue; pDialog being null means no progress dialog is currently
	 * tracked.
	 */
	private RequestQueue mRequestQueue;
	private ProgressDialog pDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		
		// Dialog-like window covering 95% of the screen
		int width = (int) (displayMetrics.widthPixels*0.95);
		int height = (int) (displayMetrics.heightPixels*0.95);
		
		// Layout, view, drawable and style ids are all resolved by name through Utils.getResId
		// rather than R constants.
		setContentView(Utils.getResId(this, "rewards_congrats_screen_activity", "layout"));
		
		getWindow().setLayout(width, height);
		// The transparent window background leaves only the layout's own content visible inside
		// the 95% window.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
		//Bundle
		Intent i = getIntent();
		deviceId = i.getStringExtra("deviceid");
		imei = i.getStringExtra("imei");
		gcmId = i.getStringExtra("gcmid");
		tokenId = i.getStringExtra("tokenid");
		
		// Frequency, gift text and image URL stay local because they are only used to fill the
		// views below.
		String mFrequency = i.getStringExtra("frequency");
		String mGiftDetails = i.getStringExtra("giftDetails");
		String mGiftImageUrl = i.getStringExtra("giftImgUrl");
		gameId = i.getStringExtra("gameId");
		campaignId = i.getStringExtra("campaignId");
		
		Log.i(TAG, "deviceId: " + deviceId);
		Log.i(TAG, "imei: " + imei);
		Log.i(TAG, "gcmId: " + gcmId);
		Log.i(TAG, "mFrequency: " + mFrequency);
		Log.i(TAG, "mGiftDetails: " + mGiftDetails);
		Log.i(TAG, "mGiftImageUrl: " + mGiftImageUrl);
		Log.i(TAG, "gameId: " + gameId);
		Log.i(TAG, "campaignId: " + campaignId);
		
		//Winner Info TextView
		//Prize Name textView
		TextView mTitleTextView = (TextView)findViewById(Utils.getResId(this, "rewards_congrats_prize_textview_1", "id")); 
		TextView mPrizeTextView = (TextView)findViewById(Utils.getResId(this, "rewards_congrats_prize_name_textview", "id"));
		
		// Matching is case-insensitive but the text keeps the caller's casing, e.g. "Daily" gives
		// "You have won Daily leaderboard prize". A null frequency leaves the layout's default
		// title untouched.
		if (mFrequency != null) {
			if (mFrequency.equalsIgnoreCase("daily")) {
				mTitleTextView.setText("You have won "+ mFrequency + " leaderboard prize");
			}
			else if (mFrequency.equalsIgnoreCase("weekly")) {
				mTitleTextView.setText("You have won "+ mFrequency + " leaderboard prize");
			}
			else {
				mTitleTextView.setText("You have won leaderboard prize");
			}
		}
		
		// An absent extra, an empty string or the literal text "null" (any case) all show the
		// "Prize Name" placeholder.
		if (mGiftDetails != null) {
			if ( (mGiftDetails.equalsIgnoreCase("null")) || (mGiftDetails.equalsIgnoreCase(""))) {
				mPrizeTextView.setText("Prize Name");
			}
			else {
				mPrizeTextView.setText(mGiftDetails);
			}
		}
		
		else
			mPrizeTextView.setText("Prize Name");
		//Winner Prize info logo ImageView
		mImageLoader = getImageLoader();
		mPrizeImageView = (NetworkImageView)findViewById(Utils.getResId(this, "rewards_congrats_prize_imageView_1", "id"));  
		// A non-null URL, even an empty one, is requested through the loader with the placeholder
		// as both default and error image. The view is bound to the URL only when it is non-empty.
		if (mGiftImageUrl != null)
			mImageLoader.get(mGiftImageUrl,
					ImageLoader.getImageListener(mPrizeImageView,
							Utils.getResId(this, "rewards_img_placeholder", "drawable"), 
							Utils.getResId(this, "rewards_img_placeholder", "drawable")));

		// The placeholder is what the NetworkImageView shows while it has no URL or its load is
		// pending.
		mPrizeImageView.setDefaultImageResId(Utils.getResId(this, "rewards_img_placeholder", "drawable"));
		if ( (mGiftImageUrl != null) && (mGiftImageUrl.length() > 0))
			mPrizeImageView.setImageUrl(mGiftImageUrl, mImageLoader);
		
		//Listener for close Button
		Button closeBtn = (Button)findViewById(Utils.getResId(this, "rewards_congrats_screen_close_btn", "id"));
		// Reports the close event, then ends the activity.
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mapEventsParams = new HashMap<String, String>();
				if(RewardsMainScreenActivity.eCallBack != null) {  
					RewardsMainScreenActivity.eCallBack.onListenEvents("RewardCongratScreen_close", mapEventsParams);
				}	
				finish();
			}
		});
		
		//Listener for termsOfUse TextView
		TextView termsOfUse = (TextView) findViewById(Utils.getResId(this, "reward_congrats_terms_conditions_textview", "id"));
		termsOfUse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When offline, neither the event nor the web page launch happens; only the toast
				// is shown.
				if (Utils.isConnectingToInternet(RewardsCongratsScreenActivity.this)) {
					mapEventsParams = new HashMap<String, String>();
					if(RewardsMainScreenActivity.eCallBack != null) {  
						RewardsMainScreenActivity.eCallBack.onListenEvents("T&C Click - Claim Page", mapEventsParams);
					} else {
						Log.e(TAG, "............RewardsMainScreenActivity.eCallBack is null...........on T&C button click"); 
					}	
					Intent i = new Intent(RewardsCongratsScreenActivity.this, WebViewActivity.class);
					// The terms page address is fixed and passed to WebViewActivity under the
					// "weburl" extra.
					i.putExtra("weburl", "http://gs.rewards.example/TMS/tnc/terms.html");
					startActivity(i);
				}
				else {
					Toast.makeText(RewardsCongratsScreenActivity.this,
							"Network Connectivity problem. Check your internet connection and try again.", Toast.LENGTH_LONG)
							.show();
				}
			}
		});
		
		//Listener for claim Button
		Button claimBtn = (Button)findViewById(Utils.getResId(this, "reward_congrats_claim_btn", "id"));
		claimBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mapEventsParams = new HashMap<String, String>();
				if(RewardsMainScreenActivity.eCallBack != null) {  
					RewardsMainScreenActivity.eCallBack.onListenEvents("Rewardwinnerclaim_click", mapEventsParams);
				} else {
					Log.e(TAG, "............RewardsMainScreenActivity.eCallBack is null...........on claim button click"); 
				}	
				// A new form dialog is built on every click, so fields start empty each time the
				// form opens.
				displayClaimSubmissionFormDialog().show();
			}
		});
		
	}
	
	/**
	 * Inflates the claim form and builds a cancelable AlertDialog with a style looked up by name.
	 * It wires the submit and close buttons and returns the dialog unshown; the caller must call
	 * show(). The dialog is also stored in submissionDialog so the response handlers can cancel
	 * it.
	 */
	public Dialog displayClaimSubmissionFormDialog() {
		LayoutInflater layoutInflater = getLayoutInflater();
		View v = layoutInflater.inflate(Utils.getResId(this, "rewards_claim_form_layout", "layout"), null);
		submissionDialog = new AlertDialog.Builder(RewardsCongratsScreenActivity.this, Utils.getResId(this, "AppCompatAlertDialogStyle", "style"))
								.setCancelable(true)
								.setView(v)
								.create();
		//EditText full name
		final EditText nameEditText = (EditText)v.findViewById(Utils.getResId(this, "claim_submission_form_dialog_full_name_editText", "id"));
		//EditText email
		final EditText emailEditText = (EditText)v.findViewById(Utils.getResId(this, "claim_submission_form_dialog_email_editText", "id"));
		//EditText contact
		final EditText contactEditText = (EditText)v.findViewById(Utils.getResId(this, "claim_submission_form_dialog_mobile_editText", "id"));
		//Listener for submit details button
		Button submitDetailsBtn = (Button)v.findViewById(Utils.getResId(this, "claim_submission_form_dialog_submit_btn", "id"));
		// Checks run in order (name, email, mobile) and stop at the first failure with its own
		// toast. The name check looks only at length, so a whitespace-only name passes.
		submitDetailsBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//verifying 1st name
				if (nameEditText.getText().length() <= 0) {
					Toast.makeText(RewardsCongratsScreenActivity.this, "Enter a correct name.", Toast.LENGTH_SHORT).show();
				}
				else {
					//verifying email id
					if (!Utils.isValidEmail(emailEditText.getText().toString())) {
						Toast.makeText(RewardsCongratsScreenActivity.this, "Enter a correct email id.", Toast.LENGTH_SHORT).show();
					}
					else {
						//verifying contact number
						if (!Utils.validateEnterMobileNumber(contactEditText.getText().toString(), false)) {
							Toast.makeText(RewardsCongratsScreenActivity.this, "Enter a valid contact number.", Toast.LENGTH_SHORT).show();
						}
						else {
							firstName = nameEditText.getText().toString();
							emailId = emailEditText.getText().toString();
							mobileNumber = contactEditText.getText().toString();
							// Offline, the validated values are already stored but no request is
							// sent and the form stays open for another try.
							if (Utils.isConnectingToInternet(RewardsCongratsScreenActivity.this)) {
								mapEventsParams = new HashMap<String, String>();
								if(RewardsMainScreenActivity.eCallBack != null) {  
									RewardsMainScreenActivity.eCallBack.onListenEvents("Rewardwinnerdetails_submit", mapEventsParams);
								} else {
									Log.e(TAG, "............RewardsMainScreenActivity.eCallBack is null...........on Rewardwinnerdetails_submit button click");
								}
								// Connection available - posting details to server
								submitWinnerDetails();
							}
							else {
								Toast.makeText(RewardsCongratsScreenActivity.this, "Network Connectivity problem. Check your internet connection and try again.", Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
			}
		});
		//Listener for close button
		Button closeBtn = (Button)v.findViewById(Utils.getResId(this, "claim_submission_form_dialog_close_btn", "id"));
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mapEventsParams = new HashMap<String, String>();
				if(RewardsMainScreenActivity.eCallBack != null) {  
					RewardsMainScreenActivity.eCallBack.onListenEvents("Rewardwinnerdetails_close", mapEventsParams);
				} else {
					Log.e(TAG, "............RewardsMainScreenActivity.eCallBack is null...........on Rewardwinnerdetails_close button click");
				}
				// Cancelling closes only the form; the congrats screen stays open.
				submissionDialog.cancel();
			}
		});
		return submissionDialog;
	}
	
	private void submitWinnerDetails() {
		final String tag_json_obj = "json_obj_req_get_submit_winner_details";
		// Example: gameId "g1", campaignId "c9" and name "Ann Lee" give
		// ".../ClaimPrize/g1/?CampaignId=c9&WinnerName=Ann%20Lee&..." with Address left empty.
		String url = "https://gs.rewards.example/TMS/API/V1/PlayOn/RMD/ClaimPrize/" + gameId + "/?"+ "CampaignId=" + campaignId 
					+ "&WinnerName=" + Uri.encode(firstName) + "&MobileNumber=" + Uri.encode(mobileNumber) + "&EmailId=" + Uri.encode(emailId) + "&Address=";
		Log.v(TAG, url);
		// Shown before queuing; both the success listener and the error listener dismiss it.
		showProgressDialog();
		 StringRequest strReq = new StringRequest(Request.Method.POST,
        		 url, new Response.Listener<String>() {
	        	@Override
	        	public void onResponse(String response) {
	        		Log.e(TAG, response); // JSON response
	        		try {
						JSONObject jObject = new JSONObject(response);
				        // A missing Success, Message or WinnerId key throws and goes to the catch
				        // block. The form then stays open for a retry, the failure message is
				        // shown, and the progress dialog is dismissed.
				        String isSuccess = jObject.getString("Success");
				        String strSuccessMsg = jObject.getString("Message");
				        // The WinnerId value is discarded; reading it only requires the key to be
				        // present.
				        jObject.getString("WinnerId");
				        
				        Log.i(TAG, "isSuccess ::" + isSuccess);
				  
						// Comparison is exact and case-sensitive, so any other Success text takes
						// the failure branch.
						if (isSuccess.equals("true")) {
							Log.i(TAG, "Message ::" + strSuccessMsg);
							
		   	        		Log.e(TAG, "......Ticket claiming success....."); 
		   	        		RewardsMainScreenActivity.mDetailsObserver.onResponse(true, "Thank you. We will contact you.");
		   	      
		   	        	}
		   	        	else {
		   	        		RewardsMainScreenActivity.mDetailsObserver.onResponse(false, "Oops! Please retry later!");
		   	        		Log.e(TAG, "......Ticket claiming failed.....");
		   	        	}
		        		// Any parseable response with all three keys counts as submitted, whatever
		        		// Success says: the form closes, the flag is set and the activity
		        		// finishes.
		        		submissionDialog.cancel();
		        		RewardsMainScreenActivity.bClaimSubmittedIfTrue = true;
		        		finish();
					}
					catch (Exception e) {
						 e.printStackTrace();
						 // On a parse failure only the observer is told; the flag is left
						 // unchanged and the screen stays open.
						 RewardsMainScreenActivity.mDetailsObserver.onResponse(false, "Oops! Please retry later!");
					}
	        		dismissProgressDialog();
	        	}
        },
        new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Error: " + error.getMessage());
                dismissProgressDialog();
                submissionDialog.cancel();
	    		RewardsMainScreenActivity.bClaimSubmittedIfTrue = true;
                finish();
            }
        }) 
		 {

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = new HashMap<String, String>();
            //param for post
            params.put("GameId", gameId);
            params.put("CampaignId", campaignId);
            params.put("WinnerName", firstName);
            params.put("MobileNumber", mobileNumber);
            params.put("EmailId", emailId);
            params.put("Address", "");
            
    		Log.e(TAG, ".....Params submitting....submitWinnerDetails()");
    	    Log.e(TAG, "GameId::" + gameId);
    	    Log.e(TAG, "CampaignId::" + campaignId);
    	    Log.e(TAG, "Name::" + firstName);
    	    Log.e(TAG, "MobileNo::" + mobileNumber);
    	    Log.e(TAG, "EmailId::" + emailId);
            
            return params;
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
        	// A null or "null" gcmId is written back to the field as "" so the header segment is
        	// empty.
        	if( (gcmId == null) || (gcmId.equalsIgnoreCase("null")) ) {
        		gcmId = "";
        	}
        	
        	Log.e(TAG, "Headers: " + deviceId + "|" + imei + "|" + gcmId + "|<token hidden>");
            Map<String, String> headers = new HashMap<String, String>();
            // The header carries four pipe-separated values, e.g. deviceId "d1", imei "i2", gcmId
            // null and tokenId "t3" give "d1|i2||t3". The log line above masks the token.
            headers.put("Nordedex-X-Device-Info", deviceId + "|" + imei + "|" + gcmId + "|" + tokenId);
            return headers;
        }
		

    };

	 // Adding request to request queue
	 addToRequestQueue(strReq, tag_json_obj);
}



/**
 * this method allows app to show progress bar 
 */
private void showProgressDialog() {
	// Nothing is shown once the activity is finishing, and an existing dialog blocks a second one,
	// so repeated calls never stack dialogs. The user cannot dismiss it.
	if (!this.isFinishing()) {
	   if (pDialog == null) {
	      pDialog = new ProgressDialog(RewardsCongratsScreenActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
	      pDialog.setMessage("Loading. Please wait...");
	      pDialog.setIndeterminate(false);
	      pDialog.setCancelable(false);
	      pDialog.show();
	   } 
	}
}

/**
 * this method allows app to dismiss progress bar 
 */
private void dismissProgressDialog() {
    if (!this.isFinishing()) { 
        // pDialog is cleared only when it was showing; while finishing, onDestroy handles
        // dismissal instead.
        if (pDialog != null)if (pDialog.isShowing()) { pDialog.dismiss(); pDialog = null; }
    } 
}


 /**
  * The queue is built from the application context and reused by both image loading and the claim
  * request.
  */
 public RequestQueue getRequestQueue() {
     if (mRequestQueue == null)
         mRequestQueue = Volley.newRequestQueue(getApplicationContext());
     return mRequestQueue;
 	}
 	public ImageLoader getImageLoader() {
     // The queue must exist first because the ImageLoader is constructed directly over
     // mRequestQueue.
     getRequestQueue();
     if (mImageLoader == null)
         mImageLoader = new ImageLoader(mRequestQueue, new LruBitmapCache());
     return this.mImageLoader;
 	}
 public <T> void addToRequestQueue(Request<T> req, String tag) {
     // set the default tag if tag is empty
     req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
     getRequestQueue().add(req);
 	}

 	/**
 	 * Requests added here always share TAG, so cancelPendingRequests(TAG) would cancel them as a
 	 * group.
 	 */
 	public <T> void addToRequestQueue(Request<T> req) {
     req.setTag(TAG);
     getRequestQueue().add(req);
 	}

 	public void cancelPendingRequests(Object tag) {
     // Nothing has ever been queued if the queue was never created, so there is nothing to cancel.
     if (mRequestQueue != null) {
         mRequestQueue.cancelAll(tag);
     }
 	}
 	
 	@Override
 	protected void onPause() {
 		super.onPause(); 
 		// Pausing hides the progress dialog but leaves the claim request running; its later
 		// dismiss call is then a no-op because pDialog is null.
 		dismissProgressDialog();
 	}
 	
 	@Override
 	protected void onDestroy() {
 		super.onDestroy();
 		// Dismisses regardless of finishing state, covering the case dismissProgressDialog skips.
 		if (pDialog != null) {
    		pDialog.dismiss();
    		pDialog = null;
    	}
    	// Cancelling by the claim tag stops Volley from delivering a response to the listeners
    	// after the activity is destroyed.
    	cancelPendingRequests("json_obj_req_get_submit_winner_details");
 	}
}
