/*
 * Stand-in for the TreasureData analytics client: no analytics server is served. Events are kept
 * in memory per database and table; uploadEvents moves them to the uploaded list.
 */
package com.treasuredata.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TreasureData {
	public static final String DEFAULT_DATABASE = "default";
	private static TreasureData sharedInstance;
	/** This client's events not yet uploaded, and all uploaded ones; each tagged "#table". */
	public final List<Map<String, Object>> pending = new ArrayList<Map<String, Object>>();
	public static final List<Map<String, Object>> uploaded = new ArrayList<Map<String, Object>>();

	public TreasureData(Context context, String apiKey) {
	}

	public static synchronized TreasureData sharedInstance() {
		if (sharedInstance == null) {
			sharedInstance = new TreasureData(null, "");
		}
		return sharedInstance;
	}

	/** The stand-in logs nothing. */
	public static void disableLogging() {
	}

	public void addEvent(String table, Map<String, Object> record) {
		addEvent(DEFAULT_DATABASE, table, record);
	}

	public void addEvent(String database, String table, Map<String, Object> record) {
		Map<String, Object> event = new HashMap<String, Object>(record);
		event.put("#table", database + "." + table);
		pending.add(event);
	}

	public void uploadEvents() {
		uploaded.addAll(pending);
		pending.clear();
	}
}
