/*
 * Static entry point that checks the calling thread and the init state, then forwards each call to
 * PlayAdsWorker. The field lastAppId doubles as the initialized flag: init sets it, and cache and
 * show throw IllegalStateException until it is set. Every method that reads or writes lastAppId
 * checks the thread first, so that field is only used on the main thread. show overloads without a
 * type go to showRandom, and those without cacheIfNotReady pass false.
 */
package com.zaldenia.playads;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.zaldenia.playads.api.PlayAdsListener;
import com.zaldenia.playads.api.PlayAdsType;
import com.zaldenia.playads.contract.PlayAdsConstants;
import com.zaldenia.playads.delegate.PlayAdsWorker;
import com.zaldenia.playads.http.Headers;

public class PlayAds {

	/**
	 * -1 means init has not run yet; checkInited tests for exactly this value.
	 */
	private static int lastAppId = -1;

	public static void init(Context ctx, int appId, String clientSecret) {
		checkThread();
		log(PlayAdsConstants.VERSION);
		// Calling init again with the same id does not reach the worker; a different id
		// initializes the worker again. An appId of -1 reaches the worker but leaves the facade
		// counting as not initialized.
		if (appId != lastAppId) {
			PlayAdsWorker.init(ctx, appId, clientSecret);
			lastAppId = appId;
		} else {
			log("Same id, skipping init.");
		}
	}

	/**
	 * Neither the thread check nor the init check runs here, so this can be called before init.
	 */
	public static void setOEMId(String OEMId) {
		Headers.setOEMId(OEMId);
	}

	public static void addListener(PlayAdsListener listener) {
		checkThread();
		PlayAdsWorker.addListener(listener);
	}

	public static void removeListener(PlayAdsListener listener) {
		checkThread();
		PlayAdsWorker.removeListener(listener);
	}

	/**
	 * Like setOEMId, this forwards without the thread or init checks.
	 */
	public static void submitInstalledAppList(boolean submit) {
		PlayAdsWorker.submitInstalledAppList(submit);
	}

	public static void cache() {
		checkThread();
		checkInited();
		PlayAdsWorker.cacheRandom();
	}

	public static void cache(PlayAdsType type) {
		checkThread();
		checkInited();
		PlayAdsWorker.cache(type);
	}

	public static boolean show(Activity act) {
		return show(act, false);
	}

	public static boolean show(Activity act, PlayAdsType type) {
		return show(act, false, type);
	}

	public static boolean show(Activity act, boolean cacheIfNotReady) {
		checkThread();
		checkInited();
		return PlayAdsWorker.showRandom(act, cacheIfNotReady);
	}

	public static boolean show(Activity act, boolean cacheIfNotReady,
			PlayAdsType type) {
		checkThread();
		checkInited();
		return PlayAdsWorker.show(act, cacheIfNotReady, type);
	}

	private static void checkThread() {
		// Compares the main Looper's thread with the caller's thread, so calls from background
		// threads fail at once.
		boolean mainThread = Looper.getMainLooper().getThread() == Thread
				.currentThread();
		if (!mainThread) {
			throw new RuntimeException("Has to be called on the main thread.");
		}
	}

	private static void checkInited() {
		if (lastAppId == -1) {
			throw new IllegalStateException(
					"PlayAds.init(...) has to be called first.");
		}
	}

	// ---

	private static void log(String txt) {
		Log.i(PlayAdsConstants.PLAY_ADS, txt);
	}

}
