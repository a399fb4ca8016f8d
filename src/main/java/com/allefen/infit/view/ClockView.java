/*
 * Draws a ring of 60 white tick marks and redraws it once a second. init starts a background
 * thread that posts an empty message every second. The Handler receives each message and calls
 * invalidate, which schedules onDraw again. onMeasure uses an exact size as given and otherwise a
 * 200-pixel default, capped by any at-most limit.
 */
package com.allefen.infit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

public class ClockView extends View {

    private static final float DEFAULT_BORDER_WIDTH = 6;
    private static final float DEFAULT_POINT_BACK_LENGTH = 40;
    private static final float DEFAULT_SHORT_DEGREE_LENGTH = 20;
    private static final float DEFAULT_LONG_DEGREE_LENGTH = 40;
    private static final int DEFAULT_MIN_WIDTH = 200;

    private float hourPointerLength;
    private float minutePointerLength;
    private float secondPointerLength;

    public ClockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClockView(Context context) {
        super(context);
        init();
    }

    /**
     * Field initialisers run before the constructor body, so timeThread and updateHandler already
     * exist when the thread starts here.
     */
    private void init() {
        timeThread.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!timeThread.isAlive()) {
            timeThread = new Thread(timeTask);
            timeThread.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        timeThread.interrupt();
        updateHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final float mBorderWidth = DEFAULT_BORDER_WIDTH; //边框宽度
        // Integer halves are used. For a 300x200 view the radius is min(100, 150) - 3 = 97, and
        // each tick starts at y = |100 - 97| = 3.
        final float radius =
                Math.min(getHeight() / 2, getWidth() / 2) - mBorderWidth / 2;//半径

        // 刻度
        Paint mPaintDegree = new Paint();
        mPaintDegree.setAntiAlias(true);
        mPaintDegree.setColor(Color.WHITE);
        // 60 rotations of 6 degrees make 360, so the canvas ends at its starting angle. Every tick
        // uses the short length.
        for (int i = 0; i < 60; i++) {
            mPaintDegree.setStrokeWidth(3f);
            float degreeLength = DEFAULT_SHORT_DEGREE_LENGTH;
            canvas.drawLine(getWidth() / 2, Math.abs(getHeight() / 2 - radius), getWidth() / 2,
                    Math.abs(getHeight() / 2 - radius) + degreeLength, mPaintDegree);
            // Rotating about the centre moves the next tick one sixtieth around the circle while
            // the same line is drawn.
            canvas.rotate(6, getWidth() / 2, getHeight() / 2);
        }
    }

    // 每秒触发一次重绘，被中断时结束
    private Thread timeThread = new Thread() {
        @Override
        public void run() {
            try {
                while (true) {
                    // The worker thread sends only a message. invalidate runs in the Handler on
                    // the thread that built the view.
                    updateHandler.sendEmptyMessage(0);
                    sleep(1000);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };
    private final Runnable timeTask = timeThread;
    /**
     * A Handler with no Looper argument binds to the constructing thread's looper, normally the UI
     * thread.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            invalidate();
        }
    };

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mWidth = measure(widthMeasureSpec);
        int mHeight = measure(heightMeasureSpec);
        setMeasuredDimension(mWidth, mHeight);
    }

    /**
     * EXACTLY 300 gives 300. AT_MOST 150 (wrap_content) gives min(200, 150) = 150. UNSPECIFIED
     * gives 200.
     */
    private int measure(int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) { // 表示设置了精确的值
            result = specSize;
        } else {
            result = DEFAULT_MIN_WIDTH;
            if (specMode == MeasureSpec.AT_MOST) {// 表示设置为wrap_content 需要与指定的最小值进行比较
                result = Math.min(result, specSize);
            }
        }
        return result;
    }
}
