/*
 * Base of the server answers; holds the parsed JSON body as received.
 */
package com.zaldenia.playads.model.http;

import org.json.JSONObject;

public class ServerResponse {

	public final JSONObject json;

	public ServerResponse(JSONObject json) {
		this.json = json;
	}

}
