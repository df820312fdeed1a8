package com.zaldenia.playads;

import static org.junit.Assert.*;

import com.zaldenia.playads.api.PlayAdsType;

import org.junit.Test;

public class FailureTest extends SdkTestBase {

	@Test
	public void failedSettingsAreReportedAndLoadedAgain() throws Exception {
		server.failWith("/settings", 500);
		PlayAds.init(app, 1, "secret");
		PlayAds.addListener(listener);
		waitFor(() -> !listener.events.isEmpty());
		assertTrue(listener.events.get(0).startsWith("error "));
		server.failWith("/settings", 0);
		PlayAds.cache(PlayAdsType.INTERSTITIAL);
		waitFor(() -> listener.events.size() == 2);
		assertEquals("cached INTERSTITIAL", listener.events.get(1));
	}

	@Test
	public void launchTimesOutAfterTenSeconds() throws Exception {
		init(1);
		server.hold(true);
		assertTrue(PlayAds.show(host(), true, PlayAdsType.INTERSTITIAL));
		idle(9900);
		assertTrue(listener.events.isEmpty());
		idle(100);
		assertEquals("[error Launch timed out after 10000ms.]", listener.events.toString());
		assertTrue(nextStarted().getBooleanExtra("finish", false));
		assertTrue(nextStarted().getBooleanExtra("loading", false));
	}

	@Test
	public void failedConfirmationFinishesTheScreen() throws Exception {
		server.failWith("/promotions/confirm", 500);
		init(1);
		cache(PlayAdsType.INTERSTITIAL);
		assertTrue(PlayAds.show(host(), PlayAdsType.INTERSTITIAL));
		waitFor(() -> listener.events.size() == 3);
		assertTrue(listener.events.get(2).startsWith("error "));
		assertTrue(nextStarted().getBooleanExtra("finish", false));
		assertTrue(nextStarted().hasExtra("type"));
	}

}
