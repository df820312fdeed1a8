/*
 * Picks image URLs from the settings assets and from promos, taking the portrait or landscape
 * variant to match the screen's current orientation. getImgUrlsToPrefetch maps each ad type to the
 * images its screen will show. Single-image types use the first promo, and list-style types add
 * every promo's icon. Each asset getter reads the first entry of its asset list.
 */
package com.zaldenia.playads.util;

import android.content.Context;

import com.zaldenia.playads.api.PlayAdsType;
import com.zaldenia.playads.model.Promo;
import com.zaldenia.playads.model.settings.Asset;
import com.zaldenia.playads.model.settings.Settings;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class ImgUrlUtil {

	private final Context ctx;
	private final Settings settings;

	public ImgUrlUtil(Context ctx, Settings settings) {
		this.ctx = ctx;
		this.settings = settings;
	}

	/**
	 * promos must hold at least one element, because the first one is read before the type is
	 * checked. The HashSet drops duplicate URLs, so promos that share an icon yield a single
	 * entry.
	 */
	public Set<String> getImgUrlsToPrefetch(PlayAdsType type,
			Collection<Promo> promos) {
		HashSet<String> urls = new HashSet<String>();
		Promo first = promos.iterator().next();
		boolean addIconUrls = false;
		switch (type) {
		case SCRATCH_SCREEN:
			urls.add(getScratchFrontImgUrl());
			urls.add(getPromoBackImgUrl(first));
			break;
		case GAME_LIST:
			addIconUrls = true;
			break;
		case SLOT_MACHINE:
			addIconUrls = true;
			break;
		case MEMORY_GAME:
			urls.add(getMemoryGameCardBackImgUrl());
			addIconUrls = true;
			break;
		case INTERSTITIAL:
			urls.add(getLightWeightImgUrl(first));
			break;
		case COVER_FLOW:
			urls.add(getCoverFlowBackgroundImgUrl());
			addIconUrls = true;
			break;
		case VIDEO:
			urls.add(getPromoBackImgUrl(first));
			break;
		// Types not listed add nothing, so they get an empty set.
		default:
		}
		if (addIconUrls) {
			for (Promo p : promos) {
				urls.add(p.getIconUrl());
			}
		}
		return urls;
	}

	public String getCoverFlowBackgroundImgUrl() {
		return getUrlForOrientation(settings.assets.gamesListBackgroundImages.get(0));
	}

	public String getGameListLeftPaddingImage() {
		return getUrlForOrientation(settings.assets.gameListLeftPaddingImages.get(0));
	}

	public String getGameListRightPaddingImage() {
		return getUrlForOrientation(settings.assets.gameListRightPaddingImages.get(0));
	}

	/**
	 * Orientation is read on every call, so the result matches the screen at call time, not at
	 * construction.
	 */
	private String getUrlForOrientation(Asset asset) {
		return isPortrait() ? asset.portraitUrl : asset.landscapeUrl;
	}
	
	/**
	 * Uses the portrait URL in both orientations, unlike the other asset getters.
	 */
	public String getMemoryGameCardBackImgUrl() {
		return settings.assets.memoryCardImages.get(0).portraitUrl;
	}

	public String getLightWeightImgUrl(Promo promo) {
		return isPortrait() ? promo.getLightweightPortraitImage() : promo.getLightweightLandscapeImage();
	}

	public String getPromoBackImgUrl(Promo promo) {
		return isPortrait() ? promo.getPortraitImage()
				: promo.getLandscapeImage();
	}

	public String getScratchFrontImgUrl() {
		Asset scratch = settings.assets.giftWrapOverlays.get(0);
		return isPortrait() ? scratch.portraitUrl : scratch.landscapeUrl;
	}

	public String getGiftBackgroundImageImgUrl() {
		return getUrlForOrientation(settings.assets.giftScreenBackgroundImages.get(0));
	}

	private final boolean isPortrait() {
		return ScreenUtil.isPortrait(ctx);
	}

}
