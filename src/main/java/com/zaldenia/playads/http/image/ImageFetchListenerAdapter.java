/*
 * Gives empty bodies to all four image fetch callbacks, so a listener such as CountingListener
 * overrides only the ones it needs and ignores the rest.
 */
package com.zaldenia.playads.http.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import org.droidparts.net.image.ImageFetchListener;

public class ImageFetchListenerAdapter implements ImageFetchListener {

	@Override
	public void onFetchAdded(ImageView imageView, String imgUrl) {
	}

	@Override
	public void onFetchProgressChanged(ImageView imageView, String imgUrl,
			int kbTotal, int kbReceived) {
	}

	@Override
	public void onFetchCompleted(ImageView imageView, String imgUrl, Bitmap bm) {
	}

	@Override
	public void onFetchFailed(ImageView imageView, String imgUrl, Exception e) {
	}

}
