/*
 * Fades a view in or out with the platform's standard fade animations and sets its final
 * visibility when the animation ends. toggleFade picks the direction from the current visibility.
 * Each fade attaches a VisibilityChanger, which updates the view once the animation completes.
 */
package com.zaldenia.playads.ui.anim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import org.droidparts.util.ui.ViewUtils;

public class AnimationHelper {

	public static final int DEFAULT_ANIMATION_DURATION_2 = 500;
	public static final int DEFAULT_ANIMATION_DURATION_1 = 300;

	/**
	 * Any state other than VISIBLE, including INVISIBLE or GONE, counts as hidden and leads to a
	 * fade-in.
	 */
	public static void toggleFade(View view, int durationMillis) {
		boolean visible = view.getVisibility() == View.VISIBLE;
		if (visible) {
			fadeOut(view, durationMillis);
		} else {
			fadeIn(view, durationMillis);
		}
	}

	public static void fadeOut(View view, int durationMillis) {
		Animation anim = AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_out);
		// The given duration replaces the one from the loaded animation resource.
		anim.setDuration(durationMillis);
		anim.setAnimationListener(new VisibilityChanger(view, false));
		view.startAnimation(anim);
	}

	public static void fadeIn(View view, int durationMillis) {
		Animation anim = AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_in);
		anim.setDuration(durationMillis);
		anim.setAnimationListener(new VisibilityChanger(view, true));
		view.startAnimation(anim);
	}

	/**
	 * Applies the target visibility only after the animation ends, so a fading-out view stays
	 * visible while the fade plays.
	 */
	private static class VisibilityChanger implements Animation.AnimationListener {

		private final View view;
		private final boolean visible;

		public VisibilityChanger(View view, boolean visible) {
			super();
			this.view = view;
			this.visible = visible;
		}

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			// For a fade-out, visible is false, so true is passed and the view is hidden; a
			// fade-in passes false and shows it.
			ViewUtils.setInvisible(!visible, view);
		}

		public void onAnimationRepeat(Animation animation) {
		}

	}

}
