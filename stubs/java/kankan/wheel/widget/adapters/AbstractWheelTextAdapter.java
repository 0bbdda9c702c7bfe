// Stand-in for the unserved android-wheel library (kankan.wheel): only the members this app calls.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter {
    protected Context context;
    private int textSize = 24;

    protected AbstractWheelTextAdapter(Context context) { this.context = context; }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    public void setTextSize(int size) { textSize = size; }

    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) return null;
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        configureTextView(view);
        view.setText(getItemText(index));
        return view;
    }

    /**
     * Only the size is set here; android-wheel also sets the text colour, centre gravity and a
     * single line.
     */
    protected void configureTextView(TextView view) { view.setTextSize(textSize); }
}
