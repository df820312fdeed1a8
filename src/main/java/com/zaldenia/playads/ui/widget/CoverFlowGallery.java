/*
 * A cover-flow gallery whose items overlap through a negative spacing. It also has a factory for
 * item image views sized to the screen class.
 */
package com.zaldenia.playads.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.ImageView;

import com.zaldenia.playads.ui.widget.coverflow.CoverFlow;
import com.zaldenia.playads.util.ScreenUtil;

import org.droidparts.util.ResourceUtils;

public class CoverFlowGallery extends CoverFlow {

	private static final float GAP_K = -6.4F;
	private static final int W_PX = 128;

	/**
	 * The base width of 128 dp becomes 256 dp on 10-inch screens, 192 dp (3 * 128 / 2) on 7-inch
	 * screens, and stays 128 dp otherwise. The height is 1.5 times the pixel width. For example,
	 * 128 dp at density 2 gives 256 px wide and 384 px high.
	 */
	public static ImageView newView(Context ctx) {
		ImageView iv = new ImageView(ctx);
		int wPx;
		if (ScreenUtil.is10Inch(ctx)) {
			wPx = 2 * W_PX;
		} else if (ScreenUtil.is7Inch(ctx)) {
			wPx = 3 * W_PX / 2;
		} else {
			wPx = W_PX;
		}
		int w = ResourceUtils.dpToPx(ctx, wPx);
		int h = (int) (1.5 * w);
		iv.setLayoutParams(new Gallery.LayoutParams(w, h));
		return iv;
	}

	@Override
	public void setAnimationDuration(int animationDurationMillis) {
		super.setAnimationDuration(animationDurationMillis);
	}

	public CoverFlowGallery(Context ctx) {
		super(ctx);
		init(ctx);
	}

	public CoverFlowGallery(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		init(ctx);
	}

	public CoverFlowGallery(Context ctx, AttributeSet attrs, int defStyle) {
		super(ctx, attrs, defStyle);
		init(ctx);
	}

	private void init(Context ctx) {
		// A spacing of -20 dp makes neighbouring items overlap.
		setSpacing(ResourceUtils.dpToPx(ctx, -20));
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		// Invalidating the child on every transformation pass makes it redraw with its new
		// transform as the gallery scrolls.
		child.invalidate();
		return super.getChildStaticTransformation(child, t);
	}

}
