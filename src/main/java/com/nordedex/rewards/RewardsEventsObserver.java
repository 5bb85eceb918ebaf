package com.nordedex.rewards;

import java.util.HashMap;

/*
 * Events observer interface that listens to events performed in the rewards module,
 * each with an event name and corresponding parameters.
 */
public interface RewardsEventsObserver {
	// Invoked when a particular event has occurred.
	public void onListenEvents(String eventsname, HashMap<String, String> params);
}
