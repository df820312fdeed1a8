package com.zaldenia.playads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zaldenia.playads.api.PlayAdsType;
import com.zaldenia.playads.model.Promo;
import com.zaldenia.playads.persist.InMem;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

public class CacheTest extends SdkTestBase {

	@Test
	public void cachesAVideoWithItsFile() throws Exception {
		init(1);
		cache(PlayAdsType.VIDEO);
		assertEquals("[cached VIDEO]", listener.events.toString());
		assertEquals("video", server.requests("/promotions").get(0).param("ad_format"));
		Promo p = InMem.responsePromoData.promos.get(0);
		assertEquals(1, server.requests(p.getPortraitImage().substring(server.getBaseUrl().length())).size());
		assertEquals(4096, p.getVideoCacheFile(app).length());
	}

	@Test
	public void typeComesFromTheSettings() throws Exception {
		// only INTERSTITIAL, on mobile data only, is random; VIDEO is not listed
		server.setSettings(settings().replaceAll("\"random(_mobile)?\": true", "\"random$1\": false")
				.replace("lightweight\", \"random\": false, \"random_mobile\": false", "lightweight\", \"random_mobile\": true")
				.replace("\"video\"", "\"none\""));
		PlayAds.init(app, 1, "secret");
		PlayAds.addListener(listener);
		cache(PlayAdsType.VIDEO); // asked for before the settings are in
		PlayAds.cache(PlayAdsType.VIDEO);
		assertEquals("[error Type VIDEO disabled., error Type VIDEO disabled.]", listener.events.toString());
		listener.events.clear();
		PlayAds.cache(); // Robolectric's active network is mobile
		waitFor(() -> !listener.events.isEmpty());
		assertEquals("[cached INTERSTITIAL]", listener.events.toString());
		assertTrue(PlayAds.show(host()));
		assertEquals("shown INTERSTITIAL", listener.events.get(1));
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
		PlayAds.cache();
		assertEquals("error No random type available.", listener.events.get(2));
		assertEquals(1, server.requests("/promotions").size());
	}

	@Test
	public void postsIdsOfInstalledPromos() throws Exception {
		PackageInfo pi = new PackageInfo();
		pi.packageName = "com.example.game6";
		shadowOf(app.getPackageManager()).installPackage(pi);
		init(1);
		cache(PlayAdsType.INTERSTITIAL);
		waitFor(() -> server.requests("/user_games/installed").size() == 1);
		assertEquals("{\"game_ids\":[6]}", server.requests("/user_games/installed").get(0).body);
	}

	static String settings() throws Exception {
		return new String(CacheTest.class.getResourceAsStream("/adserver/settings.json").readAllBytes(), "UTF-8");
	}

}
