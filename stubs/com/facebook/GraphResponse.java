/*
 * Stand-in for the Facebook SDK's Graph response: the object asked for, or null on an error.
 */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
	private final JSONObject jsonObject;

	GraphResponse(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}

	public JSONObject getJSONObject() {
		return jsonObject;
	}

	@Override
	public String toString() {
		return "GraphResponse{" + jsonObject + "}";
	}
}
