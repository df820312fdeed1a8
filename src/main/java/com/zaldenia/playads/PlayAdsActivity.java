/*
 * Single activity that hosts every ad screen, driven by three kinds of intent built by the static
 * factories. A loading intent toggles the loading view, a promotions intent picks an
 * AbstractDelegate by PlayAdsType and lets it fill the content, and a finish intent closes the
 * activity. Both onCreate and onNewIntent route their intent to onIntent. Resume, pause,
 * orientation changes and finish are forwarded to the current delegate, and finish tells the
 * delegate once before dropping it.
 */
package com.zaldenia.playads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.zaldenia.playads.api.PlayAdsType;
import com.zaldenia.playads.delegate.AbstractDelegate;
import com.zaldenia.playads.delegate.CoverFlowDelegate;
import com.zaldenia.playads.delegate.GameListDelegate;
import com.zaldenia.playads.delegate.InterstitialDelegate;
import com.zaldenia.playads.delegate.MemoryGameDelegate;
import com.zaldenia.playads.delegate.ScratchScreenDelegate;
import com.zaldenia.playads.delegate.SlotMachineDelegate;
import com.zaldenia.playads.delegate.VideoDelegate;
import com.zaldenia.playads.model.Promo;
import com.zaldenia.playads.model.PromoData;
import com.zaldenia.playads.model.settings.Settings;
import com.zaldenia.playads.util.Res;

import java.util.List;

import org.droidparts.util.ui.ViewUtils;

/**
 * Hosts the ad screens. The worker starts it from the application context with the loading,
 * promotions and finish intents, which reach a running instance through onNewIntent.
 */
public class PlayAdsActivity extends Activity {

	private static final String EXTRA_FULL_SCREEN = "full_screen";
	private static final String EXTRA_LOADING = "loading";
	private static final String EXTRA_FINISH = "finish";
	private static final String EXTRA_TYPE = "type";
	private static final String EXTRA_SETTINGS = "settings";
	private static final String EXTRA_PROMO_DATA = "promo_data";

	public static Intent getShowLoadingIntent(Context ctx, boolean fullScreen, boolean loading) {
		return getIntent(ctx, fullScreen).putExtra(EXTRA_LOADING, loading);
	}

	public static Intent getShowPromosIntent(Context ctx, boolean fullScreen, PlayAdsType type,
			Settings settings, PromoData promoData) {
		return getIntent(ctx, fullScreen).putExtra(EXTRA_TYPE, type)
				.putExtra(EXTRA_SETTINGS, settings).putExtra(EXTRA_PROMO_DATA, promoData);
	}

	public static Intent getFinishIntent(Context ctx, boolean fullScreen) {
		return getIntent(ctx, fullScreen).putExtra(EXTRA_FINISH, true);
	}

	/**
	 * NEW_TASK lets a non-activity context start it; SINGLE_TOP sends repeated intents to the
	 * instance already on top rather than stacking another. The full-screen flag goes on every
	 * intent but is only read in onCreate.
	 */
	private static Intent getIntent(Context ctx, boolean fullScreen) {
		return new Intent(ctx, PlayAdsActivity.class).addFlags(
				Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP)
				.putExtra(EXTRA_FULL_SCREEN, fullScreen);
	}

	private AbstractDelegate delegate;
	private View loadingView;
	private int orientation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getBooleanExtra(EXTRA_FULL_SCREEN, false)) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// Layout and views are found by name through Res, so these names must match the resource
		// names.
		setContentView(Res.layoutId(this, "al_activity_play_ads"));
		loadingView = Res.findViewById(getWindow().getDecorView(), "view_loading");
		// Keeping the starting orientation lets onConfigurationChanged tell a rotation apart from
		// other configuration changes.
		orientation = getResources().getConfiguration().orientation;
		onIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		onIntent(intent);
	}

	private void onIntent(Intent intent) {
		// Finish wins over any other extra, and a type means promotions. Anything else is a
		// loading intent, where a missing loading extra hides the loading view.
		if (intent.getBooleanExtra(EXTRA_FINISH, false)) {
			finish();
		} else if (intent.hasExtra(EXTRA_TYPE)) {
			PlayAdsType type = (PlayAdsType) intent.getSerializableExtra(EXTRA_TYPE);
			Settings settings = (Settings) intent.getSerializableExtra(EXTRA_SETTINGS);
			List<Promo> promos = ((PromoData) intent.getSerializableExtra(EXTRA_PROMO_DATA)).promos;
			// A later promotions intent swaps in a new delegate; its onCreate clears the content
			// frame before inflating its own layout.
			delegate = createDelegate(type, settings, promos);
			delegate.onCreate();
		} else {
			showLoading(intent.getBooleanExtra(EXTRA_LOADING, false));
		}
	}

	private AbstractDelegate createDelegate(PlayAdsType type, Settings settings, List<Promo> promos) {
		// The interstitial, scratch and video screens take only the first promotion, so the list
		// must not be empty for them. GIFT_SCREEN has no case and reaches the throwing default.
		switch (type) {
		case GAME_LIST:
			return new GameListDelegate(this, settings, promos);
		case INTERSTITIAL:
			return new InterstitialDelegate(this, settings, promos.get(0));
		case MEMORY_GAME:
			return new MemoryGameDelegate(this, settings, promos);
		case SCRATCH_SCREEN:
			return new ScratchScreenDelegate(this, settings, promos.get(0));
		case SLOT_MACHINE:
			return new SlotMachineDelegate(this, settings, promos);
		case COVER_FLOW:
			return new CoverFlowDelegate(this, settings, promos);
		case VIDEO:
			return new VideoDelegate(this, settings, promos.get(0));
		default:
			throw new IllegalArgumentException("No screen for " + type);
		}
	}

	public void showLoading(boolean loading) {
		// Passing !loading hides the view when loading is false and shows it when loading is true.
		ViewUtils.setGone(!loading, loadingView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (delegate != null) {
			delegate.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (delegate != null) {
			delegate.onPause();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only a real change of orientation reaches the delegate's onRotate; other configuration
		// changes are ignored here.
		if (newConfig.orientation != orientation) {
			orientation = newConfig.orientation;
			if (delegate != null) {
				delegate.onRotate();
			}
		}
	}

	/** Back finishes here, so it reaches the delegate whatever the platform does with back. */
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void finish() {
		// Nulling the delegate after onActivityFinish makes any later finish call skip it, so each
		// delegate reports its close at most once.
		if (delegate != null) {
			delegate.onActivityFinish();
			delegate = null;
		}
		super.finish();
	}

}
