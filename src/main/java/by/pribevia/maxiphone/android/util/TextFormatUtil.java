package by.pribevia.maxiphone.android.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Face (emoticon) formatter shared by the chat screens, the lists and FacePanel. A face is written
 * in the text as one Unicode emoji of faceTextLength chars, so the text stays readable by any
 * client; formatting puts an image span of the face over each such emoji, so faces get one size.
 */
public class TextFormatUtil {

	/** The faces offered by FacePanel, in panel order: U+1F600 to U+1F621. */
	private static final int FIRST_FACE = 0x1F600;
	/**
	 * 34 faces, U+1F600 to U+1F621 inclusive: 0x21 is 33, plus the first.
	 */
	private static final int FACE_COUNT = 34;

	/** Face sizes in dp: in the face panel, in normal text and in one-line (small) text. */
	private static final float PANEL_FACE_DP = 32.0F;
	private static final float PANEL_ITEM_DP = 40.0F;
	private static final float TEXT_FACE_DP = 22.0F;
	private static final float SMALL_FACE_DP = 16.0F;

	private static TextFormatUtil instance;

	/** Every face text has this length (a surrogate pair). */
	public int faceTextLength = 2;

	private final Context context;
	private final String[] faceTexts = new String[FACE_COUNT];
	private final HashMap<String, Integer> faceIndexes = new HashMap<String, Integer>();

	private TextFormatUtil(Context context) {
		this.context = context;
		for (int i = 0; i < FACE_COUNT; i++) {
			faceTexts[i] = new String(Character.toChars(FIRST_FACE + i));
			faceIndexes.put(faceTexts[i], i);
		}
	}

	public static synchronized TextFormatUtil getInstance(Context context) {
		if (instance == null) {
			// The singleton keeps the application context, which outlives any activity. The given
			// context is used only when it has none.
			Context appContext = context.getApplicationContext();
			instance = new TextFormatUtil(appContext != null ? appContext : context);
		}
		return instance;
	}

	/**
	 * Returns the text with an image span over each face; spans already on a Spanned text are kept.
	 * small gives faces for one-line text. A null text gives "".
	 */
	public CharSequence format(CharSequence text, boolean small) {
		return formatText(text, faceSize(small));
	}

	public CharSequence formatText(String text, boolean small) {
		return format(text, small);
	}

	/** size is the face size in px; 0 takes the normal text size. */
	public CharSequence formatText(String text, int size) {
		// A size of 0 or below takes the normal text size.
		return formatText((CharSequence) text, size > 0 ? size : faceSize(false));
	}

	private CharSequence formatText(CharSequence text, int size) {
		if (text == null) {
			return "";
		}
		// This is a copy, so the caller's text is never changed.
		SpannableString result = new SpannableString(text);
		addFaceSpans(result, size);
		return result;
	}

	/** Puts an image span over each face of the editable text. */
	public void applyFaceSpans(Editable text, boolean small) {
		addFaceSpans(text, faceSize(small));
	}

	private void addFaceSpans(Spannable text, int size) {
		int len = faceTextLength;
		for (int i = 0; i + len <= text.length(); i++) {
			// Every two-char window is looked up. Anything that is not one of the 34 faces, other
			// emoji included, gets no span.
			Integer index = faceIndexes.get(text.subSequence(i, i + len).toString());
			if (index != null) {
				text.setSpan(new ImageSpan(newFaceDrawable(faceTexts[index], size)), i, i + len,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Together with the loop's i++ this moves i just past the face, 1 + 1 = 2, so its
				// second half is never tested as the start of another face.
				i += len - 1;
			}
		}
	}

	public int getFaceCount() {
		return FACE_COUNT;
	}

	/** Height in px of one cell of the face panel. */
	public int getFaceHeight() {
		// A 40dp cell around a 32dp face leaves 4dp on each side.
		return AndroidUtils.dpToPx(context, PANEL_ITEM_DP);
	}

	/** The faces from start up to end (exclusive, capped at the face count), sized for the panel. */
	public ArrayList<Drawable> getFaceDrawables(int start, int end) {
		ArrayList<Drawable> faces = new ArrayList<Drawable>();
		int size = AndroidUtils.dpToPx(context, PANEL_FACE_DP);
		// A negative start counts from 0, and end stops at the face count. For example, (28, 42)
		// gives the 6 faces 28 to 33.
		for (int i = Math.max(start, 0); i < end && i < FACE_COUNT; i++) {
			faces.add(newFaceDrawable(faceTexts[i], size));
		}
		return faces;
	}

	/** The panel's delete key: U+232B, erase to the left. */
	public Drawable getDeleteDrawable() {
		return newFaceDrawable("\u232B", AndroidUtils.dpToPx(context, PANEL_FACE_DP));
	}

	/**
	 * Inserts face number index at the cursor (at the end when the cursor is unknown). Indexes past
	 * the last face, such as the empty cells that pad the panel's last page, insert nothing.
	 */
	public void insertFace(Editable text, int cursor, int index) {
		if (index < 0 || index >= FACE_COUNT) {
			return;
		}
		// A cursor of -1, or one past the end, appends the face.
		if (cursor < 0 || cursor > text.length()) {
			cursor = text.length();
		}
		text.insert(cursor, faceTexts[index]);
	}

	/**
	 * Deletes what stands before the cursor: a whole face, else one character (both halves of a
	 * surrogate pair).
	 */
	public void deleteFace(Editable text, int cursor) {
		// There is nothing before cursor 0, and an out-of-range cursor deletes nothing.
		if (cursor <= 0 || cursor > text.length()) {
			return;
		}
		int start = cursor - 1;
		// Faces are checked first, so a face is always removed whole.
		if (cursor >= faceTextLength
				&& faceIndexes.containsKey(text.subSequence(cursor - faceTextLength, cursor).toString())) {
			start = cursor - faceTextLength;
		} else if (start > 0 && Character.isLowSurrogate(text.charAt(start))
				&& Character.isHighSurrogate(text.charAt(start - 1))) {
			// Takes the high half as well, so no lone surrogate is left behind.
			start--;
		}
		text.delete(start, cursor);
	}

	private int faceSize(boolean small) {
		return AndroidUtils.dpToPx(context, small ? SMALL_FACE_DP : TEXT_FACE_DP);
	}

	private static Drawable newFaceDrawable(String face, int size) {
		Drawable drawable = new FaceDrawable(face);
		// ImageSpan takes its size from these bounds.
		drawable.setBounds(0, 0, size, size);
		return drawable;
	}

	/** Draws one face character centred in its bounds. */
	private static class FaceDrawable extends Drawable {
		private final String face;
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		FaceDrawable(String face) {
			this.face = face;
			paint.setTextAlign(Paint.Align.CENTER);
		}

		@Override
		public void draw(Canvas canvas) {
			Rect bounds = getBounds();
			// The glyph is 80% of the bounds height, so a 22dp face draws a 17.6dp glyph.
			paint.setTextSize(bounds.height() * 0.8F);
			// ascent is negative and descent positive, so their half-sum is the glyph middle's
			// offset from the baseline. For example, ascent -14 and descent 4 put the baseline 5
			// below the centre.
			float baseline = bounds.exactCenterY() - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(face, bounds.exactCenterX(), baseline, paint);
		}

		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
			paint.setColorFilter(colorFilter);
		}

		@Override
		public int getOpacity() {
			// The glyph covers only part of the bounds, so the drawable is translucent.
			return PixelFormat.TRANSLUCENT;
		}
	}
}
