/*
 * Callback pair that a wheel view notifies when its scrolling starts and when it stops.
 */
package com.zaldenia.playads.ui.widget.kankan;

public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);

}
