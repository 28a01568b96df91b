/*
 * AsyncTask base whose executeTask uses the shared thread pool from API 11, so tasks can run in
 * parallel; older versions use execute.
 */
package ru.quavetia.pregnancy.task;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

public abstract class ExecutorTask extends AsyncTask {
	@TargetApi(11)
	public final void executeTask(Object... params)
	{
		if (Build.VERSION.SDK_INT >= 11)
			super.executeOnExecutor(THREAD_POOL_EXECUTOR, params);
		else
			super.execute(params);
	}
}
