/*
 * An image view whose picture can be scratched away by touch: each down or move event clears a
 * circle in a mutable copy of the image's bitmap. Every setImage call rebuilds that copy and its
 * Canvas. Scale factors from view to bitmap map the touch point and the radius into bitmap pixels.
 * isScratchedPercent then counts the cleared pixels to report how much has been scratched.
 */
package com.zaldenia.playads.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.zaldenia.playads.util.ViewUtil;

import org.droidparts.util.ResourceUtils;

public class ScratchImageView extends ImageView {

	private Bitmap holyBitmap;
	private Canvas holyCanvas;
	private Paint holyPaint;
	private int holeRadiusPx;
	/**
	 * Bitmap pixels per view pixel horizontally. yCoeff is the vertical factor, and rCoeff is
	 * their mean, used to scale the hole radius.
	 */
	float xCoeff;
	float yCoeff;
	float rCoeff;

	public ScratchImageView(Context ctx) {
		super(ctx);
		init(ctx);
	}

	public ScratchImageView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		init(ctx);
	}

	public ScratchImageView(Context ctx, AttributeSet attrs, int defStyle) {
		super(ctx, attrs, defStyle);
		init(ctx);
	}

	private void init(Context ctx) {
		// The default hole radius is 30 dp, measured in view pixels.
		holeRadiusPx = ResourceUtils.dpToPx(ctx, 30);

		holyPaint = new Paint();
		holyPaint.setAntiAlias(true);
		// CLEAR mode makes each drawn circle erase pixels to full transparency instead of painting
		// over them.
		holyPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));


	}

	public void setHoleRadiusPx(int holeRadiusPx) {
		this.holeRadiusPx = holeRadiusPx;
	}

	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			punchHole(ev.getX(), ev.getY());
			break;
		}
		// Returning true for every action keeps the gesture's later move events coming to this
		// view.
		return true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// An image set before layout got a zero size; its coefficients are taken again here.
		if (holyBitmap != null) {
			setCoefficients(w, h);
		}
	}

	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		initCanvasAndStuff();
	}

	public void setImageResource(int resId) {
		super.setImageResource(resId);
		initCanvasAndStuff();
	}

	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		initCanvasAndStuff();
	}

	/**
	 * Only a BitmapDrawable that holds a bitmap becomes scratchable. For any other drawable,
	 * holyBitmap and holyCanvas keep their earlier values.
	 */
	private void initCanvasAndStuff() {
		Drawable d = getDrawable();
		if (d instanceof BitmapDrawable) {
			Bitmap bm = ((BitmapDrawable) d).getBitmap();
			if (bm != null) {
				// Drawing through a Canvas needs a mutable bitmap, so the copy from makeMutable is
				// what gets scratched and shown.
				holyBitmap = ViewUtil.makeMutable(getContext(), bm);
				holyCanvas = new Canvas(holyBitmap);
				setCoefficients(getWidth(), getHeight());
				// Calls super directly so that the overridden setImageDrawable does not run
				// initCanvasAndStuff again.
				super.setImageDrawable(new BitmapDrawable(getResources(), holyBitmap));
			}
		}
	}

	private void setCoefficients(int viewW, int viewH) {
		// Example: a 400 px wide bitmap shown in a 200 px wide view gives xCoeff 2, so a touch at
		// x=50 clears around bitmap x=100.
		xCoeff = ((float) holyBitmap.getWidth()) / viewW;
		yCoeff = ((float) holyBitmap.getHeight()) / viewH;
		rCoeff = (xCoeff + yCoeff) / 2;
	}

	private void punchHole(float evX, float evY) {
		if (holyCanvas != null) {
			float x = evX * xCoeff;
			float y = evY * yCoeff;
			float r = holeRadiusPx * rCoeff;
			holyCanvas.drawCircle(x, y, r, holyPaint);

			// The dirty rectangle is in view coordinates: a square with sides of twice the radius,
			// centred on the touch.
			int left = (int) (evX - holeRadiusPx);
			int top = (int) (evY - holeRadiusPx);
			int right = (int) (evX + holeRadiusPx);
			int bottom = (int) (evY + holeRadiusPx);
			invalidate(left, top, right, bottom);
		}
	}

	/**
	 * @param percent
	 *            (0-100)% of pixels set to transparent to say image is
	 *            scratched
	 */
	public boolean isScratchedPercent(int percent) {
		boolean res = false;
		if (holyBitmap != null) {
			// Example: 50 percent of a 100x100 bitmap requires 5000 matching pixels.
			float k = 0.01F * percent;
			int mOverlayW = holyBitmap.getWidth();
			int mOverlayH = holyBitmap.getHeight();
			int requiredTransparentCount = (int) (mOverlayW * mOverlayH * k);
			int transparentPixelCount = 0;
			int mOverlayPixels[] = new int[mOverlayW];
			// Rows are read one at a time into a single-row buffer, and the scan stops as soon as
			// the required count is reached.
			for (int i = 0; !res && i < mOverlayH; i++) {
				holyBitmap.getPixels(mOverlayPixels, 0, mOverlayW, 0, i, mOverlayW, 1);
				for (int px : mOverlayPixels) {
					// A value of zero is a fully transparent pixel, which is what the CLEAR paint
					// leaves behind.
					boolean transparent = px == 0 || px + 0x01000000 == 0;
					if (transparent) {
						transparentPixelCount++;
						if (transparentPixelCount >= requiredTransparentCount) {
							res = true;
							break;
						}
					}
				}
			}
		}
		return res;
	}

}
