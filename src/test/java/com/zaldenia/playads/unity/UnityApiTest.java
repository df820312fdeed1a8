/*
 * Checks the Unity bridge: init, cache, show, a tap and a close each send a message to the game,
 * recorded in order in UnityPlayer.messages. startGame empties the message list and gives the
 * bridge a host activity before each test. The error test shows that a non-numeric app id throws
 * before any message is sent, and that a failed promotions request arrives as a failed callback.
 */
package com.zaldenia.playads.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.unity3d.player.UnityPlayer;
import com.zaldenia.playads.PlayAdsActivity;
import com.zaldenia.playads.SdkTestBase;
import com.zaldenia.playads.api.unity.UnityAPI;
import com.zaldenia.playads.contract.PlayAdsConstants;
import com.zaldenia.playads.persist.InMem;
import com.zaldenia.playads.util.Res;

import org.junit.Before;
import org.junit.Test;

public class UnityApiTest extends SdkTestBase {

	/**
	 * Prefix of each message: the name of the receiving object followed by a dot.
	 */
	private static final String TO = "PlayAdsSDKInstance.";

	@Before
	public void startGame() {
		UnityPlayer.messages.clear();
		UnityPlayer.currentActivity = host();
	}

	@Test
	public void initCacheShowTapAndCloseReachTheGame() throws Exception {
		UnityAPI.init("42", "secret");
		waitFor(() -> InMem.settings != null);
		UnityAPI.cache("Smart", "portrait");
		// The "Smart" cache adds a second message after the SDK-ready one, which only has to begin
		// with the interstitial ready callback.
		waitFor(() -> UnityPlayer.messages.size() == 2);
		// any other type string is served as an interstitial
		UnityAPI.cache("Banner", "portrait");
		waitFor(() -> UnityPlayer.messages.size() == 3);
		UnityAPI.show("Banner", "portrait");
		// show starts the ad activity through intents, and launchScreen builds it from the last
		// intent carrying a type, as the host would.
		PlayAdsActivity act = launchScreen().get();
		View image = Res.findViewById(act.getWindow().getDecorView(), "view_image");
		image.performClick();
		// Finishing the activity produces the closed message, the sixth one.
		act.finish();

		assertEquals(TO + "SDKReadyCallback(App id: 42.)", UnityPlayer.messages.get(0));
		assertTrue(UnityPlayer.messages.get(1).startsWith(TO + "InterstitialReadyCallback("));
		assertEquals(TO + "InterstitialReadyCallback(INTERSTITIAL)", UnityPlayer.messages.get(2));
		assertEquals(TO + "InterstitialShownCallback(INTERSTITIAL)", UnityPlayer.messages.get(3));
		assertEquals(TO + "InterstitialClickedCallback(INTERSTITIAL, 1, Game 1)",
				UnityPlayer.messages.get(4));
		assertEquals(TO + "InterstitialClosedCallback(INTERSTITIAL)", UnityPlayer.messages.get(5));
	}

	@Test
	public void errorsReachTheGame() throws Exception {
		try {
			UnityAPI.init("forty-two", "secret");
			// Reached only if init accepted the non-numeric id.
			throw new AssertionError("no NumberFormatException");
		} catch (NumberFormatException e) {
			assertTrue(UnityPlayer.messages.isEmpty());
		}
		UnityAPI.init("42", "secret");
		waitFor(() -> InMem.settings != null);
		// Promotions requests now answer 500, so the next cache reports a failure.
		server.failWith("/promotions", 500);
		UnityAPI.cache("Banner", "portrait");
		waitFor(() -> UnityPlayer.messages.size() == 2);
		assertTrue(UnityPlayer.messages.get(1).startsWith(TO + "InterstitialFailedCallback("));
	}

	@Test
	public void versionReachesTheGame() {
		UnityAPI.version();
		// version needs no init and sends its single message at once.
		assertEquals("[" + TO + "PlayAdsVersionCallback(" + PlayAdsConstants.VERSION + ")]", UnityPlayer.messages.toString());
	}

}
