/*
 * Holds screen helpers: tests for an extra-large layout, tests that match the current screen
 * against a few exact pixel sizes, and loading a Typeface from a raw resource. The size tests read
 * width, height and orientation from ScreenUtil and compare them with fixed values. The typeface
 * loader copies the resource into a temporary file under the cache directory, because
 * Typeface.createFromFile needs a path. It deletes the file afterwards and returns null on
 * failure.
 */
package com.zaldenia.playads.deprecated;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;

import com.zaldenia.playads.util.ScreenUtil;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.droidparts.util.IOUtils;

public class ScreenUtilDeprecated {

	private static final int SCREEN_WIDTH_480 = 480;
	private static final int SCREEN_HEIGHT_800 = 800;
	private static final int SCREEN_WIDTH_720 = 720;
	private static final int SCREEN_HEIGHT_1280 = 1280;
	private static final int SCREEN_HEIGHT_1196 = 1196;
	private static final int SCREEN_HEIGHT_1184 = 1184;
	private static final int SCREEN_WIDTH_1080 = 1080;
	private static final int SCREEN_HEIGHT_1920 = 1920;

	/**
	 * Constant corresponding to reverse-landscape in the SDK v9.
	 */
	public static final int SCREEN_ORIENTATION_REVERSE_LANDSCAPE = 8;

	/**
	 * Constant corresponding to reverse-portrait in the SDK v9.
	 */
	public static final int SCREEN_ORIENTATION_REVERSE_PORTRAIT = 9;

	@TargetApi(9)
	public static boolean isDisplayXLarge(Context cnt) {
		// SCREENLAYOUT_SIZE_XLARGE exists from API 9, so older devices are reported as not extra
		// large.
		if (Build.VERSION.SDK_INT >= 9) {
			// The mask keeps only the size bits of screenLayout and drops the other layout flags.
			int masked = (cnt.getResources().getConfiguration().screenLayout)
					& Configuration.SCREENLAYOUT_SIZE_MASK;
			return masked == Configuration.SCREENLAYOUT_SIZE_XLARGE;
		} else {
			return false;
		}
	}

	public static boolean is480x800Fix(Context c) {
		int w = ScreenUtil.getScreenWidth(c);
		int h = ScreenUtil.getScreenHeight(c);
		// Only landscape matches: height 480 and width 800 or 854, for example an 854x480
		// landscape screen.
		return !ScreenUtil.isPortrait(c) && h == SCREEN_WIDTH_480
				&& (w == SCREEN_HEIGHT_800 || w == 854);
	}

	public static boolean is720x1280Fix(Context c) {
		int w = ScreenUtil.getScreenWidth(c);
		int h = ScreenUtil.getScreenHeight(c);
		boolean portrait = ScreenUtil.isPortrait(c);
		// Either orientation matches when the long side lies along the height in portrait and
		// along the width in landscape, for example 720x1280 portrait or 1280x720 landscape.
		return (!portrait && h == SCREEN_WIDTH_720 && w == SCREEN_HEIGHT_1280)
				|| (portrait && h == SCREEN_HEIGHT_1280 && w == SCREEN_WIDTH_720);
	}

	public static boolean is720x1184Fix(Context c) {
		int w = ScreenUtil.getScreenWidth(c);
		int h = ScreenUtil.getScreenHeight(c);
		boolean portrait = ScreenUtil.isPortrait(c);
		return (!portrait && h == SCREEN_WIDTH_720 && w == SCREEN_HEIGHT_1184)
				|| (portrait && h == SCREEN_HEIGHT_1184 && w == SCREEN_WIDTH_720);
	}

	public static boolean is768x1196Fix(Context c) {
		int w = ScreenUtil.getScreenWidth(c);
		int h = ScreenUtil.getScreenHeight(c);
		// Orientation is not checked: 768 may be either side when the other side is 1280 or 1196.
		return (w == 768 && h == SCREEN_HEIGHT_1280)
				|| (h == 768 && w == SCREEN_HEIGHT_1280)
				|| (h == 768 && w == SCREEN_HEIGHT_1196)
				|| (w == 768 && h == SCREEN_HEIGHT_1196);
	}

	public static boolean is1080x1920Fix(Context c) {
		int w = ScreenUtil.getScreenWidth(c);
		int h = ScreenUtil.getScreenHeight(c);
		boolean portrait = ScreenUtil.isPortrait(c);
		return (!portrait && h == SCREEN_WIDTH_1080 && w == SCREEN_HEIGHT_1920)
				|| (portrait && h == SCREEN_HEIGHT_1920 && w == SCREEN_WIDTH_1080);
	}

	public static Typeface getTypefaceFromRes(Context c, int resource) {

		// Typeface can only be created from a file, so the raw resource is
		// copied to the cache dir first.
		Typeface tf = null;
		File storage = c.getCacheDir();
		InputStream is = c.getResources().openRawResource(resource);
		// The path is fixed, so each call overwrites the same tmp.raw file.
		String path = storage.getAbsolutePath() + "/gmg_underground_tmp";
		File f = new File(path);
		if (!f.exists()) {
			// If the directory cannot be created, the stream is closed and null is returned.
			if (!f.mkdirs()) {
				IOUtils.silentlyClose(is);
				return null;
			}
		}
		String outPath = path + "/tmp.raw";
		try {
			// The buffer is sized from available(), and the loop copies until read returns 0 or
			// -1.
			byte[] buffer = new byte[is.available()];
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(outPath));
			int l = 0;
			while ((l = is.read(buffer)) > 0) {
				bos.write(buffer, 0, l);
			}

			// The output is closed before createFromFile, so all buffered bytes are on disk when
			// the font is read.
			IOUtils.silentlyClose(bos);

			tf = Typeface.createFromFile(outPath);

			// clean up
			File outFile = new File(outPath);
			// The font is already loaded, so the temporary file is removed right after.
			outFile.delete();
		} catch (IOException e) {
			// ignore
		}
		IOUtils.silentlyClose(is);
		return tf;
	}

}
