/*
 * Stand-in for the Alberen ad SDK's exception report (ad services are not rebuilt): written to the
 * log.
 */
package alberen.sdk;

import android.util.Log;

public class DebugTrack {
	public static void SendExceptionReport(String exception, String method, String a, String b, String c,
			String d, String where, int code) {
		Log.e("DebugTrack", where + "." + method + ": " + exception);
	}
}
