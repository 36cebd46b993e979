/*
 * Maps labels to evenly spaced ticks through tickX and keeps two indices, leftIndex <= rightIndex.
 * A touch picks the nearer thumb at ACTION_DOWN. Each move then snaps to the nearest tick through
 * nearestIndex and goes through moveThumb. moveThumb enforces the ordering, redraws and notifies
 * only when an index really changes. Lifting the finger always reports the final selection, and
 * onDraw renders the bar, ticks, labels and highlighted range from the same tick positions.
 */
package com.sylator.accompany.common.view.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sylator.accompany.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bar with one tick per data label and two thumbs (left <= right) that snap to the ticks.
 * Dragging a thumb reports each index change; lifting the finger reports the selection.
 */
public class RangeBar extends View {

    public interface OnRangeBarChangeListener {
        void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex);

        void onIndexSelectListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex);
    }

    /**
     * Converts dp sizes to pixels for padding, stroke, radii, text and height.
     */
    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Empty by default: nothing is drawn and touches are refused until setData.
     */
    private List<String> data = new ArrayList<>();
    private int leftIndex, rightIndex;
    /**
     * Chosen at ACTION_DOWN and fixed for the rest of the gesture.
     */
    private boolean draggingLeft;
    private OnRangeBarChangeListener listener;

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * density);
    }

    public void setData(ArrayList<String> data) {
        this.data = data;
        leftIndex = 0;
        // Resets the selection to the full range without notifying the listener.
        rightIndex = data.size() - 1;
        invalidate();
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    private float tickX(int index) {
        float pad = 20 * density;
        // Ticks sit between 20 dp paddings: with density 1, width 440 and 5 labels the step is
        // 100, giving 20, 120, ..., 420; a single label is centred.
        return data.size() < 2 ? getWidth() / 2f : pad + index * (getWidth() - 2 * pad) / (data.size() - 1);
    }

    private int nearestIndex(float x) {
        int nearest = 0;
        for (int i = 1; i < data.size(); i++) {
            // The strict comparison keeps the lower index on a tie.
            if (Math.abs(x - tickX(i)) < Math.abs(x - tickX(nearest))) {
                nearest = i;
            }
        }
        return nearest;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height defaults to 48 dp unless the spec constrains it.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (48 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data.isEmpty()) {
            return;
        }
        // The bar sits at a third of the height; labels are baselined 6 dp above the bottom.
        float barY = getHeight() / 3f;
        paint.setStrokeWidth(2 * density);
        paint.setColor(getResources().getColor(R.color.view_rangebar_bar));
        canvas.drawLine(tickX(0), barY, tickX(data.size() - 1), barY, paint);
        for (int i = 0; i < data.size(); i++) {
            boolean inRange = i >= leftIndex && i <= rightIndex;
            paint.setColor(getResources().getColor(inRange ? R.color.view_rangebar_thumb : R.color.view_rangebar_bar));
            canvas.drawCircle(tickX(i), barY, 3 * density, paint);
            // Centre text alignment puts each label under its tick.
            canvas.drawText(data.get(i), tickX(i), getHeight() - 6 * density, paint);
        }
        paint.setColor(getResources().getColor(R.color.view_rangebar_thumb));
        canvas.drawLine(tickX(leftIndex), barY, tickX(rightIndex), barY, paint);
        canvas.drawCircle(tickX(leftIndex), barY, 8 * density, paint);
        canvas.drawCircle(tickX(rightIndex), barY, 8 * density, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float toLeft = Math.abs(x - tickX(leftIndex)), toRight = Math.abs(x - tickX(rightIndex));
                // When both thumbs share a tick the distances tie; a touch at or left of it takes
                // the left thumb and one right of it the right thumb, so the thumbs can be pulled
                // apart either way.
                draggingLeft = toLeft < toRight || (toLeft == toRight && x <= tickX(leftIndex));
                break;
            case MotionEvent.ACTION_MOVE:
                moveThumb(nearestIndex(x));
                break;
            case MotionEvent.ACTION_UP:
                // Snaps once more at release, then reports the selection even if nothing changed.
                moveThumb(nearestIndex(x));
                if (listener != null) {
                    listener.onIndexSelectListener(this, leftIndex, rightIndex);
                }
                break;
        }
        return true;
    }

    private void moveThumb(int index) {
        if (draggingLeft) {
            // The left thumb may reach the right one but not pass it; the right thumb is bounded
            // the same way below.
            index = Math.min(index, rightIndex);
            // Unchanged index: no redraw and no change callback.
            if (index == leftIndex) {
                return;
            }
            leftIndex = index;
        } else {
            index = Math.max(index, leftIndex);
            if (index == rightIndex) {
                return;
            }
            rightIndex = index;
        }
        invalidate();
        if (listener != null) {
            listener.onIndexChangeListener(this, leftIndex, rightIndex);
        }
    }
}
