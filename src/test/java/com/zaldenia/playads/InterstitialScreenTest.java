/*
 * Checks the interstitial ad screen: the image chosen for the orientation, the download button's
 * text and colour, and that both the image and the button open promotion 1's store page. It also
 * checks that the loading view hides even when an image request fails. imageWidth waits for the
 * loading view to go and reads the bitmap width, which tells portrait (300) from landscape (400).
 */
package com.zaldenia.playads;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zaldenia.playads.api.PlayAdsType;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class InterstitialScreenTest extends ScreenTestBase {

	@Test
	public void imageAndDownloadButtonOpenTheStore() throws Exception {
		open(PlayAdsType.INTERSTITIAL);
		assertEquals(300, imageWidth()); // the portrait light-weight image, 300x400
		Button download = view("btn_download");
		assertEquals("Download", download.getText().toString());
		assertEquals(0xFF43A047, ((ColorDrawable) download.getBackground()).getColor());
		view("view_image").performClick();
		assertOpened(PlayAdsType.INTERSTITIAL, 1);
		download.performClick();
		assertOpened(PlayAdsType.INTERSTITIAL, 1);
	}

	@Test
	public void rotationShowsTheLandscapeImage() throws Exception {
		open(PlayAdsType.INTERSTITIAL);
		// The width is discarded; the call only waits for the first image to finish loading before
		// rotating.
		imageWidth();
		RuntimeEnvironment.setQualifiers("+land");
		// After the qualifiers switch to landscape, configurationChange makes the screen load the
		// landscape image.
		screen.configurationChange();
		assertEquals(400, imageWidth()); // 400x300
	}

	@Test
	public void aFailedImageEndsTheLoadingToo() throws Exception {
		open(PlayAdsType.INTERSTITIAL);
		imageWidth();
		// The landscape image now answers 404, so the loading view must still hide after the
		// failed load.
		server.failWith("/images/lw_landscape_1-E53935-400x300.png", 404);
		RuntimeEnvironment.setQualifiers("+land");
		screen.configurationChange();
		View loading = view("view_loading");
		waitFor(() -> loading.getVisibility() == View.GONE);
	}

	private int imageWidth() throws Exception {
		View loading = view("view_loading");
		waitFor(() -> loading.getVisibility() == View.GONE);
		ImageView img = view("view_image");
		return ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth();
	}

}
