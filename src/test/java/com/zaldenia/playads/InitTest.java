/*
 * Exercises SDK start-up against the test ad server. It covers the settings request and its
 * headers, reuse of stored settings and the removal of cached videos older than a week. It also
 * covers the OEM id, posting the installed app list, a custom HTTP client class and the checks on
 * calls made before init or off the main thread. Each test calls init from SdkTestBase, which
 * waits for InMem.settings, then reads the requests the server recorded.
 */
package com.zaldenia.playads;

import static org.junit.Assert.*;

import android.content.Context;

import com.zaldenia.playads.api.PlayAdsType;
import com.zaldenia.playads.http.HttpClient;
import com.zaldenia.playads.persist.InMem;
import com.zaldenia.playads.persist.Prefs;
import com.zaldenia.playads.stubs.AdServer;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import org.junit.Test;

public class InitTest extends SdkTestBase {

	@Test
	public void initLoadsSettingsWithHeadersAndClearsOldVideos() throws Exception {
		// Two cached video files: only the one back-dated by eight days should be removed, while
		// the one just created stays.
		File old = new File(app.getCacheDir(), "playads-video-1"), fresh = new File(app.getCacheDir(), "playads-video-2");
		old.createNewFile();
		fresh.createNewFile();
		old.setLastModified(System.currentTimeMillis() - 8 * DAY);
		init(5);
		// A second init with the same app id sends no new request, so the two settings requests
		// counted below come from app ids 5 and 6.
		PlayAds.init(app, 5, "secret");
		assertNotNull(InMem.settings); // the repeat is skipped
		init(6); // answered 304: the stored settings are used
		List<AdServer.Request> reqs = server.requests("/settings");
		assertEquals(2, reqs.size());
		AdServer.Request r = reqs.get(0);
		assertEquals("5", r.header("X-HitFox-App-Id"));
		assertEquals("secret", r.header("X-HitFox-Application-Secret"));
		assertEquals("Android", r.header("X-HitFox-Device-Os"));
		// Resolution is sent as two integers joined by a comma, and density as a single integer.
		assertTrue(r.header("X-HitFox-Device-Resolution").matches("\\d+,\\d+"));
		assertTrue(r.header("X-HitFox-Device-Density").matches("\\d+"));
		assertEquals(Locale.getDefault().toString(), r.header("X-HitFox-Locale"));
		assertNull(r.header("X-HitFox-Application-Oem"));
		// UUID.fromString throws on a malformed value, so this also checks the header's format;
		// the second request must carry the same device id.
		String uuid = UUID.fromString(r.header("X-HitFox-Device-UUID")).toString();
		assertEquals(uuid, reqs.get(1).header("X-HitFox-Device-UUID"));
		// Old videos are removed in the background, so the test polls rather than checking at
		// once.
		waitFor(() -> !old.exists());
		assertTrue(fresh.exists());
	}

	@Test
	public void oemIdSetBeforeInitIsSent() throws Exception {
		PlayAds.setOEMId("oem7");
		init(1);
		assertEquals("oem7", server.requests("/settings").get(0).header("X-HitFox-Application-Oem"));
	}

	@Test
	public void installedAppsPostedOncePerFrequency() throws Exception {
		// The same settings JSON with app_list_submit flipped to false, so init(1) posts nothing.
		server.setSettings(CacheTest.settings().replace("\"app_list_submit\": true", "\"app_list_submit\": false"));
		init(1); // the settings say no
		server.setSettings(CacheTest.settings());
		// Opting out before init(2) stops the post, even though the server settings now allow it.
		PlayAds.submitInstalledAppList(false);
		init(2); // turned off
		drain();
		assertEquals(0, posts().size());
		PlayAds.submitInstalledAppList(true);
		init(3);
		PlayAds.submitInstalledAppList(true);
		// Two opted-in inits in a row give a single post, because the second one falls inside the
		// interval measured from apps_submitted_at.
		init(4); // within 7 days
		drain();
		assertEquals(1, posts().size());
		assertTrue(posts().get(0).body.contains("\"app_id\":\"" + app.getPackageName()));
		// Back-dating the stored submit time by exactly seven days is enough for the next init to
		// post again.
		app.getSharedPreferences("playads", 0).edit().putLong("apps_submitted_at", System.currentTimeMillis() - 7 * DAY).commit();
		PlayAds.submitInstalledAppList(true);
		init(5); // 7 days on
		drain();
		assertEquals(2, posts().size());
	}

	@Test
	public void customClientClassMakesTheRequests() throws Exception {
		HttpClient.setInstanceClass(Sub.class);
		init(1);
		assertEquals("1", server.requests("/settings").get(0).header("X-Sub"));
	}

	@Test
	public void callsAreGuarded() throws Exception {
		// Before init, both cache overloads and both show overloads throw IllegalStateException.
		assertThrows(IllegalStateException.class, () -> PlayAds.cache());
		assertThrows(IllegalStateException.class, () -> PlayAds.cache(PlayAdsType.VIDEO));
		assertThrows(IllegalStateException.class, () -> PlayAds.show(null, PlayAdsType.VIDEO));
		assertThrows(IllegalStateException.class, () -> PlayAds.show(null));
		// addListener called from a worker thread throws, and Future.get wraps that exception in
		// ExecutionException.
		assertThrows(ExecutionException.class,
				() -> Executors.newSingleThreadExecutor().submit(() -> PlayAds.addListener(listener)).get());
		init(1);
		Recorder other = new Recorder();
		PlayAds.addListener(other);
		// After the listeners are swapped, the error for a disabled type reaches only the listener
		// still registered.
		PlayAds.removeListener(listener);
		PlayAds.cache(PlayAdsType.GIFT_SCREEN);
		assertEquals("[error Type GIFT_SCREEN disabled.]", other.events.toString());
		assertTrue(listener.events.isEmpty());
	}

	private static final long DAY = 86400000L;

	/** This device's posts (a stopped server's port may be taken by another test run's). */
	private List<AdServer.Request> posts() {
		// The device token kept in Prefs is the value sent in the device UUID header, so it picks
		// out this run's requests.
		String me = Prefs.getInstance(app).getAppToken().toString();
		return server.requests("/users/installed_apps").stream()
				.filter(r -> me.equals(r.header("X-HitFox-Device-UUID"))).collect(Collectors.toList());
	}

	/**
	 * Adds an X-Sub header in its constructor, so the header's presence on the settings request
	 * shows that the registered class made it.
	 */
	public static class Sub extends HttpClient {
		public Sub(Context ctx, int appId, String secret, UUID token) {
			super(ctx, appId, secret, token);
			setHeader("X-Sub", "1");
		}
	}

}
