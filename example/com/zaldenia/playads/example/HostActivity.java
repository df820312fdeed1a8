/*
 * Example host activity. On creation it passes the "server" intent extra to
 * HttpClient.setCustomBaseUrl, initialises PlayAds, registers itself as listener and asks for an
 * interstitial to be cached. When onCached arrives it shows that type at once; the other callbacks
 * only print what they receive.
 */
package com.zaldenia.playads.example;

import android.app.Activity;
import android.os.Bundle;

import com.zaldenia.playads.PlayAds;
import com.zaldenia.playads.api.PlayAdsListener;
import com.zaldenia.playads.api.PlayAdsPromo;
import com.zaldenia.playads.api.PlayAdsType;
import com.zaldenia.playads.http.HttpClient;

/**
 * An app's part: init the SDK, listen, cache an interstitial and show it once cached.
 */
public class HostActivity extends Activity implements PlayAdsListener {

	public static final String EXTRA_SERVER = "server";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the intent has no "server" extra, getStringExtra yields null, and null is what gets
		// passed on.
		HttpClient.setCustomBaseUrl(getIntent().getStringExtra(EXTRA_SERVER));
		PlayAds.init(this, 42, "secret");
		PlayAds.addListener(this);
		PlayAds.cache(PlayAdsType.INTERSTITIAL);
	}

	public void onCached(PlayAdsType type) {
		System.out.println("onCached " + type);
		// Shows the same type that was just reported as cached, here the interstitial asked for in
		// onCreate.
		PlayAds.show(this, type);
	}

	public void onShown(PlayAdsType type) {
		System.out.println("onShown " + type);
	}

	public void onTapped(PlayAdsPromo promo) {
		System.out.println("onTapped " + promo);
	}

	public void onClosed(PlayAdsType type) {
		System.out.println("onClosed " + type);
	}

	public void onError(Exception ex) {
		System.out.println("onError " + ex.getMessage());
	}

}
