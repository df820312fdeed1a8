/*
 * Plays a promo's cached video on a SurfaceView and then shows a promo panel with a store link.
 * onCreate creates the MediaPlayer and registers for surface events. surfaceCreated opens the
 * cached file and prepares it asynchronously, and onPrepared sizes the view, starts playback,
 * schedules the skip button and begins a count-down refresh. Completion, a skip or count-down tap,
 * or a close tap while playing all lead to showBackView, which clears both handlers, stops the
 * player and hides the video views. playerPaused makes onResume restart only a video that onPause
 * itself paused.
 */
package com.zaldenia.playads.delegate;

import android.media.MediaPlayer;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldenia.playads.PlayAdsActivity;
import com.zaldenia.playads.api.PlayAdsType;
import com.zaldenia.playads.model.Promo;
import com.zaldenia.playads.model.settings.Settings;
import com.zaldenia.playads.ui.widget.BackPromoView;
import com.zaldenia.playads.ui.widget.CountDownView;
import com.zaldenia.playads.util.ScreenUtil;

import java.io.RandomAccessFile;

import org.droidparts.util.ui.ViewUtils;

public class VideoDelegate extends AbstractDelegate implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

	public VideoDelegate(PlayAdsActivity act, Settings settings, Promo promo) {
		super(act, settings);
		this.promo = promo;
	}

	@Override
	public PlayAdsType getType() {
		return PlayAdsType.VIDEO;
	}

	@Override
	protected String getContentLayoutName() {
		return "al_delegate_video";
	}

	@Override
	public void onCreate() {
		super.onCreate();
		countHandler = new Handler();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnPreparedListener(this);

		videoBackgroundView = findViewById("view_video_background");
		videoView = findViewById("view_video");
		skipView = findViewById("view_skip");
		skipView.setText(settings.strings.skipVideoButton);
		ViewUtils.setInvisible(true, skipView);
		countDownView = findViewById("view_count_down");
		backPromoView = findViewById("view_back_promo");

		SurfaceHolder holder = videoView.getHolder();
		holder.addCallback(this);
		// The close button stays hidden while the video plays. showBackView shows it again.
		ViewUtils.setInvisible(true, closeBtn);

		init();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (playerPaused) {
			playerPaused = false;
			mediaPlayer.start();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mediaPlayer.isPlaying()) {
			playerPaused = true;
			mediaPlayer.pause();
		}
	}

	@Override
	public void onRotate() {
		super.onRotate();
		init();
	}

	private void init() {
		adjustVideoViewSize();
		backPromoView.init(imageFetcher, settings, promo, null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showInPlayStore(promo);
			}
		});
	}

	@Override
	public void onActivityFinish() {
		super.onActivityFinish();
		resetHandlers();
		// The player is stopped before release, and both handlers are cleared first, so no pending
		// update touches a released player.
		mediaPlayer.stop();
		mediaPlayer.release();
	}

	@Override
	public void onClick(View v) {
		if (v == skipView || v == countDownView) {
			showBackView();
		} else if (v == closeBtn && mediaPlayer.isPlaying()) {
			showBackView();
		} else {
			super.onClick(v);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mediaPlayer.setDisplay(holder);
		// The error listener is set only once a surface exists, just before the source is loaded.
		mediaPlayer.setOnErrorListener(this);
		prepareVideo();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		adjustVideoViewSize();
		showVideo();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		showBackView();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		resetHandlers();
		String msg = String.format("MediaPlayer error:%d, extra:%d.", what, extra);
		PlayAdsWorker.onException(new Exception(msg));
		// Returning true marks the error as handled, so MediaPlayer does not go on to call
		// onCompletion.
		return true;
	}

	private void adjustVideoViewSize() {
		int videoW = mediaPlayer.getVideoWidth();
		int videoH = mediaPlayer.getVideoHeight();
		// Video sizes are zero before preparation, so calls from init before onPrepared leave the
		// layout unchanged.
		if (videoW > 0 && videoH > 0) {
			float screenW = ScreenUtil.getScreenWidth(act);
			float screenH = ScreenUtil.getScreenHeight(act);

			// The video fits inside the screen with its aspect ratio kept. Example: a 1080x1920
			// screen and a 1280x720 video give min(0.84375, 2.67) = 0.84375, so the view is
			// 1080x607.
			float scale = Math.min(screenW / videoW, screenH / videoH);
			ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
			layoutParams.width = (int) (videoW * scale);
			layoutParams.height = (int) (videoH * scale);
			videoView.setLayoutParams(layoutParams);
		}
	}

	/**
	 * Any failure to open the cached file or set the source is reported; unless the source was
	 * set before, the promotion is shown in place of the video.
	 */
	private void prepareVideo() {
		try {
			RandomAccessFile file = new RandomAccessFile(promo.getVideoCacheFile(act), "r");
			try {
				// MediaPlayer lets the caller close the descriptor once setDataSource returns, so
				// the file closes before preparing.
				mediaPlayer.setDataSource(file.getFD());
			} finally {
				file.close();
			}
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			PlayAdsWorker.onException(e);
			// A recreated surface finds the source already set (IllegalStateException); the
			// video then goes on as it was.
			if (!(e instanceof IllegalStateException)) {
				ViewUtils.setInvisible(false, contentView);
				act.showLoading(false);
				showBackView();
			}
		}
	}

	private void showVideo() {
		ViewUtils.setInvisible(false, contentView);
		act.showLoading(false);
		mediaPlayer.start();
		// The skip button and count-down tap become active only after the configured skip delay.
		handler.postDelayed(showSkipRunnable, settings.getVideoSkipTimeMs());
		countHandler.post(countUpdater);
	}

	private void showBackView() {
		resetHandlers();
		mediaPlayer.stop();
		ViewUtils.setInvisible(true, skipView, countDownView, videoView, videoBackgroundView);
		ViewUtils.setInvisible(false, closeBtn);
		backPromoView.showPromoText();
	}

	private void resetHandlers() {
		handler.removeMessages(0);
		countHandler.removeMessages(0);
	}

	private final Runnable showSkipRunnable = new Runnable() {
		@Override
		public void run() {
			countDownView.setOnClickListener(VideoDelegate.this);
			skipView.setOnClickListener(VideoDelegate.this);
			ViewUtils.setInvisible(false, skipView);
		}
	};

	private final Runnable countUpdater = new Runnable() {
		@Override
		public void run() {
			countDownView.setProgress(mediaPlayer.getDuration(), mediaPlayer.getCurrentPosition());
			// Reposts itself every 200 ms until resetHandlers clears countHandler.
			countHandler.postDelayed(this, 200);
		}
	};

	private SurfaceView videoView;
	private View videoBackgroundView;
	private TextView skipView;
	private CountDownView countDownView;
	private BackPromoView backPromoView;

	private Handler countHandler;
	private MediaPlayer mediaPlayer;

	private final Promo promo;
	/**
	 * True only while a video paused by onPause waits to resume.
	 */
	private boolean playerPaused;

}
