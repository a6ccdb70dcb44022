// Stand-in for the Android Image Cropper library's CropImageView (not served here): shows the
// picture, turned as asked, with its crop window, and crops it. The window is not dragged.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * This stub extends ImageView and draws the crop frame itself in onDraw, whereas the library's
 * CropImageView is a FrameLayout that holds its own image view and a separate crop overlay view.
 */
public class CropImageView extends ImageView {
    private Bitmap bitmap;
    private int degrees;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    private boolean fixedAspectRatio;
    private final Paint framePaint = new Paint();

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(3);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        degrees = 0;
        super.setImageBitmap(turnedBitmap());
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        fixedAspectRatio = true;
        invalidate();
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        this.fixedAspectRatio = fixedAspectRatio;
        invalidate();
    }

    /** Turns the picture this many degrees further (clockwise). */
    public void rotateImage(int degrees) {
        this.degrees = (this.degrees + degrees) % 360;
        super.setImageBitmap(turnedBitmap());
    }

    /** The part of the turned picture inside the crop window. */
    public Bitmap getCroppedImage() {
        Bitmap turned = turnedBitmap();
        Rect window = cropWindow(turned.getWidth(), turned.getHeight());
        return Bitmap.createBitmap(turned, window.left, window.top, window.width(), window.height());
    }

    private Bitmap turnedBitmap() {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** With the fixed ratio on, the largest centred rectangle of that ratio; else the whole picture. */
    private Rect cropWindow(int width, int height) {
        if (!fixedAspectRatio) {
            return new Rect(0, 0, width, height);
        }
        int windowWidth = width;
        int windowHeight = width * aspectRatioY / aspectRatioX;
        if (windowHeight > height) {
            windowHeight = height;
            windowWidth = height * aspectRatioX / aspectRatioY;
        }
        int left = (width - windowWidth) / 2;
        int top = (height - windowHeight) / 2;
        return new Rect(left, top, left + windowWidth, top + windowHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable picture = getDrawable();
        if (picture == null) {
            return;
        }
        RectF frame = new RectF(cropWindow(picture.getIntrinsicWidth(), picture.getIntrinsicHeight()));
        getImageMatrix().mapRect(frame);
        canvas.drawRect(frame, framePaint);
    }
}
