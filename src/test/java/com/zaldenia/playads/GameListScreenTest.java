/*
 * Checks the game list ad screen on a phone and on a ten-inch landscape tablet. It covers the
 * header gradient and images, how many rows the list shows, the text in a row and which promotion
 * a tap opens. Both tests open the screen through ScreenTestBase and wait for the images to load.
 * They then tap rows with the local tap helper and check the listener event and the store intent
 * with assertOpened.
 */
package com.zaldenia.playads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldenia.playads.api.PlayAdsType;
import com.zaldenia.playads.util.Res;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class GameListScreenTest extends ScreenTestBase {

	@Test
	public void phoneShowsHeaderAndOneColumnOfGames() throws Exception {
		open(PlayAdsType.GAME_LIST);
		GradientDrawable bar = (GradientDrawable) view("view_header_bar").getBackground();
		// The header bar's background is a two-stop gradient, and getColors returns the stops in
		// order, top colour first.
		assertArrayEquals(new int[] { 0xFF1565C0, 0xFF42A5F5 }, bar.getColors());
		waitFor(() -> image("view_header_bar_image") && image("row_game_image"));
		assertEquals(View.GONE, view("view_header_bar_tablet").getVisibility());
		ListView list = view("list");
		// On a phone each row holds one promotion, so row index 2 is the third row: it shows "Game
		// 3" and opens promotion 3.
		assertEquals(5, list.getChildCount());
		View row = list.getChildAt(2);
		assertEquals("Game 3", text(row, "row_game_name"));
		assertEquals("FREE", text(row, "row_game_price"));
		tap(list, 2, 0.9f); // either half: one promotion a row
		assertOpened(PlayAdsType.GAME_LIST, 3);
	}

	@Test
	@Config(qualifiers = "sw720dp-w1280dp-h720dp-land")
	public void tenInchLandscapeShowsBannersAndTwoColumns() throws Exception {
		open(PlayAdsType.GAME_LIST);
		View header = view("view_header_bar_tablet");
		waitFor(() -> image("view_header_banner_left") && image("view_header_banner_center")
				&& image("view_header_banner_right"));
		ListView list = view("list");
		// On the tablet each row holds two columns, so row r shows promotions 2r+1 and 2r+2; row
		// 1's second column is Game 4.
		assertEquals(2, list.getChildCount());
		assertEquals("Game 4", text(Res.findViewById(list.getChildAt(1), "view_column_2"), "row_game_name"));
		// A touch at 10% of the width lands in the left column, so row 1 opens promotion 3; at 90%
		// the right column opens promotion 4.
		tap(list, 1, 0.1f);
		assertOpened(PlayAdsType.GAME_LIST, 3);
		tap(list, 1, 0.9f);
		assertOpened(PlayAdsType.GAME_LIST, 4);
		header.performClick(); // promotion 0, whichever half was touched last
		assertOpened(PlayAdsType.GAME_LIST, 1);
	}

	private boolean image(String name) {
		return ((ImageView) view(name)).getDrawable() != null;
	}

	private static String text(View v, String name) {
		return ((TextView) Res.findViewById(v, name)).getText().toString();
	}

	/** A touch at that fraction of the width, then the row's click. */
	private static void tap(ListView list, int row, float x) {
		// The ACTION_DOWN is dispatched before performItemClick so the list has recorded which
		// half was touched when the click arrives; y is fixed at 1 and the event times at 0.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, list.getWidth() * x, 1, 0));
		list.performItemClick(list.getChildAt(row), row, row);
	}

}
