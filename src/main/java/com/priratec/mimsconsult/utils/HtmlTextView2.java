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

/**
 * Renders HTML, including table spans, into a text view. By default it trims trailing newlines and
 * reports touches as not consumed.
 */
public class HtmlTextView2 extends JellyBeanSpanFixTextView {
    /**
     * Starts true and nothing in this class changes it.
     */
    private boolean ignoreTouch = true;
    private boolean linkClicked;
    private boolean removeFromHtmlSpace = true;
    private ClickableTableSpan clickableTableSpan;
    private DrawTableLinkSpan drawTableLinkSpan;

    public HtmlTextView2(Context paramContext) {
        super(paramContext);
    }

    public HtmlTextView2(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    public HtmlTextView2(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
    }

    /**
     * Removes every trailing '\n': "a\n\n" becomes "a", "" stays "", and null returns null.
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
    public boolean onTouchEvent(MotionEvent paramMotionEvent)
    {
        this.linkClicked = false;
        boolean bool = super.onTouchEvent(paramMotionEvent);
        if (this.ignoreTouch)
            bool = false;
        return bool;
    }

    public void setClickableTableSpan(ClickableTableSpan clickableTableSpan)
    {
        this.clickableTableSpan = clickableTableSpan;
    }

    public void setDrawTableLinkSpan(DrawTableLinkSpan drawTableLinkSpan)
    {
        this.drawTableLinkSpan = drawTableLinkSpan;
    }

    public void setHtml(int paramInt)
    {
        setHtml(paramInt, null);
    }

    public void setHtml(int paramInt, Html.ImageGetter paramImageGetter)
    {
        String html = "";
        InputStream localInputStream = getContext().getResources().openRawResource(paramInt);
        // With the "\A" delimiter, next() returns the whole resource as one token. An empty
        // resource leaves html as "".
        Scanner localScanner = new Scanner(localInputStream).useDelimiter("\\A");
        if (localScanner.hasNext())
            html = localScanner.next();
        localScanner.close();
        setHtml(html, paramImageGetter);
    }

    public void setHtml(String paramString)
    {
        setHtml(paramString, null);
    }

    public void setHtml(String paramString, Html.ImageGetter paramImageGetter)
    {
        // The table spans are read here, so set them before calling setHtml. Changing them later
        // needs another setHtml call.
        HtmlTagHandler localHtmlTagHandler = new HtmlTagHandler();
        localHtmlTagHandler.setClickableTableSpan(this.clickableTableSpan);
        localHtmlTagHandler.setDrawTableLinkSpan(this.drawTableLinkSpan);

        if (this.removeFromHtmlSpace)
        {
            CharSequence localCharSequence = trimTrailingNewlines(Html.fromHtml(paramString, paramImageGetter, localHtmlTagHandler));
            SpannableStringBuilder localSpannableStringBuilder = new SpannableStringBuilder(localCharSequence);
            // getSpans returns an array, so removing spans inside the loop does not disturb the
            // iteration.
            URLSpan[] arrayOfURLSpan = localSpannableStringBuilder.getSpans(0, localCharSequence.length(), URLSpan.class);
            int j = arrayOfURLSpan.length;
            for (int i = 0; i < j; ++i)
            {
                final URLSpan span = arrayOfURLSpan[i];
                int k = localSpannableStringBuilder.getSpanStart(span);
                int m = localSpannableStringBuilder.getSpanEnd(span);
                int n = localSpannableStringBuilder.getSpanFlags(span);

                ClickableSpan clickable = new ClickableSpan() {
                    private final HtmlTextView2 textView = HtmlTextView2.this;
                    private final URLSpan urlSpan = span;

                    @Override
                    public void onClick(View widget)
                    {
                        Toast.makeText(this.textView.getContext(), this.urlSpan.getURL(), Toast.LENGTH_LONG).show();
                    }
                };
                // Uses the original span's start, end and flags. The click shows the URL in a long
                // toast.
                localSpannableStringBuilder.setSpan(clickable, k, m, n);
                localSpannableStringBuilder.removeSpan(span);
            }

            setText(localSpannableStringBuilder);
        } else
            setText(Html.fromHtml(paramString, paramImageGetter, localHtmlTagHandler));

        // Set on every call, since clickable spans only receive taps through a link movement
        // method.
        setMovementMethod(LocalLinkMovementMethod.getInstance());
    }

    /**
     * Takes effect only from the next setHtml call.
     */
    public void setRemoveFromHtmlSpace(boolean paramBoolean)
    {
        this.removeFromHtmlSpace = paramBoolean;
    }
}
