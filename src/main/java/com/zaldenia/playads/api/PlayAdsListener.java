/*
 * Callbacks, registered via PlayAds.addListener, reporting cache, show, tap, close and error
 * events.
 */
package com.zaldenia.playads.api;

public interface PlayAdsListener {

	void onCached(PlayAdsType type);

	void onShown(PlayAdsType type);

	void onTapped(PlayAdsPromo promo);

	void onClosed(PlayAdsType type);

	void onError(Exception ex);

}
