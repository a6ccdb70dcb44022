/*
 * Robolectric tests of the hub's round trip. A button starts an editor for result with the current
 * picture URI. The editor is built from that same intent and driven to its save action. Its result
 * code and intent are then fed back into the hub. handBack checks that the hub now shows the
 * decoded result and has made the returned URI current.
 */
package com.dalladex.profilepicmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FacebookDpTest {
    private TestSupport support;
    private FacebookDp hub;
    private String picture;

    @Before
    public void setUp() throws Exception {
        support = new TestSupport();
        picture = TestSupport.pictureFile(300, 300).toString();
        // The hub is set up on a 300×300 picture file passed as its "image_Uri" extra.
        hub = Robolectric.buildActivity(FacebookDp.class, new Intent().putExtra("image_Uri", picture)).setup().get();
    }

    private Bitmap shown() {
        return ((BitmapDrawable) hub.imageView.getDrawable()).getBitmap();
    }

    /** Opens the editor behind the button; checks that it gets the current picture. */
    private ShadowActivity.IntentForResult open(int button, Class<? extends Activity> editor, String current) {
        hub.findViewById(button).performClick();
        // Pops the recorded request, so each call to open sees only the request made by its own
        // click.
        ShadowActivity.IntentForResult request = shadowOf(hub).getNextStartedActivityForResult();
        assertEquals(editor.getName(), request.intent.getComponent().getClassName());
        assertEquals(current, request.intent.getStringExtra("image_Uri"));
        return request;
    }

    private void handBack(ShadowActivity.IntentForResult request, Activity editor, String extra) {
        assertTrue(editor.isFinishing());
        Intent result = shadowOf(editor).getResultIntent();
        // Delivers the editor's own result code and intent, so the hub's choice between the
        // "Bitmap" and "image-uriB" extras is tested with the values the editors really set.
        shadowOf(hub).receiveResult(request.intent, shadowOf(editor).getResultCode(), result);
        // sameAs compares size and pixels between the shown bitmap and the file decoded from the
        // returned URI.
        assertTrue(shown().sameAs(TestSupport.decode(result.getStringExtra(extra))));
        assertEquals(result.getStringExtra(extra), hub.imageUri.toString());
    }

    @Test
    public void blurShapeResultBecomesTheCurrentPicture() {
        assertTrue(shown().sameAs(TestSupport.decode(picture)));
        ShadowActivity.IntentForResult request = open(R.id.blur_shape_button, BlurMask.class, picture);
        // Built from the hub's request intent, so the editor opens exactly the picture the hub
        // sent.
        BlurMask editor = Robolectric.buildActivity(BlurMask.class, request.intent).setup().get();
        editor.findViewById(R.id.shape5).performClick();
        editor.findViewById(R.id.donebutton).performClick();
        support.settle();
        handBack(request, editor, "Bitmap");
        // The blur-shape result keeps the width of the editor's screenshot.
        assertEquals(editor.getScreenShot().getWidth(), shown().getWidth());
    }

    @Test
    public void reverseBlurResultBecomesTheCurrentPicture() {
        ShadowActivity.IntentForResult request = open(R.id.reverse_blur_button, ReverseBlur.class, picture);
        ReverseBlur editor = Robolectric.buildActivity(ReverseBlur.class, request.intent).setup().get();
        long now = SystemClock.uptimeMillis();
        // One down event paints a single dot, enough to make the saved picture differ from the
        // input; the last assert checks that difference.
        editor.drawingview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        editor.findViewById(R.id.save1).performClick();
        support.settle();
        handBack(request, editor, "image-uriB");
        assertFalse(shown().sameAs(TestSupport.decode(picture)));
    }
}
