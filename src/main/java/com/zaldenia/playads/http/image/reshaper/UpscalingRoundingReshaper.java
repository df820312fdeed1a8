/*
 * Rounds corners after the parent's upscaling, with the radius given in pixels. The radius is part
 * of the cache id, for example -round-8, so each radius is cached separately.
 */
package com.zaldenia.playads.http.image.reshaper;

import android.graphics.Bitmap;

import org.droidparts.util.ui.BitmapUtils;

public class UpscalingRoundingReshaper extends UpscalingReshaper {

    private final int radius;

    public UpscalingRoundingReshaper(float upscaling, int radiusPx) {
        super(upscaling);
        this.radius = radiusPx;
    }

    @Override
    public String getCacheId() {
        return super.getCacheId() + "-round-" + radius;
    }

    @Override
    public Bitmap reshape(Bitmap bm) {
        bm = super.reshape(bm);
        bm = BitmapUtils.getRounded(bm, radius);
        return bm;
    }

}
