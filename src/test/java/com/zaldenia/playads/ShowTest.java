/*
 * Checks show: a cached interstitial is shown once and is then no longer available. The intent it
 * starts carries the type, settings and promotion data, and the show is confirmed to the server
 * with the token from the cache. With the loading flag, a loading screen starts first and the ad
 * screen follows once the promotions arrive.
 */
package com.zaldenia.playads;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;

import com.zaldenia.playads.api.PlayAdsType;
import com.zaldenia.playads.model.PromoData;
import com.zaldenia.playads.persist.InMem;

import org.junit.Test;

public class ShowTest extends SdkTestBase {

	@Test
	public void showsTheCachedAdOnce() throws Exception {
		init(1);
		cache(PlayAdsType.INTERSTITIAL);
		// The token is read before show so it can be compared with the body of the confirmation
		// request.
		String token = InMem.responseConfirmationToken;
		Activity host = host();
		assertTrue(PlayAds.show(host, PlayAdsType.INTERSTITIAL));
		// no longer cached
		assertFalse(PlayAds.show(host, PlayAdsType.INTERSTITIAL));
		assertFalse(PlayAds.show(host));
		Intent i = nextStarted(); // the last one started
		assertEquals(PlayAdsType.INTERSTITIAL, i.getSerializableExtra("type"));
		assertNotNull(i.getSerializableExtra("settings"));
		assertEquals(3, ((PromoData) i.getSerializableExtra("promo_data")).promos.size());
		waitFor(() -> server.requests("/promotions/confirm").size() == 1);
		assertEquals("confirmation_token=" + token, server.requests("/promotions/confirm").get(0).body);
		assertEquals("[cached INTERSTITIAL, shown INTERSTITIAL]", listener.events.toString());
		// Only the one cache request reached the promotions endpoint; the refused shows fetched
		// nothing.
		assertEquals(1, server.requests("/promotions").size());
	}

	@Test
	public void showsTheLoadingScreenUntilLoaded() throws Exception {
		init(1);
		// With the loading flag, show succeeds without an earlier cache, and the first intent it
		// starts is the loading screen.
		assertTrue(PlayAds.show(host(), true, PlayAdsType.INTERSTITIAL));
		assertTrue(nextStarted().getBooleanExtra("loading", false));
		waitFor(() -> listener.events.size() == 2);
		assertEquals("[cached INTERSTITIAL, shown INTERSTITIAL]", listener.events.toString());
		assertEquals(PlayAdsType.INTERSTITIAL, nextStarted().getSerializableExtra("type"));
		// The second intent carries the type and sets loading to false.
		assertFalse(nextStarted().getBooleanExtra("loading", true));
	}

}
