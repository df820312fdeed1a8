package com.zaldenia.playads.api;

/**
 * The ad screens. GIFT_SCREEN has no ad format, so it is never enabled by the settings.
 */
public enum PlayAdsType {

	GAME_LIST, INTERSTITIAL, MEMORY_GAME, SCRATCH_SCREEN, SLOT_MACHINE, COVER_FLOW, VIDEO, GIFT_SCREEN

}
