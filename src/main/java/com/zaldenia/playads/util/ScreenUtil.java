package com.zaldenia.playads.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.WindowManager;

public class ScreenUtil {

	public static boolean isFullScreen(Activity act) {
		int flags = act.getWindow().getAttributes().flags;
		return (flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
	}

	public static boolean is10Inch(Context ctx) {
		return getSmallestWidthDp(ctx) >= 720;
	}

	public static boolean is7Inch(Context ctx) {
		return isTablet(ctx) && !is10Inch(ctx);
	}

	public static boolean isTablet(Context ctx) {
		return getSmallestWidthDp(ctx) >= 600;
	}

	public static boolean isPortrait(Context ctx) {
		return getConfig(ctx).orientation != Configuration.ORIENTATION_LANDSCAPE;
	}

	public static int getScreenWidth(Context ctx) {
		return ctx.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context ctx) {
		return ctx.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getScreenDensityDpi(Context ctx) {
		return ctx.getResources().getDisplayMetrics().densityDpi;
	}

	/**
	 * The whole display, system bars included.
	 */
	public static Point getRealScreenSize(Context ctx) {
		Point p = new Point();
		WindowManager wm = (WindowManager) ctx
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getRealSize(p);
		return p;
	}

	private static int getSmallestWidthDp(Context ctx) {
		return getConfig(ctx).smallestScreenWidthDp;
	}

	private static Configuration getConfig(Context ctx) {
		return ctx.getResources().getConfiguration();
	}

	private ScreenUtil() {
	}

}
