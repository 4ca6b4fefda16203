package by.pribevia.maxiphone.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import by.pribevia.maxiphone.android.activity.ACT_Main;
import by.pribevia.maxiphone.android.activity.ACT_Plugin_Doodle;
import by.pribevia.maxiphone.android.activity.ACT_Settings_Plugin;
import by.pribevia.maxiphone2.R;

import com.huawei.doodle.Doodle_CreateActivity;
import com.huawei.rcs.plugin.PluginInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Plug-ins (Settings > Plug-ins): a plug-in is installed from its own screen and then opened from it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PluginScreensJobsTest {

    /** A finger on the middle of a control that shows on the screen. */
    private static void tap(View view) {
        assertTrue(view.isShown());
        Rect onScreen = new Rect();
        assertTrue(view.getGlobalVisibleRect(onScreen));
        assertEquals(view.getHeight(), onScreen.height());
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Doodle's Install installs it; its Open row then opens the doodle canvas. */
    @Test
    public void installDoodleThenOpenIt() throws InterruptedException {
        Robolectric.buildActivity(ACT_Main.class).setup(); // the app's plug-ins are loaded at start
        ACT_Settings_Plugin settings = Robolectric.buildActivity(ACT_Settings_Plugin.class).setup().get();
        ListView available = (ListView) settings.findViewById(R.id.plugins_setting_valid_list);
        for (int i = 0; i < 250 && available.getAdapter() == null; i++) {
            Thread.sleep(20); // the lists are read off the main thread
            ShadowLooper.idleMainLooper();
        }
        int doodle = -1;
        for (int i = 0; i < available.getAdapter().getCount(); i++) {
            if (((PluginInfo) available.getAdapter().getItem(i)).getId() == 65284) {
                doodle = i;
            }
        }
        available.performItemClick(available.getChildAt(doodle), doodle, doodle);
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(ACT_Plugin_Doodle.class.getName(), open.getComponent().getClassName());
        Activity plugin = Robolectric.buildActivity(ACT_Plugin_Doodle.class, open).setup().get();

        TextView operation = (TextView) plugin.findViewById(R.id.plugins_operation);
        assertEquals(plugin.getString(R.string.plugins_install), operation.getText().toString());
        tap(operation);
        assertEquals(plugin.getString(R.string.plugins_uninstall), operation.getText().toString());
        assertEquals(plugin.getString(R.string.plugins_setting_installed_status),
                ((TextView) plugin.findViewById(R.id.plugins_info_status)).getText().toString());

        tap(plugin.findViewById(R.id.plugins_info_entry));
        assertEquals(Doodle_CreateActivity.class.getName(),
                shadowOf(plugin).getNextStartedActivity().getComponent().getClassName());
    }
}
