/*
 * Handles push messages from the GCM library: on registration it only records a flag, and on each
 * message it parses a JSON payload, chooses an Intent from the url fields and posts a
 * notification. Whether anything appears depends on the "moi_gcm" preference in the "initialuser"
 * file and on PrefHelper's "isRewardOn" flag. The small icon comes from
 * MoiGameConfig.game_Header_img, filled from the "gcmicon" preference while it is still 0. Every
 * notification uses id 0, so a new one replaces the previous one. getBitmapFromURL is a separate
 * blocking image fetch with fixed timeouts.
 */
package com.torletor.leaderboard2.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.nordedex.cbchallenge.LoadingScreen;
import com.nordedex.cbchallenge.PrefHelper;
import com.torletor.leaderboard2.core.MoiGameConfig;
import com.torletor.leaderboard2.core.MoiNetworkUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {

	/**
	 * Passed to the base class as the sender this service registers for.
	 */
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	public static String sGcmMessage = null;
	MoiNetworkUtils nUtilobj = MoiNetworkUtils.getInstance();
	/**
	 * Reassigned on each message; being static, the last preferences object read stays visible to
	 * other code.
	 */
	public static SharedPreferences prefs ;


	public GCMIntentService() {
		super(SENDER_ID);
	}

	/**
	 * Stores only the "isNewTokenGenerated" flag; the registrationId is not kept by this method.
	 */
	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.e("GCM", "onRegistered");
		PrefHelper.setBoolForKey(context, "isNewTokenGenerated", true);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {

	}

	@Override
	protected void onMessage(Context context, Intent intent_gcm) {
		try {

			
			String gcm_status = "";
			 prefs = getSharedPreferences(
					"initialuser", MODE_PRIVATE);
			// A missing key leaves gcm_status empty, which the check below treats like "Enabled";
			// any other stored value suppresses the message.
			if (prefs.contains("moi_gcm")) {
				gcm_status = prefs.getString("moi_gcm",
						"Enabled");
			}
			
			// The icon is read from preferences only while the config field is still 0, so later
			// messages reuse the loaded id.
			if(MoiGameConfig.game_Header_img==0){
				if(prefs.contains("gcmicon")){
					MoiGameConfig.game_Header_img = prefs.getInt(
							"gcmicon", 0);
				}
				
			}
			int icon_notification = MoiGameConfig.game_Header_img;
			
			
			if(gcm_status.equalsIgnoreCase("Enabled")||gcm_status.equalsIgnoreCase("")){
			
			// The "message" extra is a JSON string whose own "message" object carries msg, url,
			// url2_path, url2_image, text, pkg and class.
			sGcmMessage = intent_gcm.getExtras().getString(
					"message");

			JSONObject jObj = new JSONObject(sGcmMessage);
			System.out.println("gcmm :"+jObj);
			NotificationManager mgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			if (sGcmMessage != null) {
				// Create a new notification

				String msgText = jObj.getJSONObject("message")
						.optString("msg", "");
				String sURL = jObj.getJSONObject("message").optString("url");

				// URLDecoder turns percent escapes into characters and '+' into spaces, reading
				// them as UTF-8.
				sURL = URLDecoder.decode(sURL,"UTF-8");

				String sURL2 = jObj.getJSONObject("message").optString("url2_path");
				sURL2 = URLDecoder.decode(sURL2,"UTF-8");
				
				String url2_image = jObj.getJSONObject("message").optString("url2_image", "");
				
				Intent inLauncher = null;
				// Nothing is posted when msg or url is empty, even if url2_path is set.
				if (msgText.length() > 0) {
					
					if (sURL != null && sURL.length() > 0) {
						
						
		                // A non-empty url2_path takes priority over url when choosing what to
		                // open.
		                if(sURL2 != null && sURL2.length() > 0)
		                {
		                	// Dropping the six characters of "claim:" leaves the address that
		                	// MoiWebViewActivity loads; NO_HISTORY keeps that screen out of the
		                	// back stack once left.
		                	if(sURL2.startsWith("claim:"))
		                	{
		                		sURL2 = sURL2.substring(6);
		                		inLauncher = new Intent(this,MoiWebViewActivity.class);
		                		inLauncher.putExtra("url", sURL2);
		                		inLauncher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_NO_HISTORY);
		                	}
		                	else
		                	{
		                		// Any other url2_path opens through ACTION_VIEW in whatever app
		                		// handles that URI.
		                		inLauncher = new Intent(Intent.ACTION_VIEW);
		                		inLauncher.setData(Uri.parse(sURL2));
		                	}
		                }
		                else
		                {
		                	// For "app:" the rest of url is a package name; its launch intent is
		                	// then retargeted to the pkg and class fields and marked with
		                	// "gcm_call".
		                	if (sURL.startsWith("app:")) {
		    					
		                		sURL = sURL.substring(4);
								String pkgString = jObj.getJSONObject("message")
										.optString("pkg", "");
								String clsString = jObj.getJSONObject("message")
										.optString("class", "");
								System.out.println("values : "+sURL+"  "+pkgString+"  "+clsString);
								
								
								inLauncher = getPackageManager()
										.getLaunchIntentForPackage(sURL);
								
								inLauncher.putExtra("gcm_call", true);
								inLauncher.setClassName(pkgString, clsString);
							

							} else if (sURL.startsWith("http:")||sURL.startsWith("https:")||sURL.startsWith("geo:")
									||sURL.startsWith("google.streetview:")||sURL.startsWith("market:")) {
								Log.d("PUSHLOG", "jObj = " + jObj.toString());
								
		                
		                        if (PrefHelper.getBoolForKey(getApplicationContext(), "isRewardOn", false)) {
		                            PrefHelper.setBoolForKey(this, "directLaunch", false);
		                            inLauncher = new Intent(this, LoadingScreen.class);
		                            inLauncher.putExtra("notification","true");
		                            inLauncher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_NO_HISTORY);
								}
							}
		                }
						
						// Schemes not listed above leave inLauncher null and nothing is posted;
						// with a launcher, posting still needs "isRewardOn".
						if(inLauncher != null)
		                {
		                	if (PrefHelper.getBoolForKey(getApplicationContext(), "isRewardOn", false)) {
		                		// Request code 0 with FLAG_UPDATE_CURRENT reuses the pending
		                		// intent of an earlier notification and replaces its extras with
		                		// this one's.
		                		PendingIntent contentIntent = PendingIntent.getActivity(this,
									0, inLauncher, PendingIntent.FLAG_UPDATE_CURRENT);
		                		Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		                		Notification note;

			                  // A url2_image selects the big-picture style; otherwise the msg text
			                  // is shown expanded through BigTextStyle.
			                  if(url2_image != null && url2_image.length() > 0)
			                	{
			                		NotificationCompat.BigPictureStyle notiStyle = new NotificationCompat.BigPictureStyle();
			                		notiStyle.setBigContentTitle(jObj.getJSONObject("message")
			                				.optString("text", "Message"));
			                		notiStyle.setSummaryText(jObj.getJSONObject("message")
			                				.optString("msg", "Message"));
			                		Bitmap remote_picture = null;
			                		try {
			                			// The image is downloaded on this thread; on an
			                			// IOException the error is logged and bigPicture receives
			                			// null.
			                			remote_picture = BitmapFactory.decodeStream((InputStream) new URL(
			                					url2_image).getContent());
			                		} catch (IOException e) {
			                			e.printStackTrace();
			                		}
			                		notiStyle.bigPicture(remote_picture);
			                		// The light is on for 4000 ms and off for 100 ms, and the
			                		// default notification sound plays on the system stream.
			                		note = new NotificationCompat.Builder(
			                				this)
			                				.setAutoCancel(true)
			                				.setContentTitle(jObj.getJSONObject("message")
			                						.optString("text", "Message"))
			                				.setContentText(jObj.getJSONObject("message")
			                						.optString("msg", "Message"))
			                				.setSmallIcon(icon_notification)
			                				.setStyle(notiStyle)
			                				.setContentIntent(contentIntent).setLights(255,4000,100)
			                				.setSound(soundUri, AudioManager.STREAM_SYSTEM)
			                				.setTicker(jObj.getJSONObject("message")
			                						.optString("text", "Message")).build();
			                	}
			                	else
			                	{
			                		
		                            NotificationCompat.BigTextStyle notiStyle = new NotificationCompat.BigTextStyle();
									notiStyle.setBigContentTitle(jObj.getJSONObject("message")
											.optString("text", "Message"));
									notiStyle.bigText(jObj.getJSONObject("message")
											.optString("msg", "Message"));
									note = new NotificationCompat.Builder(
											context)
											.setAutoCancel(true)
											.setContentTitle(jObj.getJSONObject("message")
													.optString("text", "Message"))
											.setContentText(jObj.getJSONObject("message")
													.optString("msg", "Message"))
											.setSmallIcon(icon_notification)
											.setStyle(notiStyle)
											.setContentIntent(contentIntent).setLights(255,4000,100)
											.setSound(soundUri, AudioManager.STREAM_SYSTEM)
											.setTicker(jObj.getJSONObject("message")
										         .optString("text", "Message")).build();
			                	}
			                  // Fixed id 0 replaces any notification this service posted earlier.
			                  mgr.notify(0, note);

		                  	}
					}
					}
					
				}
			
			}

		} } catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * Posts a sample big-picture notification built entirely from constants; it reads nothing from
	 * a received message and opens MoiWebViewActivity.
	 */
	private void setBigPictureStyleNotification(){
		
		String claimURL="http://claims.example/api/prizedetails.php?&claimid=246&userid=240945&appid=20";
         Bitmap remote_picture = null;
		
		// Create the style object with BigPictureStyle subclass.
		NotificationCompat.BigPictureStyle notiStyle = new NotificationCompat.BigPictureStyle();
		notiStyle.setBigContentTitle("Big Picture Expanded");
		notiStyle.setSummaryText("Nice big picture.");
	
		// Add the big picture to the style.
		try {
			remote_picture = BitmapFactory.decodeStream((InputStream) new URL(
					"http://images.example/sample.png").getContent());
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		notiStyle.bigPicture(remote_picture);
		
		Intent resultIntent = new Intent(this, MoiWebViewActivity.class); 
		resultIntent.putExtra("url", claimURL);
		// The address goes both into the "url" extra and into the Intent data.
		resultIntent.setData(Uri.parse(claimURL));
		resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
		
		PendingIntent resultPendingIntent =
				PendingIntent.getActivity(
						this,
						0,
						resultIntent,
						PendingIntent.FLAG_UPDATE_CURRENT
				);
		
		Notification noti = new NotificationCompat.Builder(this)
			.setAutoCancel(true)
			.setContentIntent(resultPendingIntent)
			.setContentTitle("Big Picture Normal")
			.setContentText("This is an example of a Big Picture Style.")

			// Set the big picture notification style describe above.
			.setStyle(notiStyle)
			.build();
		
		NotificationManager notificationManager = (NotificationManager) GCMIntentService.this.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(0, noti);
	}

	/**
	 * Fetches an image with Apache HttpClient and decodes it, blocking the calling thread; returns
	 * null when any of the three caught exceptions occurs.
	 */
	public static Bitmap getBitmapFromURL(String url) {
		DefaultHttpClient client = new DefaultHttpClient();
		HttpParams httpParameters = new BasicHttpParams();
		// Waits at most 10000 ms to connect and 100000 ms between reads, that is 10 s and 100 s.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
		HttpConnectionParams.setSoTimeout(httpParameters, 100000);
		client.setParams(httpParameters);

		HttpGet getRequest = new HttpGet(url);

		try {
			HttpResponse response = client.execute(getRequest);
			InputStream is = response.getEntity().getContent();
			// decodeStream also yields null when the response body is not a decodable image.
			return BitmapFactory.decodeStream(is);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;

	}

	@Override
	protected void onDeletedMessages(Context context, int total) {

	}
	@Override
	public void onError(Context context, String errorId) {

	}
	@Override
	protected boolean onRecoverableError(Context context, String errorId) {

	return super.onRecoverableError(context, errorId);
	}
}
