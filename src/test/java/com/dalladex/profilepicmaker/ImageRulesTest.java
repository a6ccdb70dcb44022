/*
 * Robolectric tests of helpers that several screens share: fitting a picture into a box, tinting a
 * bitmap and deleting a directory tree. Each screen's helper is called on an activity that is
 * built but not set up, so no layout or lifecycle code runs.
 */
package com.dalladex.profilepicmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.Function;

/** The picture rules that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class ImageRulesTest {

    /**
     * Box 320×350. 400×300 is bound by width: scale 0.8 gives 320×240. 150×200 is bound by height:
     * scale 1.75 gives 262.5, which ends as 262 wide. A picture of exactly the box size stays
     * unchanged.
     */
    private static void assertFits(Function<Bitmap, Bitmap> fit320x350) {
        Bitmap wide = fit320x350.apply(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        assertEquals(320, wide.getWidth());
        assertEquals(240, wide.getHeight());
        Bitmap tall = fit320x350.apply(Bitmap.createBitmap(150, 200, Bitmap.Config.ARGB_8888));
        assertEquals(262, tall.getWidth());
        assertEquals(350, tall.getHeight());
        Bitmap exact = fit320x350.apply(Bitmap.createBitmap(320, 350, Bitmap.Config.ARGB_8888));
        assertEquals(320, exact.getWidth());
        assertEquals(350, exact.getHeight());
    }

    @Test
    public void eachScreenFitsAPictureInsideItsAreaKeepingTheRatio() {
        MainActivity1 home = Robolectric.buildActivity(MainActivity1.class).get();
        assertFits(b -> home.resizeImageToNewSize(b, 320, 350));
        MainActivity otherHome = Robolectric.buildActivity(MainActivity.class).get();
        assertFits(b -> otherHome.resizeImageToNewSize(b, 320, 350));
        BlurMask shapeBlur = Robolectric.buildActivity(BlurMask.class).get();
        assertFits(b -> shapeBlur.resizeImageToNewSize(b, 320, 350));
        ReverseBlur brushBlur = Robolectric.buildActivity(ReverseBlur.class).get();
        assertFits(b -> brushBlur.resizeImageToNewSize(b, 320, 350));
    }

    @Test
    public void changeBitmapColorMultipliesByTheTintOnACopy() {
        Bitmap grey = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        grey.eraseColor(Color.rgb(200, 200, 200));
        // Each colour channel of the grey pixel is scaled by the tint's matching channel over 255,
        // and alpha stays 255. The tolerance of 1 allows for rounding.
        int tinted = ReverseBlur.changeBitmapColor(grey, Color.parseColor("#23FFA07A")).getPixel(1, 1);
        assertEquals(255, Color.alpha(tinted));
        assertEquals(200, Color.red(tinted), 1);
        assertEquals(125, Color.green(tinted), 1);
        assertEquals(96, Color.blue(tinted), 1);
        // The input pixel is unchanged, which shows the tint works on a copy.
        assertEquals(Color.rgb(200, 200, 200), grey.getPixel(1, 1));
    }

    @Test
    public void deleteDirRemovesATreeAndRefusesWhatIsNotThere() throws Exception {
        // The copies of deleteDir in MainActivity1 and BlurMask get the same checks.
        for (Function<File, Boolean> deleteDir : Arrays.<Function<File, Boolean>>asList(MainActivity1::deleteDir, BlurMask::deleteDir)) {
            File root = Files.createTempDirectory("cache").toFile();
            File inner = new File(root, "a/b");
            assertTrue(inner.mkdirs());
            Files.write(new File(inner, "c.png").toPath(), new byte[] {1});
            assertTrue(deleteDir.apply(root));
            assertFalse(root.exists());
            // Calling it again on the removed root, or on null, returns false.
            assertFalse(deleteDir.apply(root));
            assertFalse(deleteDir.apply(null));
        }
    }
}
