/*
 * Shows the gift screen layout with a configurable headline and a background image loaded from a
 * URL. A tap on the background opens the scratch screen and then closes this screen.
 */
package com.zaldenia.playads.delegate;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldenia.playads.PlayAdsActivity;
import com.zaldenia.playads.PlayAds;
import com.zaldenia.playads.api.PlayAdsType;
import com.zaldenia.playads.model.Promo;
import com.zaldenia.playads.model.settings.Settings;

import org.droidparts.util.Strings;

@SuppressLint("NewApi")
public class GiftScreenDelegate extends AbstractDelegate implements
		View.OnClickListener {

	private ImageView mBackgroundPresentIv;
	private TextView mPresentsLabel;

	public GiftScreenDelegate(PlayAdsActivity act, Settings settings, Promo game) {
		super(act, settings);
	}

	@Override
	protected PlayAdsType getType() {
		return PlayAdsType.GIFT_SCREEN;
	}

	@Override
	protected String getContentLayoutName() {
		return "al_activity_gift_screen";
	}

	@Override
	public void onCreate() {
		super.onCreate();

		mBackgroundPresentIv = findViewById("presents_background");
		mPresentsLabel = findViewById("presents_label");

		mBackgroundPresentIv.setOnClickListener(this);

        String title = settings.strings.giftScreenHeadline;
        // An empty or missing headline keeps whatever text the layout already defines.
        if (Strings.isNotEmpty(title)) {
            mPresentsLabel.setText(title);
        }
		// The image is attached as is, with no scaling variant, and with false passed as the last
		// flag.
		imageFetcher.attachAsIs(imgUrlUtil.getGiftBackgroundImageImgUrl(), mBackgroundPresentIv, false);
	}

	@Override
	public void onClick(View v) {
		// The next ad is requested with this activity before it finishes, while the activity is
		// still valid to start from.
		PlayAds.show(act, PlayAdsType.SCRATCH_SCREEN);
		act.finish();
	}
}
