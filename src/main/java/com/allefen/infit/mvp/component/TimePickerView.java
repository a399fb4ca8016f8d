/*
 * Fills three WheelViews with two-digit numbers once the view is inflated from XML, and reads back
 * their selected text. The child layout is added in onFinishInflate, so a view built only in code
 * never gets its wheels and every getter returns null.
 */
package com.allefen.infit.mvp.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.allefen.infit.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 时间选择器
 */
public class TimePickerView extends LinearLayout {
    private WheelView mWheelView1;
    private WheelView mWheelView2;
    private WheelView mWheelView3;

    public TimePickerView(Context context) {
        this(context, null);
    }

    public TimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater.from(getContext()).inflate(R.layout.layout_time_picker, this);
        mWheelView1 = (WheelView) findViewById(R.id.wheelview_1);
        mWheelView2 = (WheelView) findViewById(R.id.wheelview_2);
        mWheelView3 = (WheelView) findViewById(R.id.wheelview_3);
        // The first wheel gets 00 to 23 and the other two get 00 to 59; each is then given 8 as
        // its default.
        mWheelView1.setData(get24());
        mWheelView2.setData(get60());
        mWheelView3.setData(get60());
        mWheelView1.setDefault(8);
        mWheelView2.setDefault(8);
        mWheelView3.setDefault(8);
    }

    /**
     * The pattern #00 gives every number at least two digits. Example: 5 becomes 05 and 23 stays
     * 23.
     */
    private String format(double number, String format) {
        DecimalFormat decimalFormat = new DecimalFormat(format);
        return decimalFormat.format(number);
    }

    private ArrayList<String> get24() {
        ArrayList<String> temp = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            temp.add(format(i,"#00"));
        }
        return temp;
    }

    private ArrayList<String> get60() {
        ArrayList<String> temp = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            temp.add(format(i,"#00"));
        }
        return temp;
    }

    /**
     * Returns null until onFinishInflate has run and assigned the wheel.
     */
    public String getValue1() {
        if (mWheelView1 == null) return null;
        return mWheelView1.getSelectedText();
    }

    public String getValue2() {
        if (mWheelView2 == null) return null;
        return mWheelView2.getSelectedText();
    }

    public String getValue3() {
        if (mWheelView3 == null) return null;
        return mWheelView3.getSelectedText();
    }

}
