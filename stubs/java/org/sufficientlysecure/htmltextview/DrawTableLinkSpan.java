// Stand-in for the unserved html-textview library: the text drawn in place of a table.
package org.sufficientlysecure.htmltextview;

import android.text.style.ReplacementSpan;
import android.graphics.Canvas;
import android.graphics.Paint;

public class DrawTableLinkSpan extends ReplacementSpan {
    protected String tableLinkText = "";
    public DrawTableLinkSpan newInstance() { DrawTableLinkSpan s = new DrawTableLinkSpan(); s.tableLinkText = tableLinkText; return s; }
    @Override public int getSize(Paint p, CharSequence t, int s, int e, Paint.FontMetricsInt fm) { return (int) p.measureText(tableLinkText); }
    @Override public void draw(Canvas c, CharSequence t, int s, int e, float x, int top, int y, int b, Paint p) { c.drawText(tableLinkText, x, y, p); }
}
