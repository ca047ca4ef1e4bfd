// Stand-in for the android-wheel library (kankan.wheel.widget): the numbers from a minimum to a maximum as wheel items.
package kankan.wheel.widget;

import android.content.Context;
import android.text.TextUtils;

public class NumericWheelAdapter extends AbstractWheelTextAdapter implements WheelAdapter {

    private final int minValue;
    private final int maxValue;
    private final String format;

    public NumericWheelAdapter() {
        this(0, 9, null);
    }

    public NumericWheelAdapter(int minValue, int maxValue, String format) {
        this(null, minValue, maxValue, format);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    public int getValue(int index) {
        return minValue + index;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    @Override
    public String getItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        int value = getValue(index);
        return TextUtils.isEmpty(format) ? Integer.toString(value) : String.format(format, value);
    }

    @Override
    protected CharSequence getItemText(int index) {
        return getItem(index);
    }
}
