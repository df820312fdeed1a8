/*
 * A slot-machine reel: a cyclic wheel that shows two items, is disabled, and uses a background
 * drawable looked up by name.
 */
package com.zaldenia.playads.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zaldenia.playads.delegate.adapter.SlotWheelViewAdapter;
import com.zaldenia.playads.ui.widget.kankan.WheelView;
import com.zaldenia.playads.util.Res;

public class SlotWheelView extends WheelView {

	public SlotWheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public SlotWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SlotWheelView(Context context) {
		super(context);
		init();
	}

	@Override
	public SlotWheelViewAdapter getViewAdapter() {
		// The cast requires the wheel's adapter to be a SlotWheelViewAdapter; any other adapter
		// type throws ClassCastException here.
		return (SlotWheelViewAdapter) super.getViewAdapter();
	}

	private void init() {
		setVisibleItems(2);
		// Cyclic wrapping lets the reel keep turning past its last item back to the first.
		setCyclic(true);
		setEnabled(false);
		int backgroundResId = Res.drawableId(getContext(), "al_wheel_bg");
		int centerResId = Res.drawableId(getContext(), "al_wheel_val");
        centerResId = -1;
		setResIds(backgroundResId, centerResId);
		setCenterHeightK(1);
	}

}
