// Stand-in for the unserved android-wheel library (kankan.wheel): only the members this app calls.
package kankan.wheel.widget;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
