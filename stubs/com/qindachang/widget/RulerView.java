/*
 * Stand-in for RulerView (com.qindachang.widget), not served by any registry: a ruler that shows
 * its value and changes it by one step for each few pixels dragged sideways.
 */
package com.qindachang.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RulerView extends View {

    public interface OnValueChangeListener {
        void onValueChange(float value);
    }

    private static final float PIXELS_PER_STEP = 8;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mValue;
    private float mMin;
    private float mMax = 100;
    private float mStep = 1;
    private float mDownX;
    private float mDownValue;
    private OnValueChangeListener mListener;

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextSize(32);
    }

    public void setValue(float value, float min, float max, float step) {
        mMin = min;
        mMax = max;
        mStep = step;
        mValue = Math.max(min, Math.min(max, value));
        invalidate();
    }

    public float getValue() {
        return mValue;
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // a ruler's own height, 48dp, where the layout leaves it open
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (48 * getResources().getDisplayMetrics().density), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownValue = mValue;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int steps = Math.round((mDownX - event.getX()) / PIXELS_PER_STEP);
            float value = Math.max(mMin, Math.min(mMax, mDownValue + steps * mStep));
            value = Math.round(value / mStep) * mStep;
            value = Math.round(value * 10) / 10f;
            if (value != mValue) {
                mValue = value;
                invalidate();
                if (mListener != null) {
                    mListener.onValueChange(mValue);
                }
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float middle = getWidth() / 2f;
        for (int i = -20; i <= 20; i++) {
            float x = middle + i * PIXELS_PER_STEP;
            canvas.drawLine(x, 0, x, i % 10 == 0 ? getHeight() / 2f : getHeight() / 4f, mPaint);
        }
        canvas.drawText(String.valueOf(mValue), middle, getHeight() - 8, mPaint);
    }
}
