/*
 * Lets a user frame part of an image and cut it out. fit recomputes both the square frame and the
 * image matrix whenever the bitmap or the view size changes. Touch moves translate that same
 * matrix and then push it back so the image covers the frame again. onDraw shades everything
 * outside the frame. clip inverts the matrix to map the frame back into bitmap pixels.
 */
package com.sylator.accompany.common.view.clipimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.sylator.accompany.R;

/**
 * Shows an image under a centred square frame; a drag moves the image (it always covers the
 * frame) and clip() returns the part of the image inside the frame.
 */
public class ClipImageView extends ImageView {

    private final Matrix matrix = new Matrix();
    private final RectF frame = new RectF();
    private final Paint shade = new Paint();
    /**
     * Kept for its pixel size, which fit, the touch clamp and clip all need.
     */
    private Bitmap bitmap;
    /**
     * Updated on every event, ACTION_DOWN included, so the first move's delta is measured from the
     * down point.
     */
    private float lastX, lastY;

    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        shade.setColor(getResources().getColor(R.color.view_clip_shade));
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    // Frame = 80% of the shorter side; the image is scaled to cover it and centred on it.
    private void fit() {
        // Before the first layout the width is 0; onSizeChanged calls fit again once a size
        // exists.
        if (bitmap == null || getWidth() == 0) {
            return;
        }
        float side = Math.min(getWidth(), getHeight()) * 0.8f;
        frame.set((getWidth() - side) / 2, (getHeight() - side) / 2, (getWidth() + side) / 2, (getHeight() + side) / 2);
        // Scaling the shorter side to the frame makes the image cover it: a 1000x1600 view gives
        // side 800, so a 2000x1000 bitmap scales by 0.8 to 1600x800 and overhangs 400 px on each
        // side.
        float scale = side / Math.min(bitmap.getWidth(), bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate(frame.centerX() - bitmap.getWidth() * scale / 2, frame.centerY() - bitmap.getHeight() * scale / 2);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE && bitmap != null) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(image);
            // Undoes any overshoot. With frame.left 100 and image.left at 130, min(0, -30) shifts
            // back by 30. Since the image is at least as large as the frame, at most one side per
            // axis needs correcting.
            matrix.postTranslate(Math.min(0, frame.left - image.left) + Math.max(0, frame.right - image.right),
                    Math.min(0, frame.top - image.top) + Math.max(0, frame.bottom - image.bottom));
            setImageMatrix(matrix);
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Four non-overlapping strips: full-width above and below the frame, then left and right
        // of it between those.
        canvas.drawRect(0, 0, getWidth(), frame.top, shade);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), shade);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, shade);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, shade);
    }

    public Bitmap clip() {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        RectF src = new RectF(frame);
        // Maps the frame into bitmap pixels. At scale 0.8 an 800 px frame covers 1000 bitmap
        // pixels.
        inverse.mapRect(src);
        // Rounding can step a pixel past the bitmap, so the origin is clamped at 0 and the size at
        // what remains.
        int left = Math.max(0, Math.round(src.left));
        int top = Math.max(0, Math.round(src.top));
        return Bitmap.createBitmap(bitmap, left, top,
                Math.min(bitmap.getWidth() - left, Math.round(src.width())),
                Math.min(bitmap.getHeight() - top, Math.round(src.height())));
    }
}
