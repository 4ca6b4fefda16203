/*
 * Checks how MimeUtil maps a path's extension to a MIME type, takes a file's name from its path,
 * and works out whole-number percentages.
 */
package by.pribevia.maxiphone.android.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MimeUtilTest {

    @Test
    public void mimeTypeFollowsTheExtension() {
        // The extension is upper-case here, so the match must ignore case.
        assertEquals("image/*", MimeUtil.getMimeType("/sdcard/DCIM/a.JPG"));
        assertEquals("application/pdf", MimeUtil.getMimeType("/sdcard/doc.pdf"));
        // An extension with no mapping falls back to the wildcard type.
        assertEquals("*/*", MimeUtil.getMimeType("/sdcard/archive.rar"));
    }

    @Test
    public void fileNameIsTheLastSegmentAndPercentIsTruncated() {
        assertEquals("b.txt", MimeUtil.getFileName("/a/b.txt"));
        assertEquals(33, MimeUtil.percentOf(1, 3));
        // 1 of 3 gives 33 because the fraction is cut off, not rounded; a total of zero gives 0
        // rather than failing.
        assertEquals(0, MimeUtil.percentOf(5, 0));
    }
}
