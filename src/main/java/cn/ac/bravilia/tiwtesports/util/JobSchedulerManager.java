/*
 * A lazily created singleton holds the application context and schedules one periodic job under
 * the fixed id JOB_ID, pointing at AliveJobService. stopJobScheduler cancels by the same id.
 * Scheduling an id that is already scheduled replaces that job, so repeated starts leave a single
 * job.
 */
package cn.ac.bravilia.tiwtesports.util;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

/**
 * Starts and stops the keep-alive job that runs while a run is recorded. JobScheduler exists from
 * Android 5.0 on; below that both calls do nothing.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class JobSchedulerManager {
	private static final int JOB_ID = 1;
	private static JobSchedulerManager instance;
	private Context context;

	private JobSchedulerManager(Context context) {
		// The application context is kept so the singleton does not hold on to the activity that
		// first asked for it.
		this.context = context.getApplicationContext();
	}

	public static synchronized JobSchedulerManager getJobSchedulerInstance(Context context) {
		if (instance == null) {
			instance = new JobSchedulerManager(context);
		}
		return instance;
	}

	public void startJobScheduler() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return;
		}
		// The period is 60 × 1000 = 60000 ms; later Android versions enforce a longer minimum
		// period.
		JobInfo job = new JobInfo.Builder(JOB_ID, new ComponentName(context, AliveJobService.class))
				.setPeriodic(60 * 1000)
				.build();
		((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).schedule(job);
	}

	public void stopJobScheduler() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return;
		}
		((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).cancel(JOB_ID);
	}
}
