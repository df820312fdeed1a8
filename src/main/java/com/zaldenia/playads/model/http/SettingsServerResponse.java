/*
 * Settings answer carrying its JSON plus the etag and checksum that LoadSettingsTask stores for
 * the next settings request.
 */
package com.zaldenia.playads.model.http;

import org.json.JSONObject;

public class SettingsServerResponse extends ServerResponse {

	public final String etag;
	public final String checksum;

	public SettingsServerResponse(String etag, String checksum, JSONObject json) {
		super(json);
		this.etag = etag;
		this.checksum = checksum;
	}

}
