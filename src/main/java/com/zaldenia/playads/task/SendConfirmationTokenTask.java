/*
 * Background task that posts one confirmation token through HttpClient and passes the server's
 * answer to its result listener. The token is fixed at construction, so each send needs a new
 * task.
 */
package com.zaldenia.playads.task;

import android.content.Context;

import com.zaldenia.playads.http.HttpClient;
import com.zaldenia.playads.model.http.ServerResponse;

import org.droidparts.concurrent.task.AsyncTaskResultListener;
import org.droidparts.concurrent.task.SimpleAsyncTask;

public class SendConfirmationTokenTask extends SimpleAsyncTask<ServerResponse> {

	private final String token;

	public SendConfirmationTokenTask(Context ctx, String token,
			AsyncTaskResultListener<ServerResponse> resultListener) {
		super(ctx, resultListener);
		this.token = token;
	}

	@Override
	protected ServerResponse onExecute() throws Exception {
		return HttpClient.getInstance(getContext()).postConfirmationToken(token);
	}

}
