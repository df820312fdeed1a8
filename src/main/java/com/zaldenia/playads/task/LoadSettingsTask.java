/*
 * Fetches settings with the stored etag and checksum. A null response means nothing changed, and
 * the JSON stored earlier is parsed instead. A new response's etag, checksum and JSON are stored
 * before parsing. Either way the result is a Settings built from that JSON.
 */
package com.zaldenia.playads.task;

import android.content.Context;

import com.zaldenia.playads.http.HttpClient;
import com.zaldenia.playads.model.http.SettingsServerResponse;
import com.zaldenia.playads.model.settings.Settings;
import com.zaldenia.playads.persist.Prefs;

import org.droidparts.concurrent.task.AsyncTaskResultListener;
import org.droidparts.concurrent.task.SimpleAsyncTask;
import org.json.JSONObject;

/**
 * Loads the settings; on 304 the stored copy is used.
 */
public class LoadSettingsTask extends SimpleAsyncTask<Settings> {

	public LoadSettingsTask(Context ctx, AsyncTaskResultListener<Settings> resultListener) {
		super(ctx, resultListener);
	}

	@Override
	protected Settings onExecute() throws Exception {
		Prefs prefs = Prefs.getInstance(getContext());
		SettingsServerResponse resp = HttpClient.getInstance(getContext())
				.getSettingsResponse(prefs.getSettingsEtag(), prefs.getSettingsChecksum());
		JSONObject json;
		if (resp == null) {
			json = new JSONObject(prefs.getSettingsJson());
		} else {
			json = resp.json;
			// Storing comes before parsing, so the new JSON is kept even if the Settings
			// constructor then throws.
			prefs.setSettings(resp.etag, resp.checksum, json.toString());
		}
		return new Settings(json);
	}

}
