package com.zaldenia.playads;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldenia.playads.api.PlayAdsType;
import com.zaldenia.playads.persist.InMem;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CoverFlowScreenTest extends ScreenTestBase {

	@Test
	public void selectedCoverShowsItsGameAndOpensTheStore() throws Exception {
		open(PlayAdsType.COVER_FLOW);
		Gallery covers = view("cover_gallery");
		waitFor(() -> cover(covers, 4) != null && ((ImageView) view("view_bg")).getDrawable() != null);
		assertEquals(2, covers.getSelectedItemPosition());
		assertEquals("Game 4", text("game_title"));
		assertEquals("Play Game 4 now, it is free!", text("view_game_description"));
		assertEquals(View.VISIBLE, view("view_game_description").getVisibility());
		Bitmap bm = cover(covers, 2);
		assertEquals(96 + 1 + 48, bm.getHeight()); // the icon, a gap and half of it reflected
		assertEquals(0, bm.getPixel(0, 0)); // a rounded corner

		covers.setSelection(1);
		idle(100);
		assertEquals("Game 2", text("game_title"));
		view("btn_download").performClick();
		assertOpened(PlayAdsType.COVER_FLOW, 2);
		covers.performItemClick(covers.getChildAt(3), 3, 3);
		assertOpened(PlayAdsType.COVER_FLOW, 6);
	}

	@Test
	public void emptyPromoTextHidesTheDescription() throws Exception {
		init(1);
		cache(PlayAdsType.GAME_LIST); // its middle promotion, Game 3, has no text
		screen = Robolectric.buildActivity(PlayAdsActivity.class, PlayAdsActivity.getShowPromosIntent(app,
				false, PlayAdsType.COVER_FLOW, InMem.settings, InMem.responsePromoData)).setup();
		assertEquals("Game 3", text("game_title"));
		assertEquals(View.INVISIBLE, view("view_game_description").getVisibility());
	}

	private String text(String name) {
		return ((TextView) view(name)).getText().toString();
	}

	private static Bitmap cover(Gallery covers, int pos) {
		BitmapDrawable d = (BitmapDrawable) ((ImageView) covers.getChildAt(pos)).getDrawable();
		return d == null ? null : d.getBitmap();
	}

}
