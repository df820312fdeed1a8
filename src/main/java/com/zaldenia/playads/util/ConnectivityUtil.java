/*
 * Static checks on the device's active network, both read through the connectivity system service;
 * having no active network counts as offline and not mobile.
 */
package com.zaldenia.playads.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityUtil {

	public static boolean isOnline(Context ctx) {
		NetworkInfo ni = getNetInfo(ctx);
		return ni != null && ni.isConnected();
	}

	public static boolean isMobile(Context ctx) {
		NetworkInfo ni = getNetInfo(ctx);
		if (ni != null) {
			return ni.getType() == ConnectivityManager.TYPE_MOBILE;
		}
		return false;
	}

	/**
	 * getActiveNetworkInfo returns null when no network is active, and both callers guard against
	 * that.
	 */
	private static NetworkInfo getNetInfo(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	private ConnectivityUtil() {
	}

}
