/*
 * One enabled ad format from the settings: the PlayAdsType it maps to, plus the "random" and
 * "random_mobile" flags, each false when missing. getType maps the server's ad format string to a
 * type by comparing it with the Ad constants.
 */
package com.zaldenia.playads.model.settings;

import com.zaldenia.playads.api.PlayAdsType;
import com.zaldenia.playads.contract.HttpContract.Format.Ad;

import java.io.Serializable;

import org.json.JSONObject;

public class TypeSpec implements Serializable {

	private static final long serialVersionUID = 1L;

	public final PlayAdsType type;
	public final boolean randomEnabled;
	public final boolean randomMobileEnabled;

	public TypeSpec(PlayAdsType type, JSONObject jsn) {
		this.type = type;
		randomEnabled = jsn.optBoolean("random");
		randomMobileEnabled = jsn.optBoolean("random_mobile");
	}

	/**
	 * The reverse of the ad format HttpClient sends for each type; null for an unknown format.
	 */
	public static PlayAdsType getType(String adFormat) {
		// Calling equals on the constants keeps a null adFormat safe: it matches nothing and ends
		// at the final return null.
		if (Ad.GAMES_LIST.equals(adFormat)) {
			return PlayAdsType.GAME_LIST;
		} else if (Ad.LIGHT_WEIGHT.equals(adFormat)) {
			return PlayAdsType.INTERSTITIAL;
		} else if (Ad.MEMORY.equals(adFormat)) {
			return PlayAdsType.MEMORY_GAME;
		} else if (Ad.DIRECT_SCRATCH.equals(adFormat)) {
			return PlayAdsType.SCRATCH_SCREEN;
		} else if (Ad.SLOT_MACHINE.equals(adFormat)) {
			return PlayAdsType.SLOT_MACHINE;
		} else if (Ad.COVER_FLOW.equals(adFormat)) {
			return PlayAdsType.COVER_FLOW;
		} else if (Ad.VIDEO.equals(adFormat)) {
			return PlayAdsType.VIDEO;
		}
		return null;
	}

}
