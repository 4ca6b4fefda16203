/*
 * Draws a vertical index strip of "#" and the letters A to Z, each letter in an equal-height row,
 * with the selected row highlighted. A touch maps its y position to a row, reports that row's
 * letter to the listener and selects it. The overlay view passed with the listener gets a
 * background while a finger is down, and it is shown or hidden when the height changes sharply.
 * Without an overlay view, touches are not handled at all.
 */
package by.pribevia.maxiphone.android.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import by.pribevia.maxiphone2.R;

/**
 * 联系人列表右侧的字符view
 * 
 */
public class ContactListLetterListView extends View {
	LetterChangeListener letterListener;
	String[] letters = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W",
			"X", "Y", "Z" };
	/**
	 * -1 means no row is highlighted. Any value outside the letter range also highlights nothing.
	 */
	int selectedIndex = -1;
	Paint textPaint = new Paint();
	Paint highlightPaint = new Paint();
	ContactListLetterListView overlayView;

	public ContactListLetterListView(Context context) {
		super(context);
	}

	public ContactListLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ContactListLetterListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	public void setSelectedIndex(int index)
	{
		
		selectedIndex = index;
		invalidate();
		
	}

	/**
	 * The row is y divided by the height, times 27. With a height of 540 and y at 100, this gives
	 * 100/540*27 = 5, which is "E". Down and move events report a letter only when the row changes
	 * and lies within the range. Up removes the overlay background and stores the row even when it
	 * is out of range. The method returns false without an overlay view, so the event is not
	 * consumed here.
	 */
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean handled = false;
		if (overlayView != null) {
			final int action = event.getAction();
			final float y = event.getY();
			final int oldSelectedIndex = selectedIndex;
			final LetterChangeListener listener = letterListener;
			final int currentIndex = (int) (y / getHeight() * letters.length);
			switch (action) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				overlayView.setBackgroundResource(R.drawable.letters_bg);
				if (oldSelectedIndex != currentIndex && listener != null) {
					if (currentIndex >= 0 && currentIndex < letters.length) {
						listener.onLetterChanged(letters[currentIndex]);
						selectedIndex = currentIndex;
						invalidate();
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				overlayView.setBackgroundResource(0);
				selectedIndex = currentIndex;
				invalidate();
				break;
			}
			handled = true;
		}
		return handled;
	}

	public String[] getLetters() {
		return letters;
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// Integer division, so any leftover pixels fall below the last row. A height of 540 gives
		// rows of 20 pixels each.
		int singleHeight = height / letters.length;
		for (int i = 0; i < letters.length; i++) {
			textPaint.setColor(getResources().getColor(R.color.color_5));
			textPaint.setTextSize(getResources().getDimension(R.dimen.font_size1));
			textPaint.setAntiAlias(true);
			float xPos = width / 2.0F - textPaint.measureText(letters[i]) / 2;
			// The baseline sits at the bottom of the row, so row 5 draws at 120 when rows are 20
			// pixels high.
			float yPos = singleHeight * i + singleHeight;
			if (i == selectedIndex) {
				float top = singleHeight * i;
				highlightPaint.setColor(getResources().getColor(R.color.color_4));
				// The highlight runs from a quarter row below the row's top to a quarter row below
				// its bottom, so it is centred on the baseline.
				canvas.drawRoundRect(new RectF(xPos/4, singleHeight / 4.0F + top, xPos + textPaint.measureText(letters[i])+3*xPos/4 , top
						+ 5 * singleHeight / 4.0F), 5, 5, highlightPaint);
				textPaint.setColor(Color.WHITE);
				textPaint.setFakeBoldText(true);
			}
			canvas.drawText(letters[i], xPos, yPos, textPaint);
			// The reset clears the white colour and bold face of a highlighted letter. This is
			// also why the colour, size and anti-aliasing are set again at the start of every
			// pass.
			textPaint.reset();
		}
	}

	/**
	 * 高度变化较大时显示或隐藏字母条
	 * **/
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (overlayView != null) {
			// Only height changes of 150 pixels or more change the overlay. Growing shows it and
			// shrinking hides it, and smaller changes leave it as it is.
			if (Math.abs(h - oldh) >= 150) {
				if (h >= oldh) {
					overlayView.setVisibility(VISIBLE);
				} else {
					overlayView.setVisibility(INVISIBLE);
				}
			}
		}
	}

	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}

	public void setOnTouchingLetterChangedListener(
			LetterChangeListener listener, ContactListLetterListView overlayView) {
		this.letterListener = listener;
		this.overlayView = overlayView;
	}
	
	public interface LetterChangeListener {
		public void onLetterChanged(String s);
	}
}
