/*
 * Adds a reflection on top of upscaling and rounding: reshape runs the parent's steps first, then
 * applies the reflection with a one-dp gap. The -reflect cache suffix keeps these bitmaps apart
 * from unreflected ones with the same settings.
 */
package com.zaldenia.playads.http.image.reshaper;

import android.content.Context;
import android.graphics.Bitmap;

import com.zaldenia.playads.ui.widget.coverflow.WetFloor;

import org.droidparts.util.ResourceUtils;

public class UpscalingRoundingReflectingReshaper extends
        UpscalingRoundingReshaper {
    private static final int GAP_DP = 1;

    private final int gapPx;

    public UpscalingRoundingReflectingReshaper(Context ctx,
                                               float upscaling, int radiusPx) {
        super(upscaling, radiusPx);
        // Converted to pixels once, using the density of the given context.
        this.gapPx = ResourceUtils.dpToPx(ctx, GAP_DP);
    }

    @Override
    public String getCacheId() {
        return super.getCacheId() + "-reflect";
    }

    @Override
    public Bitmap reshape(Bitmap bm) {
        bm = super.reshape(bm);
        bm = WetFloor.addReflection(bm, gapPx);
        return bm;
    }

}
