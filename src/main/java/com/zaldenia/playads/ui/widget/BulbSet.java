/*
 * Blinks a row of ImageView bulbs by toggling their selected state. The bulbs either flash all
 * together or each at random, driven by a runnable that reposts itself on a Handler. Both start
 * methods first call stopBlinking, which turns every bulb off. They then run the chosen runnable
 * once immediately, and that run schedules the next tick.
 */
package com.zaldenia.playads.ui.widget;

import android.os.Handler;
import android.widget.ImageView;

import java.util.Random;

public final class BulbSet {

	/**
	 * The Handler binds to the Looper of the constructing thread, so the set must be created on a
	 * thread that has one.
	 */
	public BulbSet(ImageView[] bulbs) {
		this.bulbs = bulbs;
		handler = new Handler();

	}

	public void startBlinkingRandom() {
		stopBlinking();
		blinkRandomRunnable.run();
	}

	public void startBlinkingAll() {
		stopBlinking();
		blinkAllRunnable.run();
	}

	public void stopBlinking() {
		handler.removeMessages(0);
		setAllLit(false);
	}

	private void setAllLit(boolean lit) {
		for (int idx = 0; idx < bulbs.length; idx++) {
			setLit(idx, lit);
		}
	}

	private void setLit(int idx, boolean lit) {
		// A bulb counts as lit when it is selected, so its image needs a selected state for the
		// change to show.
		bulbs[idx].setSelected(lit);
	}

	private final ImageView[] bulbs;
	private final Handler handler;

	private final Runnable blinkAllRunnable = new Runnable() {

		// The flag keeps its value between starts, so a new startBlinkingAll continues from the
		// state the last run left it in.
		private boolean lit = false;

		@Override
		public void run() {
			lit = !lit;
			setAllLit(lit);
			handler.postDelayed(this, BLINK_ALL_INTERVAL);
		}
	};

	private final Runnable blinkRandomRunnable = new Runnable() {

		private final Random rand = new Random();

		@Override
		public void run() {
			for (int idx = 0; idx < bulbs.length; idx++) {
				// Each bulb is independently lit or unlit with equal chance on every tick.
				setLit(idx, rand.nextBoolean());
			}
			handler.postDelayed(this, BLINK_RANDOM_INTERVAL);
		}
	};

	private static final int BLINK_ALL_INTERVAL = 300;
	private static final int BLINK_RANDOM_INTERVAL = 500;

}
