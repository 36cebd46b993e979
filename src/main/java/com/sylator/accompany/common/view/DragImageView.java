/*
 * Gives a popup's image tap-to-close, pinch zoom and one-finger panning, all driven by
 * onTouchEvent. The zoom and pan use the view's own scale and translation properties. Touch state
 * is shared across events: the down point decides whether the gesture was a tap, the last point
 * feeds pan deltas, and a non-zero startSpacing marks a pinch in progress. panBy clamps every
 * translation against the screen size given by setActivity or setScreen_W/H, and it runs after
 * both panning and zooming.
 */
package com.sylator.accompany.common.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.PopupWindow;

/**
 * Full-screen image of a popup: a tap closes the popup; when zoomable, two fingers zoom it and
 * one finger pans the zoomed image within the screen.
 */
public class DragImageView extends ImageView {

    /**
     * Upper bound of the pinch zoom; the lower bound of 1 is applied in onTouchEvent.
     */
    private static final float MAX_SCALE = 3f;

    private PopupWindow pup;
    private boolean zoomAble = true;
    /**
     * Pan bounds used by panBy; while they are 0 the clamp pins the translation at 0.
     */
    private int screen_W, screen_H;
    private final int touchSlop;
    /**
     * startSpacing above 0 means a pinch is active; ACTION_POINTER_UP zeroes it so the remaining
     * finger pans instead.
     */
    private float downX, downY, lastX, lastY, startSpacing, startScale;
    /**
     * Once true for a gesture, ACTION_UP skips the click.
     */
    private boolean moved;

    public DragImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPup(PopupWindow pup) {
        this.pup = pup;
    }

    /** Takes the activity's screen size as the pan bounds until setScreen_W/H refine them. */
    public void setActivity(Activity activity) {
        screen_W = activity.getResources().getDisplayMetrics().widthPixels;
        screen_H = activity.getResources().getDisplayMetrics().heightPixels;
    }

    public void setZoomAble(boolean zoomAble) {
        this.zoomAble = zoomAble;
    }

    public void setScreen_H(int screen_H) {
        this.screen_H = screen_H;
    }

    public void setScreen_W(int screen_W) {
        this.screen_W = screen_W;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates do not shift when the view's own translation changes, so
                // pan deltas stay true while the image moves under the finger.
                downX = lastX = event.getRawX();
                downY = lastY = event.getRawY();
                moved = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger always cancels the tap, even when zooming is off.
                moved = true;
                if (zoomAble) {
                    startSpacing = spacing(event);
                    startScale = getScaleX();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                startSpacing = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (startSpacing > 0 && event.getPointerCount() > 1) {
                    // Scale is relative to the finger spacing at pinch start: from scale 1,
                    // fingers going from 100 to 250 px give 2.5; 400 px would give 4, clamped to
                    // 3; pinching inward stops at 1.
                    float scale = Math.max(1f, Math.min(MAX_SCALE, startScale * spacing(event) / startSpacing));
                    setScaleX(scale);
                    setScaleY(scale);
                    // Re-clamps the current translation for the new scale: zooming back to 1 makes
                    // the bounds 0 and recentres the image.
                    panBy(0, 0);
                } else if (event.getPointerCount() == 1) {
                    // Distance is the sum of the two axis offsets from the down point; with a slop
                    // of 8, a drift of 6 and 5 px already counts as a move.
                    if (Math.abs(event.getRawX() - downX) + Math.abs(event.getRawY() - downY) > touchSlop) {
                        moved = true;
                    }
                    // Pans on every one-finger move, even within the slop; at scale 1 the clamp
                    // keeps the image still.
                    panBy(event.getRawX() - lastX, event.getRawY() - lastY);
                }
                // Updated after every move, pinch included, so the next one-finger delta starts
                // from the current point.
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    performClick();
                }
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        // Dismisses only a popup that is set and showing; the normal click handling runs either
        // way.
        if (pup != null && pup.isShowing()) {
            pup.dismiss();
        }
        return super.performClick();
    }

    // Keeps the zoomed image over the screen: it may shift by half of what the zoom added.
    private void panBy(float dx, float dy) {
        // With a screen-sized view scaled about its centre, scale 2 on a 1080 px width gives maxX
        // 540, which is where the image's edge meets the screen edge.
        float maxX = (getScaleX() - 1) * screen_W / 2;
        float maxY = (getScaleY() - 1) * screen_H / 2;
        setTranslationX(Math.max(-maxX, Math.min(maxX, getTranslationX() + dx)));
        setTranslationY(Math.max(-maxY, Math.min(maxY, getTranslationY() + dy)));
    }

    private static float spacing(MotionEvent event) {
        // Distance between the first two pointers, in view coordinates.
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
