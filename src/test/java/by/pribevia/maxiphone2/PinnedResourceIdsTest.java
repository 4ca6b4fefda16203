/*
 * Reflects over the nested classes of the two hard-coded resource holders and maps each one by
 * simple name to the generated R class of the same kind. It then compares every field's value with
 * the R field of the same name and gathers all mismatches into one list.
 */
package by.pribevia.maxiphone2;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * com.huawei.rcs.AppResources and com.huawei.doodle.DoodleResources hard-code resource ids; each
 * must equal the id that aapt2 gives the same name (res/values/public.xml pins them).
 */
public class PinnedResourceIdsTest {

    @Test
    public void everyHardCodedIdEqualsTheGeneratedOne() throws Exception {
        Map<String, Class<?>> types = new HashMap<String, Class<?>>();
        types.put("AnimRes", R.anim.class);
        // AnimStyle maps to R.style, not R.anim, so its names are looked up among the styles.
        types.put("AnimStyle", R.style.class);
        types.put("DrawableRes", R.drawable.class);
        types.put("IdRes", R.id.class);
        types.put("LayoutRes", R.layout.class);
        types.put("StringRes", R.string.class);
        List<String> wrong = new ArrayList<String>();
        int checked = 0;
        for (Class<?> holder : new Class<?>[] {com.huawei.rcs.AppResources.class,
                com.huawei.doodle.DoodleResources.class}) {
            for (Class<?> nested : holder.getDeclaredClasses()) {
                Class<?> r = types.get(nested.getSimpleName());
                for (Field f : nested.getDeclaredFields()) {
                    checked++;
                    // A name with no R counterpart throws here and errors the test, rather than
                    // being added to the mismatch list.
                    int generated = r.getField(f.getName()).getInt(null);
                    if (generated != f.getInt(null)) {
                        wrong.add(nested.getName() + "." + f.getName());
                    }
                }
            }
        }
        // The fixed count fails the test when fields are added or removed, or when reflection
        // finds none and the mismatch check would pass vacuously.
        assertEquals(540, checked);
        assertEquals(new ArrayList<String>(), wrong);
    }
}
