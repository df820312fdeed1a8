/*
 * Cover-flow adapter that shows each promo's icon, scaled, rounded and reflected, in a
 * CoverFlowGallery view.
 */
package com.zaldenia.playads.delegate.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.zaldenia.playads.http.image.CountingListener;
import com.zaldenia.playads.http.image.ImageFetcher;
import com.zaldenia.playads.model.Promo;
import com.zaldenia.playads.ui.widget.CoverFlowGallery;

public class CoverFlowGalleryAdapter extends BaseCountingPromoAdapter {

	public CoverFlowGalleryAdapter(Context ctx, ImageFetcher imageFetcher, CountingListener listener) {
		super(ctx, imageFetcher, listener);
	}

	@Override
	protected int adjustTotalCount(int count) {
		return count - 1;
	}

	@Override
	protected View getView(int position, View convertView) {
		if( convertView == null ) {
			convertView = CoverFlowGallery.newView(getContext());
		}
		ImageView imageView = (ImageView) convertView;
		// Clears any image left on a recycled view so the previous promo's icon does not stay
		// visible while the new fetch runs.
		imageView.setImageDrawable(null);
		
		Promo pr = getItem(position);
		imageFetcher.attachScaledRoundedReflected(pr.getIconUrl(), imageView, countingListener);
		return imageView;
	}

}
