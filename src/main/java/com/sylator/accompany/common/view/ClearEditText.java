/*
 * The clear icon lives in the right compound-drawable slot. showClearBtn puts it there, and a tap
 * released over the right padding area while it is set empties the text and removes the icon. The
 * drawables in the other slots are kept.
 */
package com.sylator.accompany.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.sylator.accompany.R;

/**
 * EditText with a clear button at its right end: a tap on it empties the text and hides it.
 */
public class ClearEditText extends EditText {

    private final Drawable clearDrawable;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearDrawable = getResources().getDrawable(R.drawable.icon_edittext_clear);
        int size = getResources().getDimensionPixelSize(R.dimen.edittext_clear_size);
        // Bounds must be set by hand because setCompoundDrawables, unlike the IntrinsicBounds
        // variant, uses a drawable's existing bounds.
        clearDrawable.setBounds(0, 0, size, size);
    }

    public void showClearBtn() {
        setClearDrawable(clearDrawable);
    }

    private void setClearDrawable(Drawable right) {
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getTotalPaddingRight includes the drawable's width, so the hit area is the icon plus its
        // padding.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            setText("");
            setClearDrawable(null);
        }
        // The event still reaches EditText, so cursor placement and focus work as usual.
        return super.onTouchEvent(event);
    }
}
