/*
 * Feeds a list of message rows to a ListView, drawing each row according to its message type and
 * wiring its button to that message's action. getView asks getItemViewType for the item's type and
 * hands off to one builder per type. Each builder inflates a row layout or reuses a recycled one,
 * caching its child views in a ViewHolder stored as the view's tag. Button handlers open a web
 * view, post JSON to the game server on a background thread through getJsonResponse, credit coins
 * in the Cocos2dx key-value store, or finish the host activity with a result. Every button except
 * the challenge-for-you one removes its row from the shared list and refreshes the list; the
 * challenge-by-you button does so only when the network is up.
 */
package com.nordedex.cbchallenge.extra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.nordedex.cbchallenge.MainActivity;
import com.nordedex.cbchallenge_9game.R;
import com.torletor.leaderboard2.core.GzipEntityWrapper;
import com.torletor.leaderboard2.core.MoiGameConfig;
import com.torletor.leaderboard2.core.MoiImageLoader;
import com.torletor.leaderboard2.core.MoiNetworkUtils;
import com.torletor.leaderboard2.core.MoiUserItem;
import com.torletor.leaderboard2.ui.MoiWebViewActivity;

import java.net.URL;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the caller's list object itself, so rows removed in click handlers also disappear from the
 * list the caller passed in.
 */
class MyMsgeAdapter extends BaseAdapter {
	final String TAG = MyMsgeAdapter.class.getSimpleName();
	
	/**
	 * Row order and each row's type both come from this list.
	 */
	ArrayList<MyMsgData> listArray;
	LayoutInflater inflater = null;
	Context c;
	/**
	 * Only the getter and setter touch this; the constructor passes the field's default 0 back
	 * into the setter, so it stays 0.
	 */
	private int listType;
	/**
	 * Used by the challenge and invite rows to load a picture from the row's URL into its
	 * ImageView.
	 */
	public MoiImageLoader imageLoader; 

	public MyMsgeAdapter(Context c, ArrayList<MyMsgData> arr)
	{
		listArray =arr;		
		this.c = c;
		setListType(listType);
		
		inflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = MoiImageLoader.getInstance(c); 
	}

	public int getCount() {
		return listArray.size();
	}

	
	public Object getItem(int position) {
		return listArray.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// ListView requires every value from getItemViewType to lie in 0..count-1, so every
		// message type must be below TYPE_MAX.
		return GetMessagesActivity.TYPE_MAX;
	}

	@Override
	public int getItemViewType(int position) {
		// The type picks both the recycling pool a row view is taken from and the builder in
		// getView, so a reused view always has the layout its type needs.
		return listArray.get(position).getType();		
	}

	/**
	 * Each row type fills only the fields its layout has; the separator sets only title and the
	 * welcome row only desc, so the rest stay null.
	 */
	class ViewHolder {
		int type;

		public TextView title, desc;
		public Button btn;
		public ImageView imgView;
	}

	/**
	 * Builds a section header row showing the item's banner text, with no button.
	 */
	public View getSeperatorView(View convertView, int position) {

		View vi = convertView;
		ViewHolder holder;

		if (vi == null) {
			vi = inflater.inflate(
					R.layout.listview_mymessages_row_seperator, null);

			holder = new ViewHolder();

			holder.title = (TextView) vi.findViewById(R.id.txt_section);
			vi.setTag(holder);

			// Setting a click listener, even null, marks the header clickable, so it takes taps
			// itself instead of passing them to the list's item click handling.
			vi.setOnClickListener(null);

			vi.setOnLongClickListener(null);

			vi.setLongClickable(false);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		final MyMsgData dataModel = listArray.get(position);


		holder.title.setText(dataModel.getTxt_banner());
		

		return vi;
	}

	// Claims Type View
	public View getClaimView(View convertView, int position) {

		View vi = convertView;
		ViewHolder holder;

		
		// Reuse is tested on convertView; vi already holds the same reference.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.listview_mymessages_row_layout, null);

			holder = new ViewHolder();

			holder.title = (TextView) vi.findViewById(R.id.txt_title);
			holder.desc = (TextView) vi.findViewById(R.id.txt_desc);
			holder.imgView=(ImageView) vi.findViewById(R.id.imgview);
			holder.btn = (Button) vi.findViewById(R.id.btn);
			
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		
		final MyMsgData dataModel = listArray.get(position);



		// The icon is fixed per row type, and the claim artwork is set again on every bind.
		holder.imgView.setImageResource(R.drawable.img_claim);
		holder.title.setText(dataModel.getName());
		
		// Description is reset to hidden on each bind because a recycled view keeps its old
		// visibility; it is shown only for non-null, non-empty text that is not the word "null" in
		// any case, so "NULL" stays hidden.
		holder.desc.setVisibility(View.GONE);
		if((dataModel.getDesc()!=null) && (dataModel.getDesc().length()>0) && (!dataModel.getDesc().equalsIgnoreCase("null")) ){
			
			holder.desc.setVisibility(View.VISIBLE);
			holder.desc.setText(dataModel.getDesc());
		}
		holder.btn.setText(dataModel.getTxt_btn());


		holder.btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Opens the claim URL in the web view activity under the "url" extra, then drops
				// this row from the list.
				Intent mainIntent = new Intent(c, MoiWebViewActivity.class);
				mainIntent.putExtra("url",dataModel.getClaim_url()); 
				c.startActivity(mainIntent);
				listArray.remove(position);
				notifyDataSetChanged();

				MainActivity.FlurryWithEventParam("MSG_BOARD", "EVENT","CLAIM");

			}
		});	

		return vi;
	}
	
	public View getWelcomeMsgView(View convertView, int position) {

		View vi = convertView;
		ViewHolder holder;

		if (convertView == null) {
			vi = inflater.inflate(
					R.layout.listview_mymessages_row_layout_wc, null);

			holder = new ViewHolder();


			// The welcome layout has only a description view, so title, icon and button stay null.
			holder.desc = (TextView) vi.findViewById(R.id.txt_desc);
	

			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}


		final MyMsgData dataModel = listArray.get(position);


		holder.desc.setText(dataModel.getDesc());
	

		return vi;
	}

	//Invite User at Referrer End
	public View getInvReffView(View convertView, int position) {

		View vi = convertView;
		ViewHolder holder;

		if (convertView == null) {
			vi = inflater.inflate(R.layout.listview_mymessages_row_layout, null);

			holder = new ViewHolder();

			holder.title = (TextView) vi.findViewById(R.id.txt_title);
			holder.desc = (TextView) vi.findViewById(R.id.txt_desc);
			holder.imgView=(ImageView) vi.findViewById(R.id.imgview);

			holder.btn = (Button) vi.findViewById(R.id.btn);

			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}


		final MyMsgData dataModel = listArray.get(position);

		
		holder.imgView.setImageResource(R.drawable.img_bonus);
		holder.title.setText(dataModel.getName());
		// Referral bonus rows never show a description.
		holder.desc.setVisibility(View.GONE);
		holder.btn.setText(dataModel.getTxt_btn());

		holder.btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				try {
					
					// Builds {body:{request_type:"inv_reff", action_type:"invite_rewarded",
					// inv_reff:{inv_reff_id}, auth:{game}, extra_param}}; getJsonResponse posts it
					// and ignores the reply for this action type.
					JSONObject authdata=new JSONObject();
					authdata.put("game",MoiNetworkUtils.getGameDetails());
								
					JSONObject inv_reff=new JSONObject();
					inv_reff.put("inv_reff_id",dataModel.getInv_reff_id());

					JSONObject jo=new JSONObject();
					jo.put("request_type","inv_reff");
					jo.put("action_type","invite_rewarded");
					jo.put("inv_reff", inv_reff);
					jo.put("auth", authdata);
					jo.put("extra_param",MoiNetworkUtils.getExtraParams());
					
					JSONObject finaljson=new JSONObject();
					finaljson.put("body", jo);
					
					Log.e("REFERRER", "notifyServerOnReffRec");
					
					getJsonResponse(finaljson);

				} catch (JSONException e) {
					e.printStackTrace();
				}

				
				// Row removal and the coin credit run even if building the JSON threw, and without
				// waiting for the server, since getJsonResponse returns as soon as its thread
				// starts.
				listArray.remove(position);
				notifyDataSetChanged();
			
				// Coins are read, added to and written back under "GDS_MyCricCoins", defaulting to
				// 0 when the key is absent; for example 250 stored plus a 50 bonus writes 300.
				int coins = Cocos2dxHelper.getIntegerForKey("GDS_MyCricCoins", 0);
				coins = coins + dataModel.getBonus_coins();

				Cocos2dxHelper.setIntegerForKey("GDS_MyCricCoins", coins);

				// The alert text is HTML, so the bonus amount is shown on its own line.
				Spanned s = Html.fromHtml("<font color='black'>Referrer Bonus<br/>You have been awarded</font><font color=\"#cc0b0b\"><br/>"
						+ dataModel.getBonus_coins() + " CricCoins</font>");

				MainActivity.showCustomAlert_S(s);
		
				MainActivity.FlurryWithEventParam("MSG_BOARD", "EVENT","INV_REFF_BONUS");
				FlurryAgent.logEvent("INVREFF_BONUS_CLAIMED");

				MainActivity.FlurryWithEventParam("CC_ECONOMY", "CC_EARN","INV_REFF_" + dataModel.getBonus_coins());
				MainActivity.onResultInApp("success");

			
			}
		});		

		return vi;
	}
	
	/**
	 * Posts the JSON on a new thread for each call. What happens to the reply depends on
	 * body.action_type: "invite_rewarded" and "request" send it and ignore the response, "buzz"
	 * reads the reply and shows its message, and any other value builds the post but never sends
	 * it. Any exception along the way shows "Connection issue".
	 */
	public void getJsonResponse(final JSONObject localjsonobj) {

		new Thread(new Runnable() {
			
			public void run() {
				try {
					
					
					// A missing "body" or "action_type" throws here and ends in the catch below.
					String localActionType=localjsonobj.getJSONObject("body").getString("action_type");
					
					URL url = new URL(MoiGameConfig.GLO_Moi_BaseUrl);
					HttpClient httpClient = new DefaultHttpClient();

					HttpPost httpPost = new HttpPost(url.toURI());
					
					// The JSON text is sent as UTF-8 bytes with a JSON content type.
					httpPost.setEntity(new ByteArrayEntity(localjsonobj.toString().getBytes("UTF8")));					
					httpPost.setHeader("Content-Type",
							"application/json");
					httpPost.setHeader("Accept-Language", "en-US");

					
					// The server may then compress the reply; only the buzz branch checks for
					// that.
					httpPost.addHeader("Accept-Encoding", "gzip");
					
					
					if (localActionType.equals("invite_rewarded")) {
						httpClient.execute(httpPost);

						MainActivity.FlurryWithEventParam("INV_REFF", "EVENT","TOKEN_OWNER_REWARDED");
					}else if (localActionType.equals("request")) {
						httpClient.execute(httpPost);

					}else if (localActionType.equals("buzz")) {

						
						HttpEntity httpEntity = httpClient.execute(httpPost).getEntity();
						
						
						if (httpEntity != null) {

							Header contentEncoding = httpEntity
									.getContentEncoding();
							
							
							// Any Content-Encoding value containing "gzip" makes the entity get
							// wrapped in GzipEntityWrapper before it is read.
							if (contentEncoding != null
									&& contentEncoding.getValue().contains(
											"gzip")) {
								httpEntity = new GzipEntityWrapper(httpEntity);
							}
						}

						// A null entity makes EntityUtils.toString throw, which also lands in the
						// catch below.
						String json = EntityUtils.toString(httpEntity);
						

						JSONObject jObj = new JSONObject(json);
						
							String msg = "";

							// A message is shown only when the reply's body has "response"; if
							// "res_msg" is then missing, getString throws and "Connection issue"
							// is shown instead.
							if (jObj.getJSONObject("body")
									.has("response")) {

								msg = jObj.getJSONObject("body")
										.getString("res_msg");

								if (jObj.getJSONObject("body")
										.getString("response").equals("success")) {

									FlurryAgent.logEvent("BUZZ_SENT");
									

								} else {

									FlurryAgent.logEvent("BUZZ_SENT_ERR");
								}

								MainActivity.showCustomAlert(msg);
							}

					}

				} catch (Exception e) {

					// Network errors, bad JSON and missing keys all end here with the same alert.
					MainActivity.showCustomAlert("Connection issue");
					e.printStackTrace();
				}
			}

		}).start();

	}
	
	// Challenge For You
	public View getChallengesForYouView(View convertView, int position) {

		View vi = convertView;
		ViewHolder holder;

		if (convertView == null) {
			vi = inflater.inflate(R.layout.listview_mymessages_row_layout, null);

			holder = new ViewHolder();

			holder.title = (TextView) vi.findViewById(R.id.txt_title);
			holder.desc = (TextView) vi.findViewById(R.id.txt_desc);
			holder.imgView=(ImageView) vi.findViewById(R.id.imgview);
			holder.btn = (Button) vi.findViewById(R.id.btn);

			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		
		final MyMsgData dataModel = listArray.get(position);

		holder.imgView.setImageResource(R.drawable.avtar);

		holder.title.setText(dataModel.getName());
		
		ImageView image = holder.imgView;
		imageLoader.DisplayImage(dataModel.getUrl(), image);
		
		holder.btn.setText(dataModel.getTxt_btn());
		holder.desc.setText(dataModel.getDesc());


		holder.btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				
	            // Stores the accepted challenge in static MoiGameConfig fields, then returns to
	            // the host activity with a result; c must be an Activity for these casts. The row
	            // is not removed, because the activity finishes.
	            MoiGameConfig.isChallenge=true;

	            // String.format with "%s" turns the id and score into strings whatever their type;
	            // a null becomes "null".
	            MoiGameConfig.challenge_ID=String.format("%s", dataModel.getCh_id());
	            MoiGameConfig.challenge_Req="accepted";
	            
	            MoiGameConfig.challenger_score = String.format("%s",dataModel.getCh_score());

				Intent resultIntent = new Intent();
				// The caller receives type "turn2" together with the challenge id, the opponent
				// name, the challenger score and the win reward.
				resultIntent.putExtra("type", "turn2");
				resultIntent.putExtra("player_ch_id", MoiGameConfig.challenge_ID);
				resultIntent.putExtra("player_name", dataModel.getCh_oppName());
				resultIntent.putExtra("player_tscore", MoiGameConfig.challenger_score);				
				resultIntent.putExtra("win_reward", dataModel.getWin_reward());
				
				((Activity) c).setResult(Activity.RESULT_OK, resultIntent);
				((Activity) c).finish();

				MainActivity.FlurryWithEventParam("MSG_BOARD", "EVENT","CH_FOR_YOU");



			}
		});		

		return vi;
	}

	// Challenge by you
	public View getChallengesByYouView(View convertView, int position) {

		View vi = convertView;
		ViewHolder holder;

		if (vi == null) {
			vi = inflater.inflate(R.layout.listview_mymessages_row_layout, null);

			holder = new ViewHolder();

			holder.title = (TextView) vi.findViewById(R.id.txt_title);
			holder.desc = (TextView) vi.findViewById(R.id.txt_desc);
			holder.imgView=(ImageView) vi.findViewById(R.id.imgview);
			holder.btn = (Button) vi.findViewById(R.id.btn);

			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}


		final MyMsgData dataModel = listArray.get(position);

		holder.imgView.setImageResource(R.drawable.avtar);

		holder.title.setText(dataModel.getName());
		
		ImageView image = holder.imgView;
		Log.e("LIST", "position="+position+","+dataModel.getUrl()+","+image.toString());
		imageLoader.DisplayImage(dataModel.getUrl(), image);
		
		holder.btn.setText(dataModel.getTxt_btn());
		holder.desc.setText(dataModel.getDesc());


		holder.btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

			
				// When offline, only the alert is shown and the row stays in the list.
				if (!MainActivity.isNetworkAvailableNow(c)) {
					MainActivity.showCustomAlert("Connection issue");
				} else {
		

					try {
						
						// Builds a "buzz" request for this challenge, so getJsonResponse reads the
						// server's reply and shows its res_msg.
						JSONObject userdata=new JSONObject();
						userdata.put("usertoken", MoiUserItem.localserver_usertoken);
						userdata.put("challengeid", dataModel.getCh_id());
						
						JSONObject authdata=new JSONObject();
						authdata.put("user", userdata);
						authdata.put("game",MoiNetworkUtils.getGameDetails());
						
						JSONObject jo=new JSONObject();
						jo.put("request_type","challenge_new");
						jo.put("action_type","buzz");
						jo.put("device",MoiNetworkUtils.getDeviceparams());
						jo.put("auth", authdata);
						jo.put("extra_param",MoiNetworkUtils.getExtraParams());
						
						JSONObject finaljson=new JSONObject();
						finaljson.put("body", jo);
						
						getJsonResponse(finaljson);
						
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					// The row is removed right away, before the server replies.
					listArray.remove(position);
					notifyDataSetChanged();

					MainActivity.FlurryWithEventParam("MSG_BOARD", "EVENT","CH_BY_YOU");

				}

			}
		});		

		return vi;
	}

	//Challenge Results
	public View getChallengeResultsView(View convertView, int position) {

		View vi = convertView;
		ViewHolder holder;

		if (convertView == null) {
			vi = inflater.inflate(R.layout.listview_mymessages_row_layout, null);

			holder = new ViewHolder();

			holder.title = (TextView) vi.findViewById(R.id.txt_title);
			holder.desc = (TextView) vi.findViewById(R.id.txt_desc);
			holder.imgView=(ImageView) vi.findViewById(R.id.imgview);
			holder.btn = (Button) vi.findViewById(R.id.btn);

			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}


		final MyMsgData dataModel = listArray.get(position);

		holder.imgView.setImageResource(R.drawable.avtar);

		holder.title.setText(dataModel.getName());
		
		ImageView image = holder.imgView;
		imageLoader.DisplayImage(dataModel.getUrl(), image);
		
		holder.btn.setText(dataModel.getTxt_btn());
		holder.desc.setText(dataModel.getDesc());
		holder.btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Log.d(TAG, "string: " + dataModel.getName());

				// Coins are credited only when the button text equals "Claim", ignoring case; the
				// rest of the handler runs for every click.
				if(dataModel.getTxt_btn().equalsIgnoreCase("Claim")){
					
					int coins = Cocos2dxHelper.getIntegerForKey("GDS_MyCricCoins", 0);
					
					int challenge_reward=dataModel.getWin_reward(); 
					
					// A win reward of zero or less falls back to 100; for example 0 credits 100,
					// while 250 credits 250.
					if(challenge_reward<=0)
						challenge_reward=100;
					
					coins = coins + challenge_reward;
					
					Cocos2dxHelper.setIntegerForKey("GDS_MyCricCoins", coins);
					
					Spanned s = Html.fromHtml("<font color='black'>Challenge Bonus<br/>You have been awarded</font><font color=\"#cc0b0b\"><br/>"
							+ challenge_reward + " CricCoins</font>");
					
					MainActivity.showCustomAlert_S(s);
					FlurryAgent.logEvent("CHWIN_BONUS_CLAIMED");
					
					MainActivity.FlurryWithEventParam("CC_ECONOMY", "CC_EARN", "FR_CH_P1_WIN__"+challenge_reward);

					MainActivity.onResultInApp("success");
					
					MainActivity.FlurryWithEventParam("PLAY_RES", "FRND_CH_RES", "PASSED");

				}

				//Decline Request
				MoiGameConfig.challenge_ID=""+dataModel.getCh_id();
				// With challenge_ID just set from this row, every click, whether it claimed or
				// not, reports the challenge as "declined" through sendChallengeStatus with score
				// 0.
				MoiGameConfig.challenge_Req="declined";
				
				sendChallengeStatus(0);
				
				listArray.remove(position);
				notifyDataSetChanged();
				
				MainActivity.FlurryWithEventParam("MSG_BOARD", "EVENT","CH_RESULTS");
			

			}
		});
		

		return vi;
	}
	
	/**
	 * Reads the challenge id, request and status from static MoiGameConfig fields, so callers must
	 * set them first; currscore goes into the game details. The action type "request" means the
	 * reply is ignored, and a failure to build the JSON is only printed.
	 */
	public void sendChallengeStatus(long currscore)
	{
		try
		{
			
			JSONObject userdata=new JSONObject();
			userdata.put("usertoken", MoiUserItem.localserver_usertoken);
			userdata.put("challengeid", MoiGameConfig.challenge_ID);
			userdata.put("challengerequest", MoiGameConfig.challenge_Req);
			userdata.put("challenge", MoiGameConfig.challengeStatus);
			
			
			JSONObject authdata=new JSONObject();
			authdata.put("user", userdata);
			authdata.put("game",MoiNetworkUtils.getGameDetails(currscore));
			
			JSONObject jo=new JSONObject();
			jo.put("request_type","challenge_new");
			jo.put("action_type","request");
			
			jo.put("device",MoiNetworkUtils.getDeviceparams());
			jo.put("auth", authdata);
			jo.put("extra_param",MoiNetworkUtils.getExtraParams());
			
			JSONObject finaljson=new JSONObject();
			finaljson.put("body", jo);
			
			
			getJsonResponse(finaljson);
			
		}
		catch (Exception e) {
			
			e.printStackTrace();
		}
	}

	//Invite User (Referral Invite)
	public View getInvView(View convertView, int position) {
		
		View vi = convertView;
		ViewHolder holder;

		if (convertView == null) {
			vi = inflater.inflate(R.layout.listview_mymessages_row_layout, null);

			holder = new ViewHolder();

			holder.title = (TextView) vi.findViewById(R.id.txt_title);
			holder.desc = (TextView) vi.findViewById(R.id.txt_desc);
			holder.imgView=(ImageView) vi.findViewById(R.id.imgview);

			holder.btn = (Button) vi.findViewById(R.id.btn);
		
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}


		final MyMsgData dataModel = listArray.get(position);

		holder.imgView.setImageResource(R.drawable.avtar);
			
		holder.title.setText(dataModel.getName());
		
		ImageView image = holder.imgView;
		imageLoader.DisplayImage(dataModel.getUrl(), image);
		 
		
		holder.btn.setText(dataModel.getTxt_btn());
		holder.desc.setText(dataModel.getDesc());

		holder.btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Opens the row's invite URL in the web view activity, then drops the row.
				Intent mainIntent =new Intent(c,MoiWebViewActivity.class);
				mainIntent.putExtra("url",dataModel.getInv_url()); 
				c.startActivity(mainIntent);
				listArray.remove(position);
				notifyDataSetChanged();

				MainActivity.FlurryWithEventParam("MSG_BOARD", "EVENT","INV");
			}
		});		
		return vi;
	}

	/**
	 * Sends each position to the builder for its type; a type matching none of the constants
	 * leaves cv null.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		View cv = null;

		int viewType= getItemViewType(position);

		if(viewType==GetMessagesActivity.TYPE_SEPERATOR){

			cv = getSeperatorView(convertView, position);

		}	
		//Claims
		else if(viewType==GetMessagesActivity.TYPE_MSG_CLAIMS){

			cv = getClaimView(convertView, position);

		}	
		//INV BONUS
		else if(viewType==GetMessagesActivity.TYPE_MSG_INV_REF){

			cv = getInvReffView(convertView, position);

		}	else if(viewType==GetMessagesActivity.TYPE_MSG_CHALLENGES_FOR_YOU){
			cv = getChallengesForYouView(convertView, position);
		}
		else if(viewType==GetMessagesActivity.TYPE_MSG_CHALLENGES_BY_YOU){
			cv = getChallengesByYouView(convertView, position);
		}
		else if(viewType==GetMessagesActivity.TYPE_MSG_CHALLENGE_RESULTS){
			cv = getChallengeResultsView(convertView, position);
		}
		else if(viewType==GetMessagesActivity.TYPE_MSG_INV){
			cv = getInvView(convertView, position);
		}
		else if(viewType==GetMessagesActivity.TYPE_MSG_WELCOME_MSG){
			cv = getWelcomeMsgView(convertView, position);
		}
		return cv;
	}

	public void showMsg(String s) {
		// Shows the text as a long toast on this adapter's context.
		Toast.makeText(c, s, Toast.LENGTH_LONG).show();
	}

	public int getListType() {
		return listType;
	}

	public void setListType(int listType) {
		this.listType = listType;
	}   

}
