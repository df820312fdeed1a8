/*
 * Holds the promotions of one server answer, parsing each element of a JSON array into a Promo in
 * order. An empty array gives an empty list, and an element that is not an object makes
 * getJSONObject throw.
 */
package com.zaldenia.playads.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class PromoData implements Serializable {

	private static final long serialVersionUID = 1L;

	public final ArrayList<Promo> promos = new ArrayList<Promo>();

	public PromoData(JSONArray arr) throws JSONException {
		for (int i = 0; i < arr.length(); i++) {
			promos.add(new Promo(arr.getJSONObject(i)));
		}
	}

}
