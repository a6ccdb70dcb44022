/*
 * Exercises the blur-editing screen, opened with a file Uri in its image_Uri extra, by sending
 * synthetic touch strokes to its drawing view. It then compares pixels of the shown or saved
 * picture with blurs computed in the test. The screen's sourceBitmap and blurredBitmap are the
 * reference: painted spots are expected to match a lighter blur, a tint or the source, and
 * untouched spots are expected to keep the blurredBitmap. Saving runs as background work, so tests
 * settle before reading the result. The static screenShot and zoomActive fields live outside any
 * one screen, and the capture test relies on that.
 */
package com.dalladex.profilepicmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;

import com.commit451.nativestackblur.NativeStackBlur;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ReverseBlurTest {
    private TestSupport support;
    private ReverseBlur activity;
    /**
     * Kept so that a test can destroy the screen and start another one.
     */
    private ActivityController<ReverseBlur> controller;

    @Before
    public void setUp() throws Exception {
        support = new TestSupport();
        // Every test begins with a 300x200 checkerboard; calling start again replaces the screen
        // with a new picture.
        start(TestSupport.pictureFile(300, 200));
    }

    private void start(Uri picture) {
        controller = Robolectric.buildActivity(ReverseBlur.class, new Intent().putExtra("image_Uri", picture.toString()));
        activity = controller.setup().get();
        // Runs the screen's queued AsyncTasks and main-thread posts so the picture is loaded
        // before any stroke.
        support.settle();
    }

    /** A finger stroke across the drawing view along y, from x0 to x1. */
    private void stroke(float x0, float x1, float y) {
        long now = SystemClock.uptimeMillis();
        // All three events share one down time, with the move and the up coming 10 and 20 ms
        // later, so the view sees a single drag from x0 to x1 along y; stroke(40, 120, 60) passes
        // over (80, 60), the point the tests sample.
        activity.drawingview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x0, y, 0));
        activity.drawingview.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x1, y, 0));
        activity.drawingview.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x1, y, 0));
    }

    @Test
    public void aRemoveBlurStrokeIsSavedAndReturned() {
        // Expected look of a painted spot: the source blurred with radius 4, which is lighter than
        // the screen's blurredBitmap.
        Bitmap lessBlurred = NativeStackBlur.process(activity.sourceBitmap, 4);
        stroke(40, 120, 60);
        activity.findViewById(R.id.save1).performClick();
        // The file is written in the background, so settle lets the write finish and the result be
        // delivered.
        support.settle();

        assertTrue(activity.isFinishing());
        // Result code 2 and the image-uriB extra are what this screen hands back, and the decoded
        // file must have the source's size.
        assertEquals(2, shadowOf(activity).getResultCode());
        Bitmap result = TestSupport.decode(shadowOf(activity).getResultIntent().getStringExtra("image-uriB"));
        assertEquals(activity.sourceBitmap.getWidth(), result.getWidth());
        assertEquals(activity.sourceBitmap.getHeight(), result.getHeight());
        // The spot under the stroke takes the lighter blur, while (80, 150), 90 pixels below the
        // stroke, keeps the full blur.
        assertEquals(lessBlurred.getPixel(80, 60), result.getPixel(80, 60));
        assertNotEquals(activity.blurredBitmap.getPixel(80, 60), result.getPixel(80, 60));
        assertEquals(activity.blurredBitmap.getPixel(80, 150), result.getPixel(80, 150));
    }

    @Test
    public void aSaveThatCannotBeWrittenKeepsTheScreenOpen() throws Exception {
        // A plain file named ProfilePicMaker blocks the folder the save needs, so the write fails
        // and the screen must stay open with no result set.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "ProfilePicMaker").createNewFile());
        activity.findViewById(R.id.save1).performClick();
        support.settle();
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getResultIntent());
        assertEquals("Could not save the picture", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPictureThatCannotBeOpenedClosesTheScreen() {
        // A Uri to a file that does not exist gives a picture that cannot be opened, so the screen
        // closes with a toast.
        start(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "deleted.png")));
        assertTrue(activity.isFinishing());
        assertEquals("Incompatible image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void displayCapturesThePictureAndANewScreensFirstTintTakesItsOwnCapture() throws Exception {
        activity.findViewById(R.id.displaybtn).performClick();
        // The capture sits in a static field, so it outlives this screen.
        Bitmap firstCapture = ReverseBlur.screenShot;
        assertNotNull(firstCapture);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.displaybtn).getVisibility());
        // Display hides its own button and leaves two children in the parent layout.
        assertEquals(2, ((android.view.ViewGroup) activity.findViewById(R.id.parenrlayout1)).getChildCount());
        activity.findViewById(R.id.b10).performClick();
        controller.destroy();

        // The new screen's source is 200x300, so a capture with that width shows that b11 took a
        // fresh one rather than reusing the earlier static capture.
        start(TestSupport.pictureFile(200, 300));
        activity.findViewById(R.id.b11).performClick();
        assertNotSame(firstCapture, ReverseBlur.screenShot);
        assertEquals(activity.sourceBitmap.getWidth(), ReverseBlur.screenShot.getWidth());
        // Expected tint: the capture recoloured with that ARGB value and then blurred with radius
        // 40.
        Bitmap tint = NativeStackBlur.process(ReverseBlur.changeBitmapColor(ReverseBlur.screenShot, Color.parseColor("#23B041FF")), 40);
        stroke(40, 120, 60);
        Bitmap shown = activity.drawingview.changeScalefactorTranslate();
        assertEquals(tint.getPixel(80, 60), shown.getPixel(80, 60));
        assertEquals(activity.blurredBitmap.getPixel(80, 150), shown.getPixel(80, 150));
    }

    @Test
    public void theBarsSetBrushSizeOffsetAndBlurIntensity() {
        activity.findViewById(R.id.unblur1).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.seekbar_layout).getVisibility());
        // With brush size 4 and offset 0, the checks below expect a stroke at y 110 to paint y 60,
        // 50 pixels above the finger, but not y 66 and not the finger's own row.
        activity.brushSeek.setProgress(4);
        activity.distanceSeek.setProgress(0);
        stroke(40, 120, 110);
        Bitmap shown = activity.drawingview.changeScalefactorTranslate();
        Bitmap lessBlurred = NativeStackBlur.process(activity.sourceBitmap, 4);
        assertEquals(lessBlurred.getPixel(80, 60), shown.getPixel(80, 60));
        assertEquals(activity.blurredBitmap.getPixel(80, 110), shown.getPixel(80, 110));
        assertEquals(activity.blurredBitmap.getPixel(80, 66), shown.getPixel(80, 66));

        // The blur button swaps the panels: the intensity bar is shown and the brush bars are
        // hidden.
        activity.findViewById(R.id.actblur1).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.intensity_lay).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.seekbar_layout).getVisibility());
        // Intensity 0 paints the unblurred source; with the same offset, a stroke at y 150 lands
        // on y 100.
        activity.intensitySeek.setProgress(0);
        stroke(40, 120, 150);
        assertEquals(activity.sourceBitmap.getPixel(80, 100), activity.drawingview.changeScalefactorTranslate().getPixel(80, 100));
    }

    @Test
    public void inZoomModeAFingerPansInsteadOfPainting() {
        activity.findViewById(R.id.zoom1).performClick();
        // zoomActive is static, set by the zoom button and cleared by the remove-blur button;
        // while it is set, a drag leaves the pixels as they were.
        assertTrue(ReverseBlur.zoomActive);
        stroke(40, 120, 60);
        assertEquals(activity.blurredBitmap.getPixel(80, 60), activity.drawingview.changeScalefactorTranslate().getPixel(80, 60));

        activity.findViewById(R.id.removeblur1).performClick();
        assertFalse(ReverseBlur.zoomActive);
        stroke(40, 120, 60);
        assertNotEquals(activity.blurredBitmap.getPixel(80, 60), activity.drawingview.changeScalefactorTranslate().getPixel(80, 60));
    }

    @Test
    public void backAsksFirstAndOkCloses() {
        // The back button and onBackPressed both open a confirm dialog; its negative button keeps
        // the screen and its positive button finishes it.
        activity.findViewById(R.id.back1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        support.settle();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        support.settle();
        assertTrue(activity.isFinishing());
    }
}
