/*
 * Declares the five server calls, each of which may throw HTTPException or JSONException, plus the
 * shared URL, path and ad-format string constants. All fields of an interface are implicitly
 * public static final, and nested interfaces are implicitly static, so callers read these as plain
 * constants.
 */
package com.zaldenia.playads.contract;

import com.zaldenia.playads.api.PlayAdsType;
import com.zaldenia.playads.model.InstalledApp;
import com.zaldenia.playads.model.http.PromoServerResponse;
import com.zaldenia.playads.model.http.ServerResponse;
import com.zaldenia.playads.model.http.SettingsServerResponse;

import java.util.List;

import org.droidparts.net.http.HTTPException;
import org.json.JSONException;

public interface HttpContract {

	SettingsServerResponse getSettingsResponse(String etag, String checksum) throws HTTPException, JSONException;

	ServerResponse postConfirmationToken(String token) throws HTTPException, JSONException;

	ServerResponse postInstalledAppIds(int[] appIds) throws HTTPException, JSONException;

	ServerResponse postInstalledApps(List<InstalledApp> list) throws HTTPException, JSONException;

	PromoServerResponse getPromos(PlayAdsType adType, boolean confirm) throws HTTPException, JSONException;

	/**
	 * Client name and API version strings.
	 */
	String CLIENT = "PlayAds Android SDK";
	String API_VERSION = "2.1";
	String BASE_URL = "http://sdk.promo-service.example";

	/**
	 * Endpoint paths, each starting with a slash.
	 */
	String SETTINGS_PATH = "/settings";
	String INSTALLED_APPS_PATH = "/users/installed_apps";
	String INSTALLED_APP_IDS = "/user_games/installed";
	String PROMOTIONS_PATH = "/promotions";
	String CONFIRMATION_PATH = "/promotions/confirm";

	/**
	 * AD is a key name; the Ad values are the strings used for each ad format.
	 */
	public interface Format {
		String AD = "ad_format";

		public interface Ad {
			String DIRECT_SCRATCH = "direct_scratch";
			String GAMES_LIST = "games_list";
			String SLOT_MACHINE = "slot_machine";
			String MEMORY = "memory";
			String COVER_FLOW = "cover_flow";
			String LIGHT_WEIGHT = "lightweight";
			String VIDEO = "video";

		}
	}

}
