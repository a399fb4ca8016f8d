/*
 * Plots a live ECG trace onto a SurfaceView split into 64 vertical slices. Each call to
 * setDataArrayAndDraw draws one EcgBean of samples across the current slice, clears the slice
 * ahead of it and moves on to the next slice. After the last slice it wraps back to the left edge,
 * and reset wipes the whole surface. The last drawn point is kept between calls so that
 * neighbouring slices join into one line. Each sample is passed to the optional Callback together
 * with its beat result.
 */
package com.allefen.infit.mvp.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.allefen.aries.ecglib.analysis.BeatDetectAndClassifyResult;

import java.util.List;

public class EcgScanView extends SurfaceView implements SurfaceHolder.Callback{
    private static final String TAG = "EcgScanView";
    private static final float RESOLUTION = 50f;
    private float mRange = 1f;

    public static final int SCREEN_PIECE = 64;

    private int perWidth = 0;
    private Rect drawRect;
    private float lastPointX;
    private float lastPointY;
    private int bgColor = Color.parseColor("#ff2e3340");
    private int height;
    private float density;
    private Paint paint;
    private SurfaceHolder holder;
    private Canvas canvas;

    int index;


    private Callback mCallback;

    public EcgScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        holder = getHolder();
        holder.addCallback(this);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#FE7500"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        paint.setTextSize(14 * density);
        drawRect = new Rect();
        lastPointX = 0f;
        // -1 marks the vertical start as unset; onMeasure replaces it with the middle of the view.
        lastPointY = -1;
        index = 0;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        perWidth = getMeasuredWidth() / SCREEN_PIECE;
        height = getMeasuredHeight();
        if (lastPointY < 0){
            lastPointY = height / 2;
        }
    }

    public void setRange(float range) {
        mRange = range;
    }

    protected void doDraw(EcgBean ecgBean) {
        try {
            int left = index * perWidth;
            int right = (index + 1) * perWidth;
            // Locking two slices wide also paints the background over the next slice, which erases
            // the old trace just ahead of the new one.
            drawRect.set(left, 0, left + 2 * perWidth, height);
            canvas = holder.lockCanvas(drawRect);
            if (canvas == null) {
                return;
            }
            canvas.drawColor(bgColor);

            if (ecgBean.datas != null) {

                float startX = 0;
                float startY = 0;
                int centerY = drawRect.centerY();

                for (int i = 0; i < ecgBean.datas.length; i++) {

                    // Integer arithmetic spreads the samples evenly across the slice. Example:
                    // perWidth 10, five samples and left 30 give x values 30, 32, 34, 36 and 38.
                    startX = perWidth * i / ecgBean.datas.length + left;
                    // Positive samples plot upward. Example: sample 100, range 1 and density 2
                    // give centerY minus 4.
                    startY = (int)(centerY - ecgBean.datas[i] / RESOLUTION * mRange * density);
                    // After a wrap the previous x is near the right edge; moving it to left avoids
                    // drawing a line across the whole screen.
                    if (lastPointX > startX){
                        lastPointX = left;
                    }
                    canvas.drawLine(lastPointX, lastPointY, startX, startY, paint);
                    // results must hold at least as many entries as datas. A shorter list throws
                    // partway through the slice, and the catch below swallows it.
                    if (mCallback != null) mCallback.onData(ecgBean.datas[i],ecgBean.results.get(i));
                    lastPointX = startX;
                    lastPointY = startY;

                }

                // Runs the trace flat to the slice's right edge, so the next slice starts where
                // this one ends.
                canvas.drawLine(lastPointX, lastPointY, right, lastPointY, paint);
                lastPointX = right;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Only a canvas that was actually locked is unlocked; when the lock returned null,
            // control has already left through here.
            if (canvas != null) {
                holder.unlockCanvasAndPost(canvas);
            }
        }

    }

    public void setDataArrayAndDraw(EcgBean ecgBean) {
        // Null input is ignored and does not advance the slice.
        if (ecgBean == null || ecgBean.datas == null || ecgBean.results == null) {
            return;
        }
        doDraw(ecgBean);
        index += 1;
        if (index >= SCREEN_PIECE) {
            index = 0;
        }

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    public void reset() {
        index = 0;
        if (drawRect == null) {
            return;
        }
        drawRect.set(0, 0, getWidth(), getHeight());
        canvas = holder.lockCanvas(drawRect);
        if (canvas == null) {
            return;
        }
        canvas.drawColor(bgColor);
        holder.unlockCanvasAndPost(canvas);
    }

    public static class EcgBean {
        public short[] datas;
        public List<BeatDetectAndClassifyResult> results;

        public EcgBean(short[] datas, List<BeatDetectAndClassifyResult> results) {
            this.datas = datas;
            this.results = results;
        }
    }

    public interface Callback{
        void onData(short data, BeatDetectAndClassifyResult result);
    }
}
