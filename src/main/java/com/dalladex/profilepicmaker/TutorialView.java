package com.dalladex.profilepicmaker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws a bitmap over the whole view with a hole of the chosen shape (SelectedShapeBlur) cut out
 * and left transparent, so that what lies under the view shows through it. The hole starts
 * centred and follows the finger.
 */
public class TutorialView extends View {
    private static final int[] SHAPES = {
            R.drawable.shape1, R.drawable.shape2, R.drawable.shape3, R.drawable.shape4,
            R.drawable.shape5, R.drawable.shape6, R.drawable.shape7, R.drawable.shape8,
            R.drawable.shape9, R.drawable.shape10, R.drawable.shape11, R.drawable.shape12,
            R.drawable.shape13, R.drawable.shape14, R.drawable.shape15, R.drawable.shape16,
            R.drawable.shape17, R.drawable.shape18, R.drawable.shape19, R.drawable.shape20};
    private Bitmap bitmap;
    private Bitmap shapeMask;
    private int shape;
    private float holeX;
    private float holeY;
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public TutorialView(Context context) {
        super(context);
        holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    /** Sets the bitmap to draw, takes up the chosen shape and redraws. */
    public void init(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (shape != SelectedShapeBlur.custom_shape) {
            shape = SelectedShapeBlur.custom_shape;
            shapeMask = BitmapFactory.decodeResource(getResources(), SHAPES[shape - 1]);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!SelectedShapeBlur.initialized) {
            holeX = getWidth() / 2f;
            holeY = getHeight() / 2f;
            SelectedShapeBlur.initialized = true;
        }
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawBitmap(bitmap, 0, 0, null);
        float half = Math.min(getWidth(), getHeight()) / 4f;
        canvas.drawBitmap(shapeMask, null, new RectF(holeX - half, holeY - half, holeX + half, holeY + half), holePaint);
        canvas.restoreToCount(layer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        holeX = event.getX();
        holeY = event.getY();
        invalidate();
        return true;
    }
}
