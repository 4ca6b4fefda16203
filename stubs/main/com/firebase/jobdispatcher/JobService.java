// Stand-in for com.firebase.jobdispatcher.JobService (firebase-jobdispatcher, not served here).
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs a job when started with ACTION_EXECUTE. When onStartJob reports no work left, the service
 * stops.
 */
public abstract class JobService extends Service {
    public static final String ACTION_EXECUTE = "com.firebase.jobdispatcher.ACTION_EXECUTE";
    static final String EXTRA_TAG = "tag";

    public abstract boolean onStartJob(JobParameters job);

    /**
     * Not called here; the library calls it to stop running jobs.
     */
    public abstract boolean onStopJob(JobParameters job);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_EXECUTE.equals(intent.getAction())) {
            Job job = new Job.Builder().setTag(intent.getStringExtra(EXTRA_TAG)).setService(getClass()).build();
            if (!onStartJob(job)) {
                stopSelf(startId);
            }
        } else {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
