/*
 * Checks how TextFormatUtil puts face codes into editable text and turns them back into image
 * spans. It also checks that deleting at a cursor removes a whole face, and that the face panel's
 * padding cells and last page behave. Every test shares the single instance returned for the
 * application.
 */
package by.pribevia.maxiphone.android.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TextFormatUtilTest {

    private final TextFormatUtil faces = TextFormatUtil.getInstance(RuntimeEnvironment.getApplication());

    @Test
    public void eachFaceInTheTextGetsOneImageSpan() {
        Editable text = new SpannableStringBuilder("hi ");
        // The face code goes in at the end of the text, so after "hi " it starts at index 3.
        faces.insertFace(text, text.length(), 0);
        text.append(" and ");
        faces.insertFace(text, text.length(), 5);

        Spanned formatted = (Spanned) faces.format(text.toString(), false);

        ImageSpan[] spans = formatted.getSpans(0, formatted.length(), ImageSpan.class);
        assertEquals(2, spans.length);
        assertEquals(3, formatted.getSpanStart(spans[0]));
        // A span covers exactly the inserted face code, so it ends faceTextLength characters after
        // it starts.
        assertEquals(3 + faces.faceTextLength, formatted.getSpanEnd(spans[0]));
        // A null text formats to an empty result rather than failing.
        assertEquals("", faces.format(null, false).toString());
    }

    @Test
    public void deleteTakesAWholeFaceElseOneCharacter() {
        Editable text = new SpannableStringBuilder("ab");
        faces.insertFace(text, 1, 2);
        assertEquals(2 + faces.faceTextLength, text.length());

        // The cursor sits right after the face inserted at index 1, so the whole face code is
        // removed at once, leaving "ab".
        faces.deleteFace(text, 1 + faces.faceTextLength);
        assertEquals("ab", text.toString());
        // With no face code before the cursor, one character ("b") is removed.
        faces.deleteFace(text, 2);
        assertEquals("a", text.toString());
    }

    @Test
    public void paddingCellsOfTheLastPanelPageInsertNothing() {
        Editable text = new SpannableStringBuilder("x");
        // An index equal to the face count is past the last face, so nothing is inserted.
        faces.insertFace(text, 1, faces.getFaceCount());
        assertEquals("x", text.toString());
        // The last page holds the remaining faces only.
        assertEquals(faces.getFaceCount() - 17, faces.getFaceDrawables(17, 34).size());
    }
}
