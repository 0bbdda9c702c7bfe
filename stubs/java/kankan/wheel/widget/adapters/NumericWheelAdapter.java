// Stand-in for the unserved android-wheel library (kankan.wheel): only the members this app calls.
package kankan.wheel.widget.adapters;

import android.content.Context;

public class NumericWheelAdapter extends AbstractWheelTextAdapter {
    private final int minValue, maxValue;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int getItemsCount() { return maxValue - minValue + 1; }

    @Override
    protected CharSequence getItemText(int index) { return Integer.toString(minValue + index); }
}
