// Stand-in for com.firebase.jobdispatcher.Driver (firebase-jobdispatcher, not served here).
package com.firebase.jobdispatcher;

/**
 * Hands a job to a scheduler; answers one of FirebaseJobDispatcher's SCHEDULE_RESULT codes.
 */
public interface Driver {
    int schedule(Job job);
}
