/*
 * Shows a single interstitial image for a promo and opens that promo's store page when the image
 * is tapped. The close button is hidden while the image loads and shown by the fetch listener once
 * the bitmap arrives, so the close button cannot be used before the ad is visible.
 */
package com.zaldenia.playads.delegate;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.zaldenia.playads.PlayAdsActivity;
import com.zaldenia.playads.api.PlayAdsType;
import com.zaldenia.playads.http.image.ImageFetchListenerAdapter;
import com.zaldenia.playads.model.Promo;
import com.zaldenia.playads.model.settings.Settings;

import org.droidparts.net.image.ImageFetchListener;
import org.droidparts.util.ui.ViewUtils;

public class LightWeightDelegate extends AbstractDelegate implements
		View.OnClickListener {

	private ImageView imgView;

	private final Promo game;

	public LightWeightDelegate(PlayAdsActivity act, Settings settings, Promo game) {
		super(act, settings);
		this.game = game;
	}

	@Override
	protected String getContentLayoutName() {
		return "al_activity_light_weight";
	}

	@Override
	public void onCreate() {
		super.onCreate();

		imgView = findViewById("view_image");
		imgView.setOnClickListener(this);

		showAd();
	}

	@Override
	protected PlayAdsType getType() {
		return PlayAdsType.INTERSTITIAL;
	}

	protected boolean addCloseButton() {
		return false;
	}

	@Override
	public void onClick(View v) {
		// Only the image view is registered with this listener, so the check is an extra guard.
		if (v == imgView) {
			showInPlayStore(game);
		}
	}

	@SuppressWarnings("deprecation")
	private void showAd() {

		// The button is set to gone here, and the listener below makes it visible again only after
		// a successful fetch.
		ViewUtils.setGone(true, closeBtn);

		String imgUrl = imgUrlUtil.getLightWeightImgUrl(game);
		// attachX2 is given the listener, so completion reaches the close-button logic below.
		imageFetcher.attachX2(imgUrl, imgView, listener);
	}

	private final ImageFetchListener listener = new ImageFetchListenerAdapter() {
		@Override
		public void onFetchCompleted(ImageView imageView, String imgUrl,
				Bitmap bm) {
			// setInvisible(false) makes the button visible again after the image has arrived.
			ViewUtils.setInvisible(false, closeBtn);
		}
	};

}
