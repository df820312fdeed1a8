/*
 * Background task for one ad type. It fetches the promotions through HttpClient, sending confirm
 * with the request, then fetches every image ImgUrlUtil lists for that type and those promotions
 * so the screen finds them ready. For VIDEO it also downloads the first promotion's video to that
 * promo's cache file. The result pairs the response's confirmation token, which may be null, with
 * the promotions.
 */
package com.zaldenia.playads.task;

import android.content.Context;
import android.util.Pair;

import com.zaldenia.playads.api.PlayAdsType;
import com.zaldenia.playads.http.HttpClient;
import com.zaldenia.playads.http.image.ImageFetcher;
import com.zaldenia.playads.model.Promo;
import com.zaldenia.playads.model.PromoData;
import com.zaldenia.playads.model.http.PromoServerResponse;
import com.zaldenia.playads.model.settings.Settings;
import com.zaldenia.playads.util.ImgUrlUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.droidparts.concurrent.task.AsyncTaskResultListener;
import org.droidparts.concurrent.task.SimpleAsyncTask;
import org.droidparts.net.http.HTTPResponse;
import org.droidparts.util.IOUtils;

/**
 * Loads the promotions of a type and prefetches what its screen shows, so it opens at once.
 * The result is the confirmation token and the promotions.
 */
public class LoadGamesTask extends SimpleAsyncTask<Pair<String, PromoData>> {

	private final PlayAdsType type;
	private final Settings settings;
	private final boolean confirm;

	public LoadGamesTask(Context ctx, PlayAdsType type, Settings settings, boolean confirm,
			AsyncTaskResultListener<Pair<String, PromoData>> resultListener) {
		super(ctx, resultListener);
		this.type = type;
		this.settings = settings;
		this.confirm = confirm;
	}

	@Override
	protected Pair<String, PromoData> onExecute() throws Exception {
		Context ctx = getContext();
		HttpClient client = HttpClient.getInstance(ctx);
		PromoServerResponse resp = client.getPromos(type, confirm);
		ImageFetcher imageFetcher = new ImageFetcher(ctx);
		for (String url : new ImgUrlUtil(ctx, settings).getImgUrlsToPrefetch(type,
				resp.promoData.promos)) {
			// The returned bitmap is not used here; the fetch is made only to have the image ready
			// before the screen attaches it.
			imageFetcher.getImage(url);
		}
		if (type == PlayAdsType.VIDEO) {
			// the video screen plays the first promotion's video
			Promo promo = resp.promoData.promos.get(0);
			downloadVideo(client, promo.getVideoUrl(), promo.getVideoCacheFile(ctx));
		}
		return Pair.create(resp.confirmationToken, resp.promoData);
	}

	private static void downloadVideo(HttpClient client, String url, File file) throws Exception {
		// Writing to a ".tmp" file and renaming it afterwards means a file under the final name
		// appears only once the whole video has been copied.
		File tmp = new File(file.getPath() + ".tmp");
		HTTPResponse resp = client.getInputStream(url);
		FileOutputStream os = new FileOutputStream(tmp);
		try {
			IOUtils.copy(resp.inputStream, os);
		} finally {
			// Both streams are closed even when the copy throws.
			IOUtils.silentlyClose(resp.inputStream, os);
		}
		// A failed rename becomes an exception, so the task fails instead of reporting a video
		// that is not in place.
		if (!tmp.renameTo(file)) {
			throw new Exception("Can't store " + file);
		}
	}

}
