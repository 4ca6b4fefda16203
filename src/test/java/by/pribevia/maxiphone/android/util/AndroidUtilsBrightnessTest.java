/*
 * Checks that AndroidUtils.setScreenBrightness writes a value below 1 straight into the window's
 * brightness, and scales larger values into the window's 0..1 range.
 */
package by.pribevia.maxiphone.android.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AndroidUtilsBrightnessTest {

    @Test
    public void systemBrightnessIsScaledButAFractionIsKept() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();

        AndroidUtils.setScreenBrightness(activity, 0.8f);
        assertEquals(0.8f, activity.getWindow().getAttributes().screenBrightness, 0.0001f);

        // As read by getScreenBrightness (0..255) and restored by ACT_CallTalkingVideo.
        AndroidUtils.setScreenBrightness(activity, 51f);
        // 51 / 255 = 0.2, so a system reading is divided by the full scale before it is stored.
        assertEquals(0.2f, activity.getWindow().getAttributes().screenBrightness, 0.0001f);
    }
}
