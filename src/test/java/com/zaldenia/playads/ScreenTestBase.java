package com.zaldenia.playads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.view.View;

import com.zaldenia.playads.api.PlayAdsType;
import com.zaldenia.playads.util.Res;

import java.lang.reflect.Field;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;

/** An ad screen opened as the host would, its views by name, and what a tap on a promotion gives. */
@Config(shadows = ScreenTestBase.NoWallpaper.class)
public abstract class ScreenTestBase extends SdkTestBase {

	/** Robolectric 4.18.1's own WallpaperManager shadow needs SDK 36 classes; DroidParts' adapters load it. */
	@Implements(WallpaperManager.class)
	public static class NoWallpaper {
	}

	protected ActivityController<PlayAdsActivity> screen;

	protected void open(PlayAdsType type) throws Exception {
		screen = openScreen(type);
	}

	protected <T extends View> T view(String name) {
		return Res.findViewById(screen.get().getWindow().getDecorView(), name);
	}

	/** A declared field of the object's class, made accessible. */
	protected static Field field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** The listener heard of the promotion (ids and packages match) and its store page opened. */
	protected void assertOpened(PlayAdsType type, int id) {
		assertEquals("tapped " + type + ", " + id + ", Game " + id, listener.events.get(listener.events.size() - 1));
		Intent i = shadowOf(screen.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("market://details?id=com.example.game" + id, i.getDataString());
	}

}
