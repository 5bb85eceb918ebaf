/*
 * Stand-in for the Alberen ad SDK's tracking thread (ad services are not rebuilt): one worker
 * thread (a daemon) that runs TrackingProcessor calls.
 */
package alberen.sdk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TrackingPool {
	private static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
		Thread thread = new Thread(r, "tracking");
		thread.setDaemon(true);
		return thread;
	});

	public static ExecutorService getExecutorThread() {
		return executor;
	}
}
