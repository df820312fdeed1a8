package com.zaldenia.playads.ui.anim;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

/**
 * Horizontal flip between the two faces of a ViewFlipper, and a blink animation.
 */
public class FlipAnimationHelper {

	public enum FlipDirection {
		LEFT_RIGHT, RIGHT_LEFT
	}

	public static void flipTransition(ViewFlipper flipper, FlipDirection dir, int durationMs) {
		// LEFT_RIGHT: the new child comes in from the left and the old one leaves to the right.
		float from = (dir == FlipDirection.LEFT_RIGHT) ? -1f : 1f;
		flipper.setInAnimation(slide(from, 0f, durationMs));
		flipper.setOutAnimation(slide(0f, -from, durationMs));
		if (dir == FlipDirection.LEFT_RIGHT) {
			flipper.showNext();
		} else {
			flipper.showPrevious();
		}
	}

	public static Animation getBlinkAnimation(int totalMs, int count) {
		Animation anim = new AlphaAnimation(1f, 0f);
		// Each blink is a fade out and a fade back in.
		anim.setDuration(Math.max(1, totalMs / Math.max(1, count) / 2));
		anim.setRepeatMode(Animation.REVERSE);
		anim.setRepeatCount(Math.max(0, 2 * count - 1));
		return anim;
	}

	private static Animation slide(float fromX, float toX, int durationMs) {
		Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT,
				toX, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
		anim.setDuration(durationMs);
		return anim;
	}

}
