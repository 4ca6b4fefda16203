/*
 * Checks CountryCodeListAdapter's radio when rows are recycled: with three entries and position 1
 * preselected, row 1 must show a drawable, and row 2 must come back cleared. The test uses a plain
 * Application instead of the app's own.
 */
package by.pribevia.maxiphone.android.adapter;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.view.View;
import android.widget.ImageView;

import by.pribevia.maxiphone2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CountryCodeListAdapterTest {

    @Test
    public void onlyThePreselectedRowShowsTheRadioEvenWhenRowsAreRecycled() {
        CharSequence[] codes = {"Belarus+375", "Russia+7", "Poland+48"};
        CountryCodeListAdapter adapter =
                new CountryCodeListAdapter(RuntimeEnvironment.getApplication(), codes, 1);

        View selected = adapter.getView(1, null, null);
        // ACT_LoginCountryCode finds the radio by this id in the tapped row.
        assertNotNull(((ImageView) selected.findViewById(R.id.login_country_radio)).getDrawable());
        // The row just built is passed back as convertView, so the adapter reuses it; row 2 must
        // clear the radio that row 1 set.
        View recycled = adapter.getView(2, selected, null);
        assertNull(((ImageView) recycled.findViewById(R.id.login_country_radio)).getDrawable());
    }
}
