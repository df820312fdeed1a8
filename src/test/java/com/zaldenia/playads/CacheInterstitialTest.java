package com.zaldenia.playads;

import static org.junit.Assert.assertEquals;

import com.zaldenia.playads.api.PlayAdsType;
import com.zaldenia.playads.persist.InMem;
import com.zaldenia.playads.stubs.AdServer;

import java.util.List;

import org.junit.Test;

public class CacheInterstitialTest extends SdkTestBase {

	@Test
	public void cachesAnInterstitialFromTheServer() throws Exception {
		init(42);
		cache(PlayAdsType.INTERSTITIAL);

		assertEquals("[cached INTERSTITIAL]", listener.events.toString());
		List<AdServer.Request> reqs = server.getRequests();
		assertEquals("/settings", reqs.get(0).path);
		AdServer.Request promos = server.requests("/promotions").get(0);
		assertEquals("lightweight", promos.param("ad_format"));
		assertEquals("1", promos.param("preload"));
		// the portrait light-weight image of the first promotion was fetched
		String img = InMem.responsePromoData.promos.get(0).getLightweightPortraitImage();
		assertEquals(1, server.requests(img.substring(server.getBaseUrl().length())).size());
	}

}
