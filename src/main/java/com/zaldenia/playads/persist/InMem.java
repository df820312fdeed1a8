/*
 * Process-wide static fields the SDK fills as it runs: the app id and secret, the loaded settings,
 * and a response's type, confirmation token and promotions. Being static, they last only as long
 * as the process.
 */
package com.zaldenia.playads.persist;

import com.zaldenia.playads.api.PlayAdsType;
import com.zaldenia.playads.model.PromoData;
import com.zaldenia.playads.model.settings.Settings;

/**
 * What the SDK holds in memory for the process.
 */
public class InMem {

	public static int appId;
	public static String appSecret;

	public static Settings settings;

	public static PlayAdsType responseType;
	public static String responseConfirmationToken;
	public static PromoData responsePromoData;

	private InMem() {
	}

}
