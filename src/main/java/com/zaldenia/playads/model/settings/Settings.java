/*
 * Parses the server's settings JSON. The "ad_formats" array becomes one TypeSpec per known format,
 * and one flag and two numbers are read directly. The colors, strings and assets objects are
 * filled by reflection over the public fields of the nested holder classes, where each camelCase
 * field name maps to a snake_case key and the field's type decides how its value is read. The
 * whole object is serializable so it can be passed in PlayAdsActivity's intents.
 */
package com.zaldenia.playads.model.settings;

import android.graphics.Color;

import com.zaldenia.playads.api.PlayAdsType;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's settings. JSON keys are the field names in snake_case; colours are "#RRGGBB".
 */
public class Settings implements Serializable {

	private static final long serialVersionUID = 1L;

	public static class Colors implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * read parses each of these from a colour string that must be present; a missing key
		 * throws JSONException, and a malformed value makes parseColor throw.
		 */
		public int downloadButton, downloadButtonList, gamesListHeaderBarStart,
				gamesListHeaderBarEnd, gamesListPriceLabelBackground,
				gamesListPriceLabelText, slotMachineBackgroundColor,
				slotMachineButtonColor, slotMachineTextColor;
	}

	public static class Strings implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * Each is optional; a missing key leaves an empty string.
		 */
		public String downloadButton, downloadButtonList, giftScreenHeadline,
				priceFree, skipVideoButton, slotMachineAgain,
				slotMachineButton, slotMachineSpinPrompt, slotMachineSpinning,
				slotMachineWon;
	}

	public static class Assets implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * Each is optional; a missing key leaves an empty list, not null.
		 */
		public ArrayList<Asset> headerBarLogos, gamesListBackgroundImages,
				gameListLeftPaddingImages, gameListRightPaddingImages,
				giftWrapOverlays, memoryCardImages, giftScreenBackgroundImages;
	}

	public final ArrayList<TypeSpec> typeSpecs = new ArrayList<TypeSpec>();
	public final Colors colors = new Colors();
	public final Strings strings = new Strings();
	public final Assets assets = new Assets();
	public final boolean appListSubmit;
	public final int appSubmitFrequencyDays;
	public final int videoSkipTime;

	public Settings(JSONObject jsn) throws JSONException {
		// "ad_formats", "colors", "strings" and "assets" are required and throw JSONException when
		// absent; the other top-level keys default to false or 0.
		JSONArray formats = jsn.getJSONArray("ad_formats");
		for (int i = 0; i < formats.length(); i++) {
			JSONObject spec = formats.getJSONObject(i);
			PlayAdsType type = TypeSpec.getType(spec.optString("ad_format"));
			// an unknown format is skipped
			if (type != null) {
				typeSpecs.add(new TypeSpec(type, spec));
			}
		}
		appListSubmit = jsn.optBoolean("app_list_submit");
		appSubmitFrequencyDays = jsn.optInt("app_submit_frequency_days");
		videoSkipTime = jsn.optInt("video_skip_time");
		read(jsn.getJSONObject("colors"), colors);
		read(jsn.getJSONObject("strings"), strings);
		read(jsn.getJSONObject("assets"), assets);
	}

	/** The seconds after which a video may be skipped, in ms. */
	public long getVideoSkipTimeMs() {
		// E.g. a video_skip_time of 5 gives 5000 ms.
		return videoSkipTime * 1000L;
	}

	private static void read(JSONObject jsn, Object target) throws JSONException {
		try {
			// getFields returns only public fields, so the private serialVersionUID constants are
			// not mapped.
			for (Field f : target.getClass().getFields()) {
				// An underscore goes before each capital and the whole name is lowercased, so
				// gamesListHeaderBarStart becomes games_list_header_bar_start.
				String key = f.getName().replaceAll("([A-Z])", "_$1").toLowerCase();
				if (f.getType() == int.class) {
					f.setInt(target, Color.parseColor(jsn.getString(key)));
				} else if (f.getType() == String.class) {
					f.set(target, jsn.optString(key));
				} else {
					ArrayList<Asset> list = new ArrayList<Asset>();
					JSONArray arr = jsn.optJSONArray(key);
					// The null check ends the loop at once when the key is missing, leaving an
					// empty list.
					for (int i = 0; arr != null && i < arr.length(); i++) {
						list.add(new Asset(arr.getJSONObject(i)));
					}
					f.set(target, list);
				}
			}
		} catch (IllegalAccessException e) {
			// A reflection access failure is rethrown as JSONException, so callers handle a single
			// exception type.
			throw new JSONException(e.toString());
		}
	}

}
