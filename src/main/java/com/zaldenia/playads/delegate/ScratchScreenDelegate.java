/*
 * Shows a scratch layer over a promo back view; once a background thread finds 50 percent of the
 * layer scratched, the layer fades out and the back view shows its promo text. Tapping the back
 * view opens the promo in the Play Store. The check thread starts when loading is done, stops on
 * pause and restarts on resume, while create or rotation reloads both images and stops it
 * meanwhile.
 */
package com.zaldenia.playads.delegate;

import android.view.View;

import com.zaldenia.playads.PlayAdsActivity;
import com.zaldenia.playads.api.PlayAdsType;
import com.zaldenia.playads.model.Promo;
import com.zaldenia.playads.model.settings.Settings;
import com.zaldenia.playads.ui.anim.AnimationHelper;
import com.zaldenia.playads.ui.widget.BackPromoView;
import com.zaldenia.playads.ui.widget.ScratchImageView;
import com.zaldenia.playads.util.Res;

import org.droidparts.concurrent.thread.BackgroundThread;

public class ScratchScreenDelegate extends AbstractDelegate {

	private final Promo mGame;

	private ScratchImageView mScratchView;

	private BackPromoView scratchBackView;
	private ScratchCheckThread scratchCheckThread;
	/**
	 * Whether a check thread was running at the last pause, so resume restarts only that case.
	 */
	private boolean checkStoppedOnPause;

	public ScratchScreenDelegate(PlayAdsActivity act, Settings settings,
			Promo game) {
		super(act, settings);
		mGame = game;
	}

	@Override
	public PlayAdsType getType() {
		return PlayAdsType.SCRATCH_SCREEN;
	}

	@Override
	protected String getContentLayoutName() {
		return "al_delegate_scratch_screen";
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mScratchView = findViewById("view_scratch");
		// The hole radius is defined in dp and converted to pixels for the view.
		int holePx = Res.dpPxSize(act, "al_scratch_screen_hole_radius");
		mScratchView.setHoleRadiusPx(holePx);
		scratchBackView = findViewById("view_scratch_back");
		init();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resuming restarts the scratch check stopped in onPause; while loading, onLoadingDone
		// starts it.
		if (checkStoppedOnPause) {
			setScratchCheckTaskRunning(true);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Read before stopping, since stopping sets the field to null.
		checkStoppedOnPause = scratchCheckThread != null;
		setScratchCheckTaskRunning(false);
	}

	@Override
	public void onRotate() {
		super.onRotate();
		init();
	}

	private void init() {
		act.showLoading(true);
		// No check runs while the images reload; onLoadingDone starts it again.
		setScratchCheckTaskRunning(false);
		scratchBackView.init(imageFetcher, settings, mGame, countingListener,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showInPlayStore(mGame);
					}
				});
		// One count for the front image; the back view gets the same countingListener.
		countingListener.incrementCount(1);
		imageFetcher.attachUnscaled(imgUrlUtil.getScratchFrontImgUrl(),
				mScratchView, countingListener);
	}

	@Override
	protected void onLoadingDone() {
		super.onLoadingDone();
		setScratchCheckTaskRunning(true);
	}

	private void setScratchCheckTaskRunning(boolean running) {
		if (running) {
			// Stop any running check thread before starting a new one.
			setScratchCheckTaskRunning(false);
			scratchCheckThread = new ScratchCheckThread();
			scratchCheckThread.start();
		} else {
			if (scratchCheckThread != null) {
				// Interrupting ends the thread whether it is sleeping or about to test the loop
				// condition.
				scratchCheckThread.interrupt();
				scratchCheckThread = null;
			}
		}
	}

	private void autoCompleteScratching() {
		AnimationHelper.fadeOut(mScratchView, AnimationHelper.DEFAULT_ANIMATION_DURATION_2);
		scratchBackView.showPromoText();
	}

	private class ScratchCheckThread extends BackgroundThread {

		private static final int A_LITTLE = 1000;

		public ScratchCheckThread() {
			super("ScratchCheckThread");
		}

		@Override
		public void run() {
			while (!isInterrupted()) {
				try {
					Thread.sleep(A_LITTLE);
					// The percentage check runs on this thread, while the fade and text change are
					// posted to handler; returning after the first hit completes scratching once
					// per thread.
					if (mScratchView.isScratchedPercent(50)) {
						handler.post(new Runnable() {
							public void run() {
								autoCompleteScratching();
							}
						});
						return;
					}
				} catch (InterruptedException ex) {
					return;
				}
			}
		}

	}

}
