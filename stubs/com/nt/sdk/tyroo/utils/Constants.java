/*
 * Stand-in for the Tyroo ad SDK's constants (ad services are not rebuilt): the enum values the
 * callers name.
 */
package com.nt.sdk.tyroo.utils;

public class Constants {
	public enum CreativeType { INTERSTITIAL, EXPANDABLE, AD_WALL, GRIDVIEW, BANNER }

	public enum AdScaleType { ACTIVITY, VIEW_STUB, DIALOG }

	public enum EventType { SEARCH }

	public enum Layout { GRIDVIEWBIG, GRIDVIEW, LISTVIEW, LISTVIEWBANNER }
}
