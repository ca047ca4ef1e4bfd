// Stand-in for the android-wheel library (kankan.wheel.widget): the text items of a wheel.
package kankan.wheel.widget;

public interface WheelAdapter {
    int getItemsCount();

    String getItem(int index);
}
