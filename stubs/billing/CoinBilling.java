/*
 * Stand-in for the coin payment service (a billing service, not rebuilt): it takes a purchase by
 * its transaction id and answers it at once. It answers unpaid; nothing in the program makes it
 * answer paid (only a test sets paid).
 */
package billing;

public final class CoinBilling {
	public static final int PAID = 0;
	public static final int UNPAID = 1;

	public interface Listener {
		void onPaymentResult(String txnId, int result);
	}

	private static boolean paid = false;

	private CoinBilling() {
	}

	public static void pay(String txnId, Listener listener) {
		listener.onPaymentResult(txnId, paid ? PAID : UNPAID);
	}
}
