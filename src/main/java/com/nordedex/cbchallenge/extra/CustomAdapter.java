/*
 * Backs a ListView that shows one of two list kinds, chosen by listType. Friends and community
 * rows show a remote avatar, an optional location and an Invite or Play button. Contact rows show
 * a phone number with a button that sends an invite by SMS. Invite posts a JSON request to the
 * game server on a background thread, and Play returns the friend's details to the host activity
 * and finishes it. The list passed in is the one shown and the one filter rewrites, so the
 * caller's list changes with each search.
 */
package com.nordedex.cbchallenge.extra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.nordedex.cbchallenge.MainActivity;
import com.nordedex.cbchallenge_9game.R;
import com.torletor.leaderboard2.core.MoiGameConfig;
import com.torletor.leaderboard2.core.MoiImageLoader;
import com.torletor.leaderboard2.core.MoiNetworkUtils;
import com.torletor.leaderboard2.core.MoiUserItem;

import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomAdapter extends BaseAdapter {
	/**
	 * Static and reassigned by every constructor, so all instances share the last inflater made.
	 */
	private static LayoutInflater inflater = null;
	Context parentActivity;
	/**
	 * The rows currently shown; this is the caller's own list, which filter clears and refills.
	 */
	ArrayList<MyMsgData> listArray;
	private int listType;
	public MoiImageLoader imageLoader;
	/**
	 * A copy taken at construction and not changed afterwards; filter rebuilds the shown rows from
	 * it.
	 */
	private ArrayList<MyMsgData> arraylist;
	private static final String TAG = CustomAdapter.class.getSimpleName();

	/**
	 * c must be an Activity, because startPlaying casts it to call setResult and finish.
	 */
	public CustomAdapter(Context c, ArrayList<MyMsgData> arr, int listType) {
		listArray = arr;
		parentActivity = c;
		setListType(listType);
		inflater = (LayoutInflater) parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		imageLoader = MoiImageLoader.getInstance(c);
		arraylist = new ArrayList<MyMsgData>();
		this.arraylist.addAll(listArray);
	}

	@Override
	public int getCount() {
		return listArray.size();
	}

	@Override
	public Object getItem(int i) {
		return listArray.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	/**
	 * ListView requires getItemViewType to return 0 or 1 for this count, so MyMsgData.getType must
	 * stay in that range.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return listArray.get(position).getType();
	}

	public static class ViewHolder {
		public TextView title, desc;
		public ImageView imgView;
		public Button btn;
		int type;
	}

	@Override
	public View getView(final int index, View convertView, ViewGroup parent) {
		View vi = convertView;
		int type = getItemViewType(index);
		ViewHolder holder;
		// A recycled row already holds its ViewHolder in its tag; every row uses the same layout
		// whatever its type.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.listview_mymessages_row_layout, null);
			holder = new ViewHolder();

			holder.title = (TextView) vi.findViewById(R.id.txt_title);
			holder.desc = (TextView) vi.findViewById(R.id.txt_desc);
			holder.imgView = (ImageView) vi.findViewById(R.id.imgview);
			holder.btn = (Button) vi.findViewById(R.id.btn);

			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		final MyMsgData myMsgData = listArray.get(index);
		// Reset first because a recycled row still shows the previous item's image and text.
		holder.imgView.setImageResource(R.drawable.avtar);
		holder.title.setText(myMsgData.getName());

		if (getListType() == MyTabActivity.TYPE_FRIENDS_COMMUNITY) {
			ImageView image = holder.imgView;
			imageLoader.DisplayImage(myMsgData.getUrl(), image);
			// A desc of "invite", in any case, makes the button Invite; any other desc makes it
			// Play.
			if (myMsgData.getDesc().equalsIgnoreCase("invite")) {
				holder.btn.setText("Invite");
			} else {
				holder.btn.setText("Play");
			}
			// Hidden by default so a recycled row does not keep an old location; shown again only
			// for a non-empty location other than "NA".
			holder.desc.setVisibility(View.GONE);
			String flocation = myMsgData.getFlocation();
			if (flocation != null && flocation.length() > 0 && !flocation.equalsIgnoreCase("NA")) {
				flocation = "(" + flocation + ")";
				holder.desc.setText(flocation);
				holder.desc.setVisibility(View.VISIBLE);
			}

		}

		else if (getListType() == MyTabActivity.TYPE_CONTACTS) {
			holder.desc.setText(myMsgData.getDesc());
		}

		holder.btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				Log.d(TAG, "string: " + myMsgData.getName());
				// The list type is read at click time, so a later setListType changes what an
				// already built row does.
				if (CustomAdapter.this.getListType() == MyTabActivity.TYPE_FRIENDS_COMMUNITY) {
					if (myMsgData.getDesc().equalsIgnoreCase("invite")) {
						try {
							// Builds {"body": {request_type, action_type, device, auth: {user:
							// {usertoken, friendskey}, game}, extra_param}}; getJsonResponse reads
							// body.request_type to decide whether to send it.
							JSONObject userdata = new JSONObject();
							userdata.put("usertoken", MoiUserItem.localserver_usertoken);
							userdata.put("friendskey", myMsgData.getServer_frndskey());

							JSONObject authdata = new JSONObject();
							authdata.put("user", userdata);
							authdata.put("game", MoiNetworkUtils.getGameDetails());

							JSONObject jo = new JSONObject();
							jo.put("request_type", "invitation");
							jo.put("action_type", "invite");
							jo.put("device", MoiNetworkUtils.getDeviceparams());
							jo.put("auth", authdata);
							jo.put("extra_param", MoiNetworkUtils.getExtraParams());

							JSONObject finaljson = new JSONObject();
							finaljson.put("body", jo);

							getJsonResponse(finaljson, null);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						// Play passes the friend's key, name, avatar URL and location straight
						// into the host activity's result.
						startPlaying(myMsgData.getServer_frndskey(), myMsgData.getName(), myMsgData.getUrl(),
								myMsgData.getFlocation());
					}
				} else if (CustomAdapter.this.getListType() == MyTabActivity.TYPE_CONTACTS) {
					// desc holds the contact's phone number in the SMS list
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						// From KitKat on, the SMS is sent directly with no sent or delivery
						// callbacks, which needs the SEND_SMS permission.
						SmsManager.getDefault().sendTextMessage(myMsgData.getDesc(), null,
								"Check this out!!! THE BEST CRICKET GAME !!! " + MainActivity.getShareText(), null, null);
						MainActivity.showCustomAlert("Invitation Sent");
					} else {
						// Older versions open the messaging app with the number and text filled
						// in, and the user sends it from there.
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setType("vnd.android-dir/mms-sms");
						intent.putExtra("address", myMsgData.getDesc());
						intent.putExtra("sms_body", "Check this out!!! THE BEST CRICKET GAME !!! "
								+ MainActivity.getShareText());
						parentActivity.startActivity(intent);
					}

					// Logged on both SMS paths, even when only the composer was opened.
					MainActivity.FlurryWithEventParam("INV_REFF", "EVENT", "SHARED_VIA_SMS");

				}
			}
		});

		// Giving the row its own click listener makes it clickable, so a tap on the row body is
		// consumed here and does not reach the ListView's item-click handling.
		vi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
		});
		return vi;
	}

	/**
	 * The extras fkey, fname, fimage and flocation are the ones ChallengeStartScreenActivity
	 * reads; type is set to "turn1".
	 */
	public void startPlaying(String fkey, String name, String fimage, String flocation) {
		Intent resultIntent = new Intent();
		resultIntent.putExtra("type", "turn1");
		resultIntent.putExtra("fkey", fkey);
		resultIntent.putExtra("fname", name);
		resultIntent.putExtra("fimage", fimage);
		resultIntent.putExtra("flocation", flocation);
		((Activity) parentActivity).setResult(Activity.RESULT_OK, resultIntent);
		((Activity) parentActivity).finish();
	}

	public void getJsonResponse(final JSONObject localjsonobj, final String sms_number) {
		// Checked on the calling thread; with no network, nothing is sent.
		if (MainActivity.isNetworkAvailableNow(parentActivity) == false) {
			MainActivity.showCustomAlert("Connection issue");
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						JSONObject jsonobj = localjsonobj.getJSONObject("body");
						String localReqType = jsonobj.getString("request_type");

						URL url = new URL(MoiGameConfig.GLO_Moi_BaseUrl);
						HttpClient httpClient = new DefaultHttpClient();
						HttpPost httpPost = new HttpPost(url.toURI());

						// The whole object, body wrapper included, is sent as UTF-8 JSON.
						httpPost.setEntity(new ByteArrayEntity((localjsonobj.toString()).getBytes("UTF8")));
						httpPost.setHeader("Content-Type", "application/json");
						httpPost.setHeader("Accept-Language", "en-US");
						httpPost.addHeader("Accept-Encoding", "gzip");

						// Only an invitation request is executed, and the response is not read.
						if (localReqType.equals("invitation")) {

							httpClient.execute(httpPost);

							MainActivity.showCustomAlert("Invitation Sent");
							FlurryAgent.logEvent("INVITAION_SENT");
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}).start();
		}
	}

	public int getListType() {
		return listType;
	}

	public void setListType(int listType) {
		this.listType = listType;
	}

	/**
	 * Matching ignores case through default-locale lower-casing and keeps an item if its desc or
	 * name contains the text; && binds tighter than ||, so each side is tested on its own. For
	 * example, "98" keeps a contact whose desc is "9876543210", and "" restores every item.
	 */
	public void filter(String charText) {
		charText = charText.toLowerCase(Locale.getDefault());
		listArray.clear();
		if (charText.length() == 0) {
			listArray.addAll(arraylist);

		} else {
			for (MyMsgData wp : arraylist) {
				if (wp.getDesc() != null && wp.getDesc().length() > 0
						&& wp.getDesc().toLowerCase(Locale.getDefault()).contains(charText)
						|| wp.getName() != null && wp.getName().length() > 0
						&& wp.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
					listArray.add(wp);
				}
			}
		}
		// Makes the ListView redraw from the changed list.
		notifyDataSetChanged();
	}
}
