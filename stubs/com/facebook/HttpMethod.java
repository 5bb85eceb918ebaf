/*
 * Stand-in for the Facebook SDK's Graph request methods; the game reads only.
 */
package com.facebook;

public enum HttpMethod {
	GET
}
