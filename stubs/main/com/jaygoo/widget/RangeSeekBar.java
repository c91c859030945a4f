// Stand-in for the RangeSeekBar library's view (served by no registry): a two-thumb range bar with a range, a
// minimum interval between the thumbs, progress and a listener, with the members the app calls.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar extends View {
    /** Minimum distance between the two thumbs. */
    private float minInterval;
    private float min = 0f;
    private float max = 100f;
    private final SeekBar left = new SeekBar();
    private final SeekBar right = new SeekBar();
    private OnRangeChangedListener listener;
    private boolean draggingLeft;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Only View reads attrs here, so a layout's range and interval attributes are ignored and the
     * bar starts at 0..100 with no minimum interval. The library reads its range and interval from
     * those attributes.
     */
    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        left.progress = min;
        right.progress = max;
    }

    /** The thumbs are kept inside the new range. */
    public void setRange(float min, float max, float minInterval) {
        // Nothing is checked here, so max at or below min, or a negative interval, is taken as
        // given. The library's setRange throws IllegalArgumentException for these, and also when
        // the interval is not below max - min.
        this.min = min;
        this.max = max;
        this.minInterval = minInterval;
        setProgress(left.progress, right.progress);
    }

    /** Clamped to the range and the minimum interval. */
    public void setProgress(float leftValue, float rightValue) {
        move(leftValue, rightValue, false);
    }

    public SeekBar getLeftSeekBar() {
        return left;
    }

    public SeekBar getRightSeekBar() {
        return right;
    }

    public float getMinInterval() {
        return minInterval;
    }

    public float getMinProgress() {
        return min;
    }

    public float getMaxProgress() {
        return max;
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    private void move(float leftValue, float rightValue, boolean isFromUser) {
        float l = Math.max(min, Math.min(leftValue, max));
        float r = Math.max(min, Math.min(rightValue, max));
        if (r - l < minInterval) {
            if (draggingLeft) {
                l = Math.max(min, r - minInterval);
            } else {
                r = Math.min(max, l + minInterval);
            }
        }
        left.progress = l;
        right.progress = r;
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, l, r, isFromUser);
        }
    }

    private float valueAt(float x) {
        float width = Math.max(1, getWidth() - getHeight());
        float fraction = Math.max(0f, Math.min(1f, (x - getHeight() / 2f) / width));
        return min + fraction * (max - min);
    }

    private float xOf(float value) {
        float span = max - min == 0 ? 1 : max - min;
        return getHeight() / 2f + (value - min) / span * (getWidth() - getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float value = valueAt(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                draggingLeft = Math.abs(value - left.progress) <= Math.abs(value - right.progress);
                if (listener != null) {
                    listener.onStartTrackingTouch(this, draggingLeft);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (draggingLeft) {
                    move(value, right.progress, true);
                } else {
                    move(left.progress, value, true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this, draggingLeft);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float middle = getHeight() / 2f;
        paint.setStrokeWidth(middle / 3);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(middle, middle, getWidth() - middle, middle, paint);
        paint.setColor(Color.rgb(0, 120, 200));
        canvas.drawLine(xOf(left.progress), middle, xOf(right.progress), middle, paint);
        canvas.drawCircle(xOf(left.progress), middle, middle * 0.8f, paint);
        canvas.drawCircle(xOf(right.progress), middle, middle * 0.8f, paint);
    }
}
