/*
 * The view keeps two bitmaps of the same size: the picture and a mutable stroke layer made from a
 * mask. A touch either extends a Path that is drawn onto the stroke layer, or changes pan and
 * zoom. onDraw draws both layers through the same translate and scale. Until firstsetupdrawing
 * sets a shader, strokes use the paint's plain colour. changeScalefactorTranslate flattens both
 * layers into a new bitmap at the picture's size.
 */
package com.dalladex.profilepicmaker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture and lets a finger paint another picture (the brush) onto it: each stroke copies
 * the brush picture's pixels under it onto a stroke layer drawn over the picture. While
 * ReverseBlur.zoomActive is set, one finger pans and two fingers zoom instead.
 */
public class DrawingView1 extends View {
    private final Bitmap picture;
    /**
     * Strokes pile up here, and no code in this view clears them; it is drawn at the same origin
     * as the picture, so the two line up pixel for pixel.
     */
    private final Bitmap strokeLayer;
    private final Canvas strokeCanvas;
    private final Paint brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * A vertical shift in view pixels, subtracted from the touch y. At zoom 1, a value of 50 puts
     * the brush 50 pixels above the finger.
     */
    private int offsetDistance;
    private float scaleFactor = 1f;
    private float translateX;
    private float translateY;
    private float lastX;
    private float lastY;
    private float lastSpan;

    public DrawingView1(Context context, Bitmap picture, Bitmap mask) {
        super(context);
        this.picture = picture;
        // Scaled without filtering, so the mask keeps hard edges. The mutable copy is needed
        // because a Canvas can only draw into a mutable bitmap.
        strokeLayer = Bitmap.createScaledBitmap(mask, picture.getWidth(), picture.getHeight(), false)
                .copy(Bitmap.Config.ARGB_8888, true);
        strokeCanvas = new Canvas(strokeLayer);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        brushPaint.setStrokeWidth(30);
    }

    /** Sets the picture that the brush paints with. */
    public void firstsetupdrawing(Bitmap brushPicture) {
        brushPaint.setShader(new BitmapShader(brushPicture, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    }

    public void setBrushSize(int brushSize) {
        brushPaint.setStrokeWidth(brushSize);
    }

    /** How far above the finger the brush paints. */
    public void setOffsetDistanceSize(int offsetDistance) {
        this.offsetDistance = offsetDistance;
    }

    /** Returns to no zoom and no pan; gives the picture with its strokes at the picture's size. */
    public Bitmap changeScalefactorTranslate() {
        scaleFactor = 1f;
        translateX = 0;
        translateY = 0;
        invalidate();
        Bitmap result = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(picture, 0, 0, null);
        canvas.drawBitmap(strokeLayer, 0, 0, null);
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the picture's size whatever the parent allows, so at zoom 1 view coordinates equal
        // picture pixels.
        setMeasuredDimension(picture.getWidth(), picture.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // The translate comes before the scale, so a picture point p appears at p*scale+translate,
        // which is the mapping onTouchEvent inverts.
        canvas.translate(translateX, translateY);
        canvas.scale(scaleFactor, scaleFactor);
        canvas.drawBitmap(picture, 0, 0, null);
        canvas.drawBitmap(strokeLayer, 0, 0, null);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (ReverseBlur.zoomActive) {
            zoom(event);
            return true;
        }
        // Inverts the draw transform. With translateX 100 and scaleFactor 2, a touch at x 300 maps
        // to picture x (300-100)/2 = 100. The offset is subtracted before dividing, so it is
        // measured in screen pixels.
        float x = (event.getX() - translateX) / scaleFactor;
        float y = (event.getY() - offsetDistance - translateY) / scaleFactor;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(x, y);
                // The zero-length segment lets a single tap leave a round dot through the round
                // cap.
                path.lineTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                break;
            // Up, cancel and extra-pointer events draw nothing. The path is kept until the next
            // down resets it.
            default:
                return true;
        }
        // Redraws the whole path so far onto the stroke layer at each down and move.
        strokeCanvas.drawPath(path, brushPaint);
        invalidate();
        return true;
    }

    private void zoom(MotionEvent event) {
        float x = event.getX(0);
        float y = event.getY(0);
        // The distance between the first two pointers, or 0 with one finger; this value decides
        // between zoom and pan below.
        float span = event.getPointerCount() > 1
                ? (float) Math.hypot(event.getX(1) - x, event.getY(1) - y) : 0;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            // Scales by the ratio of successive spans: spans of 200 then 220 multiply scaleFactor
            // by 1.1. A previous span of 0 means the event where the second finger landed only
            // records the span.
            if (span > 0 && lastSpan > 0) {
                scaleFactor *= span / lastSpan;
            } else if (span == 0) {
                translateX += x - lastX;
                translateY += y - lastY;
            }
            invalidate();
        }
        // Recorded on every action, including down and pointer changes, so each move measures from
        // the event just before it.
        lastX = x;
        lastY = y;
        lastSpan = span;
    }
}
