/*
 * Checks that PermissionChecker.requestPermissions hands its request to PermissionActivity and
 * that the given callback then fires exactly once. Each test takes the intent the request started
 * on the application, builds the activity from it, and then drives its lifecycle or its result by
 * hand. The callback appends a marker to a shared buffer, so a repeated call would show up as a
 * doubled marker.
 */
package by.pribevia.maxiphone.android.permissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** A request goes through PermissionActivity and reaches its callback exactly once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionCheckerTest {
    /**
     * Two permissions, so both the all-granted path and the dismissed path cover a request with
     * more than one entry.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_CONTACTS, Manifest.permission.RECORD_AUDIO};

    private final Application app = RuntimeEnvironment.getApplication();
    private final StringBuilder results = new StringBuilder();

    /**
     * This has to run after any permissions are granted, because setup() creates, starts and
     * resumes the activity, and that is when it can report the grant.
     */
    private ActivityController<PermissionActivity> request() {
        PermissionChecker.requestPermissions(app, new PermissionCallback() {
            @Override
            public void onGranted(String[] permissions) {
                results.append("granted;");
            }

            @Override
            public void onDenied(String[] permissions) {
                results.append("denied;");
            }
        }, PERMISSIONS);
        // The request does not call back directly: it starts an activity, and the intent that
        // starts it is the only link between the checker and PermissionActivity.
        Intent started = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(PermissionActivity.class, started).setup();
    }

    @Test
    public void grantedPermissionsReachOnGrantedOnce() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        ActivityController<PermissionActivity> controller = request();
        // Pausing, resuming and destroying must not report the grant again; a second report would
        // make the buffer read "granted;granted;".
        controller.pause().resume().destroy();
        assertEquals("granted;", results.toString());
    }

    @Test
    public void cancelledRequestShowsTipAndItsCancelDenies() {
        ActivityController<PermissionActivity> controller = request();
        // A request the user dismisses comes back with no results.
        controller.get().onRequestPermissionsResult(0x40, PERMISSIONS, new int[0]);
        // An empty result array must not count as a denial; the activity shows its tip instead.
        assertEquals("", results.toString());
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        tip.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The denial arrives only once the main looper has run what the button click posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("denied;", results.toString());
        assertTrue(controller.get().isFinishing());
        // Destroying the activity after the denial must not add a second callback.
        controller.destroy();
        assertEquals("denied;", results.toString());
    }
}
