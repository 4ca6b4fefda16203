package by.pribevia.maxiphone.android.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class LinkableTextView extends TextView {
	private String firstText, secondText,fullText;
	private int linkStart, linkEnd;
	private int textColor, linkColor;
	private SpannableString spannable;
	private OnLinkClickListener listener;
	
	public LinkableTextView(Context context) {
		super(context);
		enableClickable();
	}

	public LinkableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		enableClickable();
	}

	public LinkableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		enableClickable();
	}
	
	private void enableClickable() {
		setClickable(true);
	}
	
	/**
	 * Requires spannable, linkStart and linkEnd to be set first; the text colour covers the whole
	 * string, then the link colour overrides the link range.
	 */
	private SpannableString getClickableSpan() {
		OnClickListener listen = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != listener) {
					listener.onLinkClick();
				}
			}
		};
		
		spannable.setSpan(new ListenerSpan(listen), linkStart, linkEnd,
				SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE.
		spannable.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(textColor)), 0, spannable.length(), 33);
		spannable.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(linkColor)), linkStart, linkEnd, 33);
		return spannable;
	}
	
	/**
	 * set the linkable text
	 * @param firstText the text before linkStart
	 * @param secondText the clickable text from linkStart to linkEnd
	 * @param textColor the color resource of the whole text
	 * @param linkColor the color resource of the link text
	 * @param listener the listener of linkText
	 */
	public void setLinkableText(String firstText, String secondText, int textColor,
			int linkColor, OnLinkClickListener listener) {
		this.firstText = firstText;
		this.secondText = secondText;
		this.textColor = textColor;
		this.linkColor = linkColor;
		this.listener = listener;
		// Null parts leave the previous text shown, though colours and listener are already
		// replaced.
		if (this.firstText == null || this.secondText == null) {
			return;
		}
		this.fullText = this.firstText + this.secondText;

		spannable = new SpannableString(fullText);

		linkStart = firstText.length();
		// A trailing period is left outside the link, e.g. "Read " + "terms." links only "terms".
		// An empty combined string throws here.
		if (fullText.substring(fullText.length()-1, fullText.length()).equals(".")) {
			linkEnd = fullText.length() - 1;
		} else {
		    linkEnd = fullText.length();
		}
		
		setText(getClickableSpan());
		// LinkMovementMethod is needed for ClickableSpan to receive taps.
		setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	/**
	 * set the linkable text
	 * @param firstText the text before linkStart
	 * @param secondText the clickable text from linkStart to linkEnd
	 * @param suffix the text appended after the link
	 * @param textColor the color resource of the whole text
	 * @param linkColor the color resource of the link text
	 * @param listener the listener of linkText
	 */
	public void setLinkableText(String firstText, String secondText,
		String suffix, int textColor, int linkColor,
		OnLinkClickListener listener) {
            this.firstText = firstText;
            this.secondText = secondText;
            this.textColor = textColor;
            this.linkColor = linkColor;
            this.listener = listener;
		if (this.firstText == null || this.secondText == null) {
			return;
		}
        this.fullText = this.firstText + this.secondText;

        linkStart = firstText.length();
                    // The period check runs before the suffix is appended, so only the second
                    // part's period counts.
                    if (fullText.substring(fullText.length() - 1, fullText.length()).equals(".")) {
                        linkEnd = fullText.length() - 1;
                    } else {
                        linkEnd = fullText.length();
                    }
                    // Suffix appended after the link range is fixed, so it is never clickable but
                    // still gets the text colour.
                    fullText += suffix;
        spannable = new SpannableString(fullText);
                   
        setText(getClickableSpan());
        setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	public static interface OnLinkClickListener {
		
		/**
		 * call the method when linkText clicked
		 */
		public void onLinkClick();
	}
	
	class ListenerSpan extends ClickableSpan implements OnClickListener {
		private final OnClickListener listener;
		
		public ListenerSpan(OnClickListener listener) {
			this.listener = listener;
		}

		@Override
		public void onClick(View widget) {
			listener.onClick(widget);
		}
	}
}
