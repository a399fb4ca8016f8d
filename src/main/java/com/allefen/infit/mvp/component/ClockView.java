/*
 * Draws a clock dial of 60 white tick marks and redraws it once a second. A background thread
 * posts an empty message every 1000 ms to a Handler, which calls invalidate on the thread that
 * created the view. onDraw then paints the ticks by rotating the canvas one step after each tick.
 * Measurement uses a 200-pixel default unless the parent fixes the size.
 */
package com.allefen.infit.mvp.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

public class ClockView extends View {

    private static final int DEFAULT_MIN_WIDTH = 200;
    private static final float DEFAULT_BORDER_WIDTH = 6.0F;
    private static final float DEFAULT_LONG_DEGREE_LENGTH = 40F;
    private static final float DEFAULT_SHORT_DEGREE_LENGTH = 20F;
    private static final float DEFAULT_POINT_BACK_LENGTH = 40F;

    private float hourPointerLength;
    private float minutePointerLength;
    private float secondPointerLength;

    /**
     * Started when the view is attached to a window and interrupted when it is detached. It loops
     * until interrupted, and an interrupt ends both the loop and the ticking.
     */
    private Thread timeThread = new Thread(){
        @Override
        public void run() {
            try {
                while (true) {
                    updateHandler.sendEmptyMessage(0);
                    Thread.sleep(1000);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * A Handler built without a Looper argument uses the Looper of the thread that constructs it.
     * Both fields are initialised before any constructor body runs, so the thread already sees
     * this handler when it is started.
     */
    private Handler updateHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            invalidate();
        }
    };


    public ClockView(Context context) {
        super(context);
        init();
    }

    public ClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (timeThread.getState() != Thread.State.NEW) {
            timeThread = new Thread(timeThread);
        }
        timeThread.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        timeThread.interrupt();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Halves are taken in integers, then 3 px come off. Example: a 200 by 200 view gives
        // radius 97, so each tick runs from y 3 to y 23 on the vertical centre line.
        float mRadius = Math.min(getHeight() / 2, getWidth() / 2) - 3;



        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);

        // 60 tick marks around the dial
        for (int i = 0; i < 60; i++) {
            paint.setStrokeWidth(3);
            canvas.drawLine(
                    getWidth() / 2,
                    Math.abs(getHeight() / 2 - mRadius),
                    getWidth() / 2,
                    Math.abs(getHeight() / 2 - mRadius) + DEFAULT_LONG_DEGREE_LENGTH / 2,
                    paint);
            // Each step turns 6 degrees, so after 60 steps the canvas has turned a full 360
            // degrees.
            canvas.rotate(360 / 60, getWidth() / 2, getHeight() / 2);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measure(widthMeasureSpec),measure(heightMeasureSpec));
    }

    /**
     * EXACTLY returns the given size, AT_MOST caps the 200 default at that size, and UNSPECIFIED
     * returns 200. Example: AT_MOST 150 gives 150.
     */
    private int measure(int measureSpec){
        int mResult,mode,size;
        mode = MeasureSpec.getMode(measureSpec);
        size = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            mResult = size;
        } else {
            mResult = DEFAULT_MIN_WIDTH;
            if (mode == MeasureSpec.AT_MOST) {
                mResult = Math.min(mResult,size);
            }
        }
        return mResult;
    }

}
