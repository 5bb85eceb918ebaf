/*
 * Stand-in for the Alberen ad SDK's session rules (ad services are not rebuilt): no cap on the ads
 * of a session, so an ad may always be shown.
 */
package alberen.sdk;

public class SessionManager {
	public static boolean checktoAdShow() {
		return true;
	}
}
