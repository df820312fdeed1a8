package com.zaldenia.playads.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows the whole seconds left, rounded up.
 */
public class CountDownView extends TextView {

	public CountDownView(Context context) {
		super(context);
	}

	public CountDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CountDownView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setProgress(int durationMs, int positionMs) {
		int leftMs = Math.max(0, durationMs - positionMs);
		// e.g. 7500 ms left shows 8
		int secs = (leftMs + 999) / 1000;
		setText(String.valueOf(secs));
	}

}
