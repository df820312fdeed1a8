/*
 * One settings image with a portrait URL and a landscape URL; optString leaves an empty string for
 * a missing key.
 */
package com.zaldenia.playads.model.settings;

import java.io.Serializable;

import org.json.JSONObject;

public class Asset implements Serializable {

	private static final long serialVersionUID = 1L;

	public final String portraitUrl;
	public final String landscapeUrl;

	public Asset(JSONObject jsn) {
		portraitUrl = jsn.optString("portrait_url");
		landscapeUrl = jsn.optString("landscape_url");
	}

}
