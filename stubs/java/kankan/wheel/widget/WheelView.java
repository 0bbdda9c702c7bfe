// Stand-in for the unserved android-wheel library (kankan.wheel): only the members this app calls.
// Shows the adapter's item at the current index; changing it notifies the changing listeners.
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class WheelView extends FrameLayout {
    private AbstractWheelTextAdapter adapter;
    private int currentItem;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    public WheelView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
        adapter = viewAdapter;
        setCurrentItem(Math.max(0, Math.min(currentItem, adapter.getItemsCount() - 1)));
        show();
    }

    public int getCurrentItem() { return currentItem; }

    public void setCurrentItem(int index) { setCurrentItem(index, false); }

    /**
     * animated is ignored, so the item changes at once, whereas android-wheel scrolls to it.
     */
    public void setCurrentItem(int index, boolean animated) {
        if (adapter == null || adapter.getItemsCount() == 0) return;
        // Out-of-range indices are clamped here; android-wheel ignores them, or wraps them when
        // the wheel is cyclic.
        index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
        if (index == currentItem) return;
        int old = currentItem;
        currentItem = index;
        show();
        for (OnWheelChangedListener l : changingListeners) l.onChanged(this, old, currentItem);
    }

    public void addChangingListener(OnWheelChangedListener listener) { changingListeners.add(listener); }

    private void show() {
        removeAllViews();
        if (adapter != null && adapter.getItemsCount() > 0) addView(adapter.getItem(currentItem, null, this));
    }
}
