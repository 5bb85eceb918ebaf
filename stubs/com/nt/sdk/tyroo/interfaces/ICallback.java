/*
 * Stand-in for the Tyroo ad SDK's callback (ad services are not rebuilt): an ad view answers
 * "PASS" (shown), "FAIL" (no ad) or "CLOSE" (closed by the player).
 */
package com.nt.sdk.tyroo.interfaces;

public interface ICallback<T> {
	void getResponse(T result);
}
