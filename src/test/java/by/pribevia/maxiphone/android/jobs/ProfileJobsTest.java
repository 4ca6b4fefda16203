package by.pribevia.maxiphone.android.jobs;

import static by.pribevia.maxiphone.android.jobs.FromStart.app;
import static by.pribevia.maxiphone.android.jobs.FromStart.back;
import static by.pribevia.maxiphone.android.jobs.FromStart.homeMenu;
import static by.pribevia.maxiphone.android.jobs.FromStart.inPhoneApp;
import static by.pribevia.maxiphone.android.jobs.FromStart.online;
import static by.pribevia.maxiphone.android.jobs.FromStart.open;
import static by.pribevia.maxiphone.android.jobs.FromStart.signIn;
import static by.pribevia.maxiphone.android.jobs.FromStart.tap;
import static by.pribevia.maxiphone.android.jobs.FromStart.tapDialogText;
import static by.pribevia.maxiphone.android.jobs.FromStart.type;
import static by.pribevia.maxiphone.android.jobs.FromStart.writePicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import by.pribevia.maxiphone.android.AppStart;
import by.pribevia.maxiphone.android.activity.ACT_MyInfoDetail;
import by.pribevia.maxiphone.android.activity.ACT_MyInfoDetailEdit;
import by.pribevia.maxiphone.android.util.PhotoHelper;
import by.pribevia.maxiphone2.R;

import com.huawei.sci.SciCapq;
import com.huawei.sci.ShadowSciCapq;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

/**
 * The user's profile, job 36 of gaps/jobs.md, from the start: Home menu -> My info, its editor,
 * "who can see me" and "friends you may know", with the presence server stand-in ShadowSciCapq.
 * The phone's gallery and crop tool are played where the app hands over to them. (A class of its
 * own: the app keeps its picture helper, with the paths of the first start, for the process.)
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    @Before
    public void onWifi() {
        // Each test starts on Wi-Fi.
        online();
    }

    /** Job 36: Home menu -> My info: name, mood and picture are edited there and uploaded to the presence server. */
    @Test
    public void myInfoNameMoodAndPictureAreUploaded() throws Exception {
        Activity my = homeMenu(signIn(), R.id.myinfo);
        assertTrue(my instanceof ACT_MyInfoDetail);

        Activity edit = open(my.findViewById(R.id.contact_name));
        assertTrue(edit instanceof ACT_MyInfoDetailEdit);
        type(edit, R.id.contact_name_edit, "Ivan");
        tap(edit.findViewById(R.id.contact_name_edit_button));
        tap(edit.findViewById(R.id.contact_mood_show_layout));
        type(edit, R.id.contact_mood_edit, "At work");
        open(edit.findViewById(R.id.contact_mood_edit_button));
        // Both saves are published to the presence server, each under its own upload key.
        assertEquals("Ivan", ShadowSciCapq.published(SciCapq.EN_CAPQ_PRES_UPLOAD_NICKNAME));
        assertEquals("At work", ShadowSciCapq.published(SciCapq.EN_CAPQ_PRES_UPLOAD_NOTE));

        // the picture: from the gallery, square-cropped by the phone's crop tool
        tap(edit.findViewById(R.id.contact_pic_layout));
        tapDialogText(app().getString(R.string.pres_together_dialog_pic_get));
        // Peeked, not taken, so inPhoneApp can still answer this request.
        Intent gallery = shadowOf(edit).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        final File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/me.jpg");
        // The runnable writes the picture first, so the file exists when the gallery's result
        // comes back.
        inPhoneApp(edit, gallery, Uri.fromFile(picture), new Runnable() {
            public void run() {
                writePicture(picture, 600);
            }
        });
        // After the gallery's result, the app hands the picture on to the crop tool.
        Intent crop = shadowOf(edit).peekNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop tool returns no URI. The app reads the cropped picture from PORTRAIT_URI's
        // path, so it is written there.
        inPhoneApp(edit, crop, null, new Runnable() {
            public void run() {
                writePicture(new File(PhotoHelper.PORTRAIT_URI.getPath()), 120);
            }
        });
        AppStart.follow();
        String uploaded = ShadowSciCapq.published(SciCapq.EN_CAPQ_PRES_UPLOAD_ICON);
        assertNotNull(uploaded);
        // The published value is a path to a picture file that is not empty.
        assertTrue(new File(uploaded).length() > 0);

        my = back(edit);
        assertTrue(my instanceof ACT_MyInfoDetail);
        assertTrue(AppStart.screenTexts(my).containsAll(Arrays.asList("Ivan", "At work")));
        // A screenshot for a person to look at; nothing asserts on it.
        AppStart.saveScreen(my, new File("target/my-info.png"));
    }
}
