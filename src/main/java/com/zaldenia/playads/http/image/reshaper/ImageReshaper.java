/*
 * Defaults for reshapers: every path is cached in the inherited PNG format, and both image size
 * hints return 0.
 */
package com.zaldenia.playads.http.image.reshaper;

import android.graphics.Bitmap;
import android.util.Pair;

import org.droidparts.net.image.AbstractImageReshaper;

public abstract class ImageReshaper extends AbstractImageReshaper {

    public Pair<Bitmap.CompressFormat, Integer> getCacheFormat(String path) {
        return PNG;
    }

    public int getImageWidthHint() {
        return 0;
    }

    public int getImageHeightHint() {
        return 0;
    }

}
