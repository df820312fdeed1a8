/*
 * Base for the ad screens shown inside PlayAdsActivity. The constructor builds per-screen helpers:
 * an ImageFetcher, an ImgUrlUtil for the settings, and a CountingListener whose callback hides the
 * activity's loading view. onCreate inflates the subclass's named layout into the activity's
 * content frame and wires the close button, and subclasses then find views in that layout. Closing
 * by button or back runs through act.finish, which calls onActivityFinish to report the close for
 * getType. A tap through showInPlayStore is reported before the store is opened.
 */
package com.zaldenia.playads.delegate;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.zaldenia.playads.PlayAdsActivity;
import com.zaldenia.playads.api.PlayAdsType;
import com.zaldenia.playads.http.image.CountingListener;
import com.zaldenia.playads.http.image.ImageFetcher;
import com.zaldenia.playads.model.Promo;
import com.zaldenia.playads.model.settings.Settings;
import com.zaldenia.playads.util.ImgUrlUtil;
import com.zaldenia.playads.util.Res;

import org.droidparts.util.ui.ViewUtils;

/**
 * One ad screen inside PlayAdsActivity, which passes it the lifecycle.
 */
public abstract class AbstractDelegate implements View.OnClickListener {

	protected final PlayAdsActivity act;
	protected final Settings settings;
	protected final ImageFetcher imageFetcher;
	protected final ImgUrlUtil imgUrlUtil;
	/** Its callback ends the loading once the counted images are in. */
	protected final CountingListener countingListener;
	protected final Handler handler = new Handler();

	protected View contentView;
	protected View closeBtn;

	public AbstractDelegate(PlayAdsActivity act, Settings settings) {
		this.act = act;
		this.settings = settings;
		imageFetcher = new ImageFetcher(act);
		imgUrlUtil = new ImgUrlUtil(act, settings);
		countingListener = new CountingListener(new Runnable() {
			@Override
			public void run() {
				onLoadingDone();
			}
		});
	}

	protected abstract String getContentLayoutName();

	protected abstract PlayAdsType getType();

	/**
	 * Puts the content layout into the activity, replacing what was there; may run again.
	 */
	public void onCreate() {
		View root = act.getWindow().getDecorView();
		ViewGroup contentFrame = Res.findViewById(root, "view_content");
		// Clearing first means a repeated onCreate, as after a new promotions intent, replaces the
		// previous screen instead of adding to it.
		contentFrame.removeAllViews();
		Res.inflate(act, getContentLayoutName(), contentFrame);
		// After the clear the inflated layout is the frame's only child, and findViewById below
		// searches only inside it.
		contentView = contentFrame.getChildAt(0);
		closeBtn = Res.findViewById(root, "btn_close");
		closeBtn.setOnClickListener(this);
		// setInvisible with false makes the close button visible.
		ViewUtils.setInvisible(false, closeBtn);
	}

	public void onRotate() {
		countingListener.reset();
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onActivityFinish() {
		PlayAdsWorker.notifyOnClosed(getType());
	}

	protected void onLoadingDone() {
		act.showLoading(false);
	}

	@Override
	public void onClick(View v) {
		if (v == closeBtn) {
			// Closes through the activity's finish, so onActivityFinish and its close notice also
			// run on this path.
			act.finish();
		}
	}

	protected <T extends View> T findViewById(String name) {
		return Res.findViewById(contentView, name);
	}

	protected void showInPlayStore(Promo promo) {
		PlayAdsWorker.notifyOnTapped(getType(), promo);
		// The market: URI asks whichever app handles ACTION_VIEW for it to open the details page
		// of the promo's package.
		Uri uri = Uri.parse("market://details?id=" + promo.getPackageName());
		act.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

}
