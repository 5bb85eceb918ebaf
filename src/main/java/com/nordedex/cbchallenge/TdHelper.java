/*
 * Sends analytics events to the TreasureData shared instance, using the tbl_reward_module table
 * and the default database that init sets, so init has to run before either doEventPost. The
 * one-argument form is gated by MyConstants.IS_TREASUREDATA_ON and adds time, date, version, OS
 * release and ANDROID_ID. The two-argument form sends only the name plus the caller's parameters
 * and has no gate.
 */
package com.nordedex.cbchallenge;

import com.treasuredata.android.TreasureData;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class TdHelper{
 /**
  * Sets the shared instance up as ReferrerCatcher sets up its client: the write key, and
  * db_nordedex_cricket_gp as the default database.
  */
 public static void init(){
	 TreasureData.disableLogging();
	 TreasureData.initializeSharedInstance(MainActivity.getContext(), "YOUR_TREASURE_DATA_WRITE_KEY");
	 TreasureData.sharedInstance().setDefaultDatabase("db_nordedex_cricket_gp");
 }
 /**
  * Reads MainActivity's context and instance, so MainActivity has to be set up before this is
  * called.
  */
 public static void doEventPost(String eventName){
	 
	 if(MyConstants.IS_TREASUREDATA_ON(MainActivity.getContext())){
		 Map<String, Object> event = new HashMap<String, Object>();
		 event.put("eventName", eventName);
		 final String mytime = DateFormat.getTimeInstance().format(Calendar.getInstance().getTime());
			final String mydate = DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime());
		 event.put("mytime", mytime);
		 event.put("mydate", mydate);
		 event.put("versionCode", MainActivity.getCurrentVersionCode());
		 event.put("versionName", MainActivity.getCurrentVersionName());
		 event.put("os_version_release", android.os.Build.VERSION.RELEASE);
		 String my_deviceid = android.provider.Settings.Secure.getString(MainActivity.getInstance().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		 event.put("my_deviceid", my_deviceid);
		 // Only Game_First_Launch, matched ignoring case, adds a field: first_run = true.
		 if(eventName.equalsIgnoreCase("Game_First_Launch")){
			 event.put("first_run", true);
		 }
		 else if(eventName.equalsIgnoreCase("Game_Start_Session")){
			 
		 }
		 else if(eventName.equalsIgnoreCase("Game_End_Session")){
			 
		 }
		 
		 // No database is named here, so the event goes to the default database set in init.
		 TreasureData.sharedInstance().addEvent("tbl_reward_module", event);
	 } 
 }
 
 public static void doEventPost(String eventName, HashMap<String, String> mapEventsParams){
	 Map<String, Object> event = new HashMap<String, Object>();
	 event.put("eventName", eventName);
	 // Parameters are put after eventName, so a parameter keyed "eventName" replaces it:
	 // {"eventName":"x"} sends "x".
	 for (Map.Entry<String, String> entry : mapEventsParams.entrySet()) {
        String key = entry.getKey();                
        Object value = entry.getValue();             
        event.put(key, value);             
     }
	 
	 TreasureData.sharedInstance().addEvent("tbl_reward_module", event);
 }
}
