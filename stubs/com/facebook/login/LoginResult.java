/*
 * Stand-in for the Facebook SDK's login result; the game reads nothing from it.
 */
package com.facebook.login;

public class LoginResult {
	LoginResult() {
	}
}
