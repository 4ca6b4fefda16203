// Stand-in for com.firebase.jobdispatcher.JobParameters (firebase-jobdispatcher, not served here).
package com.firebase.jobdispatcher;

/**
 * What a running job is: its tag and the JobService that does it.
 */
public interface JobParameters {
    String getTag();

    String getService();
}
