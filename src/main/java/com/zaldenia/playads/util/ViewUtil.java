/*
 * Bitmap and drawable helpers for views. makeMutable copies a bitmap into a new mutable one by
 * drawing it onto a canvas. If that allocation runs out of memory, it falls back to
 * hackConvertToMutable, which moves the pixels through a file so the original can be freed first.
 */
package com.zaldenia.playads.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

import org.droidparts.util.IOUtils;
import org.droidparts.util.L;

public class ViewUtil {

    /**
     * On the fallback path the passed bitmap is recycled, so afterwards callers should use only
     * the returned bitmap.
     */
    public static Bitmap makeMutable(Context ctx, Bitmap bm) {
        try
        {
            Bitmap mb = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), bm.getConfig());
            Canvas canvas = new Canvas(mb);
            canvas.drawBitmap(bm, 0.0f, 0.0f, null);
            return mb;
        }
        catch(OutOfMemoryError e)
        {
            L.d(e);
            return hackConvertToMutable(ctx, bm);
        }
    }

    @SuppressLint("NewApi")
    public static void addTint(Drawable drawable, int color) {
        // OVERLAY exists only from API 11 onward, so older devices get MULTIPLY.
        PorterDuff.Mode mode = Build.VERSION.SDK_INT >= 11 ? PorterDuff.Mode.OVERLAY
                : PorterDuff.Mode.MULTIPLY;
        drawable.setColorFilter(color, mode);
    }

    public static void setBackground(View view, Drawable d) {
        view.setBackgroundDrawable(d);
    }

    // Parks the pixels in a memory-mapped cache file so the source bitmap
    // can be recycled before the mutable copy is allocated.
    private static Bitmap hackConvertToMutable(Context ctx, Bitmap img) {
        File file = new File(ctx.getCacheDir(), "temp.tmp");
        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile(file, "rw");
            int width = img.getWidth();
            int height = img.getHeight();
            Bitmap.Config type = img.getConfig();
            FileChannel channel = randomAccessFile.getChannel();
            // The mapped region is exactly rowBytes times height bytes, the size of the pixel data
            // copyPixelsToBuffer writes.
            MappedByteBuffer map = channel.map(FileChannel.MapMode.READ_WRITE, 0, img.getRowBytes() * height);
            img.copyPixelsToBuffer(map);
            // Recycling before createBitmap lets the new bitmap use the freed memory; from here on
            // the pixels exist only in the mapped file.
            img.recycle();
            System.gc();
            img = Bitmap.createBitmap(width, height, type);
            // copyPixelsToBuffer left the position at the end, so it is rewound before the pixels
            // are read back.
            map.position(0);
            img.copyPixelsFromBuffer(map);
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            // Closing the file closes its channel too.
            IOUtils.silentlyClose(randomAccessFile);
            // The temporary file is deleted whether or not the copy succeeded.
            file.delete();
        }
        return img;
    }

}
