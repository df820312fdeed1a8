/*
 * Forwards calls from a Unity game to the PlayAds SDK and sends SDK events back to Unity as string
 * messages. Each public entry point wraps its work in a Runnable and posts it to the UI thread of
 * the Unity activity. The UnityPlayer class, its currentActivity field and its UnitySendMessage
 * method are found by reflection and cached in static fields on first use. init registers
 * UNITY_LISTENER, which turns SDK events into callbacks addressed to the "PlayAdsSDKInstance"
 * object. Any reflection failure is rethrown as a RuntimeException.
 */
package com.zaldenia.playads.api.unity;

import android.app.Activity;

import com.zaldenia.playads.PlayAds;
import com.zaldenia.playads.api.PlayAdsListener;
import com.zaldenia.playads.api.PlayAdsPromo;
import com.zaldenia.playads.api.PlayAdsType;
import com.zaldenia.playads.contract.PlayAdsConstants;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.droidparts.inner.ReflectionUtils;

@SuppressWarnings("UnusedDeclaration")
public class UnityAPI {

	public static void init(final String appId, final String appSecret) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				// Integer.valueOf throws NumberFormatException for a non-numeric appId, and this
				// happens on the UI thread, not at the call site.
				PlayAds.init(getUnityActivity(), Integer.valueOf(appId), appSecret);
				PlayAds.addListener(UNITY_LISTENER);
				// For appId "42" the payload is "App id: 42.".
				sendUnityCallback("SDKReadyCallback", String.format("App id: %s.", appId));
			}
		};
		runOnUIThread(r);
	}

	public static void cache(final String typeStr, final String orientationStr) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				if (isRandom(typeStr)) {
					PlayAds.cache();
				} else {
					PlayAds.cache(getType(typeStr));
				}
			}
		};
		runOnUIThread(r);
	}

	public static void show(final String typeStr, final String orientationStr) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				if (isRandom(typeStr)) {
					PlayAds.show(getUnityActivity());
				} else {
					PlayAds.show(getUnityActivity(), getType(typeStr));
				}
			}
		};
		runOnUIThread(r);
	}

	public static void version() {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				sendUnityCallback("PlayAdsVersionCallback", PlayAdsConstants.VERSION);
			}
		};
		runOnUIThread(r);

	}

	public static void notifyOnClosed(PlayAdsType t) {
		sendUnityCallback("InterstitialClosedCallback", t.toString());
	}

	private static boolean isRandom(String typeStr) {
		// The match is exact and case-sensitive, and a null typeStr gives false, so "smart" or
		// null falls through to getType.
		return "Smart".equals(typeStr);
	}

	// Every non-random request is served as a light-weight ad.
	private static PlayAdsType getType(String typeStr) {
		return PlayAdsType.INTERSTITIAL;
	}

	private static void runOnUIThread(Runnable r) {
		// The activity is looked up on the calling thread, so a reflection failure surfaces before
		// anything is posted.
		getUnityActivity().runOnUiThread(r);
	}

	private static Activity getUnityActivity() {
		if (currentActivity == null) {
			try {
				currentActivity = getUnityPlayerClass().getField(
						"currentActivity");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		try {
			// Only the Field is cached; the static value is read on every call, so a replaced
			// Unity activity is picked up.
			return (Activity) currentActivity.get(null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static void sendUnityCallback(String key, String val) {
		if (UnitySendMessage == null) {
			try {
				UnitySendMessage = getUnityPlayerClass().getMethod(
						"UnitySendMessage", String.class, String.class,
						String.class);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		try {
			// The receiver is null because UnitySendMessage is invoked as a static method; the
			// three arguments are target object, callback name and payload.
			UnitySendMessage.invoke(null, "PlayAdsSDKInstance", key, val);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static Class<?> getUnityPlayerClass() {
		if (UnityPlayer == null) {
			UnityPlayer = ReflectionUtils
					.classForName("com.unity3d.player.UnityPlayer");
		}
		return UnityPlayer;
	}

	private static Class<?> UnityPlayer;
	private static Field currentActivity;
	private static Method UnitySendMessage;

	public static final PlayAdsListener UNITY_LISTENER = new PlayAdsListener() {

		@Override
		public void onCached(PlayAdsType type) {
			sendUnityCallback("InterstitialReadyCallback", type.toString());
		}

		@Override
		public void onShown(PlayAdsType type) {
			sendUnityCallback("InterstitialShownCallback", type.toString());
		}

		@Override
		public void onTapped(PlayAdsPromo promo) {
			sendUnityCallback("InterstitialClickedCallback", promo.toString());
		}

		@Override
		public void onError(Exception e) {
			// getMessage() may be null, and then null is sent as the payload.
			sendUnityCallback("InterstitialFailedCallback", e.getMessage());
		}

		@Override
		public void onClosed(PlayAdsType type) {
			notifyOnClosed(type);
		}

	};
}
