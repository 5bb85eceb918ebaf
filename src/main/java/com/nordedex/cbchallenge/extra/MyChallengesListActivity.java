/*
 * Lists the player's pending challenges in two sections, those received and those sent. It reuses
 * a contact-list layout with the add-friend button and search box hidden. onCreate builds a
 * "get_challenges" request in the same envelope GetMessagesActivity uses, and getJsonResponse
 * posts it off the main thread. A "success" reply is parsed by loadData on the UI thread into
 * MyMsgData rows for MyMsgeAdapter. Row kinds come from GetMessagesActivity's constants, so both
 * screens share one adapter.
 */
package com.nordedex.cbchallenge.extra;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.nordedex.cbchallenge.MainActivity;
import com.nordedex.cbchallenge_9game.R;
import com.torletor.leaderboard2.core.GzipEntityWrapper;
import com.torletor.leaderboard2.core.MoiGameConfig;
import com.torletor.leaderboard2.core.MoiImageLoader;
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

public class MyChallengesListActivity extends Activity{

	/**
	 * Found once in onCreate and kept so that loadData, which runs later on the UI thread, can
	 * attach the adapter.
	 */
	ListView listView;
	public MoiImageLoader imageLoader;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.listview_test);
        listView = (ListView) findViewById(R.id.listview_contacts);
        
        Button btn_add_friend = (Button)findViewById(R.id.btn_add_friend);
		 // The layout is shared with a contact list; these controls have no role on this screen,
		 // so they are hidden.
		 btn_add_friend.setVisibility(View.GONE);
		 
		EditText searchEditText = (EditText)findViewById(R.id.search_edit_text);
		searchEditText.setVisibility(View.GONE);
		
		try
		{
			JSONObject userdata = new JSONObject();
        	
            userdata.put("usertoken", MoiUserItem.localserver_usertoken);
            
        	JSONObject authdata = new JSONObject();
        	authdata.put("user", userdata);
        	authdata.put("game", MoiNetworkUtils.getGameDetails());
        	
        	JSONObject jo = new JSONObject();
        	jo.put("request_type", "myhelper");
        	// A fixed action, unlike GetMessagesActivity, which takes it from the intent.
        	jo.put("action_type", "get_challenges");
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
 * Posts the request on a new thread. Only a body.response of "success" hands a separately parsed
 * copy to loadData on the UI thread; other replies are ignored silently, and any exception shows
 * "Connection issue".
 */
public void getJsonResponse(final JSONObject localjsonobj)
	{
		Thread thread = new Thread(new Runnable(){
            @Override
            public void run() {
        
                try
                {
            		localjsonobj.getJSONObject("body").getString("action_type");
            		
					  URL url = new URL(MoiGameConfig.GLO_Moi_BaseUrl);
        			
					    HttpClient httpClient = new DefaultHttpClient();
					    HttpPost httpPost = new HttpPost(url.toURI());
					    httpPost.setEntity(new ByteArrayEntity(localjsonobj.toString().getBytes("UTF8")));
					    

					    httpPost.setHeader("Content-Type", "application/json");
					    httpPost.setHeader("Accept-Language", "en-US");
					    httpPost.addHeader("Accept-Encoding", "gzip");
					    
						{
					    
					    HttpResponse httpResponse = httpClient.execute(httpPost);

						    HttpEntity httpEntity = httpResponse.getEntity();
						    if (httpEntity != null) 
						    {
						           Header ceheader = httpEntity.getContentEncoding();
						            // Unwraps gzip only when the entity declares a
						            // Content-Encoding containing "gzip"; otherwise the body is
						            // read as plain text.
						            if (ceheader != null && ceheader.getValue().contains("gzip")) 
						            {
						                httpEntity = new GzipEntityWrapper(httpEntity);
						            }
						    }
						    
						    String json = EntityUtils.toString(httpEntity);
						    final JSONObject jObj = new JSONObject(json);
						    
						    String resp = jObj.getJSONObject("body").getString("response");
						    final JSONObject fObj = new JSONObject(json);
						    
						    if(resp.equals("success"))
						    {
						    	// loadData sets the adapter on listView, which is a view
						    	// operation, so it must run on the main thread.
						    	MyChallengesListActivity.this.runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										loadData(fObj);
									}
								});
						    }
						}
                } catch(Exception e) {
					MainActivity.showCustomAlert("Connection issue");
					e.printStackTrace();
				}
            }
          });
        thread.start();
	}

	/**
	 * Both "challenges_for_you" and "challenges_by_you" must be present, since getJSONArray throws
	 * on a missing key. A throw on the first leaves the list empty, while a throw inside the
	 * second keeps the rows already built.
	 */
	private void loadData(JSONObject jObj)
	{
		//add my challenges list
		
		ArrayList<MyMsgData> listArray = new ArrayList<MyMsgData>();

		int rows_fetched = 0;
		try
		{
			JSONObject body = jObj.getJSONObject("body");
			
			JSONArray my_challenges_for_you = body.getJSONArray("challenges_for_you");
			if(my_challenges_for_you != null && my_challenges_for_you.length() > 0)
			{
				// Each non-empty section adds a heading row before its entries, so two received
				// challenges produce three rows.
				rows_fetched++;
				
				MyMsgData msg = new MyMsgData();
				msg.setType(GetMessagesActivity.TYPE_SEPERATOR);
				msg.setTxt_banner("Challenges for you");
				listArray.add(msg);
				
				for(int i = 0; i < my_challenges_for_you.length(); i++)
				{
					JSONObject my_ch = (JSONObject)my_challenges_for_you.get(i);
					
					MyMsgData msg1 = new MyMsgData();
					msg1.setType(GetMessagesActivity.TYPE_MSG_CHALLENGES_FOR_YOU);
					msg1.setName(my_ch.getString("chmsg"));
					msg1.setDesc(my_ch.getString("chdate"));
					msg1.setCh_id(my_ch.getInt("chid"));
					msg1.setCh_score(my_ch.getInt("score"));
					msg1.setCh_oppName(my_ch.getString("oppname"));
					// Only received challenges carry win_reward and flocation; sent ones leave
					// win_reward at 0 and flocation null.
					msg1.setWin_reward(my_ch.getInt("win_reward"));
					msg1.setFlocation(my_ch.getString("flocation"));
					
					// Percent-encoded image links are decoded as UTF-8 before they are stored.
					String url = URLDecoder.decode(my_ch.getString("image"), "UTF-8");
					msg1.setUrl(url);
					msg1.setTxt_btn("Play");
					listArray.add(msg1);
				}
			}
			
			
			
			JSONArray my_challenges_by_you = body.getJSONArray("challenges_by_you");
			if(my_challenges_by_you != null && my_challenges_by_you.length() > 0)
			{
				rows_fetched++;
				
				MyMsgData msg = new MyMsgData();
				msg.setType(GetMessagesActivity.TYPE_SEPERATOR);
				msg.setTxt_banner("Challenges by you");
				listArray.add(msg);
				
				for(int i = 0; i < my_challenges_by_you.length(); i++)
				{
					JSONObject my_ch = (JSONObject)my_challenges_by_you.get(i);
					
					MyMsgData msg1= new MyMsgData();
					msg1.setType(GetMessagesActivity.TYPE_MSG_CHALLENGES_BY_YOU);
					msg1.setName(my_ch.getString("chmsg"));
					msg1.setDesc(my_ch.getString("chdate"));
					msg1.setCh_id(my_ch.getInt("chid"));
					msg1.setCh_score(my_ch.getInt("score"));
					msg1.setCh_oppName(my_ch.getString("oppname"));
					String url = URLDecoder.decode(my_ch.getString("image"), "UTF-8");
					msg1.setUrl(url);
					// Received challenges get a Play button and sent ones get Buzz.
					msg1.setTxt_btn("Buzz");
					listArray.add(msg1);
				}
			}
			
		}catch(JSONException e){e.printStackTrace();}
		catch(UnsupportedEncodingException e){e.printStackTrace();}
		
		// The adapter is set even when both sections are empty, so the screen shows an empty list
		// rather than a status message. The context passed is getParent(), not this activity.
		MyMsgeAdapter customAdapter = new MyMsgeAdapter(getParent(), listArray);
		listView.setAdapter(customAdapter);
	}
}
