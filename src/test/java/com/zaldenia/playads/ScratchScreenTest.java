/*
 * Checks the scratch card screen: scratching the gift-wrap front clears circles in it. Only past
 * half scratched does the front fade and reveal promotion 9 with its text, and the download button
 * opens that promotion's store page. A second test checks a ScratchImageView whose bitmap was set
 * before layout. Touches go straight to the front view, and px maps a view point to the matching
 * pixel of the front bitmap.
 */
package com.zaldenia.playads;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.*;
import android.widget.*;

import com.zaldenia.playads.api.PlayAdsType;
import com.zaldenia.playads.ui.widget.ScratchImageView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes bitmap drawing and pixel reads reflect what is actually drawn.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchScreenTest extends ScreenTestBase {

	private ImageView front;

	@Test
	public void scratchesToThePromotion() throws Exception {
		open(PlayAdsType.SCRATCH_SCREEN);
		front = view("view_scratch");
		TextView info = view("view_game_info_box");
		waitFor(() -> view("view_loading").getVisibility() == View.GONE);
		// the gift wrap over promotion 9's back view
		assertEquals(0xFFC62828, px(160, 235));
		ImageView back = view("daily_game_image");
		assertEquals(0xFF6D4C41, ((BitmapDrawable) back.getDrawable()).getBitmap().getPixel(9, 9));
		// a touch clears a circle of 24 px
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		touch(MotionEvent.ACTION_UP, 100, 300);
		// x=78 and x=122 lie 22 px from the touch centre and are cleared, while x=130 is 30 px
		// away and stays red; the UP at (100, 300) clears nothing.
		assertEquals(0, px(78, 100) | px(100, 100) | px(122, 100));
		assertEquals(0xFFC62828, px(130, 100) & px(100, 300));
		// 43% scratched: no fade
		scratch(0, 180);
		// A real sleep followed by idle(0) gives any fade time to start; the front must still be
		// fully visible.
		Thread.sleep(1500);
		idle(0);
		assertEquals(View.VISIBLE, front.getVisibility());
		// half scratched: the front fades out, the promotion text appears
		scratch(200, 470);
		waitFor(() -> front.getVisibility() == View.INVISIBLE);
		assertEquals(View.VISIBLE, view("btn_game_info").getVisibility());
		waitFor(() -> info.getVisibility() == View.VISIBLE);
		assertEquals("Play Game 9 now, it is free!", info.getText().toString());
		view("btn_download").performClick();
		assertOpened(PlayAdsType.SCRATCH_SCREEN, 9);
	}

	@Test
	public void anImageSetBeforeLayoutIsScratchedWhereTouched() {
		Bitmap bm = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
		bm.eraseColor(0xFFC62828);
		front = new ScratchImageView(app);
		front.setImageBitmap(bm);
		// The layout happens after setImageBitmap, yet the touch must still clear the mapped
		// pixel, while (150, 100), 50 px away, stays red.
		front.layout(0, 0, 320, 470);
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		assertEquals(0, px(100, 100));
		assertEquals(0xFFC62828, px(150, 100));
	}

	private void scratch(int fromY, int toY) {
		// Moves in 20 px steps across the full 320 px width and from fromY to toY inclusive; for
		// example, 0 to 180 gives 10 rows of 17 points.
		for (int y = fromY; y <= toY; y += 20) {
			for (int x = 0; x <= 320; x += 20) {
				touch(MotionEvent.ACTION_MOVE, x, y);
			}
		}
	}

	private void touch(int action, float x, float y) {
		front.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** The front's pixel under a point of the view (320x470; the image 360x640). */
	private int px(int x, int y) {
		// Scales view coordinates to bitmap coordinates with integer division, so (100, 100) maps
		// to pixel (112, 136).
		return ((BitmapDrawable) front.getDrawable()).getBitmap().getPixel(x * 360 / 320, y * 640 / 470);
	}
}
