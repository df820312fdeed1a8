/*
 * Runs a memory game whose cards are the given promos, laid out in a grid by MemoryGameAdapter,
 * which reports a win back through notifyWon. A win shows a hidden text after one second and opens
 * the winning promo in the Play Store one second later. The grid's left padding, recomputed on
 * create and rotation, centres four cells on the screen, and the adapter's hint waits until
 * loading is done.
 */
package com.zaldenia.playads.delegate;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zaldenia.playads.PlayAdsActivity;
import com.zaldenia.playads.api.PlayAdsType;
import com.zaldenia.playads.delegate.adapter.MemoryGameAdapter;
import com.zaldenia.playads.model.Promo;
import com.zaldenia.playads.model.settings.Settings;
import com.zaldenia.playads.util.Res;
import com.zaldenia.playads.util.ScreenUtil;

import java.util.List;

import org.droidparts.util.ui.ViewUtils;

public class MemoryGameDelegate extends AbstractDelegate implements
		MemoryGameAdapter.MemoryGameWinListener {

	private List<Promo> mGames;

	private GridView gamesGrid;
	private MemoryGameAdapter memoryGameAdapter;
	private TextView mWinText;

	private static final long WIN_TEXT_DELAY = 1000;
	/**
	 * Both delays are in milliseconds; the store opens WIN_TEXT_DELAY + STORE_DELAY_AFTER_TEXT =
	 * 2000 ms after the win.
	 */
	private static final long STORE_DELAY_AFTER_TEXT = 1000;

	public MemoryGameDelegate(PlayAdsActivity act, Settings settings,
			List<Promo> games) {
		super(act, settings);
		mGames = games;
	}

	@Override
	public PlayAdsType getType() {
		return PlayAdsType.MEMORY_GAME;
	}

	@Override
	protected String getContentLayoutName() {
		return "al_delegate_memory_game";
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mWinText = findViewById("al_memory_game_text");
		gamesGrid = findViewById("al_memory_game_grid");
		ViewUtils.setInvisible(true, new View[] { mWinText });
		mWinText.setText(settings.strings.slotMachineWon);
		initGamesAdapter();
		setPadding();
	}

	@Override
	public void onRotate() {
		super.onRotate();
		setPadding();
	}

	private void setPadding() {
		gamesGrid.setPadding(getGridPaddingLeft(act), 0, 0, 0);
	}

	@Override
	protected void onLoadingDone() {
		super.onLoadingDone();
		memoryGameAdapter.showHint();
	}

	private static int getGridPaddingLeft(Context ctx) {
		float cellWidth = Res.dpPxSize(ctx, "al_memory_cell_size");
		// Centres four cells: on a 1080 px screen with 200 px cells the grid is 800 px wide and
		// the padding is (1080 - 800) / 2 = 140 px, truncated by the cast.
		float gridWidth = cellWidth * 4;
		return (int) ((ScreenUtil.getScreenWidth(ctx) - gridWidth) / 2f);
	}

	private void initGamesAdapter() {
		memoryGameAdapter = new MemoryGameAdapter(act, imageFetcher, settings,
				countingListener, this);
		memoryGameAdapter.setContent(mGames);
		gamesGrid.setAdapter(memoryGameAdapter);
	}

	@Override
	public void notifyWon(final Promo game) {
		startGoToPlaystoreTask(game);
	}

	private void startGoToPlaystoreTask(final Promo game) {
		Runnable showText = new Runnable() {
			@Override
			public void run() {
				ViewUtils.setInvisible(false, new View[] { mWinText });
			}
		};
		handler.postDelayed(showText, WIN_TEXT_DELAY);
		Runnable showInPlayStore = new Runnable() {
			@Override
			public void run() {
				showInPlayStore(game);
			}
		};
		// Both runnables are posted at once with delays counted from the win, so the text comes
		// first.
		handler.postDelayed(showInPlayStore, WIN_TEXT_DELAY + STORE_DELAY_AFTER_TEXT);
	}

}
