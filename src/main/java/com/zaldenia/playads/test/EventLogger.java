package com.zaldenia.playads.test;

import android.util.Log;

import com.zaldenia.playads.contract.PlayAdsConstants;

import java.util.Arrays;

/**
 * Writes the SDK's events to the log.
 */
public class EventLogger {

	public static void logEvent(Event event, Object... args) {
		Log.i(PlayAdsConstants.PLAY_ADS, event + " " + Arrays.toString(args));
	}

	private EventLogger() {
	}

}
