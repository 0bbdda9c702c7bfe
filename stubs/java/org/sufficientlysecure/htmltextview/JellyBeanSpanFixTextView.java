// Stand-in for the unserved html-textview library: only the members this app calls.
package org.sufficientlysecure.htmltextview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class JellyBeanSpanFixTextView extends TextView {
    public JellyBeanSpanFixTextView(Context c) { super(c); }
    public JellyBeanSpanFixTextView(Context c, AttributeSet a) { super(c, a); }
    public JellyBeanSpanFixTextView(Context c, AttributeSet a, int s) { super(c, a, s); }
}
