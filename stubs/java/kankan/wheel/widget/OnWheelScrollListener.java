// Stand-in for the android-wheel library (kankan.wheel.widget): listener of the start and end of a scroll.
package kankan.wheel.widget;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
