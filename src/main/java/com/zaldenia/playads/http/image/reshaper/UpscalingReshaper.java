/*
 * Scales a bitmap by a fixed factor, rounding each side. The cache id includes the factor, so
 * copies at different scales are kept apart.
 */
package com.zaldenia.playads.http.image.reshaper;

import android.graphics.Bitmap;

public class UpscalingReshaper extends ImageReshaper {

	private final float upscaling;

	public UpscalingReshaper(float upscaling) {
		this.upscaling = upscaling;
	}

	@Override
	public String getCacheId() {
		return "upscale-" + upscaling;
	}

	@Override
	public Bitmap reshape(Bitmap bm) {
		int w = Math.round(bm.getWidth() * upscaling);
		int h = Math.round(bm.getHeight() * upscaling);
		// When rounding leaves both sides unchanged, e.g. factor 1, the same bitmap is returned.
		if (w == bm.getWidth() && h == bm.getHeight()) {
			return bm;
		}
		return Bitmap.createScaledBitmap(bm, w, h, true);
	}

}
