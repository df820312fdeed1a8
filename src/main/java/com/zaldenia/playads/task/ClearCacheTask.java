/*
 * Background task with no result listener. It drops cached images older than a week through
 * ImageFetcher, then deletes files in the cache dir whose names start with the promo video prefix
 * and whose last change is older than the same limit.
 */
package com.zaldenia.playads.task;

import android.content.Context;

import com.zaldenia.playads.http.image.ImageFetcher;
import com.zaldenia.playads.model.Promo;

import java.io.File;

import org.droidparts.concurrent.task.SimpleAsyncTask;

/**
 * Drops cached images and videos older than a week.
 */
public class ClearCacheTask extends SimpleAsyncTask<Void> {

	private static final int MAX_AGE_HOURS = 7 * 24;

	public ClearCacheTask(Context ctx) {
		super(ctx, null);
	}

	@Override
	protected Void onExecute() throws Exception {
		new ImageFetcher(getContext()).clearCacheOlderThan(MAX_AGE_HOURS);
		// 168 hours is 604,800,000 ms, and a file last changed before now minus that is deleted.
		long oldest = System.currentTimeMillis() - MAX_AGE_HOURS * 60 * 60 * 1000L;
		File[] files = getContext().getCacheDir().listFiles();
		// listFiles returns null if the cache dir cannot be listed, and the loop then does
		// nothing.
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].getName().startsWith(Promo.VIDEO_CACHE_FILE_PREFIX)
					&& files[i].lastModified() < oldest) {
				files[i].delete();
			}
		}
		return null;
	}

}
