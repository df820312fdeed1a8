/*
 * Drives the example under Robolectric against an AdServer, in two phases. It launches
 * HostActivity with the server's base URL, pumps the main looper until the SDK starts
 * PlayAdsActivity with a promotions intent, builds that activity from the captured intent and
 * prints which delegate it holds. It then repeats the flow through UnityAPI, waits for two Unity
 * messages, shows the ad, and prints the messages and the requests the server recorded. The server
 * is stopped in finally, even when a wait times out.
 */
package com.zaldenia.playads.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.zaldenia.playads.PlayAdsActivity;
import com.zaldenia.playads.api.unity.UnityAPI;
import com.zaldenia.playads.stubs.AdServer;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the example under Robolectric (the Android host here) against the stand-in ad server:
 * the app's part (HostActivity), then a Unity game's part through the UnityPlayer stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {

	@Test
	public void run() throws Exception {
		AdServer server = AdServer.start();
		try {
			Intent start = new Intent(RuntimeEnvironment.getApplication(), HostActivity.class)
					.putExtra(HostActivity.EXTRA_SERVER, server.getBaseUrl());
			Activity host = Robolectric.buildActivity(HostActivity.class, start).setup().get();
			PlayAdsActivity ad = launchAd(host);
			// The delegate field is private in PlayAdsActivity, so it is read through reflection
			// after setAccessible.
			Field delegate = PlayAdsActivity.class.getDeclaredField("delegate");
			delegate.setAccessible(true);
			System.out.println("Screen: PlayAdsActivity showing "
					+ delegate.get(ad).getClass().getSimpleName());
			ad.finish();

			System.out.println("Unity game:");
			// The host built above is set as UnityPlayer's current activity before any UnityAPI
			// call is made.
			UnityPlayer.currentActivity = host;
			UnityAPI.init("7", "secret");
			UnityAPI.cache("Smart", "landscape");
			// Pumps the looper until UnityPlayer has collected two messages; runLooper throws once
			// the deadline passes, so this loop cannot spin forever.
			while (UnityPlayer.messages.size() < 2) {
				runLooper();
			}
			UnityAPI.show("Smart", "landscape");
			for (String message : UnityPlayer.messages) {
				System.out.println("UnitySendMessage " + message);
			}
			System.out.println("The ad server received:");
			for (AdServer.Request r : server.getRequests()) {
				System.out.println("  " + r.method + " " + r.path + (r.query == null ? "" : "?" + r.query));
			}
		} finally {
			server.stop();
		}
	}

	/** Waits for the SDK to start its ad screen, and starts it as the device would. */
	private static PlayAdsActivity launchAd(Activity host) throws Exception {
		while (true) {
			Intent intent = shadowOf(host.getApplication()).getNextStartedActivity();
			// Only an intent with a "type" extra is the promotions screen. Loading intents started
			// earlier carry no type and are skipped, because getNextStartedActivity removes each
			// intent it returns.
			if (intent != null && intent.hasExtra("type")) {
				return Robolectric.buildActivity(PlayAdsActivity.class, intent).setup().get();
			}
			runLooper();
		}
	}

	/**
	 * Fixed once, when the class is initialised, at 60 s from then, and shared by every wait in
	 * the test rather than reset for each loop.
	 */
	private static final long DEADLINE = System.currentTimeMillis() + 60000;

	private static void runLooper() throws InterruptedException {
		if (System.currentTimeMillis() > DEADLINE) {
			throw new IllegalStateException("No answer from the SDK.");
		}
		// Runs main-looper tasks due within the next 10 ms of simulated time, then sleeps 5 ms of
		// real time so work on other threads can post its results.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		Thread.sleep(5);
	}

}
