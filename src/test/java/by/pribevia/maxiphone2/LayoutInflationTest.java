/*
 * Inflates every layout declared in the generated R.layout class inside a themed Robolectric
 * activity. Each failure is recorded with its layout name and root cause, so one run reports every
 * broken layout instead of stopping at the first.
 */
package by.pribevia.maxiphone2;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Every layout in res/layout inflates: its view classes exist and its references resolve. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutInflationTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Theme attribute references in layouts resolve only against an activity theme, so the
        // theme is set before anything is inflated.
        activity.setTheme(R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(activity);
        FrameLayout parent = new FrameLayout(activity);
        List<String> failed = new ArrayList<String>();
        for (Field f : R.layout.class.getFields()) {
            try {
                // The parent supplies layout params for the root's layout_ attributes, while
                // attachToRoot false keeps the views out of it, so the parent never fills up.
                inflater.inflate(f.getInt(null), parent, false);
            } catch (RuntimeException e) {
                // Inflation errors arrive wrapped, and the innermost cause names the class or
                // resource that is actually missing.
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                failed.add(f.getName() + ": " + cause);
            }
        }
        assertEquals(new ArrayList<String>(), failed);
    }
}
