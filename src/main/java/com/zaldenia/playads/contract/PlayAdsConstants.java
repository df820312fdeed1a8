/*
 * Shared constants: log tag, SDK version strings and a wait timeout.
 */
package com.zaldenia.playads.contract;

public interface PlayAdsConstants {

	String PLAY_ADS = "PlayAds";
	String VERSION = "4.0.1";
	String TIMESTAMP = "1406811575104";
	String COMMIT = "82c6bf2bb78495ef9c7b921c9a8d2277f40ffb61";

	int WAIT_TIMEOUT = 10000;

}
