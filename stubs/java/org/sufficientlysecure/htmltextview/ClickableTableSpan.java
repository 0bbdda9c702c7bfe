// Stand-in for the unserved html-textview library: a clickable span over a table, given its HTML.
package org.sufficientlysecure.htmltextview;

import android.text.style.ClickableSpan;

public abstract class ClickableTableSpan extends ClickableSpan {
    protected String tableHtml;
    public void setTableHtml(String tableHtml) { this.tableHtml = tableHtml; }
    public abstract ClickableTableSpan newInstance();
}
