/*
 * The menu's open or closed state exists only as the main view's translationX. open, close and
 * moveTo write it, and isOpen reads it back. onInterceptTouchEvent decides when to take a gesture
 * away from the children. onTouchEvent then drags the main view and, on release, snaps it open or
 * closed. Each position change is reported to the listener as a fraction of the range.
 */
package com.sylator.accompany.common.view.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Side menu: holds the menu (first child) under the main view (last child). Opening slides the
 * main view right by 60% of the width; a sideways drag moves it, a tap on it while open closes.
 */
public class DragLayout extends FrameLayout {

    public interface DragListener {
        void onOpen();

        void onClose();

        void onDrag(float percent);
    }

    private DragListener dragListener;
    /**
     * Read at the start of both touch handlers.
     */
    private boolean intercept;
    private final int touchSlop;
    private float downX, lastX;
    /**
     * Set once the horizontal distance from the down point passes the slop; only then do moves
     * drag and does release snap by position.
     */
    private boolean dragging;

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    /** With true, drags that would open the menu are left to the children; an open menu still closes. */
    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    public void open() {
        // Jumps to the open position without animation, reporting percent 1 before onOpen.
        moveTo(range());
        if (dragListener != null) {
            dragListener.onOpen();
        }
    }

    public void close(boolean animate) {
        if (animate) {
            // Reports onDrag(0) and onClose at once, while the animation is still running.
            mainView().animate().translationX(0);
        } else {
            mainView().setTranslationX(0);
        }
        if (dragListener != null) {
            dragListener.onDrag(0);
            dragListener.onClose();
        }
    }

    private View mainView() {
        return getChildAt(getChildCount() - 1);
    }

    private float range() {
        // Open offset: on a 1000 px wide layout the main view slides 600 px.
        return getWidth() * 0.6f;
    }

    private boolean isOpen() {
        // Any positive offset counts, including a partial drag.
        return mainView().getTranslationX() > 0;
    }

    private void moveTo(float x) {
        // Cancels a running close animation so it cannot override the dragged position.
        mainView().animate().cancel();
        mainView().setTranslationX(x);
        if (dragListener != null) {
            // Reports a 0..1 fraction: an offset of 300 in a 600 range reports 0.5.
            dragListener.onDrag(x / range());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (intercept && !isOpen()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                dragging = false;
                // While open, a touch landing on the shifted main view is taken at once so a tap
                // there closes the menu; touches over the exposed menu go to the children.
                return isOpen() && event.getX() >= mainView().getTranslationX();
            case MotionEvent.ACTION_MOVE:
                // Takes the gesture once the horizontal travel exceeds the slop, leaving taps and
                // vertical scrolls to the children.
                return Math.abs(event.getX() - downX) > touchSlop;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on ACTION_DOWN means no later events of this gesture arrive
                // here.
                if (intercept && !isOpen()) {
                    return false;
                }
                downX = lastX = event.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // Follows the finger, clamped to 0..range.
                    moveTo(Math.max(0, Math.min(range(), mainView().getTranslationX() + event.getX() - lastX)));
                }
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With range 600, a drag released at 350 (past 300) opens and one released at 250
                // closes. A plain tap on the main view while open also closes.
                if (dragging && mainView().getTranslationX() > range() / 2) {
                    open();
                } else if (dragging || (isOpen() && downX >= mainView().getTranslationX())) {
                    close(true);
                }
                break;
        }
        return true;
    }
}
