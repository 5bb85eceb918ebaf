/*
 * Stand-in for the Tyroo ad SDK's request data (ad services are not rebuilt): the callers only
 * create an empty SetData and hand it to NtRecomendedView.
 */
package com.nt.sdk.tyroo.entity;

public class DataSender {
	public static class SetData {
	}
}
