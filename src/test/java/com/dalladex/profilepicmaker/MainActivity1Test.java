/*
 * Robolectric tests of the MainActivity1 home screen, run against a local HTTP server from
 * TestSupport that serves the house-ad JSON, the exit-ad XML and an icon. start points both ad
 * URLs at that server before setup, so onCreate fetches from it, and then settles. The tests cover
 * the mode buttons and crop screen fed by a picked picture, storage permission, house-ad slots and
 * the store links they open, the back and exit panels, and the privacy link. NoPing's isOnline
 * throws, so the back tests fail if back reaches it.
 */
package com.dalladex.profilepicmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.theartofdev.edmodo.cropper.CropImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainActivity1Test {
    /**
     * A two-entry house-ad list in JSON. %1$s is filled with the server base, so both icons load
     * from the served icon.png. Entries fill the slots in order, and slot 3 gets none.
     */
    private static final String FIRST_SCREEN_ADS = "{\"Category\":["
            + "{\"imageurl\":\"%1$s/icon.png\",\"appname\":\"Echo Editor\",\"apkid\":\"com.example.echo\"},"
            + "{\"imageurl\":\"%1$s/icon.png\",\"appname\":\"Face Editor\",\"apkid\":\"com.example.face\"}]}";
    /**
     * An exit-ad list in XML with two applications. Both use the same icon URL built from the %1$s
     * format argument.
     */
    private static final String EXIT_ADS = "<applications>"
            + "<application><apkid>com.example.one</apkid><appname>One</appname><imageurl>%1$s/icon.png</imageurl></application>"
            + "<application><apkid>com.example.two</apkid><appname>Two</appname><imageurl>%1$s/icon.png</imageurl></application>"
            + "</applications>";

    private TestSupport support;
    private String base;

    /** The home screen whose ping fails the test: back must not wait for one on the UI thread. */
    public static class NoPing extends MainActivity1 {
        @Override
        public Boolean isOnline() {
            throw new AssertionError("back pinged on the UI thread");
        }
    }

    @Before
    public void setUp() throws Exception {
        support = new TestSupport();
        // serve returns the server's base URL. The icon is registered once and both ad lists point
        // at it.
        base = support.serve();
        support.files.put("/icon.png", TestSupport.png(TestSupport.picture(40, 40)));
    }

    @After
    public void tearDown() {
        // Stops the server after each test.
        support.stop();
    }

    private <T extends MainActivity1> T start(Class<T> type) {
        ActivityController<T> controller = Robolectric.buildActivity(type);
        // Set on the built activity before setup, because setup runs onCreate, which fetches from
        // these URLs.
        controller.get().firstScreenAdUrl = base + "/FirstScreenAd.json";
        controller.get().exitAdUrl = base + "/exitad.xml";
        T activity = controller.setup().get();
        support.settle();
        return activity;
    }

    private Bitmap cropped(MainActivity1 activity) {
        // The bitmap inside the current crop window, so its size shows the ratio and rotation the
        // crop controls applied.
        return ((CropImageView) activity.findViewById(R.id.CropImageView)).getCroppedImage();
    }

    @Test
    public void startShowsTheHomeScreenAndAsksForStorage() {
        MainActivity1 activity = start(MainActivity1.class);
        for (int button : new int[] {R.id.football, R.id.cricket, R.id.button3, R.id.button4}) {
            assertTrue(activity.findViewById(button).isShown());
        }
        TextView appName = (TextView) activity.findViewById(R.id.appname);
        assertEquals("Profile Pic Maker", appName.getText().toString());
        assertEquals(activity.appFont, appName.getTypeface());
        assertNotNull(activity.frontScreen.getDrawable());
        assertFalse(activity.findViewById(R.id.Crop_Activity).isShown());
        assertFalse(activity.findViewById(R.id.card_view).isShown());
        // Only the suffix is checked, so asking for either the read or the write storage
        // permission passes.
        assertTrue(shadowOf(activity).getLastRequestedPermission().requestedPermissions[0].endsWith("EXTERNAL_STORAGE"));
    }

    @Test
    public void houseAdsFillTheSlotsAndOpenTheStore() {
        support.put("/FirstScreenAd.json", String.format(FIRST_SCREEN_ADS, base));
        MainActivity1 activity = start(MainActivity1.class);
        // The second list entry lands in slot 2, with its icon and a background set on the slot's
        // parent. Slot 3 has no entry and keeps an empty name.
        assertEquals("Face Editor", ((TextView) activity.findViewById(R.id.app_name2)).getText().toString());
        ImageButton slot = (ImageButton) activity.findViewById(R.id.app_id2);
        assertTrue(slot.getDrawable() instanceof BitmapDrawable);
        assertNotNull(((android.view.View) slot.getParent()).getBackground());
        assertEquals("", ((TextView) activity.findViewById(R.id.app_name3)).getText().toString());

        // A filled slot opens its entry's store details page. The empty slot 3 opens a fixed store
        // page.
        slot.performClick();
        assertEquals(Uri.parse("market://details?id=com.example.face"), shadowOf(activity).getNextStartedActivity().getData());
        activity.findViewById(R.id.app_id3).performClick();
        assertEquals(Uri.parse("market://details?id=com.example.echonatureeditor"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void openStoreSearchesThePublisherWhenNoListWasRead() {
        MainActivity1 activity = start(MainActivity1.class);
        // With no list served, slot 1 opens a store search for the publisher.
        activity.findViewById(R.id.app_id1).performClick();
        assertEquals(Uri.parse("market://search?q=pub:Example Studio"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void openStoreFallsBackToTheStorePageWithoutAMarketApp() {
        support.put("/FirstScreenAd.json", String.format(FIRST_SCREEN_ADS, base));
        MainActivity1 activity = start(MainActivity1.class);
        // checkActivities makes starting an intent that nothing resolves fail. Only the web page
        // intent is given a resolver below, so the click has to fall back from the market link to
        // that page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.echo"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(page, browser);

        activity.findViewById(R.id.app_id1).performClick();
        assertEquals(page.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void modeButtonsOpenTheGalleryAndFitThePictureWithTheirRatio() throws Exception {
        // Storage is granted before start, so picking from the gallery can go ahead.
        TestSupport.grantStorage();
        MainActivity1 activity = start(MainActivity1.class);
        Uri picture = TestSupport.pictureFile(300, 300);

        // Picks the picture through the cricket mode button. That mode gives an 8:5 crop, and the
        // tolerance allows for whole-pixel rounding of the crop size.
        TestSupport.pick(activity, R.id.cricket, picture);
        assertTrue(activity.findViewById(R.id.Crop_Activity).isShown());
        assertEquals("Fb cover", ((Button) activity.findViewById(R.id.square)).getText().toString());
        Bitmap cover = cropped(activity);
        assertEquals(8.0 / 5, (double) cover.getWidth() / cover.getHeight(), 0.02);

        TestSupport.pick(activity, R.id.button3, picture);
        // button3 switches to a square profile crop.
        assertEquals("Insta Profile", ((Button) activity.findViewById(R.id.square)).getText().toString());
        Bitmap profile = cropped(activity);
        assertEquals(profile.getWidth(), profile.getHeight());
    }

    @Test
    public void anUnreadableOrTinyPictureIsIncompatible() throws Exception {
        TestSupport.grantStorage();
        MainActivity1 activity = start(MainActivity1.class);
        // Bytes that don't decode as an image, and a tiny 8×8 picture, both give the same toast
        // and keep the crop layout hidden.
        TestSupport.pick(activity, R.id.football, TestSupport.pictureFile("notes.png", "not a picture".getBytes()));
        assertEquals("Incompatible image", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.findViewById(R.id.Crop_Activity).isShown());

        // Clearing the toast means the second check can't pass on the first toast.
        ShadowToast.reset();
        TestSupport.pick(activity, R.id.football, TestSupport.pictureFile(8, 8));
        assertEquals("Incompatible image", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.findViewById(R.id.Crop_Activity).isShown());
    }

    @Test
    public void cropControlsFreeSquareRotateAndDoneStartTheEditor() throws Exception {
        TestSupport.grantStorage();
        MainActivity1 activity = start(MainActivity1.class);
        // A 300×200 file. fitted is the bitmap the screen scaled to fit its area, so crop sizes
        // are compared with it, not with the file.
        TestSupport.pick(activity, R.id.football, TestSupport.pictureFile(300, 200));
        Bitmap fitted = activity.originalBitmap;

        // Free size with no drag crops the whole fitted picture. Each rotate swaps width and
        // height. Square then uses the shorter side, here the height.
        activity.findViewById(R.id.free_size).performClick();
        assertEquals(fitted.getWidth(), cropped(activity).getWidth());
        assertEquals(fitted.getHeight(), cropped(activity).getHeight());
        activity.findViewById(R.id.rotate).performClick();
        assertEquals(fitted.getHeight(), cropped(activity).getWidth());
        assertEquals(fitted.getWidth(), cropped(activity).getHeight());
        activity.findViewById(R.id.rotate).performClick();
        assertEquals(fitted.getWidth(), cropped(activity).getWidth());
        activity.findViewById(R.id.square).performClick();
        Bitmap square = cropped(activity);
        assertEquals(fitted.getHeight(), square.getWidth());
        assertEquals(fitted.getHeight(), square.getHeight());

        // Done saves the square crop as Temp_100.png under ProfilePicMaker/Temp on external
        // storage. It registers only that file with the media store, starts FacebookDp with the
        // file's URI and hides the crop layout.
        activity.findViewById(R.id.done).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(FacebookDp.class.getName(), editor.getComponent().getClassName());
        File saved = new File(Environment.getExternalStorageDirectory(), "ProfilePicMaker/Temp/Temp_100.png");
        assertEquals(Uri.fromFile(saved).toString(), editor.getStringExtra("image_Uri"));
        Bitmap savedPicture = TestSupport.decode(editor.getStringExtra("image_Uri"));
        assertEquals(square.getWidth(), savedPicture.getWidth());
        assertEquals(square.getPixel(10, 20), savedPicture.getPixel(10, 20));
        assertEquals(Collections.singletonList(saved.getAbsolutePath()), TestSupport.mediaStoreFiles());
        assertFalse(activity.findViewById(R.id.Crop_Activity).isShown());
    }

    @Test
    public void deniedStorageShowsASnackbarThatOpensSettingsAndGrantingReloadsTheAds() {
        MainActivity1 activity = start(MainActivity1.class);
        // 51 is the request code the screen's permission request is answered with. A denial shows
        // the snackbar, whose action opens this app's details page in settings.
        activity.onRequestPermissionsResult(51, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        // Runs pending main-thread work so that the snackbar is shown before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("App Requires Storage Permissions Please Enable it",
                ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString());
        activity.findViewById(R.id.snackbar_action).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:com.dalladex.profilepicmaker"), settings.getData());

        // A list is served only now, so slot 1 being filled after the grant shows that granting
        // reloads the house ads.
        support.put("/FirstScreenAd.json", String.format(FIRST_SCREEN_ADS, base));
        activity.onRequestPermissionsResult(51, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        support.settle();
        assertEquals("Echo Editor", ((TextView) activity.findViewById(R.id.app_name1)).getText().toString());
    }

    @Test
    public void backOnlineShowsTheExitPanelAndTheCompanyApps() {
        support.put("/exitad.xml", String.format(EXIT_ADS, base));
        NoPing activity = start(NoPing.class);
        // Back while online shows the close panel. No hides it, and yes replaces it with the
        // exit-apps dialog listing the two XML entries.
        activity.onBackPressed();
        support.settle();
        assertTrue(activity.findViewById(R.id.adview_close_backpress).isShown());
        activity.findViewById(R.id.no).performClick();
        assertFalse(activity.findViewById(R.id.adview_close_backpress).isShown());

        activity.onBackPressed();
        support.settle();
        activity.findViewById(R.id.yes).performClick();
        assertFalse(activity.findViewById(R.id.adview_close_backpress).isShown());
        assertTrue(activity.findViewById(R.id.Exit_Apps_Dialog).isShown());
        GridView grid = (GridView) activity.findViewById(R.id.gridView1);
        assertEquals(2, grid.getAdapter().getCount());
        // getView builds item 1, and clicking it opens that app's store details page.
        android.view.View item = grid.getAdapter().getView(1, null, grid);
        assertEquals("Two", ((TextView) item.findViewById(R.id.textView1)).getText().toString());
        grid.performItemClick(item, 1, 1);
        assertEquals(Uri.parse("market://details?id=com.example.two"), shadowOf(activity).getNextStartedActivity().getData());

        // Cancel hides the dialog. Back followed by exit_app finishes the activity.
        activity.findViewById(R.id.cancel).performClick();
        assertFalse(activity.findViewById(R.id.Exit_Apps_Dialog).isShown());
        activity.onBackPressed();
        activity.findViewById(R.id.exit_app).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesTheCropLayoutFirstAndFinishesOffline() throws Exception {
        TestSupport.grantStorage();
        NoPing activity = start(NoPing.class);
        TestSupport.pick(activity, R.id.football, TestSupport.pictureFile(300, 200));
        // Offline, the first back only closes the crop layout. The second back finishes without
        // showing the exit panel.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        activity.onBackPressed();
        assertFalse(activity.findViewById(R.id.Crop_Activity).isShown());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void privacyPolicyOpensOnlyWhenConnected() {
        MainActivity1 activity = start(MainActivity1.class);
        // With a network, the privacy link starts a view intent. Offline, the same click starts
        // nothing.
        activity.findViewById(R.id.privacy_policy).performClick();
        assertEquals(Uri.parse("http://203.0.113.1/privacypolicynew.php"), shadowOf(activity).getNextStartedActivity().getData());

        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        // Cleared so the null check sees only what the offline click started.
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.privacy_policy).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
