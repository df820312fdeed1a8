package com.zaldenia.playads.task;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.zaldenia.playads.http.HttpClient;
import com.zaldenia.playads.model.InstalledApp;
import com.zaldenia.playads.model.http.ServerResponse;
import com.zaldenia.playads.persist.Prefs;

import java.util.ArrayList;

import org.droidparts.concurrent.task.SimpleAsyncTask;

/**
 * Posts the installed packages, at most once per the settings' frequency.
 */
public class SubmitAllInstalledAppsTask extends SimpleAsyncTask<ServerResponse> {

	private static final long DAY_MS = 24 * 60 * 60 * 1000L;

	public static void submitIfNeeded(Context ctx, boolean submit, int frequencyDays) {
		long last = Prefs.getInstance(ctx).getAppsSubmittedAt();
		if (submit && System.currentTimeMillis() - last >= frequencyDays * DAY_MS) {
			new SubmitAllInstalledAppsTask(ctx).execute();
		}
	}

	private SubmitAllInstalledAppsTask(Context ctx) {
		super(ctx, null);
	}

	@Override
	protected ServerResponse onExecute() throws Exception {
		ArrayList<InstalledApp> apps = new ArrayList<InstalledApp>();
		for (PackageInfo pi : getContext().getPackageManager().getInstalledPackages(0)) {
			InstalledApp app = new InstalledApp();
			app.packageName = pi.packageName;
			app.versionName = pi.versionName;
			app.firstInstallTime = pi.firstInstallTime;
			app.lastUpdateTime = pi.lastUpdateTime;
			apps.add(app);
		}
		ServerResponse resp = HttpClient.getInstance(getContext()).postInstalledApps(apps);
		Prefs.getInstance(getContext()).setAppsSubmittedAt(System.currentTimeMillis());
		return resp;
	}

}
