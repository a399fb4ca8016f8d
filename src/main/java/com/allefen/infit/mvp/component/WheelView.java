/*
 * NumberPicker that shows a list of strings, with the selected index mapped back to its text.
 */
package com.allefen.infit.mvp.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择
 */
public class WheelView extends NumberPicker {

    private List<String> mData = new ArrayList<>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(ArrayList<String> data) {
        mData = data;
        // Cleared before the range changes, so the old array is never checked against a larger new
        // maximum; data must hold at least one item, because the maximum becomes size - 1.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(data.size() - 1);
        setDisplayedValues(data.toArray(new String[0]));
    }

    public void setDefault(int index) {
        setValue(index);
    }

    public String getSelectedText() {
        return mData.isEmpty() ? null : mData.get(getValue());
    }
}
