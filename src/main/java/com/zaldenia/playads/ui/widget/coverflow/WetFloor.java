package com.zaldenia.playads.ui.widget.coverflow;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

/**
 * Adds a fading mirror image below a bitmap.
 */
public class WetFloor {

	public static Bitmap addReflection(Bitmap bm, int gapPx) {
		int w = bm.getWidth();
		int h = bm.getHeight();
		int reflH = h / 2;
		Bitmap out = Bitmap.createBitmap(w, h + gapPx + reflH, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		canvas.drawBitmap(bm, 0, 0, null);
		if (reflH == 0) {
			return out;
		}
		Matrix flip = new Matrix();
		flip.preScale(1, -1);
		Bitmap refl = Bitmap.createBitmap(bm, 0, h - reflH, w, reflH, flip, false);
		int top = h + gapPx;
		canvas.drawBitmap(refl, 0, top, null);
		Paint paint = new Paint();
		paint.setShader(new LinearGradient(0, top, 0, top + reflH, 0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP));
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawRect(0, top, w, top + reflH, paint);
		return out;
	}

}
