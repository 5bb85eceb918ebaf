/*
 * Stand-in for the Facebook SDK's profile: the signed-in user of the current access token.
 */
package com.facebook;

public final class Profile {
	private final String id;

	private Profile(String id) {
		this.id = id;
	}

	public static Profile getCurrentProfile() {
		AccessToken token = AccessToken.getCurrentAccessToken();
		return token == null ? null : new Profile(token.getUserId());
	}

	public String getId() {
		return id;
	}

	@Override
	public String toString() {
		return "Profile{" + id + "}";
	}
}
