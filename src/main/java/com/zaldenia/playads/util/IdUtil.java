package com.zaldenia.playads.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * Device and app ids; null where the device gives none.
 */
public class IdUtil {

	public static String getPackageName(Context ctx) {
		return ctx.getPackageName();
	}

	public static String getVersionName(Context ctx) {
		try {
			return ctx.getPackageManager().getPackageInfo(
					ctx.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return null;
		}
	}

	@SuppressWarnings("deprecation")
	public static String getIMEI(Context ctx) {
		try {
			return ((TelephonyManager) ctx
					.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
			return null;
		}
	}

	@SuppressWarnings("deprecation")
	public static String getMacAddress(Context ctx) {
		try {
			return ((WifiManager) ctx.getApplicationContext().getSystemService(
					Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * From Google Play services when the app bundles them; it must not run on the main thread.
	 */
	public static String getAdvertisingId(Context ctx) {
		try {
			Object info = Class
					.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient")
					.getMethod("getAdvertisingIdInfo", Context.class)
					.invoke(null, ctx);
			return (String) info.getClass().getMethod("getId").invoke(info);
		} catch (Exception e) {
			return null;
		}
	}

	private IdUtil() {
	}

}
