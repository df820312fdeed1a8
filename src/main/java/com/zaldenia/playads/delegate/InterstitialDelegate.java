/*
 * Shows one promo as an image with a download button, and opens that promo in the Play Store when
 * either is tapped; other clicks fall through to the base delegate. Each create or rotation shows
 * the activity's loading state and fetches the scaled image through imageFetcher with the shared
 * countingListener.
 */
package com.zaldenia.playads.delegate;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zaldenia.playads.PlayAdsActivity;
import com.zaldenia.playads.api.PlayAdsType;
import com.zaldenia.playads.model.Promo;
import com.zaldenia.playads.model.settings.Settings;

public class InterstitialDelegate extends AbstractDelegate {

	private final Promo game;
	private ImageView imgView;
	private Button downloadBtn;

	public InterstitialDelegate(PlayAdsActivity act, Settings settings,
			Promo game) {
		super(act, settings);
		this.game = game;
	}

	@Override
	protected String getContentLayoutName() {
		return "al_delegate_light_weight";
	}

	@Override
	public void onCreate() {
		super.onCreate();
		imgView = findViewById("view_image");
		imgView.setOnClickListener(this);
		downloadBtn = findViewById("btn_download");
		downloadBtn.setOnClickListener(this);
		downloadBtn.setBackgroundColor(settings.colors.downloadButton);
		downloadBtn.setText(settings.strings.downloadButton);
		init();
	}

	@Override
	public void onRotate() {
		super.onRotate();
		init();
	}

	private void init() {
		act.showLoading(true);
		// One pending load is counted before the fetch starts, and the same countingListener is
		// handed to the fetch as its callback.
		countingListener.incrementCount(1);
		imageFetcher.attachScaled(imgUrlUtil.getLightWeightImgUrl(game),
				imgView, countingListener);
	}

	@Override
	public PlayAdsType getType() {
		return PlayAdsType.INTERSTITIAL;
	}

	@Override
	public void onClick(View v) {
		if (v == imgView || v == downloadBtn) {
			showInPlayStore(game);
		} else {
			super.onClick(v);
		}
	}
}
