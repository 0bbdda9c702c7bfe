/*
 * Text view that renders HTML from a string or a raw resource, using table spans supplied by the
 * caller. Every setHtml overload leads into setHtml(String, ImageGetter), which parses with
 * Html.fromHtml and an HtmlTagHandler carrying the current table spans. For this reason
 * setClickableTableSpan and setDrawTableLinkSpan must be called before setHtml. By default,
 * trailing newlines are trimmed and each link is replaced by a span that shows its URL in a toast.
 * Touches are processed but reported as not consumed.
 */
package com.priratec.mimsconsult.utils;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.io.InputStream;
import java.util.Scanner;

import org.sufficientlysecure.htmltextview.ClickableTableSpan;
import org.sufficientlysecure.htmltextview.DrawTableLinkSpan;
import org.sufficientlysecure.htmltextview.HtmlTagHandler;
import org.sufficientlysecure.htmltextview.JellyBeanSpanFixTextView;
import org.sufficientlysecure.htmltextview.LocalLinkMovementMethod;

public class HtmlTextView2 extends JellyBeanSpanFixTextView {
    /**
     * Never cleared in this class, so onTouchEvent returns false for every event.
     */
    private boolean ignoreTouch = true;
    private boolean linkClicked;
    /**
     * Selects the link-rewriting, newline-trimming path in setHtml; a change affects only later
     * setHtml calls.
     */
    private boolean removeFromHtmlSpace = true;
    private ClickableTableSpan clickableTableSpan;
    private DrawTableLinkSpan drawTableLinkSpan;

    public HtmlTextView2(Context context) {
        super(context);
    }

    public HtmlTextView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtmlTextView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Removes only '\n' characters from the end, one at a time: "ab\n\n" becomes "ab", while
     * "\nab" is unchanged and null returns null.
     */
    private static CharSequence trimTrailingNewlines(CharSequence source) {
        CharSequence trimmed = source;
        if (trimmed != null) {
            while ((trimmed.length() > 0) && (trimmed.charAt(trimmed.length() - 1) == '\n'))
                trimmed = trimmed.subSequence(0, trimmed.length() - 1);
        } else {
            return null;
        }

        return trimmed;
    }

    // While ignoreTouch is set the event is reported as not consumed.
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        this.linkClicked = false;
        // The superclass still receives the event, so the movement method can act on it before the
        // result is overridden.
        boolean handled = super.onTouchEvent(event);
        if (this.ignoreTouch)
            handled = false;
        return handled;
    }

    public void setClickableTableSpan(ClickableTableSpan clickableTableSpan)
    {
        this.clickableTableSpan = clickableTableSpan;
    }

    public void setDrawTableLinkSpan(DrawTableLinkSpan drawTableLinkSpan)
    {
        this.drawTableLinkSpan = drawTableLinkSpan;
    }

    public void setHtml(int resId)
    {
        setHtml(resId, null);
    }

    public void setHtml(int resId, Html.ImageGetter imageGetter)
    {
        String html = "";
        InputStream inputStream = getContext().getResources().openRawResource(resId);
        // The \A delimiter matches only at the start of input, so next() returns the whole
        // resource as one token; an empty resource leaves html as "".
        Scanner scanner = new Scanner(inputStream).useDelimiter("\\A");
        if (scanner.hasNext())
            html = scanner.next();
        scanner.close();
        setHtml(html, imageGetter);
    }

    public void setHtml(String html)
    {
        setHtml(html, null);
    }

    public void setHtml(String html, Html.ImageGetter imageGetter)
    {
        // A new handler on each call takes whichever table spans are set now; calling the setters
        // later does not change text already shown.
        HtmlTagHandler tagHandler = new HtmlTagHandler();
        tagHandler.setClickableTableSpan(this.clickableTableSpan);
        tagHandler.setDrawTableLinkSpan(this.drawTableLinkSpan);

        if (this.removeFromHtmlSpace)
        {
            CharSequence text = trimTrailingNewlines(Html.fromHtml(html, imageGetter, tagHandler));
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            // Each URLSpan is replaced by a ClickableSpan over the same range with the same flags,
            // so the link text keeps its place and a tap shows the URL in a toast.
            URLSpan[] urlSpans = builder.getSpans(0, text.length(), URLSpan.class);
            int j = urlSpans.length;
            for (int i = 0; i < j; ++i)
            {
                final URLSpan span = urlSpans[i];
                int start = builder.getSpanStart(span);
                int end = builder.getSpanEnd(span);
                int flags = builder.getSpanFlags(span);

                ClickableSpan clickable = new ClickableSpan() {
                    private final HtmlTextView2 textView = HtmlTextView2.this;
                    // Holds the span itself, so its URL can still be read after the span is
                    // removed from the builder.
                    private final URLSpan urlSpan = span;

                    @Override
                    public void onClick(View widget)
                    {
                        Toast.makeText(this.textView.getContext(), this.urlSpan.getURL(), Toast.LENGTH_LONG).show();
                    }
                };
                builder.setSpan(clickable, start, end, flags);
                // Removing the original leaves the new ClickableSpan as the only link span over
                // that range.
                builder.removeSpan(span);
            }

            setText(builder);
        } else
            setText(Html.fromHtml(html, imageGetter, tagHandler));

        // Set on both paths, because clickable spans receive taps only when a movement method
        // handles touch.
        setMovementMethod(LocalLinkMovementMethod.getInstance());
    }

    public void setRemoveFromHtmlSpace(boolean removeFromHtmlSpace)
    {
        this.removeFromHtmlSpace = removeFromHtmlSpace;
    }
}
