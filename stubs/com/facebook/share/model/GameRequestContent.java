/*
 * Stand-in for the Facebook SDK's game request content: the title and message the request screen
 * shows (the tracking data goes nowhere here).
 */
package com.facebook.share.model;

public final class GameRequestContent {
	private final String title;
	private final String message;

	private GameRequestContent(Builder builder) {
		title = builder.title;
		message = builder.message;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public static class Builder {
		private String title;
		private String message;

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setData(String data) {
			return this;
		}

		public GameRequestContent build() {
			return new GameRequestContent(this);
		}
	}
}
