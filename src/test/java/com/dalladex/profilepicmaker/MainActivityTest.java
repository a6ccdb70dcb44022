/*
 * Drives the home screen under Robolectric against a local HTTP server that TestSupport starts
 * before each test and stops after it. Each test builds the screen through start(), which points
 * the ad-list address at that server before creation and then settles background work, so slot
 * names, icons and store links come from whatever the test put on the server. Picture tests grant
 * storage first and answer the gallery request through TestSupport.pick. They then read the crop
 * view, the intent that done starts and the recorded media inserts to see what was produced.
 */
package com.dalladex.profilepicmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.theartofdev.edmodo.cropper.CropImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private TestSupport support;
    /**
     * Base URL of the server with the port it was actually given; the list address and the icon
     * URLs are built on it.
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        support = new TestSupport();
        base = support.serve();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    private MainActivity start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // Set on the not-yet-created activity because setup() runs the create-to-resume steps, so
        // the address has to be in place before them.
        controller.get().adListUrl = base + "/StartAdFileSecondVersion.xml";
        MainActivity activity = controller.setup().get();
        // Lets queued AsyncTasks and main-thread posts finish, so the ad slots reflect the served
        // list, or its absence, before the test looks.
        support.settle();
        return activity;
    }

    @Test
    public void modeButtonCropsThePictureAndDoneStartsTheEditor() throws Exception {
        TestSupport.grantStorage();
        MainActivity activity = start();
        CropImageView cropper = (CropImageView) activity.findViewById(R.id.CropImageView);
        // A 500x300 picture in the first mode shows the crop panel with a square crop, as the
        // equal width and height below check.
        TestSupport.pick(activity, R.id.startButton, TestSupport.pictureFile(500, 300));
        assertTrue(activity.findViewById(R.id.Crop_Activity).isShown());
        Bitmap profile = cropper.getCroppedImage();
        assertEquals(profile.getHeight(), profile.getWidth());

        // The second mode relabels the mode button and switches the crop to a cover shape of width
        // to height 8:5, within 0.02; for example, 320 by 200 gives exactly 1.6.
        TestSupport.pick(activity, R.id.appButton2, TestSupport.pictureFile(300, 300));
        assertEquals("Fb cover", ((Button) activity.findViewById(R.id.square)).getText().toString());
        Bitmap cover = cropper.getCroppedImage();
        assertEquals(8.0 / 5, (double) cover.getWidth() / cover.getHeight(), 0.02);

        activity.findViewById(R.id.done).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(FacebookDp.class.getName(), editor.getComponent().getClassName());
        // The saved file is a numbered Blur_ PNG inside a Temp_images folder, and its width
        // matches the crop just taken.
        String saved = Uri.parse(editor.getStringExtra("image_Uri")).getPath();
        assertTrue(saved.matches(".*/Temp_images/Blur_\\d+\\.png"));
        assertEquals(cover.getWidth(), TestSupport.decode(editor.getStringExtra("image_Uri")).getWidth());
        // Exactly one image row was recorded in the media store, and it carries this same path.
        assertEquals(Collections.singletonList(saved), TestSupport.mediaStoreFiles());
        assertFalse(activity.findViewById(R.id.Crop_Activity).isShown());
    }

    @Test
    public void doneKeepsTheCropWhenThePictureCannotBeSaved() throws Exception {
        TestSupport.grantStorage();
        MainActivity activity = start();
        // A plain file named Temp_images takes the folder's place, so a save inside it cannot
        // succeed.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Temp_images").createNewFile());
        TestSupport.pick(activity, R.id.startButton, TestSupport.pictureFile(300, 300));
        // Clears the gallery request that pick left behind, so the null check below sees only what
        // done would start.
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.done).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Could not save the picture", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.Crop_Activity).isShown());
    }

    @Test
    public void adListFillsTheSlotsAndOpenStoreOpensTheChosenApp() {
        // The served icon is a 40x40 checkerboard PNG, and both list entries point at it.
        support.files.put("/icon.png", TestSupport.png(TestSupport.picture(40, 40)));
        support.put("/StartAdFileSecondVersion.xml", "<applications>"
                + "<application><apkid>com.example.one</apkid><appname>One</appname><imageurl>" + base + "/icon.png</imageurl></application>"
                + "<application><apkid>com.example.two</apkid><appname>Two</appname><imageurl>" + base + "/icon.png</imageurl></application>"
                + "</applications>");
        MainActivity activity = start();
        // The second slot takes the second entry's name, and its button gets a bitmap decoded from
        // the icon.
        assertEquals("Two", ((TextView) activity.findViewById(R.id.adname2)).getText().toString());
        assertTrue(((ImageButton) activity.findViewById(R.id.adid2)).getDrawable() instanceof BitmapDrawable);

        activity.findViewById(R.id.adid2).performClick();
        assertEquals(Uri.parse("market://details?id=com.example.two"), shadowOf(activity).getNextStartedActivity().getData());
        // The list has only two entries, so the third slot keeps a fixed details link rather than
        // one taken from the list.
        activity.findViewById(R.id.adid3).performClick();
        assertEquals(Uri.parse("market://details?id=com.example.faceeditor"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void openStoreSearchesThePublisherWhenNoListWasRead() {
        // Nothing is put on the server, so the list request gets a 404 and the first slot opens a
        // publisher search instead of an app page.
        MainActivity activity = start();
        activity.findViewById(R.id.adid1).performClick();
        assertEquals(Uri.parse("market://search?q=pub:Sample Studio"), shadowOf(activity).getNextStartedActivity().getData());
    }
}
