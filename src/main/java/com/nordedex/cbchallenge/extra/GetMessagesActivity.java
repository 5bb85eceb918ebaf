/*
 * Shows the signed-in player's news board or challenge list, chosen by the "action_type" intent
 * extra. onCreate wraps that action and the stored user token in a JSON request envelope.
 * getJsonResponse posts it to the game server on a background thread. A "success" reply goes back
 * to the UI thread, where loadData turns the body's arrays into a flat list of MyMsgData rows,
 * with a separator row heading each section, and hands it to MyMsgeAdapter. Any failure on the
 * network thread ends in a "Connection issue" alert instead.
 */
package com.nordedex.cbchallenge.extra;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.nordedex.cbchallenge.MainActivity;
import com.nordedex.cbchallenge_9game.R;
import com.torletor.leaderboard2.core.GzipEntityWrapper;
import com.torletor.leaderboard2.core.MoiGameConfig;
import com.torletor.leaderboard2.core.MoiNetworkUtils;
import com.torletor.leaderboard2.core.MoiUserItem;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMessagesActivity extends Activity{

	
	/**
	 * Row kinds stored in MyMsgData.type; MyChallengesListActivity uses the same values, so
	 * changing a number changes how rows on both screens are typed.
	 */
	public static final int TYPE_MSG_CLAIMS = 0;
	public static final int TYPE_MSG_INV_REF = 1;
	public static final int TYPE_MSG_INV = 2;
	public static final int TYPE_MSG_CHALLENGES_FOR_YOU = 3;
	public static final int TYPE_MSG_CHALLENGES_BY_YOU = 4;
	public static final int TYPE_MSG_CHALLENGE_RESULTS = 5;
	public static final int TYPE_SEPERATOR = 6;
	public static final int TYPE_MSG_WELCOME_MSG = 7;
	/**
	 * One past the highest kind above, so it equals the count of kinds 0 through 7.
	 */
	public static final int TYPE_MAX = 8;
	
	/**
	 * action_type is copied from the launching intent in onCreate and read again by loadData to
	 * pick which body layout to parse.
	 */
	String json,action_type;
	/**
	 * Collects every "invid" seen while loading the invite-bonus section; nothing here clears it,
	 * so entries accumulate across loads on the same instance.
	 */
	ArrayList<Integer> arr_inv_reff = new ArrayList<Integer>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.listview_mymessages);
        
        // Requires the intent to carry extras with an "action_type" string; missing extras or a
        // missing key throw a NullPointerException here or at the comparison below.
        action_type = getIntent().getExtras().getString("action_type");
        
        TextView title_message_box = (TextView)findViewById(R.id.title_message_box);
        // Matching ignores case, so "GET_ONLY_MESSAGES" also gives the news board; any other
        // value, including unknown ones, gets the challenges title.
        if(action_type.equalsIgnoreCase("get_only_messages"))
        	title_message_box.setText("News Board");
        else
        	title_message_box.setText("Your Challenges");
        
        try
        {
        	// Request shape: {"body": {request_type, action_type, device, auth: {user:
        	// {usertoken}, game}, extra_param}}; the server reply is read back through the same
        	// "body" wrapper.
        	JSONObject userdata = new JSONObject();
            userdata.put("usertoken", MoiUserItem.localserver_usertoken);
            
        	JSONObject authdata = new JSONObject();
        	authdata.put("user", userdata);
        	authdata.put("game", MoiNetworkUtils.getGameDetails());
        	
        	JSONObject jo = new JSONObject();
        	jo.put("request_type", "myhelper");
        	jo.put("action_type", action_type);
        	jo.put("device", MoiNetworkUtils.getDeviceparams());
        	jo.put("auth", authdata);
        	jo.put("extra_param", MoiNetworkUtils.getExtraParams());
        	
        	JSONObject finaljson = new JSONObject();
        	finaljson.put("body", jo);
        	
        	getJsonResponse(finaljson);
        	
        }
        catch (JSONException e) {e.printStackTrace();}
	}
	
	/**
	 * Runs the POST on a new thread because Android forbids network calls on the main thread; the
	 * reply is parsed there, and only the UI update is posted back through runOnUiThread.
	 */
	public void getJsonResponse(final JSONObject localjsonobj)
	{
		Thread thread = new Thread(new Runnable(){
            @Override
            public void run() {
        
                try
                {
					// Read before sending so the "invite_rewarded" case below can skip reading the
					// reply; a request without body.action_type fails here and goes to the alert.
					String localActionType = localjsonobj.getJSONObject("body").getString("action_type");
					
				    URL url = new URL(MoiGameConfig.GLO_Moi_BaseUrl);
				    HttpClient httpClient = new DefaultHttpClient();
				    HttpPost httpPost = new HttpPost(url.toURI());
				    // The body is the JSON text encoded as UTF-8 bytes, matching the
				    // application/json header set next.
				    httpPost.setEntity(new ByteArrayEntity(localjsonobj.toString().getBytes("UTF8")));

				   
				    httpPost.setHeader("Content-Type", "application/json");
				    httpPost.setHeader("Accept-Language", "en-US");
				    // Asking for gzip means the reply may be compressed; the Content-Encoding
				    // check below decides whether to unwrap it.
				    httpPost.addHeader("Accept-Encoding", "gzip");
	          
				    // the reward notification needs no response handling
				    if(localActionType.equals("invite_rewarded"))
					{
						httpClient.execute(httpPost);
					}
					else
					{
				    
				    HttpResponse httpResponse = httpClient.execute(httpPost);

				    HttpEntity httpEntity = httpResponse.getEntity();
				    if (httpEntity != null) 
				    {
				           Header ceheader = httpEntity.getContentEncoding();
				            // A substring match, so a value such as "x-gzip" is unwrapped as well;
				            // an entity without this header is read as plain text.
				            if (ceheader != null && ceheader.getValue().contains("gzip")) 
				            {
				                httpEntity = new GzipEntityWrapper(httpEntity);
				            }
				    }
				    
				    // A missing entity makes EntityUtils.toString throw, which ends in the catch
				    // below like any other failure.
				    String json = EntityUtils.toString(httpEntity);
				    final JSONObject jObj = new JSONObject(json);
				    
				    // The reply must contain body.response; any value other than "success" (exact
				    // case) is dropped with no message and no list update.
				    String resp = jObj.getJSONObject("body").getString("response");
				    // A second parse of the same text gives the UI-thread Runnable its own final
				    // object to use.
				    final JSONObject fObj = new JSONObject(json);
				    
				    if(resp.equals("success"))
				    {
				    	// loadData touches views, so it must run on the main thread.
				    	runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								loadData(fObj);
							}
						});
				    }

					}
                } catch(Exception e) {
					// Parsing, I/O and URL errors all land here, so the player sees one generic
					// message for every kind of failure.
					MainActivity.showCustomAlert("Connection issue");
					e.printStackTrace();
				}
            }
          });
        thread.start();
	}
	
	/**
	 * Builds the rows in display order, then shows either them or a "No data" status. rows_fetched
	 * counts sections, not rows: each non-empty section adds 1. A JSONException or decoding error
	 * stops parsing, but rows already added are still shown if at least one section was counted.
	 */
	private void loadData(JSONObject jObj)
	{
		//add my challenges list
		     
		ListView listView = (ListView) findViewById(R.id.listview);
		
		ArrayList<MyMsgData> listArray = new ArrayList<MyMsgData>();

		int rows_fetched = 0;
								
		try
		{
			JSONObject body = jObj.getJSONObject("body");
			
			// Same case-insensitive test as in onCreate, so the title and the parsed layout always
			// agree.
			if(action_type.equalsIgnoreCase("get_only_messages")) 
			{
				{   
					// The welcome section is added unconditionally, so in this mode rows_fetched
					// is at least 1 once body has been read, and "No data" is not shown.
					rows_fetched++;

					MyMsgData _msg = new MyMsgData();
					_msg.setType(TYPE_SEPERATOR);
					_msg.setTxt_banner("Welcome Player");
					listArray.add(_msg);
				
					_msg = new MyMsgData();
					_msg.setType(TYPE_MSG_WELCOME_MSG);
					_msg.setDesc("Dear Player, welcome to Nordedex cricket. " +
							"Over here you will get to know the results of challenges, " +
							"tournament updates and you claim bonus from here.");
					_msg.setTxt_btn("Ok");
					listArray.add(_msg);
				}
				
				JSONArray my_claims = null;
				// Every section array is optional here; an absent key leaves the variable null and
				// that section is skipped.
				if(body.has("my_claims"))	
					my_claims = body.getJSONArray("my_claims");
			
				JSONArray my_inv_reffs = null;
				if(body.has("my_inv_reffs"))
					my_inv_reffs = body.getJSONArray("my_inv_reffs");
			
				JSONArray my_challenge_results_p1 = null;
				if(body.has("my_challenge_results_p1"))
					my_challenge_results_p1 = body.getJSONArray("my_challenge_results_p1");
			
				JSONArray my_challenge_results_p2 = null;
				if(body.has("my_challenge_results_p2"))
					my_challenge_results_p2 = body.getJSONArray("my_challenge_results_p2");
			
				JSONArray my_invitations = null;
				if(body.has("my_invitations"))
					my_invitations = body.getJSONArray("my_invitations");
					
				if(my_claims != null && my_claims.length() > 0)
				{
					rows_fetched++;
					
					MyMsgData msg = new MyMsgData();
					msg.setType(TYPE_SEPERATOR);
					msg.setTxt_banner("Tournament Winner");
					listArray.add(msg);
					
					for(int i = 0; i < my_claims.length(); i++)
					{
						// Each claim needs "chmsg", "sdate" and "url"; getString throws if one is
						// missing, which ends the whole load.
						JSONObject claim = (JSONObject)my_claims.get(i);
						
						MyMsgData msg1= new MyMsgData();
						msg1.setType(TYPE_MSG_CLAIMS);
						msg1.setName(claim.getString("chmsg"));
						msg1.setDesc(claim.getString("sdate"));
						msg1.setClaim_url(claim.getString("url"));
						msg1.setTxt_btn("Claim");
						
						listArray.add(msg1);
					}
				}
				
				if(my_inv_reffs != null && my_inv_reffs.length() > 0)
				{
					rows_fetched++;
					
					MyMsgData msg = new MyMsgData();
					msg.setType(TYPE_SEPERATOR);
					msg.setTxt_banner("Invite Bonus");
					listArray.add(msg);
					
					for(int i = 0; i < my_inv_reffs.length(); i++)
					{
						JSONObject inv_ref = (JSONObject)my_inv_reffs.get(i);
						int ref_bonus = inv_ref.getInt("ref_bonus");
						
						// The same invid is stored both in arr_inv_reff and on the row itself.
						arr_inv_reff.add(inv_ref.getInt("invid")); 
					
						MyMsgData msg1= new MyMsgData();
						msg1.setType(TYPE_MSG_INV_REF);
						// Example: a ref_bonus of 50 gives the label "You got 50 CricCoins".
						msg1.setName("You got "+ref_bonus+" CricCoins");
						msg1.setBonus_coins(ref_bonus);
						msg1.setTxt_btn("Claim");
						msg1.setInv_reff_id(inv_ref.getInt("invid"));
						listArray.add(msg1);
					}
				}
				
				// res_count only decides whether the shared "Challenges results" heading is
				// needed. Either list being non-empty is enough, and both lists then go under that
				// one heading.
				int res_count = 0;
				if(my_challenge_results_p1 != null && my_challenge_results_p1.length() > 0)
					res_count++;
				if(my_challenge_results_p2 != null && my_challenge_results_p2.length() > 0)
					res_count++;
				if(res_count > 0)
				{
					rows_fetched++;
					
					MyMsgData msg = new MyMsgData();
					msg.setType(TYPE_SEPERATOR);
					msg.setTxt_banner("Challenges results");
					listArray.add(msg);
					
					// Only a null check is needed here, since an empty array simply runs no
					// iterations.
					if(my_challenge_results_p1 != null)
					{
						for(int i = 0; i < my_challenge_results_p1.length(); i++)
						{
							JSONObject my_ch_res1 = (JSONObject)my_challenge_results_p1.get(i);
							
							MyMsgData msg_ch_res1= new MyMsgData();
							msg_ch_res1.setType(TYPE_MSG_CHALLENGE_RESULTS);
							msg_ch_res1.setName(my_ch_res1.getString("chmsg"));
							msg_ch_res1.setDesc(my_ch_res1.getString("opdate"));
							msg_ch_res1.setCh_id(my_ch_res1.getInt("chid"));
							msg_ch_res1.setCh_score(my_ch_res1.getInt("score"));
							msg_ch_res1.setChwin(my_ch_res1.getString("chwin"));
							msg_ch_res1.setCh_oppName(my_ch_res1.getString("oppname"));
							msg_ch_res1.setWin_reward(my_ch_res1.getInt("win_reward"));
							
							// Image links arrive percent-encoded and are decoded as UTF-8, e.g.
							// "a%2Fb.png" becomes "a/b.png" and "+" becomes a space.
							String url = URLDecoder.decode(my_ch_res1.getString("image"), "UTF-8");
							msg_ch_res1.setUrl(url);
						
							// "won" in any case, e.g. "WON" or "Won", gives a Claim button; every
							// other value, such as "lost", gets Remove.
							if(msg_ch_res1.getChwin().equalsIgnoreCase("won"))
								msg_ch_res1.setTxt_btn("Claim");
							else
								msg_ch_res1.setTxt_btn("Remove");
							
							listArray.add(msg_ch_res1);
						}
					}
				
					if(my_challenge_results_p2 != null)
					{
						for(int i = 0; i < my_challenge_results_p2.length(); i++)
						{
							JSONObject my_ch_res2 = (JSONObject)my_challenge_results_p2.get(i);
						
							// Entries from the second results list always get Remove and carry no
							// win_reward, whatever their chwin says.
							MyMsgData msg_ch_res2= new MyMsgData();
							msg_ch_res2.setType(TYPE_MSG_CHALLENGE_RESULTS);
							msg_ch_res2.setName(my_ch_res2.getString("chmsg"));
							msg_ch_res2.setDesc(my_ch_res2.getString("opdate"));
							msg_ch_res2.setCh_id(my_ch_res2.getInt("chid"));
							msg_ch_res2.setCh_score(my_ch_res2.getInt("score"));
							msg_ch_res2.setChwin(my_ch_res2.getString("chwin"));
							msg_ch_res2.setCh_oppName(my_ch_res2.getString("oppname"));
						
							String url = URLDecoder.decode(my_ch_res2.getString("image"), "UTF-8");
							msg_ch_res2.setUrl(url);
						
							msg_ch_res2.setTxt_btn("Remove");
						
							listArray.add(msg_ch_res2);
						}
					}
				}
				
				
				if(my_invitations != null && my_invitations.length() > 0)
				{
					rows_fetched++;
					
					MyMsgData msg = new MyMsgData();
					msg.setType(TYPE_SEPERATOR);
					msg.setTxt_banner("Invitations");
					listArray.add(msg);
					
					for(int i = 0; i < my_invitations.length(); i++)
					{
						JSONObject my_inv = (JSONObject)my_invitations.get(i);
						
						MyMsgData msg1= new MyMsgData();
						msg1.setType(TYPE_MSG_INV);
						msg1.setName(my_inv.getString("chmsg"));
						// Invitations keep their raw "url" for the Try action, while "image" is
						// decoded for display.
						msg1.setInv_url(my_inv.getString("url"));
						msg1.setTxt_btn("Try");
						String url = URLDecoder.decode(my_inv.getString("image"), "UTF-8");
						msg1.setUrl(url);
						listArray.add(msg1);
					}	
				}
			}
			else //only challenges
			{
				//challenges
				JSONArray my_challenges = body.getJSONArray("my_challenges");
				// The "my_challenges" key read just above is required in this mode: getJSONArray
				// throws if it is absent, which leaves the list empty and shows "No data".
				if(my_challenges != null && my_challenges.length() > 0)
				{
					rows_fetched++;
					
					MyMsgData msg = new MyMsgData();
					msg.setType(TYPE_SEPERATOR);
					msg.setTxt_banner("Challenges for you");
					listArray.add(msg);
					
					for(int i = 0; i < my_challenges.length(); i++)
					{
						JSONObject my_ch = (JSONObject)my_challenges.get(i);
						
						MyMsgData msg1 = new MyMsgData();
						msg1.setType(TYPE_MSG_CHALLENGES_FOR_YOU);
						msg1.setName(my_ch.getString("chmsg"));
						msg1.setDesc(my_ch.getString("chdate"));
						msg1.setCh_id(my_ch.getInt("chid"));
						msg1.setCh_score(my_ch.getInt("score"));
						msg1.setCh_oppName(my_ch.getString("oppname"));
						String url = URLDecoder.decode(my_ch.getString("image"), "UTF-8");
						msg1.setUrl(url);
						msg1.setTxt_btn("Play");
						listArray.add(msg1);
					}
				}
			}
			
		}catch(JSONException e){e.printStackTrace();}
		catch(UnsupportedEncodingException e){e.printStackTrace();}	

		TextView txt_status = (TextView) findViewById(R.id.txt_status);
		// Zero means no section was added, either because every section was empty or because
		// parsing failed before the first one.
		if(rows_fetched == 0)
		{
			txt_status.setText("No data");
		}
		else
		{
			// The status view is hidden once data is shown, so on this screen it only ever
			// displays "No data".
			txt_status.setVisibility(View.GONE);
			MyMsgeAdapter customAdapter = new MyMsgeAdapter(this, listArray);
				
			listView.setAdapter(customAdapter);
		}
	}
}
