// Stand-in for the android-wheel library (kankan.wheel.widget): adapter that makes one text view per wheel item (the selected item in the larger text size).
package kankan.wheel.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public abstract class AbstractWheelTextAdapter {

    protected Context context;
    private final int itemResource;
    private int itemTextResource;
    private final int currentItem;
    private final int selectedTextSize;
    private final int otherTextSize;
    private final ArrayList<View> textViews = new ArrayList<View>();

    protected AbstractWheelTextAdapter(Context context) {
        this(context, 0, 0, -1, 0, 0);
    }

    /**
     * @param selectedTextSize 当前项的字号(sp), 0 为默认
     * @param otherTextSize    其它项的字号(sp), 0 为默认
     */
    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource, int currentItem,
                                       int selectedTextSize, int otherTextSize) {
        this.context = context;
        this.itemResource = itemResource;
        this.itemTextResource = itemTextResource;
        this.currentItem = currentItem;
        this.selectedTextSize = selectedTextSize;
        this.otherTextSize = otherTextSize;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    /** 当前显示着的各项文字控件 */
    public ArrayList<View> getTextViews() {
        return textViews;
    }

    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        if (convertView == null) {
            if (itemResource != 0) {
                convertView = LayoutInflater.from(context).inflate(itemResource, parent, false);
            } else {
                // The stub's default item view sets only center gravity. The library's default
                // text view also sets its own text size, text color and a single line.
                TextView view = new TextView(context);
                view.setGravity(Gravity.CENTER);
                convertView = view;
            }
            TextView text = itemTextResource != 0 ? (TextView) convertView.findViewById(itemTextResource)
                    : (TextView) convertView;
            textViews.add(text);
            if (text != null && selectedTextSize > 0) {
                text.setTextSize(index == currentItem ? selectedTextSize : otherTextSize);
            }
        }
        TextView text = itemTextResource != 0 ? (TextView) convertView.findViewById(itemTextResource)
                : (TextView) convertView;
        if (text != null) {
            text.setText(getItemText(index));
        }
        return convertView;
    }
}
