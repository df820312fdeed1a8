package com.zaldenia.playads.ui.widget.kankan;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.zaldenia.playads.ui.widget.kankan.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of adapter items with the current item centred. Scrolls only programmatically.
 */
public class WheelView extends ViewGroup {

	private WheelViewAdapter adapter;
	private int currentItem;
	private int visibleItems = 5;
	private boolean cyclic;
	private Drawable backgroundDrawable;
	private Drawable centerDrawable;
	private float centerHeightK = 1;
	private int itemHeight;

	// Scroll position in items: the item at shownBase is centred, moved up by offsetFrac of an item.
	private int shownBase;
	private float offsetFrac;

	private ValueAnimator animator;
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final List<View> itemViews = new ArrayList<View>();

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		adapter = viewAdapter;
		dataChanged();
	}

	public WheelViewAdapter getViewAdapter() {
		return adapter;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setVisibleItems(int count) {
		visibleItems = Math.max(1, count);
		rebuild();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		dataChanged();
	}

	public void setResIds(int backgroundResId, int centerResId) {
		backgroundDrawable = backgroundResId > 0 ? getResources().getDrawable(backgroundResId) : null;
		centerDrawable = centerResId > 0 ? getResources().getDrawable(centerResId) : null;
		invalidate();
	}

	public void setCenterHeightK(float k) {
		centerHeightK = k;
		invalidate();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	/**
	 * Animated scroll by itemsToScroll (negative scrolls back). Cyclic wheels wrap, others stop at
	 * the ends.
	 */
	public void scroll(int itemsToScroll, int timeMs) {
		if (animator != null) {
			animator.cancel();
		}
		final int start = currentItem;
		int end = start + itemsToScroll;
		if (!cyclic) {
			end = Math.max(0, Math.min(end, getItemsCount() - 1));
		}
		final int target = wrap(end);
		for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
			l.onScrollingStarted(this);
		}
		final ValueAnimator anim = ValueAnimator.ofFloat(0f, end - start);
		anim.setDuration(Math.max(0, timeMs));
		anim.setInterpolator(new DecelerateInterpolator());
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator a) {
				setScrollPosition(start + (Float) a.getAnimatedValue());
			}
		});
		anim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator a) {
				if (animator == anim) {
					animator = null;
				}
				setScrollPosition(target);
				currentItem = target;
				for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
					l.onScrollingFinished(WheelView.this);
				}
			}
		});
		animator = anim;
		anim.start();
	}

	private void setScrollPosition(float pos) {
		int base = (int) Math.floor(pos);
		offsetFrac = pos - base;
		currentItem = wrap(base);
		if (base != shownBase) {
			shownBase = base;
			rebuild();
		} else {
			positionChildren();
			invalidate();
		}
	}

	private int getItemsCount() {
		return adapter != null ? adapter.getItemsCount() : 0;
	}

	private int wrap(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return 0;
		}
		if (cyclic) {
			return ((index % count) + count) % count;
		}
		return Math.max(0, Math.min(index, count - 1));
	}

	private void dataChanged() {
		currentItem = wrap(currentItem);
		if (animator == null) {
			shownBase = currentItem;
			offsetFrac = 0;
		}
		rebuild();
	}

	private int getHalf() {
		// one spare item on each side covers the partly shown ones while scrolling
		return visibleItems / 2 + 1;
	}

	// Binds the items around shownBase, reusing the previous item views.
	private void rebuild() {
		List<View> pool = new ArrayList<View>(itemViews);
		itemViews.clear();
		removeAllViews();
		if (adapter != null) {
			int count = adapter.getItemsCount();
			int half = getHalf();
			for (int i = shownBase - half; i <= shownBase + half; i++) {
				int index = (cyclic && count > 0) ? wrap(i) : i;
				View v;
				if (index >= 0 && index < count) {
					View convert = pool.isEmpty() ? null : pool.remove(pool.size() - 1);
					v = adapter.getItem(index, convert, this);
					itemViews.add(v);
				} else {
					v = adapter.getEmptyItem(null, this);
				}
				if (v == null) {
					v = new View(getContext());
				}
				addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxW = 0;
		int maxH = 0;
		int childWSpec = getChildMeasureSpec(widthMeasureSpec, 0, LayoutParams.WRAP_CONTENT);
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWSpec, unspecified);
			maxW = Math.max(maxW, child.getMeasuredWidth());
			maxH = Math.max(maxH, child.getMeasuredHeight());
		}
		int w = resolveSize(maxW, widthMeasureSpec);
		int h = resolveSize(maxH * visibleItems, heightMeasureSpec);
		itemHeight = h / visibleItems;
		int exactW = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
		int exactH = MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(exactW, exactH);
		}
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		positionChildren();
	}

	private void positionChildren() {
		int half = getHalf();
		int centerTop = (getHeight() - itemHeight) / 2;
		for (int k = 0; k < getChildCount(); k++) {
			int top = centerTop + Math.round((k - half - offsetFrac) * itemHeight);
			getChildAt(k).layout(0, top, getWidth(), top + itemHeight);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (backgroundDrawable != null) {
			backgroundDrawable.setBounds(0, 0, getWidth(), getHeight());
			backgroundDrawable.draw(canvas);
		}
		super.dispatchDraw(canvas);
		if (centerDrawable != null) {
			int bandH = (int) (itemHeight * centerHeightK);
			int top = (getHeight() - bandH) / 2;
			centerDrawable.setBounds(0, top, getWidth(), top + bandH);
			centerDrawable.draw(canvas);
		}
	}

}
