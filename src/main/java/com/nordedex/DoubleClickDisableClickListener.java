/*
 * Debounces clicks for each view separately. A subclass implements onDebouncedClick, and onClick
 * forwards a click only if that view's previous click is more than the minimum interval earlier.
 * Timestamps live in a weak map, so views can still be collected.
 */
package com.nordedex;

import android.os.SystemClock;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

public abstract class DoubleClickDisableClickListener implements View.OnClickListener {
	private Map<View, Long> lastClickMap;
	private long minimumInterval = 0;
			
	public DoubleClickDisableClickListener(long minimumIntervalMsec) {
        this.minimumInterval = minimumIntervalMsec;
        this.lastClickMap = new WeakHashMap<View, Long>();
	}
			
	public abstract void onDebouncedClick(View v);
			
	@Override
	public void onClick(View clickedView) {
		Long previousClickTimestamp = lastClickMap.get(clickedView);
		long currentTimestamp = SystemClock.uptimeMillis();

		// Stored before the check, so even a suppressed click restarts the interval. With an
		// interval of 500, clicks at 0, 400 and 800 forward only the first one.
		lastClickMap.put(clickedView, currentTimestamp);
		if(previousClickTimestamp  == null || (Math.abs(currentTimestamp - previousClickTimestamp) > minimumInterval)){ 
			onDebouncedClick(clickedView);
		}
	}
}
