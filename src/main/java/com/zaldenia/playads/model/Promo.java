/*
 * One promotion parsed from a server JSON object. It is serializable so it can travel inside
 * PromoData in intents. Every field is read with optInt or optString, so a missing key gives 0 or
 * an empty string instead of an error. Equality and hash use only the id, and the id also names
 * the promo's video file in the cache dir.
 */
package com.zaldenia.playads.model;

import android.content.Context;

import java.io.File;
import java.io.Serializable;

import org.json.JSONObject;

public class Promo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Starts the names of the promos' video files in the cache dir. */
	public static final String VIDEO_CACHE_FILE_PREFIX = "playads-video-";

	private final int id;
	private final String name;
	private final String packageName;
	private final String promoText;
	private final String iconUrl;
	private final String portraitImage;
	private final String landscapeImage;
	private final String lightweightPortraitImage;
	private final String lightweightLandscapeImage;
	private final String videoUrl;

	public Promo(JSONObject jsn) {
		id = jsn.optInt("id");
		name = jsn.optString("name");
		packageName = jsn.optString("package_name");
		promoText = jsn.optString("promo_text");
		iconUrl = jsn.optString("icon_url");
		portraitImage = jsn.optString("portrait_image");
		landscapeImage = jsn.optString("landscape_image");
		lightweightPortraitImage = jsn.optString("lightweight_portrait_image");
		lightweightLandscapeImage = jsn.optString("lightweight_landscape_image");
		videoUrl = jsn.optString("video_url");
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getPromoText() {
		return promoText;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getPortraitImage() {
		return portraitImage;
	}

	public String getLandscapeImage() {
		return landscapeImage;
	}

	public String getLightweightPortraitImage() {
		return lightweightPortraitImage;
	}

	public String getLightweightLandscapeImage() {
		return lightweightLandscapeImage;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	/**
	 * Where the promo's video is stored once downloaded: one file per promo in the cache dir.
	 */
	public File getVideoCacheFile(Context ctx) {
		// Promo id 12 gives the file "playads-video-12"; LoadGamesTask writes it and
		// ClearCacheTask deletes it once it is over a week old.
		return new File(ctx.getCacheDir(), VIDEO_CACHE_FILE_PREFIX + id);
	}

	@Override
	public boolean equals(Object o) {
		// Two promos with the same id count as equal even if their other fields differ.
		return o instanceof Promo && ((Promo) o).id == id;
	}

	@Override
	public int hashCode() {
		return id;
	}

}
