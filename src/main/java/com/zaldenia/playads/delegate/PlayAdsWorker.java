/*
 * Coordinates caching and showing promos from static state: a request names a type or asks for a
 * random one, settings are loaded through LoadSettingsTask, and games for the pending type
 * (wipType) through LoadGamesTask. One loaded response at a time is kept in InMem; when a show is
 * pending, the loading screen, result and finish are driven by intents to PlayAdsActivity. The
 * flags set by the public calls tell the async listeners what to do when tasks finish. init must
 * run first, since it sets ctx, which every task and intent uses; registered listeners hear of
 * caching, showing, taps, closes and errors.
 */
package com.zaldenia.playads.delegate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;

import com.zaldenia.playads.PlayAdsActivity;
import com.zaldenia.playads.api.PlayAdsListener;
import com.zaldenia.playads.api.PlayAdsPromo;
import com.zaldenia.playads.api.PlayAdsType;
import com.zaldenia.playads.contract.PlayAdsConstants;
import com.zaldenia.playads.model.Promo;
import com.zaldenia.playads.model.PromoData;
import com.zaldenia.playads.model.http.ServerResponse;
import com.zaldenia.playads.model.settings.Settings;
import com.zaldenia.playads.persist.InMem;
import com.zaldenia.playads.task.ClearCacheTask;
import com.zaldenia.playads.task.LoadGamesTask;
import com.zaldenia.playads.task.LoadSettingsTask;
import com.zaldenia.playads.task.SendConfirmationTokenTask;
import com.zaldenia.playads.task.SubmitAllInstalledAppsTask;
import com.zaldenia.playads.task.SubmitAlreadyInstalledPromosTask;
import com.zaldenia.playads.test.Event;
import com.zaldenia.playads.test.EventLogger;
import com.zaldenia.playads.util.ConnectivityUtil;
import com.zaldenia.playads.util.ScreenUtil;
import com.zaldenia.playads.util.SettingsUtil;
import com.zaldenia.playads.util.Watchdog;

import java.util.WeakHashMap;

import org.droidparts.concurrent.task.AsyncTaskResultListener;

public class PlayAdsWorker {

	// --- fields ---

	private static boolean submitInstalledAppList = true;

	/**
	 * Taken from the calling activity on each show call and passed into every PlayAdsActivity
	 * intent.
	 */
	private static boolean callingActivityIsFullScreen;

	/**
	 * Application context, set in init, used for all tasks and startActivity calls.
	 */
	private static Context ctx;

	// game data

	public static PlayAdsType wipType;

	/**
	 * Type picked by the last random cache; showRandom reads it once and clears it.
	 */
	public static PlayAdsType randomType;

	// control

	private static boolean cacheCalled;

	private static boolean showCalled;

	private static boolean randomCalled;

	/**
	 * Keeps at most one LoadSettingsTask running; both outcomes of that task clear it.
	 */
	private static boolean loadingSettings;

	// --- init ---

	public static void init(Context ctx, int appId, String appSecret) {
		EventLogger.logEvent(Event.INIT, "appId: " + appId);
		PlayAdsWorker.ctx = ctx.getApplicationContext();
		InMem.appId = appId;
		InMem.appSecret = appSecret;
		// Dropping the settings and the loading flag makes the call below start a fresh settings
		// load even if an earlier one has not finished.
		InMem.settings = null;
		loadingSettings = false;

		loadSettingsIfNotAlreadyLoading();
		new ClearCacheTask(ctx).execute();
	}

	// --- settings ---

	public static void submitInstalledAppList(boolean submit) {
		submitInstalledAppList = submit;
	}

	// --- listeners ---

	/** Note: Listeners are stored as weak references! */
	public static void addListener(PlayAdsListener listener) {
		listeners.put(listener, null);
	}

	public static void removeListener(PlayAdsListener listener) {
		listeners.remove(listener);
	}

	// --- external interface ---

	public static void cacheRandom() {
		EventLogger.logEvent(Event.CACHE, "RANDOM", true);
		randomCalled = true;
		cacheCalled = true;
		showCalled = false;
		randomType = null;
		doCacheRandom();
	}

	public static boolean showRandom(Activity act, boolean cacheIfNeeded) {
		EventLogger.logEvent(Event.SHOW, "RANDOM", true);
		// The cached type is read before the reset below clears it; with none and cacheIfNeeded,
		// true is returned although the show happens later, when the games load finishes with
		// showCalled set.
		PlayAdsType cachedType = randomType;
		callingActivityIsFullScreen = ScreenUtil.isFullScreen(act);

		randomCalled = true;
		cacheCalled = false;
		showCalled = true;
		randomType = null;
		if (cachedType != null) {
			return doShow(cachedType, cacheIfNeeded);
		} else if (cacheIfNeeded) {
			showLoading(true);
			doCacheRandom();
			return true;
		} else {
			EventLogger.logEvent(Event.SHOW_CANCELLED_NOT_CACHED, "RANDOM");
			return false;
		}
	}

	public static void cache(PlayAdsType type) {
		EventLogger.logEvent(Event.CACHE, type, true);
		randomCalled = false;
		cacheCalled = true;
		showCalled = false;

		doCache(type);
	}

	public static boolean show(Activity act, boolean cacheIfNeeded,
			PlayAdsType type) {
		EventLogger.logEvent(Event.SHOW, type, true);
		callingActivityIsFullScreen = ScreenUtil.isFullScreen(act);
		randomCalled = false;
		cacheCalled = false;
		showCalled = true;
		return doShow(type, cacheIfNeeded);
	}

	public static void cancel() {
		EventLogger.logEvent(Event.CANCEL);
		// With wipType and the stored response cleared, later task results find nothing pending: a
		// games result then only submits installed promos.
		watchdog.stop();
		randomCalled = false;
		cacheCalled = false;
		showCalled = false;
		wipType = null;
		resetResponseData();
	}

	// --- implementation ---

	private static void doCacheRandom() {
		if (InMem.settings == null) {
			// Without settings the request waits; the settings listener sees randomCalled and
			// calls this again.
			loadSettingsIfNotAlreadyLoading();
		} else {
			boolean mobile = ConnectivityUtil.isMobile(ctx);
			// The random choice depends on whether the connection is mobile; null means no type is
			// available and ends as an error.
			randomType = new SettingsUtil(InMem.settings)
					.getNextRandomType(mobile);
			if (randomType != null) {
				doCache(randomType);
			} else {
				onException(new Exception("No random type available."));
			}
		}
	}

	private static void doCache(PlayAdsType type) {
		// Set before the settings check so the settings listener can resume this type once
		// settings arrive.
		wipType = type;

		if (InMem.settings == null) {
			loadSettingsIfNotAlreadyLoading();
		} else {
			boolean typeEnabled = new SettingsUtil(InMem.settings)
					.isTypeEnabled(type);
			if (typeEnabled) {
				// Reuses the settings listener's path with the settings already held, which starts
				// LoadGamesTask for wipType.
				settingsResultListener.onAsyncTaskSuccess(InMem.settings);
			} else {
				onException(new Exception("Type " + type + " disabled."));
			}
		}
	}

	private static void loadSettingsIfNotAlreadyLoading() {
		if (!loadingSettings) {
			loadingSettings = true;
			new LoadSettingsTask(ctx, settingsResultListener).execute();
		}
	}

	private static boolean doShow(PlayAdsType type, boolean cacheIfNeeded) {
		wipType = type;
		// A stored response counts as cached only when its type equals wipType; it is then
		// replayed through the games listener as if just loaded.
		if (wipPromoCached()) {
			gamesResponseListener.onAsyncTaskSuccess(Pair.create(
					InMem.responseConfirmationToken, InMem.responsePromoData));
			return true;
		} else if (cacheIfNeeded) {
			showLoading(true);
			doCache(type);
			return true;
		} else {
			EventLogger.logEvent(Event.SHOW_CANCELLED_NOT_CACHED, type);
			return false;
		}
	}

	private static boolean wipPromoCached() {
		return InMem.responseType == wipType;
	}

	// --- result listener ---

	private static final Watchdog watchdog = new Watchdog(PlayAdsConstants.WAIT_TIMEOUT, new Runnable() {

		@Override
		public void run() {
			onException(new Exception(String.format(
					"Launch timed out after %dms.", PlayAdsConstants.WAIT_TIMEOUT)));
		}
	});

	/**
	 * Only the keys are used; weak keys let listeners be collected without removeListener.
	 */
	private static final WeakHashMap<PlayAdsListener, Void> listeners = new WeakHashMap<PlayAdsListener, Void>();

	private static final AsyncTaskResultListener<Settings> settingsResultListener = new AsyncTaskResultListener<Settings>() {

		public void onAsyncTaskSuccess(Settings settings) {
			loadingSettings = false;
			InMem.settings = settings;
			// A pending type gets its games loaded if the settings enable it; otherwise a pending
			// random request now picks its type.
			if (wipType != null && !new SettingsUtil(settings).isTypeEnabled(wipType)) {
				onException(new Exception("Type " + wipType + " disabled."));
			} else if (wipType != null) {
				watchdog.start();
				new LoadGamesTask(ctx, wipType, InMem.settings,
						CONFIRM_ON_DIRECT_SHOW, gamesResponseListener)
						.execute();
			} else if (randomCalled) {
				doCacheRandom();
			}
			// The installed-app list is submitted at most once while this flag stays false, after
			// the first settings load that finds it set.
			if (submitInstalledAppList) {
				submitInstalledAppList = false;
				SubmitAllInstalledAppsTask.submitIfNeeded(ctx,
						settings.appListSubmit,
						settings.appSubmitFrequencyDays);
			}
		}

		public void onAsyncTaskFailure(Exception e) {
			loadingSettings = false;
			onException(e);
		}

	};

	private static final boolean CONFIRM_ON_DIRECT_SHOW = false;

	private static final AsyncTaskResultListener<Pair<String, PromoData>> gamesResponseListener = new AsyncTaskResultListener<Pair<String, PromoData>>() {

		public void onAsyncTaskSuccess(Pair<String, PromoData> pair) {
			new SubmitAlreadyInstalledPromosTask(ctx, pair.second.promos, null)
					.execute();
			if (wipType != null) {
				watchdog.stop();
				// A replay from doShow finds the response already stored and showCalled set, so
				// onCached, sent when that response was loaded, is not sent again.
				boolean onCachedAlreadyCalledBack = wipPromoCached()
						&& showCalled;
				if (!onCachedAlreadyCalledBack) {
					notifyOnCached(wipType);
				}
				InMem.responseType = wipType;
				InMem.responseConfirmationToken = pair.first;
				InMem.responsePromoData = pair.second;
				// Clearing wipType makes a later result with no new request do nothing but the
				// promo submission.
				wipType = null;
				if (showCalled) {
					showLoading(false);
					notifyOnShown(InMem.responseType);
					// The token may be null and is sent only when present.
					if (InMem.responseConfirmationToken != null) {
						new SendConfirmationTokenTask(ctx,
								InMem.responseConfirmationToken,
								submitConfirmationTokenListener).execute();
					}
					launchPromoActivity();
				}
			}
		};

		public void onAsyncTaskFailure(Exception e) {
			onException(e);
		}

	};

	private static final AsyncTaskResultListener<ServerResponse> submitConfirmationTokenListener = new AsyncTaskResultListener<ServerResponse>() {

		public void onAsyncTaskSuccess(ServerResponse response) {

		}

		// A failed token submission reports the error and sends the finish intent to
		// PlayAdsActivity.
		public void onAsyncTaskFailure(Exception e) {
			notifyOnError(e);
			Intent intent = PlayAdsActivity.getFinishIntent(ctx,
					callingActivityIsFullScreen);
			ctx.startActivity(intent);
		}

	};

	// --- helper ---

	private static void launchPromoActivity() {
		Intent intent = PlayAdsActivity.getShowPromosIntent(ctx,
				callingActivityIsFullScreen, InMem.responseType,
				InMem.settings, InMem.responsePromoData);
		// The stored response is cleared once its intent is built, so each load is shown once and
		// the next show loads again.
		resetResponseData();
		if (InMem.settings == null) {
			throw new IllegalStateException("Null settings");
		} else {
			ctx.startActivity(intent);
		}
	}

	private static void resetResponseData() {
		InMem.responseType = null;
		InMem.responseConfirmationToken = null;
		InMem.responsePromoData = null;
	}

	// --- notification ---

	static void onException(Exception e) {
		notifyOnError(e);
		watchdog.stop();
		// Only an in-progress show has a PlayAdsActivity to close; a cache-only request just
		// notifies listeners.
		if (showCalled) {
			// close dialog
			showCalled = false;
			Intent intent = PlayAdsActivity.getFinishIntent(ctx,
					callingActivityIsFullScreen);
			ctx.startActivity(intent);

		}
	}

	private static void showLoading(boolean loading) {
		Intent intent = PlayAdsActivity.getShowLoadingIntent(ctx,
				callingActivityIsFullScreen, loading);
		ctx.startActivity(intent);
	}

	static void notifyOnClosed(PlayAdsType type) {
		EventLogger.logEvent(Event.CLOSED, type);
		for (PlayAdsListener l : listeners.keySet()) {
			l.onClosed(type);
		}
	}

	static void notifyOnTapped(PlayAdsType type, Promo promo) {
		PlayAdsPromo pr = new PlayAdsPromo(type, promo.getId(),
				promo.getName());
		EventLogger.logEvent(Event.TAPPED, pr);
		for (PlayAdsListener l : listeners.keySet()) {
			l.onTapped(pr);
		}
	}

	private static void notifyOnCached(PlayAdsType type) {
		EventLogger.logEvent(Event.CACHE, type, false);
		for (PlayAdsListener l : listeners.keySet()) {
			l.onCached(type);
		}
	}

	private static void notifyOnShown(PlayAdsType type) {
		EventLogger.logEvent(Event.SHOW, type, false);
		for (PlayAdsListener l : listeners.keySet()) {
			l.onShown(type);
		}
	}

	private static void notifyOnError(Exception e) {
		EventLogger.logEvent(Event.ERROR, e);
		for (PlayAdsListener l : listeners.keySet()) {
			l.onError(e);
		}
	}

	/**
	 * Only static members are used; no instances.
	 */
	private PlayAdsWorker() {
	}
}
