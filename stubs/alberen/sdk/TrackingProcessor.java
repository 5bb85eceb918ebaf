/*
 * Stand-in for the Alberen ad SDK's tracking call (ad services are not rebuilt): the hit or miss
 * URL is recorded in sent, not sent to any server.
 */
package alberen.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TrackingProcessor implements Runnable {
	public static final List<String> sent = Collections.synchronizedList(new ArrayList<String>());
	private final String url;

	public TrackingProcessor(String url, String unused1, String unused2) {
		this.url = url;
	}

	@Override
	public void run() {
		sent.add(url);
	}
}
