/*
 * Shows one promo card: a back image, a name, a "free" label, a pulsing download button and an
 * info box holding the promo text. The layout is inflated at construction, and then
 * init(ImageFetcher, ...) binds the data and the download listener. The info button and the box
 * itself toggle the text with a fade. showPromoText schedules a delayed fade-in of the box through
 * the view's Handler.
 */
package com.zaldenia.playads.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldenia.playads.http.image.CountingListener;
import com.zaldenia.playads.http.image.ImageFetcher;
import com.zaldenia.playads.model.Promo;
import com.zaldenia.playads.model.settings.Settings;
import com.zaldenia.playads.ui.anim.AnimationHelper;
import com.zaldenia.playads.util.ImgUrlUtil;
import com.zaldenia.playads.util.Res;

import org.droidparts.util.Strings;
import org.droidparts.util.ui.ViewUtils;

public class BackPromoView extends RelativeLayout implements View.OnClickListener {

	/**
	 * Wait in milliseconds before showPromoText fades the info box in.
	 */
	private static final int SHOW_INFO_DELAY = 3000;

	private ImageView imageView;
	private TextView nameTxtView;
	private TextView gameInfoBoxTv;
	private TextView freeTextView;
	private ImageView gameInfoButton;
	private Button downloadBtn;
	private Handler handler;
	private View.OnClickListener downloadListener;

	public BackPromoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public BackPromoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BackPromoView(Context ctx) {
		super(ctx);
		init(ctx);
	}

	/**
	 * Every constructor ends up here. The layout and view ids are looked up by name through Res,
	 * so the inflated layout must contain all six ids.
	 */
	private void init(Context ctx) {
		Res.inflate(ctx, "al_view_back_promo", this);
		handler = new Handler();
		imageView = Res.findViewById(this, "daily_game_image");
		gameInfoBoxTv = Res.findViewById(this, "view_game_info_box");
		gameInfoButton = Res.findViewById(this, "btn_game_info");
		nameTxtView = Res.findViewById(this, "daily_name");
		freeTextView = Res.findViewById(this, "daily_free_label");
		downloadBtn = Res.findViewById(this, "btn_download");

		gameInfoButton.setOnClickListener(this);
		gameInfoBoxTv.setOnClickListener(this);
		downloadBtn.setOnClickListener(this);

		// The pulsing animation starts at construction, before any data is bound.
		Animation anim = Res.animation(ctx,"al_alpha_sine");
		downloadBtn.startAnimation(anim);
	}

	/**
	 * Must run before the download button is tapped, because onClick calls downloadListener
	 * without a null check.
	 */
	public void init(ImageFetcher imageFetcher, Settings settings, Promo promo,
			CountingListener countingListener, View.OnClickListener downloadListener) {
		this.downloadListener = downloadListener;
		freeTextView.setTextColor(settings.colors.gamesListPriceLabelText);
		freeTextView.setText(settings.strings.priceFree);
		downloadBtn.setBackgroundColor(settings.colors.downloadButton);
		downloadBtn.setText(settings.strings.downloadButton);
		gameInfoBoxTv.setText(promo.getPromoText());
		nameTxtView.setText(promo.getName());
		ImgUrlUtil imgUrlUtil = new ImgUrlUtil(getContext(), settings);
		// The count goes up by one before the fetch starts, so the listener has one pending image
		// load to track. A null listener skips the count and is passed on as null.
		if (countingListener != null) {
			countingListener.incrementCount(1);
		}
		imageFetcher.attachUnscaled(imgUrlUtil.getPromoBackImgUrl(promo), imageView,
				countingListener);
	}

	@Override
	public void onClick(View v) {
		// Both the info button and the info box toggle the box, so tapping the shown text hides it
		// again.
		if (v == gameInfoButton || v == gameInfoBoxTv) {
			cancelGameInfoTimer();
			AnimationHelper.toggleFade(gameInfoBoxTv, AnimationHelper.DEFAULT_ANIMATION_DURATION_1);
		} else if (v == downloadBtn) {
			downloadListener.onClick(v);
		}
	}

	public void showPromoText() {
		// When the promo text is empty, neither the info button nor the delayed fade-in is set up.
		if (Strings.isNotEmpty(gameInfoBoxTv.getText())) {
			ViewUtils.setInvisible(false, gameInfoButton);
			Runnable r = new Runnable() {
				@Override
				public void run() {
					AnimationHelper.fadeIn(gameInfoBoxTv, AnimationHelper.DEFAULT_ANIMATION_DURATION_1);
				}
			};
			// The fade-in runs three seconds later on the thread whose Looper the handler was
			// created on.
			handler.postDelayed(r, SHOW_INFO_DELAY);
		}
	}


	private void cancelGameInfoTimer() {
		handler.removeMessages(0);
	}

}
