/*
 * Wraps droidparts' ImageFetcher with one method per image style the screens use, and every
 * variant ends in attachImage. The styles upscale by display density, by 2 or by 1, optionally
 * round the corners with an 8 dp radius, or also add a reflection. Only attachAsIs can fade; the
 * others pass 0 ms together with the caller's listener. Density and the radius in pixels are read
 * once per instance, in the constructor.
 */
package com.zaldenia.playads.http.image;

import android.content.Context;
import android.widget.ImageView;

import com.zaldenia.playads.http.image.reshaper.UpscalingReshaper;
import com.zaldenia.playads.http.image.reshaper.UpscalingRoundingReflectingReshaper;
import com.zaldenia.playads.http.image.reshaper.UpscalingRoundingReshaper;

import org.droidparts.net.image.ImageFetchListener;
import org.droidparts.net.image.ImageReshaper;
import org.droidparts.util.ResourceUtils;

/**
 * Attaches images with no cross-fade, so views get setImageBitmap. "Scaled" images are upscaled
 * by the display density.
 */
public class ImageFetcher extends org.droidparts.net.image.ImageFetcher {

	private static final int ROUNDING_RADIUS_DP = 8;
	private static final int FADE_MILLIS = 300;

	private final Context ctx;
	private final float density;
	private final int radiusPx;

	public ImageFetcher(Context ctx) {
		super(ctx);
		this.ctx = ctx;
		density = ctx.getResources().getDisplayMetrics().density;
		// The 8 dp radius converted to pixels for this display, e.g. 16 px at density 2.
		radiusPx = ResourceUtils.dpToPx(ctx, ROUNDING_RADIUS_DP);
	}

	public void attachScaled(String url, ImageView view, ImageFetchListener listener) {
		// Grows the bitmap by the density, so on a density 3 screen a 100x50 image becomes
		// 300x150.
		attach(url, view, new UpscalingReshaper(density), listener);
	}

	public void attachUnscaled(String url, ImageView view, ImageFetchListener listener) {
		// A null reshaper leaves the bitmap as it was downloaded.
		attach(url, view, null, listener);
	}

	public void attachX2(String url, ImageView view, ImageFetchListener listener) {
		attach(url, view, new UpscalingReshaper(2), listener);
	}

	public void attachRounded(String url, ImageView view, ImageFetchListener listener) {
		// Upscaling by 1 keeps the size, so only the corners change.
		attach(url, view, new UpscalingRoundingReshaper(1, radiusPx), listener);
	}

	public void attachScaledRounded(String url, ImageView view, ImageFetchListener listener) {
		attach(url, view, new UpscalingRoundingReshaper(density, radiusPx), listener);
	}

	public void attachScaledRoundedReflected(String url, ImageView view, ImageFetchListener listener) {
		attach(url, view, new UpscalingRoundingReflectingReshaper(ctx, density, radiusPx), listener);
	}

	/**
	 * Unreshaped; fade cross-fades it in.
	 */
	public void attachAsIs(String url, ImageView view, boolean fade) {
		// A 300 ms cross-fade when fade is set and none otherwise, with no reshaper and no
		// listener.
		attachImage(url, view, null, fade ? FADE_MILLIS : 0, null);
	}

	private void attach(String url, ImageView view, ImageReshaper reshaper, ImageFetchListener listener) {
		attachImage(url, view, reshaper, 0, listener);
	}

}
