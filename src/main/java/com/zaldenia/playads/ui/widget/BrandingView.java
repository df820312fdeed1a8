/*
 * Shows the library name and version as text next to a button. Tapping either the button or the
 * text fades the version text in or out. The layout is inflated by resource name, and its views
 * are found through Res.
 */
package com.zaldenia.playads.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldenia.playads.contract.PlayAdsConstants;
import com.zaldenia.playads.ui.anim.AnimationHelper;
import com.zaldenia.playads.util.Res;

public class BrandingView extends LinearLayout implements View.OnClickListener {

	private TextView versionView;
	private ImageView versionBtn;

	public BrandingView(Context context) {
		super(context);
		init(context);
	}


	public BrandingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * The three-argument LinearLayout constructor exists only from API level 11, so this
	 * constructor must not be reached on older devices.
	 */
	@SuppressLint("NewApi") public BrandingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context ctx) {
		LayoutInflater.from(ctx).inflate(Res.layoutId(ctx, "al_view_branding"),this);
		versionView = Res.findViewById(this, "view_version");
		versionBtn = Res.findViewById(this, "btn_version");
		// The text is set once here; later taps change only its visibility.
		versionView.setText(PlayAdsConstants.PLAY_ADS + " " + PlayAdsConstants.VERSION);
		versionBtn.setOnClickListener(this);
		versionView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == versionBtn || v == versionView) {
			AnimationHelper.toggleFade(versionView, AnimationHelper.DEFAULT_ANIMATION_DURATION_1);
		}
	}

}
