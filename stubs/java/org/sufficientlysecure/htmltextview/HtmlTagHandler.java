// Stand-in for the unserved html-textview library: handles <table> (replaced by the table span's link text,
// clickable when a ClickableTableSpan is set) and list items; other tags are left to android.text.Html.
package org.sufficientlysecure.htmltextview;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import org.xml.sax.XMLReader;

public class HtmlTagHandler implements Html.TagHandler {
    private ClickableTableSpan clickableTableSpan;
    private DrawTableLinkSpan drawTableLinkSpan;
    private int tableStart = -1;

    public void setClickableTableSpan(ClickableTableSpan s) { clickableTableSpan = s; }
    public void setDrawTableLinkSpan(DrawTableLinkSpan s) { drawTableLinkSpan = s; }

    @Override
    public void handleTag(boolean opening, String tag, Editable out, XMLReader reader) {
        if (tag.equalsIgnoreCase("li")) {
            if (opening) out.append("\n\u2022 ");
        } else if (tag.equalsIgnoreCase("table")) {
            if (opening) { tableStart = out.length(); return; }
            if (tableStart < 0) return;
            int end = out.length();
            if (drawTableLinkSpan != null && end > tableStart) out.setSpan(drawTableLinkSpan.newInstance(), tableStart, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (clickableTableSpan != null && end > tableStart) {
                ClickableTableSpan span = clickableTableSpan.newInstance();
                span.setTableHtml(out.subSequence(tableStart, end).toString());
                out.setSpan(span, tableStart, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tableStart = -1;
        }
    }
}
