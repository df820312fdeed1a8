package com.zaldenia.playads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.View;
import android.widget.*;

import com.zaldenia.playads.api.PlayAdsType;
import com.zaldenia.playads.model.Promo;
import com.zaldenia.playads.persist.InMem;
import com.zaldenia.playads.util.Res;

import java.net.URL;
import java.util.*;

import org.junit.Test;

public class MemoryGameScreenTest extends ScreenTestBase {

	private GridView grid;

	@Test
	public void playsTheMemoryGame() throws Exception {
		open(PlayAdsType.MEMORY_GAME);
		grid = view("al_memory_game_grid");
		View winText = view("al_memory_game_text");
		// 16 cells of 72 px, four a row, centred on the 320 px screen
		assertEquals(16, grid.getChildCount());
		assertEquals((320 - 4 * 72) / 2, grid.getPaddingLeft());
		assertEquals(3 * 72, grid.getChildAt(3).getLeft() - grid.getChildAt(4).getLeft());
		// once loaded, a hint shows two different cards for 1 s; taps meanwhile are ignored
		waitFor(() -> faceUp().size() == 2);
		String card = InMem.settings.assets.memoryCardImages.get(0).portraitUrl;
		ImageView back = Res.findViewById(grid.getChildAt(15), "al_view_back");
		assertArrayEquals(new URL(card).openStream().readAllBytes(),
				shadowOf(((BitmapDrawable) back.getDrawable()).getBitmap()).getCreatedFromBytes());
		assertNotEquals(promo(faceUp().get(0)), promo(faceUp().get(1)));
		tap(0);
		idle(900);
		assertEquals(2, faceUp().size());
		idle(100);
		assertEquals(0, faceUp().size());
		// a mismatch flips back after 0.5 s; a third tap meanwhile is ignored
		int a = 0, b = 1;
		while (promo(b).equals(promo(a))) {
			b++;
		}
		tap(a);
		tap(b);
		tap(b + 1);
		idle(450);
		assertEquals(2, faceUp().size());
		idle(50);
		assertEquals(0, faceUp().size());
		// a pair blinks, the win text shows 1 s after the blink, the store 1 s later
		while (!promo(b).equals(promo(a))) {
			b++;
		}
		long t = SystemClock.uptimeMillis();
		tap(a);
		tap(b);
		idle(200);
		View overlay = Res.findViewById(grid.getChildAt(b), "al_view_overlay");
		assertTrue(overlay.getVisibility() == View.VISIBLE && overlay.getAnimation() != null);
		idle(t + 2150 - SystemClock.uptimeMillis()); // running animations move the clock on
		assertNotEquals(View.VISIBLE, winText.getVisibility());
		idle(100);
		assertEquals(View.VISIBLE, winText.getVisibility());
		idle(900);
		assertEquals(2, listener.events.size());
		idle(100);
		assertOpened(PlayAdsType.MEMORY_GAME, promo(a).getId());
	}

	private Promo promo(int pos) {
		return (Promo) grid.getItemAtPosition(pos);
	}

	private void tap(int pos) {
		grid.getChildAt(pos).performClick();
	}

	private List<Integer> faceUp() {
		List<Integer> up = new ArrayList<Integer>();
		for (int i = 0; i < 16; i++) {
			if (((ViewFlipper) Res.findViewById(grid.getChildAt(i), "al_view_flipper")).getDisplayedChild() == 1) {
				up.add(i);
			}
		}
		return up;
	}
}
