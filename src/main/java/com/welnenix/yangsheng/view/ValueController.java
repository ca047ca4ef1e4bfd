package com.welnenix.yangsheng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnenix.yangsheng.v2.R;

/**
 * 由"-"、"数值"、"+"组成的数值控制器
 */
public class ValueController extends RelativeLayout implements View.OnClickListener {
    /**数值监听器*/
    public interface OnValueChangeListener {

        /**
         * called when value is changed
         * @param controller 发生变化的控制器
         * @param currValue 当前值
         * @param oldValue 原值
         */
        public void onValueChanged(View controller, int currValue, int oldValue);
    }

    private View mSubController;

    private View mAddController;

    private TextView mValueView;

    /**最大值*/
    private int maxValue = Integer.MAX_VALUE;
    /**最小值*/
    private int minValue = 1;
    /** 步长，或者说，每次增减的值 */
    private int stepValue = 1;
    /**当前的值*/
    private int currValue = 1;
    /**数值监听器*/
    private OnValueChangeListener mValueChangeListener;
    
    public ValueController(Context context) {
        super(context);
        init();
    }

    public ValueController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public ValueController(Context context, AttributeSet attrs, int defStyleAttr) { 
        super(context, attrs, defStyleAttr);
        init();
    }
    
    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View controller = inflater.
                inflate(R.layout.shop_controller, null);
        mSubController = controller.findViewById(R.id.sub_controller);
        mAddController = controller.findViewById(R.id.add_controller);
        mValueView = (TextView) controller.findViewById(R.id.value_view);
        mSubController.setOnClickListener(this);
        mAddController.setOnClickListener(this);
        addView(controller);
    }
    
    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxVal) {
        // Does not re-clamp currValue, so a current value above a new maximum stays until the next
        // click.
        maxValue = maxVal;
    }

    public int getMinValue() {
        return minValue;
    }

    public void setMinValue(int minVal) {
        minValue = minVal;
    }

    public void setCurrValue(int currValue) {
        // Out-of-range values are dropped silently, leaving both the value and the text as they
        // were.
        if (currValue >= minValue && currValue <= maxValue) {
            this.currValue = currValue;
            mValueView.setText(String.valueOf(currValue));
        }
    }

    public int getCurrValue() {
        return currValue;
    }

    public int getStepValue() {
        return stepValue;
    }

    public void setStepValue(int stepVal) {
        stepValue = stepVal;
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        mValueChangeListener = listener;
    }

    @Override
    public void onClick(View v) {
        int oldValue = currValue;
        int id = v.getId();
        // Any other view leaves the value unchanged, so the check below skips the update.
        if (id == R.id.sub_controller) {
            currValue -= stepValue;
            // Example: value 2, step 3, minimum 1 gives -1, which is raised back to 1.
            currValue = Math.max(currValue, minValue);
        } else if (id == R.id.add_controller) {
            currValue += stepValue;
            currValue = Math.min(currValue, maxValue);
        }
        
        // At a bound the clamp brings the value back to the old one, so the click neither redraws
        // the text nor calls the listener.
        if (oldValue != currValue) {
            mValueView.setText(String.valueOf(currValue));
            if (mValueChangeListener != null) {
                mValueChangeListener.onValueChanged(this, currValue, oldValue);
            }
        }
    }
}
