package com.zaldenia.playads;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.zaldenia.playads.api.PlayAdsListener;
import com.zaldenia.playads.api.PlayAdsPromo;
import com.zaldenia.playads.api.PlayAdsType;
import com.zaldenia.playads.delegate.PlayAdsWorker;
import com.zaldenia.playads.http.Headers;
import com.zaldenia.playads.http.HttpClient;
import com.zaldenia.playads.persist.InMem;
import com.zaldenia.playads.stubs.AdServer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Each test runs the SDK against a fresh stand-in ad server, with the SDK's static state reset.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

	protected AdServer server;
	protected Application app;
	protected final Recorder listener = new Recorder();

	@Before
	public void startServer() throws Exception {
		reset(PlayAds.class);
		reset(PlayAdsWorker.class);
		reset(InMem.class);
		setStatic(PlayAds.class, "lastAppId", -1);
		setStatic(PlayAdsWorker.class, "submitInstalledAppList", true);
		((Map<?, ?>) getStatic(PlayAdsWorker.class, "listeners")).clear();
		Headers.setOEMId(null);
		HttpClient.setInstanceClass(null);
		server = AdServer.start();
		HttpClient.setCustomBaseUrl(server.getBaseUrl());
		app = RuntimeEnvironment.getApplication();
	}

	/** Lets the SDK's queued tasks end before the server stops, so none reaches the next test's. */
	@After
	public void stopServer() throws Exception {
		server.hold(false);
		drain();
		server.stop();
	}

	/** Waits for the SDK's tasks queued so far. */
	protected static void drain() throws Exception {
		FutureTask<Void> f = new FutureTask<Void>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(f);
		f.get(30, TimeUnit.SECONDS);
	}

	/** init, a listener, and the settings loaded. */
	protected void init(int appId) throws Exception {
		PlayAds.init(app, appId, "secret");
		PlayAds.addListener(listener);
		waitFor(() -> InMem.settings != null);
	}

	protected void cache(PlayAdsType type) throws Exception {
		PlayAds.cache(type);
		waitFor(() -> !listener.events.isEmpty());
	}

	/**
	 * init, cache and show the type from a host activity; the ad activity is then started, as
	 * the host would, from the promotions intent that the worker sent.
	 */
	protected ActivityController<PlayAdsActivity> openScreen(PlayAdsType type) throws Exception {
		init(1);
		cache(type);
		PlayAds.show(host(), type);
		return launchScreen();
	}

	/** A running activity of the host app. */
	protected static Activity host() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** The ad activity, started from the last promotions intent that the worker sent. */
	protected ActivityController<PlayAdsActivity> launchScreen() {
		Intent intent = null;
		for (Intent i = nextStarted(); i != null; i = nextStarted()) {
			intent = i.hasExtra("type") ? i : intent;
		}
		return Robolectric.buildActivity(PlayAdsActivity.class, intent).setup();
	}

	/** The next activity the SDK started. */
	protected Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	/** Runs the main looper, letting fake time pass, until the condition holds. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("Timed out waiting.");
			}
			idle(10);
			Thread.sleep(5);
		}
	}

	protected static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	protected static Object getStatic(Class<?> cls, String name) throws Exception {
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	protected static void setStatic(Class<?> cls, String name, Object val) throws Exception {
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, val);
	}

	private static void reset(Class<?> cls) throws Exception {
		for (Field f : cls.getDeclaredFields()) {
			int mod = f.getModifiers();
			if (Modifier.isStatic(mod) && !Modifier.isFinal(mod)) {
				f.setAccessible(true);
				Class<?> t = f.getType();
				f.set(null, t == boolean.class ? false : t == int.class ? 0 : null);
			}
		}
	}

	/** Records each callback as a line. */
	public static class Recorder implements PlayAdsListener {

		public final List<String> events = new CopyOnWriteArrayList<String>();

		public void onCached(PlayAdsType type) {
			events.add("cached " + type);
		}

		public void onShown(PlayAdsType type) {
			events.add("shown " + type);
		}

		public void onTapped(PlayAdsPromo promo) {
			events.add("tapped " + promo);
		}

		public void onClosed(PlayAdsType type) {
			events.add("closed " + type);
		}

		public void onError(Exception ex) {
			events.add("error " + ex.getMessage());
		}
	}

}
