package com.zaldenia.playads.task;

import android.content.Context;

import com.zaldenia.playads.http.HttpClient;
import com.zaldenia.playads.model.Promo;
import com.zaldenia.playads.model.http.ServerResponse;

import java.util.ArrayList;
import java.util.List;

import org.droidparts.concurrent.task.AsyncTaskResultListener;
import org.droidparts.concurrent.task.SimpleAsyncTask;
import org.droidparts.util.AppUtils;

/**
 * Tells the server which of the promoted games are installed already; posts nothing when none is.
 */
public class SubmitAlreadyInstalledPromosTask extends SimpleAsyncTask<ServerResponse> {

	private final List<Promo> promos;

	public SubmitAlreadyInstalledPromosTask(Context ctx, List<Promo> promos,
			AsyncTaskResultListener<ServerResponse> resultListener) {
		super(ctx, resultListener);
		this.promos = new ArrayList<Promo>(promos);
	}

	@Override
	protected ServerResponse onExecute() throws Exception {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		for (Promo promo : promos) {
			if (AppUtils.isInstalled(getContext(), promo.getPackageName())) {
				ids.add(promo.getId());
			}
		}
		if (ids.isEmpty()) {
			return null;
		}
		int[] appIds = new int[ids.size()];
		for (int i = 0; i < appIds.length; i++) {
			appIds[i] = ids.get(i);
		}
		return HttpClient.getInstance(getContext()).postInstalledAppIds(appIds);
	}

}
