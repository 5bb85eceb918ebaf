/*
 * Stand-in for the TreasureData analytics client: no analytics server is served. Events are kept
 * in memory per database and table; uploadEvents moves them to the uploaded list. A client without
 * a write key (the shared instance before initializeSharedInstance) keeps no event.
 */
package com.treasuredata.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TreasureData {
	private static TreasureData sharedInstance;
	private final String apiKey;
	private String defaultDatabase;
	/** This client's events not yet uploaded, and all uploaded ones; each tagged "#table". */
	public final List<Map<String, Object>> pending = new ArrayList<Map<String, Object>>();
	public static final List<Map<String, Object>> uploaded = new ArrayList<Map<String, Object>>();

	public TreasureData(Context context, String apiKey) {
		this.apiKey = apiKey;
	}

	/** A new shared client with the write key; events the earlier one kept stay to be uploaded. */
	public static synchronized void initializeSharedInstance(Context context, String apiKey) {
		TreasureData old = sharedInstance;
		sharedInstance = new TreasureData(context, apiKey);
		if (old != null) {
			sharedInstance.pending.addAll(old.pending);
		}
	}

	public static synchronized TreasureData sharedInstance() {
		if (sharedInstance == null) {
			sharedInstance = new TreasureData(null, null);
		}
		return sharedInstance;
	}

	/** The stand-in logs nothing. */
	public static void disableLogging() {
	}

	public void setDefaultDatabase(String database) {
		defaultDatabase = database;
	}

	public void addEvent(String table, Map<String, Object> record) {
		addEvent(defaultDatabase, table, record);
	}

	public void addEvent(String database, String table, Map<String, Object> record) {
		if (apiKey == null) {
			return;
		}
		Map<String, Object> event = new HashMap<String, Object>(record);
		event.put("#table", database + "." + table);
		pending.add(event);
	}

	public void uploadEvents() {
		uploaded.addAll(pending);
		pending.clear();
	}
}
