// Stand-in for the android-wheel library (kankan.wheel.widget): listener of current-item changes.
package kankan.wheel.widget;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
