/*
 * Handles incoming FCM messages. A data payload either runs now, turning its msgTitle and msgBody
 * into a notification that opens the login welcome screen, or is deferred to a MyJobService job;
 * its entries are then logged. A notification payload is only logged.
 */
package by.pribevia.maxiphone.android.push.google;

import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;

import by.pribevia.maxiphone.android.HwRCSApplication;
import by.pribevia.maxiphone.android.activity.ACT_LoginWelcome;
import by.pribevia.maxiphone2.R;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.huawei.rcs.log.LogApi;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        LogApi.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());
        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());

        // An empty data map skips dispatch and the entry dump; only the notification check below
        // still runs.
        if (remoteMessage.getData().size() > 0) {
            LogApi.d("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());
            Log.d("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());

            Map<String, String> payload = remoteMessage.getData();
            boolean handleNow = false;
            // Only the exact string "1" selects immediate handling; a missing key or any other
            // value schedules the job instead.
            if (payload.containsKey("handleNow") && "1".equals(payload.get("handleNow")))
                handleNow = true;

            if (!handleNow) {
                // Firebase Job Dispatcher
                scheduleJob();
            } else {
                // Handled here
                handleDataMessage(payload);
            }
            // Builds a log line of every entry; a payload {a=1} gives "data=[name=a,value=1],}".
            StringBuilder sb = new StringBuilder();
            sb.append("data=");
            Set<Map.Entry<String, String>> entrySet = payload.entrySet();
            for (Iterator<Map.Entry<String, String>> i = entrySet.iterator(); i
                    .hasNext(); ) {
                Map.Entry<String, String> entry = (Map.Entry<String, String>) i
                        .next();
                sb.append("[name=" + entry.getKey() + ",value="
                        + entry.getValue() + "],");
            }
            sb.append("}");

            LogApi.d("MyFirebaseMsgService", sb.toString());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            LogApi.d("MyFirebaseMsgService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
            Log.d("MyFirebaseMsgService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }


    private void scheduleJob() {
        // No extras are set on the job, so the payload itself does not reach MyJobService.
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        dispatcher.mustSchedule(dispatcher.newJobBuilder()
                .setService(MyJobService.class)
                .setTag("my-job-tag")
                .build());
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param title FCM message title received.
     * @param text  FCM message text received.
     */
    private void showNotification(String title, String text) {
        Intent intent = new Intent(this, ACT_LoginWelcome.class);
        // NEW_TASK is needed to start an activity from a service context. CLEAR_TOP closes any
        // activities above an existing welcome screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_ONE_SHOT makes this pending intent usable only once, and request code 0 is the same
        // for every notification built here.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(
                        this, 0 /* Request code */, intent,
                        PendingIntent.FLAG_ONE_SHOT);

        HwRCSApplication.showNotification(this, title, text, pendingIntent, R.drawable.im_notification_icon);
    }

    /**
     * Shows the payload's title and body as a notification.
     */
    private void handleDataMessage(Map<String, String> payload) {
        LogApi.d("MyFirebaseMsgService", "Short lived task is done.");
        Log.d("MyFirebaseMsgService", "Short lived task is done.");

        // A missing key yields null, which is passed on as is.
        final String title = payload.get("msgTitle");
        final String body = payload.get("msgBody");
        showNotification(title, body);
    }

}
