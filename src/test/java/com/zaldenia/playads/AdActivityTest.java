package com.zaldenia.playads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldenia.playads.api.PlayAdsType;
import com.zaldenia.playads.util.ScreenUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AdActivityTest extends ScreenTestBase {

	@Test
	public void loadingShowsUntilTheImagesAreInAndTheFinishIntentCloses() throws Exception {
		init(1);
		Activity host = host();
		host.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		PlayAds.show(host, true, PlayAdsType.INTERSTITIAL);
		screen = Robolectric.buildActivity(PlayAdsActivity.class, nextStarted()).setup();
		View loading = view("view_loading");
		assertEquals(View.VISIBLE, loading.getVisibility());
		assertTrue(ScreenUtil.isFullScreen(screen.get()));
		waitFor(() -> listener.events.contains("shown INTERSTITIAL"));
		screen.newIntent(nextStarted()); // the promotions, sent last
		waitFor(() -> loading.getVisibility() == View.GONE);
		assertNotNull(((ImageView) view("view_image")).getDrawable());

		screen.newIntent(PlayAdsActivity.getFinishIntent(app, true));
		assertTrue(screen.get().isFinishing());
		assertEquals("closed INTERSTITIAL", listener.events.get(2));
	}

	@Test
	public void closeButtonAndBackReportClosed() throws Exception {
		open(PlayAdsType.GAME_LIST);
		assertFalse(ScreenUtil.isFullScreen(screen.get()));
		Intent intent = screen.getIntent();
		view("btn_close").performClick();
		assertTrue(screen.get().isFinishing());
		screen = Robolectric.buildActivity(PlayAdsActivity.class, intent).setup();
		screen.get().onBackPressed();
		assertEquals("[cached GAME_LIST, shown GAME_LIST, closed GAME_LIST, closed GAME_LIST]",
				listener.events.toString());
	}

	@Test
	public void brandingShowsTheVersionAndTogglesOnTap() throws Exception {
		open(PlayAdsType.INTERSTITIAL);
		TextView version = view("view_version");
		assertEquals("PlayAds 4.0.1", version.getText().toString());
		version.performClick();
		idle(500);
		assertEquals(View.INVISIBLE, version.getVisibility());
		view("btn_version").performClick();
		idle(500);
		assertEquals(View.VISIBLE, version.getVisibility());
	}

}
