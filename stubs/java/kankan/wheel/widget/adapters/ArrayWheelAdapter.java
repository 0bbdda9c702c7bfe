// Stand-in for the unserved android-wheel library (kankan.wheel): only the members this app calls.
package kankan.wheel.widget.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    public int getItemsCount() { return items.length; }

    @Override
    protected CharSequence getItemText(int index) { return items[index].toString(); }
}
