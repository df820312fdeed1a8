package com.zaldenia.playads.ui.widget.coverflow;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * Gallery whose centred child is flat and whose side children turn away about the Y axis.
 */
public class CoverFlow extends Gallery {

	private static final int MAX_ROTATION = 60;

	private final Camera camera = new Camera();

	public CoverFlow(Context context) {
		super(context);
		setStaticTransformationsEnabled(true);
	}

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	public CoverFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setStaticTransformationsEnabled(true);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		int w = child.getWidth();
		int h = child.getHeight();
		int center = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
		int childCenter = child.getLeft() + w / 2;
		float angle = 0;
		if (w > 0 && childCenter != center) {
			// A child one width away from the centre turns the full angle.
			angle = (float) (center - childCenter) / w * MAX_ROTATION;
			angle = Math.max(-MAX_ROTATION, Math.min(MAX_ROTATION, angle));
		}
		Matrix m = t.getMatrix();
		camera.save();
		camera.rotateY(angle);
		camera.getMatrix(m);
		camera.restore();
		m.preTranslate(-w / 2f, -h / 2f);
		m.postTranslate(w / 2f, h / 2f);
		return true;
	}

}
