/*
 * Chooses ad types from the settings' type specs. The constructor collects the types flagged for
 * random use into two lists, one for any network and one for mobile, and shuffles each list once.
 * getNextRandomType then walks the chosen list in that order and wraps at the end, so each listed
 * type comes up once per cycle.
 */
package com.zaldenia.playads.util;

import android.util.Pair;

import com.zaldenia.playads.api.PlayAdsType;
import com.zaldenia.playads.model.settings.Settings;
import com.zaldenia.playads.model.settings.TypeSpec;

import java.util.ArrayList;
import java.util.Collections;

public class SettingsUtil {

	private final Settings settings;

	private final ArrayList<PlayAdsType> randomTypes = new ArrayList<PlayAdsType>();
	private final ArrayList<PlayAdsType> randomMobileTypes = new ArrayList<PlayAdsType>();

	/**
	 * The cursors are static, so all instances share them and they outlive any one instance, while
	 * each instance has its own lists. A cursor past the end of a new list restarts at 0.
	 */
	private static int randomIdx = 0;
	private static int randomMobileIdx = 0;

	public SettingsUtil(Settings settings) {
		this.settings = settings;
		for (TypeSpec spec : settings.typeSpecs) {
			if (spec.randomEnabled) {
				randomTypes.add(spec.type);
			}
			if (spec.randomMobileEnabled) {
				randomMobileTypes.add(spec.type);
			}
		}
		Collections.shuffle(randomTypes);
		Collections.shuffle(randomMobileTypes);
	}

	/**
	 * Any spec with this type counts, whatever its random flags say.
	 */
	public boolean isTypeEnabled(PlayAdsType type) {
		for (TypeSpec spec : settings.typeSpecs) {
			if (spec.type == type) {
				return true;
			}
		}
		return false;
	}

	public PlayAdsType getNextRandomType(boolean mobile) {
		if (mobile) {
			Pair<PlayAdsType, Integer> result = getAndIncrement(randomMobileTypes,
					randomMobileIdx);
			if (result != null) {
				randomMobileIdx = result.second;
				return result.first;
			}
		} else {
			Pair<PlayAdsType, Integer> result = getAndIncrement(randomTypes,
					randomIdx);
			if (result != null) {
				randomIdx = result.second;
				return result.first;
			}			
		}
		return null;
	}

	private static Pair<PlayAdsType, Integer> getAndIncrement(
			ArrayList<PlayAdsType> list, int idx) {
		if (list.isEmpty()) {
			return null;
		}
		// For a list of 3 with idx 3, idx wraps to 0, item 0 is returned and 1 is stored as the
		// next cursor.
		idx = (idx >= list.size()) ? 0 : idx;
		PlayAdsType item = list.get(idx);
		return Pair.create(item, idx + 1);
	}

}
