/*
 * Server answer to a promotions request. It keeps the raw JSON, an optional confirmation token and
 * the required "promotions" array, whose absence throws JSONException.
 */
package com.zaldenia.playads.model.http;

import com.zaldenia.playads.model.PromoData;

import org.json.JSONException;
import org.json.JSONObject;

public class PromoServerResponse extends ServerResponse {

	/**
	 * Null unless the promotions were asked for with preload "1".
	 */
	public final String confirmationToken;
	public final PromoData promoData;

	public PromoServerResponse(JSONObject json) throws JSONException {
		super(json);
		// The null fallback makes the token null when the key is absent.
		confirmationToken = json.optString("confirmation_token", null);
		promoData = new PromoData(json.getJSONArray("promotions"));
	}

}
