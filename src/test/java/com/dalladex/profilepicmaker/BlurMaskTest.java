/*
 * Robolectric tests of the BlurMask editor, started on a 300×300 picture file. They cover choosing
 * a shape, moving the hole, swapping what is blurred, reblurring from the seek bar, the back
 * dialog and the result that done returns. Checks compare pixels of the editor's screenshot or
 * result with its originalBitmap and blurredBitmap fields. support.settle() runs after setup and
 * after each step that saves or reblurs, before that step's effects are checked.
 */
package com.dalladex.profilepicmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.widget.ImageButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BlurMaskTest {
    private TestSupport support;
    private BlurMask activity;

    @Before
    public void setUp() throws Exception {
        support = new TestSupport();
        Intent intent = new Intent().putExtra("image_Uri", TestSupport.pictureFile(300, 300).toString());
        activity = Robolectric.buildActivity(BlurMask.class, intent).setup().get();
        support.settle();
    }

    /** Whether the captured picture shows the sharp picture (not the blurred copy) at x, y. */
    private boolean sharpAt(Bitmap shot, int x, int y) {
        // Guard: if blur left this pixel unchanged, the comparison below couldn't tell sharp from
        // blurred, so such a test point fails here instead of passing by accident.
        assertNotEquals(activity.originalBitmap.getPixel(x, y), activity.blurredBitmap.getPixel(x, y));
        return shot.getPixel(x, y) == activity.originalBitmap.getPixel(x, y);
    }

    @Test
    public void doneReturnsThePictureBlurredOutsideTheChosenShape() {
        // The click sets the shared static custom_shape. Only the chosen button gets a drawable as
        // its mark.
        activity.findViewById(R.id.shape2).performClick();
        assertEquals(2, SelectedShapeBlur.custom_shape);
        assertNotNull(((ImageButton) activity.findViewById(R.id.shape2)).getDrawable());
        assertNull(((ImageButton) activity.findViewById(R.id.shape1)).getDrawable());

        activity.findViewById(R.id.donebutton).performClick();
        support.settle();
        assertTrue(activity.isFinishing());
        // 8 is the result code for which FacebookDp reads the "Bitmap" extra.
        assertEquals(8, shadowOf(activity).getResultCode());
        Bitmap result = TestSupport.decode(shadowOf(activity).getResultIntent().getStringExtra("Bitmap"));
        int width = activity.originalBitmap.getWidth();
        int height = activity.originalBitmap.getHeight();
        assertEquals(width, result.getWidth());
        assertEquals(height, result.getHeight());
        // Just off centre lies inside the hole, which starts centred. The point near the
        // bottom-left corner lies outside it and has to match the blurred copy.
        assertTrue(sharpAt(result, width / 2 + 4, height / 2 + 4));
        assertEquals(activity.blurredBitmap.getPixel(4, height - 12), result.getPixel(4, height - 12));
    }

    @Test
    public void theHoleIsCentredTakesTheChosenShapeAndFollowsTheFinger() {
        int width = activity.originalBitmap.getWidth();
        int height = activity.originalBitmap.getHeight();
        int cx = width / 2;
        int cy = height / 2;
        // A sixth of the shorter side. The point at cx+corner+4 falls outside shape1's hole but
        // inside shape2's, and the asserts before and after the shape2 click tell the two apart.
        int corner = Math.min(width, height) / 6;
        assertTrue(sharpAt(activity.getScreenShot(), cx + 4, cy + 4));
        assertFalse(sharpAt(activity.getScreenShot(), cx + corner + 4, cy + corner + 4));

        activity.findViewById(R.id.shape2).performClick();
        assertTrue(sharpAt(activity.getScreenShot(), cx + corner + 4, cy + corner + 4));

        long now = SystemClock.uptimeMillis();
        // A down at 40,44 moves the hole there. So 44,44 turns sharp and the old centre turns
        // blurred.
        activity.tutorialView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40, 44, 0));
        assertTrue(sharpAt(activity.getScreenShot(), 44, 44));
        assertFalse(sharpAt(activity.getScreenShot(), cx + 4, cy + 4));
    }

    @Test
    public void theToggleSwapsWhatIsBlurredAndTheSeekBarReblursOnRelease() {
        int cx = activity.originalBitmap.getWidth() / 2 + 4;
        int cy = activity.originalBitmap.getHeight() / 2 + 4;
        // The blurimage toggle swaps roles: the hole shows the blurred copy and the area around it
        // the sharp picture. A second click restores the first state.
        activity.findViewById(R.id.blurimage).performClick();
        Bitmap shot = activity.getScreenShot();
        assertEquals(activity.blurredBitmap.getPixel(cx, cy), shot.getPixel(cx, cy));
        assertTrue(sharpAt(shot, 4, 12));
        activity.findViewById(R.id.blurimage).performClick();
        assertTrue(sharpAt(activity.getScreenShot(), cx, cy));

        // Progress 0 means no blur, so the reblurred copy has to equal the original pixel for
        // pixel. Reblurring happens on release, so the test calls onStopTrackingTouch directly.
        activity.blurSeekBar.setProgress(0);
        shadowOf(activity.blurSeekBar).getOnSeekBarChangeListener().onStopTrackingTouch(activity.blurSeekBar);
        support.settle();
        assertTrue(activity.blurredBitmap.sameAs(activity.originalBitmap));
    }

    @Test
    public void backAsksFirstAndOkCloses() {
        // Back and the return button both open the confirm dialog. The negative button keeps the
        // editor open and the positive button finishes it.
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        support.settle();
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.returnbutton).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        support.settle();
        assertTrue(activity.isFinishing());
    }
}
