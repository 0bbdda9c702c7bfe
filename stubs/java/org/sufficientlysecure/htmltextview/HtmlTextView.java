// Stand-in for the unserved html-textview library: only the members this app calls.
package org.sufficientlysecure.htmltextview;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;

public class HtmlTextView extends JellyBeanSpanFixTextView {
    public HtmlTextView(Context c) { super(c); }
    public HtmlTextView(Context c, AttributeSet a) { super(c, a); }
    public HtmlTextView(Context c, AttributeSet a, int s) { super(c, a, s); }

    public void setHtml(String html, Html.ImageGetter imageGetter) {
        // Unlike the library's HtmlTextView, which hands its clickable and drawn table spans to
        // the tag handler, this stub's handler gets neither, so tables never get those spans.
        setText(Html.fromHtml(html, imageGetter, new HtmlTagHandler()));
        setMovementMethod(LocalLinkMovementMethod.getInstance());
    }
}
