/*
 * Wraps the private SharedPreferences file "playads". It stores the app token, the settings' etag,
 * checksum and JSON, and the time when apps were submitted. Each getInstance builds a new wrapper
 * over the same file, and every write is committed synchronously.
 */
package com.zaldenia.playads.persist;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * What the SDK keeps across launches.
 */
public class Prefs {

	private static final String APP_TOKEN = "app_token";
	private static final String SETTINGS_ETAG = "settings_etag";
	private static final String SETTINGS_CHECKSUM = "settings_checksum";
	private static final String SETTINGS_JSON = "settings_json";
	private static final String APPS_SUBMITTED_AT = "apps_submitted_at";

	public static Prefs getInstance(Context ctx) {
		return new Prefs(ctx);
	}

	private final SharedPreferences prefs;

	private Prefs(Context ctx) {
		prefs = ctx.getSharedPreferences("playads", Context.MODE_PRIVATE);
	}

	/**
	 * Made once, then kept.
	 */
	public UUID getAppToken() {
		String token = prefs.getString(APP_TOKEN, null);
		if (token == null) {
			// The first call generates a random UUID and commits it, so later calls and later
			// launches get the same token.
			token = UUID.randomUUID().toString();
			prefs.edit().putString(APP_TOKEN, token).commit();
		}
		return UUID.fromString(token);
	}

	public String getSettingsEtag() {
		return prefs.getString(SETTINGS_ETAG, null);
	}

	public String getSettingsChecksum() {
		return prefs.getString(SETTINGS_CHECKSUM, null);
	}

	public String getSettingsJson() {
		return prefs.getString(SETTINGS_JSON, null);
	}

	public void setSettings(String etag, String checksum, String json) {
		// The etag, checksum and JSON are written in one edit and one commit, so they are stored
		// together.
		prefs.edit().putString(SETTINGS_ETAG, etag)
				.putString(SETTINGS_CHECKSUM, checksum)
				.putString(SETTINGS_JSON, json).commit();
	}

	public long getAppsSubmittedAt() {
		// Returns 0 when no time has been stored yet.
		return prefs.getLong(APPS_SUBMITTED_AT, 0);
	}

	public void setAppsSubmittedAt(long time) {
		prefs.edit().putLong(APPS_SUBMITTED_AT, time).commit();
	}

}
