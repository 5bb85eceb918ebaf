/*
 * Plain holder for one branding slot's position, size, timing, content and file locations.
 */
package com.nordedex.cbchallenge;

public class BrandingObj {
	int slot_id;
	int reset_flag; 
	int p1x, p1y;
	int p2x, p2y;
	int enabled;
	int height, width;
	float duration;
	String type;
	String link;
	String server_url;
	String local_filename;
	String text;
}
