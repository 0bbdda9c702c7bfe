// Stand-in for the unserved html-textview library: the platform's link movement method.
package org.sufficientlysecure.htmltextview;

import android.text.method.LinkMovementMethod;

public class LocalLinkMovementMethod extends LinkMovementMethod {
    private static LocalLinkMovementMethod instance;
    public static LocalLinkMovementMethod getInstance() {
        if (instance == null) instance = new LocalLinkMovementMethod();
        return instance;
    }
}
