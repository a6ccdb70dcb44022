/*
 * Lets the user blend a picture with a stack-blurred copy of itself and hand the result back to
 * the caller. onCreate decodes the image named by the "image_Uri" extra, scales it to fit the
 * screen minus a 120dp control strip and blurs it at radius 60. One bitmap goes into bottomImage
 * and the other is given to a TutorialView added to rootLayout. The blur toggle swaps the pair,
 * releasing the seek bar re-blurs through blur(), and the shape buttons store an index in
 * SelectedShapeBlur.custom_shape. Saving snapshots root1 to a PNG, registers it with MediaStore
 * and returns its Uri with result code 8.
 */
package com.dalladex.profilepicmaker;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.commit451.nativestackblur.NativeStackBlur;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

/**
 * The display mode is tracked twice. blurMode and modeToggled drive the toggle and customshape,
 * while isblurimage and isoriginalimage drive blur(). The toggle listener is the only place either
 * pair changes, and it changes both together, so blur() and customshape always rebuild the same
 * arrangement.
 */
public class BlurMask extends AppCompatActivity {
    RelativeLayout rootLayout;
    RelativeLayout topLayer;
    ImageView bottomImage;
    ImageButton blurImageButton;
    ImageButton returnButton;
    SeekBar blurSeekBar;
    TextView returnText;
    TextView saveText;
    RelativeLayout canvasLayout;
    RelativeLayout returnLayout;
    RelativeLayout doneLayout;
    ImageButton doneButton;
    /**
     * Holds the decoded source after resizeImageToNewSize, so every later blur is computed from
     * this screen-sized copy rather than the full file.
     */
    Bitmap originalBitmap;
    /**
     * Blur of originalBitmap. It is made at radius 60 in onCreate and replaced with the seek bar's
     * radius each time blur() runs.
     */
    Bitmap blurredBitmap;
    /**
     * Set from the intent extra in onCreate and read only there.
     */
    Uri imageUri = null;
    /**
     * Set true while the unblurred bitmap is in bottomImage and the blurred one is given to
     * tutorialView. blur() redraws only when exactly one of this flag and isoriginalimage is true.
     */
    public boolean isblurimage = true;
    public boolean isoriginalimage = false;
    /**
     * Directory of the last saveBitmap write. It stays null until a save happens, and the back
     * dialog deletes it only when it is set.
     */
    File tempDir;
    /**
     * File Uri of the last written PNG, or null. saveImage checks it to decide whether a result
     * can be returned.
     */
    Uri savedUri = null;
    int screenWidth;
    /**
     * Display height in pixels. onCreate reduces it by the 120dp control strip before it bounds
     * the image size.
     */
    int screenHeight;
    /**
     * BLUR_ORIGINAL puts the original in bottomImage and the blur on tutorialView. BLUR_RESULT is
     * the reverse. customshape reads this value to rebuild the same arrangement after a shape
     * change.
     */
    int blurMode = BLUR_ORIGINAL;
    /**
     * Set true after the toggle switches to BLUR_RESULT. The next tap reads it to switch back to
     * BLUR_ORIGINAL.
     */
    boolean modeToggled = false;

    private static final int BLUR_ORIGINAL = 0;
    private static final int BLUR_RESULT = 1;


    /**
     * Twenty shape choices. selectedshape clears all their images, and customshape then marks the
     * pressed one with sic25, so exactly one shows the marker.
     */
    ImageButton shapeButton1;
    ImageButton shapeButton2;
    ImageButton shapeButton3;
    ImageButton shapeButton4;
    ImageButton shapeButton5;
    ImageButton shapeButton6;
    ImageButton shapeButton7;
    ImageButton shapeButton8;
    ImageButton shapeButton9;
    ImageButton shapeButton10;
    ImageButton shapeButton11;
    ImageButton shapeButton12;
    ImageButton shapeButton13;
    ImageButton shapeButton14;
    ImageButton shapeButton15;
    ImageButton shapeButton16;
    ImageButton shapeButton17;
    ImageButton shapeButton18;
    ImageButton shapeButton19;
    ImageButton shapeButton20;
    HorizontalScrollView shapeScrollView;

    /**
     * Created once in onCreate and added back to rootLayout after every removeAllViews. init
     * always receives whichever bitmap is not shown in bottomImage.
     */
    TutorialView tutorialView;
    /**
     * Re-blur task started each time the seek bar is released. Its background step only posts
     * blur() to the UI thread, so the blur and the view changes both run on the main thread and no
     * dialog is shown.
     */
    private class AsyncSave extends AsyncTask<Void, String, Void>{

        private String resp;
        @Override
        protected Void doInBackground(Void... params) {
            // blur() changes views, so it is posted to the UI thread instead of being called from
            // the worker thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    blur();
                }
            });
            return null;
        }
    }
    /**
     * Shows a progress dialog and waits params[0] seconds off the UI thread. It then posts blur()
     * to the UI thread, and the dialog closes in onPostExecute.
     */
    private class AsyncTaskRunnerBlur extends AsyncTask<String, String, String> {

        private String resp;
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {
            publishProgress("Sleeping..."); // Calls onProgressUpdate()
            try {
                // Converts seconds to milliseconds, so "5" gives 5000. A non-numeric argument
                // throws NumberFormatException, which is caught below, and blur() is still posted
                // with no wait.
                int time = Integer.parseInt(params[0])*1000;
                Thread.sleep(time);
                resp = "Slept for " + params[0] + " seconds";
            } catch (InterruptedException e) {
                e.printStackTrace();
                resp = e.getMessage();
            } catch (Exception e) {
                e.printStackTrace();
                resp = e.getMessage();
            }
            // Posted rather than called directly, because blur() touches views, which only the UI
            // thread may change.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    blur();
                }
            });
            return resp;
        }


        /**
         * Closes the dialog opened in onPreExecute. The result string is passed along but not
         * used.
         */
        @Override
        protected void onPostExecute(String result) {
            // execution of result of Long time consuming operation
            dismissDialog(result);

        }


        @Override
        protected void onPreExecute() {
            // ProgressDialog.show both builds and displays the dialog. It is kept in a field so
            // dismissDialog can close it later.
            progressDialog = ProgressDialog.show(BlurMask.this,
                    "Please wait",
                    "processing");
        }


        /**
         * The published "Sleeping..." text is not shown; the dialog keeps its fixed message.
         */
        @Override
        protected void onProgressUpdate(String... text) {

        }

        protected void dismissDialog(String name) {
            progressDialog.dismiss();
        }

    }


    /**
     * Save task shared by both done controls. A modal progress dialog opens, the background thread
     * waits the given number of seconds, then saveImage is posted to the UI thread.
     */
    private class AsyncTaskRunnerSavetoOverlay extends AsyncTask<String, String, String> {

        private String resp;
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {
            publishProgress("Sleeping..."); // Calls onProgressUpdate()
            try {
                // The done listeners pass "5", so the dialog stays up for 5000 ms before the
                // capture is posted. An unparsable value skips the wait but still saves.
                int time = Integer.parseInt(params[0])*1000;
                Thread.sleep(time);
                resp = "Slept for " + params[0] + " seconds";
            } catch (InterruptedException e) {
                e.printStackTrace();
                resp = e.getMessage();
            } catch (Exception e) {
                e.printStackTrace();
                resp = e.getMessage();
            }
            // getScreenShot draws views and saveImage may call finish, so both are run on the UI
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    saveImage();
                }
            });
            return resp;
        }


        /**
         * Closes the progress dialog. The result string is ignored.
         */
        @Override
        protected void onPostExecute(String result) {
            // execution of result of Long time consuming operation
            dismissDialog(result);

        }


        /**
         * The dialog is shown before the background wait starts, so the screen is covered for the
         * whole delay.
         */
        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(BlurMask.this,
                    "Please wait",
                    "Image is getting processed");
        }


        @Override
        protected void onProgressUpdate(String... text) {

        }


        protected void dismissDialog(String name) {
            progressDialog.dismiss();
        }

    }
    /**
     * Wipes the app's internal cache directory, including the directory entry itself. Any
     * exception is swallowed, so onDestroy always continues.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) { }
    }
    /**
     * Deletes depth-first, children before the directory, because File.delete fails on a directory
     * that is not empty. It returns false at the first child that cannot be deleted and leaves the
     * rest in place. A null path, or one that is neither a file nor a directory, also gives false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if(dir!= null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * Recomputes the blur from originalBitmap, using the seek bar's current progress as the
     * radius, and redraws the layers for the current mode. removeAllViews runs first so
     * tutorialView can be added again; addView on a view that still has a parent throws.
     */
    public void blur(){
        // Progress is used directly as the radius, so the range of radii comes from the seek bar's
        // max in the layout.
        int radius = blurSeekBar.getProgress();
        blurredBitmap = NativeStackBlur.process(originalBitmap, radius);
        rootLayout.removeAllViews();
        // Original mode: the unblurred bitmap goes in bottomImage and the fresh blur goes to
        // tutorialView.
        if (isblurimage && !isoriginalimage) {
            bottomImage.setImageBitmap(originalBitmap);
            tutorialView.init(blurredBitmap);
            rootLayout.addView(tutorialView);
        }
        else if (isoriginalimage && !isblurimage) {
            bottomImage.setImageBitmap(blurredBitmap);
            tutorialView.init(originalBitmap);
            rootLayout.addView(tutorialView);
        }
    }

    /**
     * Click handler for the shape buttons. It marks the chosen button, stores that button's
     * 1-based number in SelectedShapeBlur.custom_shape and re-inits tutorialView with the current
     * pair of bitmaps. It does not re-blur; the existing blurredBitmap is reused.
     */
    public void customshape(View view){
        switch (view.getId()){

            // Each case runs in the same order: clear every marker, mark this button, store the
            // index, then rebuild the layers for blurMode. For example, tapping shape 3 in
            // BLUR_RESULT stores 3 and puts the blur in bottomImage again.
            case R.id.shape1:
                selectedshape();
                shapeButton1.setImageResource(R.drawable.sic25);
                SelectedShapeBlur.custom_shape= 1;
                if(blurMode == BLUR_ORIGINAL){
                    blurImageButton.setImageResource(R.drawable.blur_image);
                    blurImageButton.setColorFilter(Color.parseColor("#ffffff"));
                    // Views are removed before tutorialView is added back, because addView on a
                    // view that still has a parent throws.
                    rootLayout.removeAllViews();
                    bottomImage.setImageBitmap(originalBitmap);
                    tutorialView.init(blurredBitmap);
                    rootLayout.addView(tutorialView);
                }
                else if(blurMode == BLUR_RESULT){
                    blurImageButton.setImageResource(R.drawable.blur_shape);
                    blurImageButton.setColorFilter(Color.parseColor("#ffffff"));
                    bottomImage.setImageBitmap(blurredBitmap);
                    // Removing the views after setting bottomImage is harmless here; only the
                    // removal before addView matters.
                    rootLayout.removeAllViews();
                    tutorialView.init(originalBitmap);
                    rootLayout.addView(tutorialView);
                }
                break;
            case R.id.shape2:
                selectedshape();
                shapeButton2.setImageResource(R.drawable.sic25);
                SelectedShapeBlur.custom_shape= 2;
                if(blurMode == BLUR_ORIGINAL){
                    blurImageButton.setImageResource(R.drawable.blur_image);
                    blurImageButton.setColorFilter(Color.parseColor("#ffffff"));
                    rootLayout.removeAllViews();
                    bottomImage.setImageBitmap(originalBitmap);
                    tutorialView.init(blurredBitmap);
                    rootLayout.addView(tutorialView);
                }
                else if(blurMode == BLUR_RESULT){
                    blurImageButton.setImageResource(R.drawable.blur_shape);
                    blurImageButton.setColorFilter(Color.parseColor("#ffffff"));
                    bottomImage.setImageBitmap(blurredBitmap);
                    rootLayout.removeAllViews();
                    tutorialView.init(originalBitmap);
                    rootLayout.addView(tutorialView);
                }
                break;
            case R.id.shape3:
                selectedshape();
                shapeButton3.setImageResource(R.drawable.sic25);
                SelectedShapeBlur.custom_shape= 3;
                if(blurMode == BLUR_ORIGINAL){
                    blurImageButton.setImageResource(R.drawable.blur_image);
                    blurImageButton.setColorFilter(Color.parseColor("#ffffff"));
                    rootLayout.removeAllViews();
                    bottomImage.setImageBitmap(originalBitmap);
                    tutorialView.init(blurredBitmap);
                    rootLayout.addView(tutorialView);
                }
                else if(blurMode == BLUR_RESULT){
                    blurImageButton.setImageResource(R.drawable.blur_shape);
                    blurImageButton.setColorFilter(Color.parseColor("#ffffff"));
                    bottomImage.setImageBitmap(blurredBitmap);
                    rootLayout.removeAllViews();
                    tutorialView.init(originalBitmap);
                    rootLayout.addView(tutorialView);
                }
                break;
            case R.id.shape4:
                selectedshape();
                shapeButton4.setImageResource(R.drawable.sic25);
                SelectedShapeBlur.custom_shape= 4;
                if(blurMode == BLUR_ORIGINAL){
                    blurImageButton.setImageResource(R.drawable.blur_image);
                    blurImageButton.setColorFilter(Color.parseColor("#ffffff"));
                    rootLayout.removeAllViews();
                    bottomImage.setImageBitmap(originalBitmap);
                    tutorialView.init(blurredBitmap);
                    rootLayout.addView(tutorialView);
                }
                else if(blurMode == BLUR_RESULT){
                    blurImageButton.setImageResource(R.drawable.blur_shape);
                    blurImageButton.setColorFilter(Color.parseColor("#ffffff"));
                    bottomImage.setImageBitmap(blurredBitmap);
                    rootLayout.removeAllViews();
                    tutorialView.init(originalBitmap);
                    rootLayout.addView(tutorialView);
                }
                break;
            case R.id.shape5:
                selectedshape();
                shapeButton5.setImageResource(R.drawable.sic25);
                SelectedShapeBlur.custom_shape= 5;
                if(blurMode == BLUR_ORIGINAL){
                    blurImageButton.setImageResource(R.drawable.blur_image);
                    blurImageButton.setColorFilter(Color.parseColor("#ffffff"));
                    rootLayout.removeAllViews();
                    bottomImage.setImageBitmap(originalBitmap);
                    tutorialView.init(blurredBitmap);
                    rootLayout.addView(tutorialView);
                }
                else if(blurMode == BLUR_RESULT){
                    blurImageButton.setImageResource(R.drawable.blur_shape);
                    blurImageButton.setColorFilter(Color.parseColor("#ffffff"));
                    bottomImage.setImageBitmap(blurredBitmap);
                    rootLayout.removeAllViews();
                    tutorialView.init(originalBitmap);
                    rootLayout.addView(tutorialView);
                }
                break;
            case R.id.shape6:
                selectedshape();
                shapeButton6.setImageResource(R.drawable.sic25);
                SelectedShapeBlur.custom_shape= 6;
                if(blurMode == BLUR_ORIGINAL){
                    blurImageButton.setImageResource(R.drawable.blur_image);
                    blurImageButton.setColorFilter(Color.parseColor("#ffffff"));
                    rootLayout.removeAllViews();
                    bottomImage.setImageBitmap(originalBitmap);
                    tutorialView.init(blurredBitmap);
                    rootLayout.addView(tutorialView);
                }
                else if(blurMode == BLUR_RESULT){
                    blurImageButton.setImageResource(R.drawable.blur_shape);
                    blurImageButton.setColorFilter(Color.parseColor("#ffffff"));
                    bottomImage.setImageBitmap(blurredBitmap);
                    rootLayout.removeAllViews();
                    tutorialView.init(originalBitmap);
                    rootLayout.addView(tutorialView);
                }
                break;
            case R.id.shape7:
                selectedshape();
                shapeButton7.setImageResource(R.drawable.sic25);
                SelectedShapeBlur.custom_shape= 7;
                if(blurMode == BLUR_ORIGINAL){
                    blurImageButton.setColorFilter(Color.parseColor("#ffffff"));
                    rootLayout.removeAllViews();
                    bottomImage.setImageBitmap(originalBitmap);
                    tutorialView.init(blurredBitmap);
                    rootLayout.addView(tutorialView);
                }
                else if(blurMode == BLUR_RESULT){
                    blurImageButton.setColorFilter(Color.parseColor("#ffffff"));
                    bottomImage.setImageBitmap(blurredBitmap);
                    rootLayout.removeAllViews();
                    tutorialView.init(originalBitmap);
                    rootLayout.addView(tutorialView);
                }
                break;
            case R.id.shape8:
                selectedshape();
                shapeButton8.setImageResource(R.drawable.sic25);
                SelectedShapeBlur.custom_shape= 8;
                if(blurMode == BLUR_ORIGINAL){
                    blurImageButton.setImageResource(R.drawable.blur_image);
                    blurImageButton.setColorFilter(Color.parseColor("#ffffff"));
                    rootLayout.removeAllViews();
                    bottomImage.setImageBitmap(originalBitmap);
                    tutorialView.init(blurredBitmap);
                    rootLayout.addView(tutorialView);
                }
                else if(blurMode == BLUR_RESULT){
                    blurImageButton.setImageResource(R.drawable.blur_shape);
                    blurImageButton.setColorFilter(Color.parseColor("#ffffff"));
                    bottomImage.setImageBitmap(blurredBitmap);
                    rootLayout.removeAllViews();
                    tutorialView.init(originalBitmap);
                    rootLayout.addView(tutorialView);
                }
                break;
            case R.id.shape9:
                selectedshape();
                shapeButton9.setImageResource(R.drawable.sic25);
                SelectedShapeBlur.custom_shape= 9;
                if(blurMode == BLUR_ORIGINAL){
                    blurImageButton.setImageResource(R.drawable.blur_image);
                    blurImageButton.setColorFilter(Color.parseColor("#ffffff"));
                    rootLayout.removeAllViews();
                    bottomImage.setImageBitmap(originalBitmap);
                    tutorialView.init(blurredBitmap);
                    rootLayout.addView(tutorialView);
                }
                else if(blurMode == BLUR_RESULT){
                    blurImageButton.setImageResource(R.drawable.blur_shape);
                    blurImageButton.setColorFilter(Color.parseColor("#ffffff"));
                    bottomImage.setImageBitmap(blurredBitmap);
                    rootLayout.removeAllViews();
                    tutorialView.init(originalBitmap);
                    rootLayout.addView(tutorialView);
                }
                break;
            case R.id.shape10:
                selectedshape();
                shapeButton10.setImageResource(R.drawable.sic25);
                SelectedShapeBlur.custom_shape= 10;
                if(blurMode == BLUR_ORIGINAL){
                    blurImageButton.setImageResource(R.drawable.blur_image);
                    blurImageButton.setColorFilter(Color.parseColor("#ffffff"));
                    rootLayout.removeAllViews();
                    bottomImage.setImageBitmap(originalBitmap);
                    tutorialView.init(blurredBitmap);
                    rootLayout.addView(tutorialView);
                }
                else if(blurMode == BLUR_RESULT){
                    blurImageButton.setImageResource(R.drawable.blur_shape);
                    blurImageButton.setColorFilter(Color.parseColor("#ffffff"));
                    bottomImage.setImageBitmap(blurredBitmap);
                    rootLayout.removeAllViews();
                    tutorialView.init(originalBitmap);
                    rootLayout.addView(tutorialView);
                }
                break;
            case R.id.shape11:
                selectedshape();
                shapeButton11.setImageResource(R.drawable.sic25);
                SelectedShapeBlur.custom_shape= 11;
                if(blurMode == BLUR_ORIGINAL){
                    blurImageButton.setImageResource(R.drawable.blur_image);
                    blurImageButton.setColorFilter(Color.parseColor("#ffffff"));
                    rootLayout.removeAllViews();
                    bottomImage.setImageBitmap(originalBitmap);
                    tutorialView.init(blurredBitmap);
                    rootLayout.addView(tutorialView);
                }
                else if(blurMode == BLUR_RESULT){
                    blurImageButton.setImageResource(R.drawable.blur_shape);
                    blurImageButton.setColorFilter(Color.parseColor("#ffffff"));
                    bottomImage.setImageBitmap(blurredBitmap);
                    rootLayout.removeAllViews();
                    tutorialView.init(originalBitmap);
                    rootLayout.addView(tutorialView);
                }
                break;
            case R.id.shape12:
                selectedshape();
                shapeButton12.setImageResource(R.drawable.sic25);
                SelectedShapeBlur.custom_shape= 12;
                if(blurMode == BLUR_ORIGINAL){
                    blurImageButton.setImageResource(R.drawable.blur_image);
                    blurImageButton.setColorFilter(Color.parseColor("#ffffff"));
                    rootLayout.removeAllViews();
                    bottomImage.setImageBitmap(originalBitmap);
                    tutorialView.init(blurredBitmap);
                    rootLayout.addView(tutorialView);
                }
                else if(blurMode == BLUR_RESULT){
                    blurImageButton.setImageResource(R.drawable.blur_shape);
                    blurImageButton.setColorFilter(Color.parseColor("#ffffff"));
                    bottomImage.setImageBitmap(blurredBitmap);
                    rootLayout.removeAllViews();
                    tutorialView.init(originalBitmap);
                    rootLayout.addView(tutorialView);
                }
                break;
            case R.id.shape13:
                selectedshape();
                shapeButton13.setImageResource(R.drawable.sic25);
                SelectedShapeBlur.custom_shape= 13;
                if(blurMode == BLUR_ORIGINAL){
                    blurImageButton.setImageResource(R.drawable.blur_image);
                    blurImageButton.setColorFilter(Color.parseColor("#ffffff"));
                    rootLayout.removeAllViews();
                    bottomImage.setImageBitmap(originalBitmap);
                    tutorialView.init(blurredBitmap);
                    rootLayout.addView(tutorialView);
                }
                else if(blurMode == BLUR_RESULT){
                    blurImageButton.setImageResource(R.drawable.blur_shape);
                    blurImageButton.setColorFilter(Color.parseColor("#ffffff"));
                    bottomImage.setImageBitmap(blurredBitmap);
                    rootLayout.removeAllViews();
                    tutorialView.init(originalBitmap);
                    rootLayout.addView(tutorialView);
                }
                break;
            case R.id.shape14:
                selectedshape();
                shapeButton14.setImageResource(R.drawable.sic25);
                SelectedShapeBlur.custom_shape= 14;
                if(blurMode == BLUR_ORIGINAL){
                    blurImageButton.setImageResource(R.drawable.blur_image);
                    blurImageButton.setColorFilter(Color.parseColor("#ffffff"));
                    rootLayout.removeAllViews();
                    bottomImage.setImageBitmap(originalBitmap);
                    tutorialView.init(blurredBitmap);
                    rootLayout.addView(tutorialView);
                }
                else if(blurMode == BLUR_RESULT){
                    blurImageButton.setImageResource(R.drawable.blur_shape);
                    blurImageButton.setColorFilter(Color.parseColor("#ffffff"));
                    bottomImage.setImageBitmap(blurredBitmap);
                    rootLayout.removeAllViews();
                    tutorialView.init(originalBitmap);
                    rootLayout.addView(tutorialView);
                }
                break;
            case R.id.shape15:
                selectedshape();
                shapeButton15.setImageResource(R.drawable.sic25);
                SelectedShapeBlur.custom_shape= 15;
                if(blurMode == BLUR_ORIGINAL){
                    blurImageButton.setImageResource(R.drawable.blur_image);
                    blurImageButton.setColorFilter(Color.parseColor("#ffffff"));
                    rootLayout.removeAllViews();
                    bottomImage.setImageBitmap(originalBitmap);
                    tutorialView.init(blurredBitmap);
                    rootLayout.addView(tutorialView);
                }
                else if(blurMode == BLUR_RESULT){
                    blurImageButton.setImageResource(R.drawable.blur_shape);
                    blurImageButton.setColorFilter(Color.parseColor("#ffffff"));
                    bottomImage.setImageBitmap(blurredBitmap);
                    rootLayout.removeAllViews();
                    tutorialView.init(originalBitmap);
                    rootLayout.addView(tutorialView);
                }
                break;
            case R.id.shape16:
                selectedshape();
                shapeButton16.setImageResource(R.drawable.sic25);
                SelectedShapeBlur.custom_shape= 16;
                if(blurMode == BLUR_ORIGINAL){
                    blurImageButton.setImageResource(R.drawable.blur_image);
                    blurImageButton.setColorFilter(Color.parseColor("#ffffff"));
                    rootLayout.removeAllViews();
                    bottomImage.setImageBitmap(originalBitmap);
                    tutorialView.init(blurredBitmap);
                    rootLayout.addView(tutorialView);
                }
                else if(blurMode == BLUR_RESULT){
                    blurImageButton.setImageResource(R.drawable.blur_shape);
                    blurImageButton.setColorFilter(Color.parseColor("#ffffff"));
                    bottomImage.setImageBitmap(blurredBitmap);
                    rootLayout.removeAllViews();
                    tutorialView.init(originalBitmap);
                    rootLayout.addView(tutorialView);
                }
                break;
            case R.id.shape17:
                selectedshape();
                shapeButton17.setImageResource(R.drawable.sic25);
                SelectedShapeBlur.custom_shape= 17;
                if(blurMode == BLUR_ORIGINAL){
                    blurImageButton.setImageResource(R.drawable.blur_image);
                    blurImageButton.setColorFilter(Color.parseColor("#ffffff"));
                    rootLayout.removeAllViews();
                    bottomImage.setImageBitmap(originalBitmap);
                    tutorialView.init(blurredBitmap);
                    rootLayout.addView(tutorialView);
                }
                else if(blurMode == BLUR_RESULT){
                    blurImageButton.setImageResource(R.drawable.blur_shape);
                    blurImageButton.setColorFilter(Color.parseColor("#ffffff"));
                    bottomImage.setImageBitmap(blurredBitmap);
                    rootLayout.removeAllViews();
                    tutorialView.init(originalBitmap);
                    rootLayout.addView(tutorialView);
                }
                break;

            case R.id.shape18:
                selectedshape();
                shapeButton18.setImageResource(R.drawable.sic25);
                SelectedShapeBlur.custom_shape= 18;
                if(blurMode == BLUR_ORIGINAL){
                    blurImageButton.setImageResource(R.drawable.blur_image);
                    blurImageButton.setColorFilter(Color.parseColor("#ffffff"));
                    rootLayout.removeAllViews();
                    bottomImage.setImageBitmap(originalBitmap);
                    tutorialView.init(blurredBitmap);
                    rootLayout.addView(tutorialView);
                }
                else if(blurMode == BLUR_RESULT){
                    blurImageButton.setImageResource(R.drawable.blur_shape);
                    blurImageButton.setColorFilter(Color.parseColor("#ffffff"));
                    bottomImage.setImageBitmap(blurredBitmap);
                    rootLayout.removeAllViews();
                    tutorialView.init(originalBitmap);
                    rootLayout.addView(tutorialView);
                }
                break;
            case R.id.shape19:
                selectedshape();
                shapeButton19.setImageResource(R.drawable.sic25);
                shapeButton19.setColorFilter(Color.parseColor("#6DE2D4"));
                SelectedShapeBlur.custom_shape= 19;
                if(blurMode == BLUR_ORIGINAL){
                    blurImageButton.setImageResource(R.drawable.blur_image);
                    blurImageButton.setColorFilter(Color.parseColor("#ffffff"));
                    rootLayout.removeAllViews();
                    bottomImage.setImageBitmap(originalBitmap);
                    tutorialView.init(blurredBitmap);
                    rootLayout.addView(tutorialView);
                }
                else if(blurMode == BLUR_RESULT){
                    blurImageButton.setImageResource(R.drawable.blur_shape);
                    blurImageButton.setColorFilter(Color.parseColor("#ffffff"));
                    bottomImage.setImageBitmap(blurredBitmap);
                    rootLayout.removeAllViews();
                    tutorialView.init(originalBitmap);
                    rootLayout.addView(tutorialView);
                }
                break;
            case R.id.shape20:
                selectedshape();
                shapeButton20.setImageResource(R.drawable.sic25);
                SelectedShapeBlur.custom_shape= 20;
                if(blurMode == BLUR_ORIGINAL){
                    blurImageButton.setImageResource(R.drawable.blur_image);
                    blurImageButton.setColorFilter(Color.parseColor("#ffffff"));
                    rootLayout.removeAllViews();
                    bottomImage.setImageBitmap(originalBitmap);
                    tutorialView.init(blurredBitmap);
                    rootLayout.addView(tutorialView);
                }
                else if(blurMode == BLUR_RESULT){
                    blurImageButton.setImageResource(R.drawable.blur_shape);
                    blurImageButton.setColorFilter(Color.parseColor("#ffffff"));
                    bottomImage.setImageBitmap(blurredBitmap);
                    rootLayout.removeAllViews();
                    tutorialView.init(originalBitmap);
                    rootLayout.addView(tutorialView);
                }
                // Returns instead of breaking, so freeMemory below is skipped for this shape.
                // Unknown ids also return without changing anything.
                return;
            default:
                return;
        }
        // Reached only by the cases that break, shapes 1 to 19.
        freeMemory();
    }

    /**
     * Builds the screen. It binds the views, decodes and scales the image, makes the first blur at
     * radius 60, and wires the toggle, seek bar, done and return controls. If the image cannot be
     * decoded, it shows a toast and finishes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // remove actionBar
        getSupportActionBar().hide();
        // hide statusBar
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_blur_mask);
        // Resets the shared static selection so each visit starts with shape 1. This matches the
        // sic25 marker put on shapeButton1 further down.
        SelectedShapeBlur.initialized = false;
        SelectedShapeBlur.custom_shape=1;
        rootLayout = findViewById(R.id.root);
        bottomImage = findViewById(R.id.bottom);
        blurImageButton = findViewById(R.id.blurimage);
        returnButton = findViewById(R.id.returnbutton);
        returnLayout = findViewById(R.id.returnlayout);
        blurSeekBar = findViewById(R.id.seekbar);
        saveText = findViewById(R.id.savetxt);
        returnText = findViewById(R.id.returntxt);
        canvasLayout = findViewById(R.id.root1);
        doneLayout = findViewById(R.id.donelayout);
        topLayer = findViewById(R.id.top_layer);
        doneButton = findViewById(R.id.donebutton);
        shapeScrollView = findViewById(R.id.shapeblurscrollview);

        shapeButton1 = findViewById(R.id.shape1);
        shapeButton2 = findViewById(R.id.shape2);
        shapeButton3 = findViewById(R.id.shape3);
        shapeButton4 = findViewById(R.id.shape4);
        shapeButton5 = findViewById(R.id.shape5);
        shapeButton6 = findViewById(R.id.shape6);
        shapeButton7 = findViewById(R.id.shape7);
        shapeButton8 = findViewById(R.id.shape8);
        shapeButton9 = findViewById(R.id.shape9);
        shapeButton10 = findViewById(R.id.shape10);
        shapeButton11 = findViewById(R.id.shape11);
        shapeButton12 = findViewById(R.id.shape12);
        shapeButton13 = findViewById(R.id.shape13);
        shapeButton14 = findViewById(R.id.shape14);
        shapeButton15 = findViewById(R.id.shape15);
        shapeButton16 = findViewById(R.id.shape16);
        shapeButton17 = findViewById(R.id.shape17);
        shapeButton18 = findViewById(R.id.shape18);
        shapeButton19 = findViewById(R.id.shape19);
        shapeButton20 = findViewById(R.id.shape20);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        // The caller must pass the source image as a Uri string under "image_Uri".
        imageUri = Uri.parse(getIntent().getStringExtra("image_Uri"));
        if (imageUri == null) {
            return;
        }
        InputStream inputStream = null;
        try {
            inputStream = getContentResolver().openInputStream(imageUri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }


        // decodeStream returns null for data it cannot decode. That case is handled below with a
        // toast.
        originalBitmap = BitmapFactory.decodeStream(inputStream);
        // The stream is closed as soon as decoding finishes. Close errors are ignored because the
        // bitmap is already in memory.
        try {
            inputStream.close();
        } catch (Exception e) {
        }
        // Stops before any sizing or blurring, so no later step runs on a null bitmap.
        if (originalBitmap == null) {
            Toast.makeText(this, "Incompatible image", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }


        // Height of the control strip in pixels, 120dp times the density. At density 3.0 this is
        // 360 px.
        int seekBarHeight = (int)(getResources().getDisplayMetrics().density * 120);


        // Example: a 1080x1920 display at density 3.0 leaves 1560 px of height for the image.
        screenHeight -=  seekBarHeight;


        // Scaled to fit within screenWidth by screenHeight while keeping the aspect ratio. Both
        // the blur and the capture work on this screen-sized bitmap.
        originalBitmap = resizeImageToNewSize(originalBitmap,screenWidth,screenHeight);
        // The first radius is fixed here. The seek bar's own value is applied only when the bar is
        // next released.
        int radius = 60;
        blurredBitmap = NativeStackBlur.process(originalBitmap, radius);
        // The screen starts in BLUR_ORIGINAL: the original is in bottomImage and the blur is
        // handed to tutorialView.
        tutorialView = new TutorialView(this);
        tutorialView.init(blurredBitmap);

        System.out.println("canvas width and height "+originalBitmap.getWidth()+" "+originalBitmap.getHeight());


        bottomImage.setImageBitmap(originalBitmap);
        rootLayout.addView(tutorialView);

        // root1 is sized to the scaled bitmap and centred, so the area getScreenShot captures has
        // the image's size rather than the screen's.
        RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(originalBitmap.getWidth(), originalBitmap.getHeight());
        rootLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        rootLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        canvasLayout.setLayoutParams(rootLayoutParams);

        // Flips between the two arrangements. It updates blurMode and modeToggled together with
        // isblurimage and isoriginalimage, so later blur() and customshape calls rebuild the same
        // layout.
        blurImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Already swapped: go back to the original below and the blur on top.
                if(modeToggled){
                    blurMode = BLUR_ORIGINAL;
                    modeToggled = false;
                    blurImageButton.setImageResource(R.drawable.blur_image);
                    blurImageButton.setColorFilter(Color.WHITE);
                    isblurimage=true;
                    isoriginalimage = false;
                    bottomImage.setImageBitmap(originalBitmap);
                    rootLayout.removeAllViews();
                    tutorialView.init(blurredBitmap);
                    rootLayout.addView(tutorialView);
                }
                else
                {
                    if(modeToggled == true)
                        return;
                    // Swaps to the blur below and the original on top.
                    blurMode = BLUR_RESULT;
                    modeToggled=true;
                    blurImageButton.setImageResource(R.drawable.blur_shape);
                    blurImageButton.setColorFilter(Color.WHITE);
                    isblurimage=false;
                    isoriginalimage=true;
                    bottomImage.setImageBitmap(blurredBitmap);
                    rootLayout.removeAllViews();
                    tutorialView.init(originalBitmap);
                    rootLayout.addView(tutorialView);
                }

            }
        });

        // Only the release starts a re-blur, so dragging does not start a blur for every progress
        // step.
        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // A new task is made for each release, because an AsyncTask instance can execute
                // only once.
                AsyncSave task = new AsyncSave();
                task.execute();

            }
        });

        // The done row and its button start the same save. Each tap makes a new task that waits 5
        // seconds before capturing.
        doneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AsyncTaskRunnerSavetoOverlay runner = new AsyncTaskRunnerSavetoOverlay();
                runner.execute("5");
                // The highlight stays on until onResume sets the done controls back to white.
                saveText.setTextColor(Color.parseColor("#05fceb"));
                doneButton.setColorFilter(Color.parseColor("#05fceb"));
            }
        });

        // Same action as the done row, so tapping either control behaves the same way.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AsyncTaskRunnerSavetoOverlay runner = new AsyncTaskRunnerSavetoOverlay();
                runner.execute("5");
                saveText.setTextColor(Color.parseColor("#05fceb"));
                doneButton.setColorFilter(Color.parseColor("#05fceb"));
            }
        });



        // Shape 1 is preselected to match the custom_shape value of 1 set above.
        blurImageButton.setColorFilter(Color.WHITE);
        shapeButton1.setImageResource(R.drawable.sic25);

        // Both return controls open the confirmation dialog and highlight the control. Cancel in
        // the dialog restores their colours.
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               showdialogbox();
                returnText.setTextColor(Color.parseColor("#05fceb"));
                returnButton.setColorFilter(Color.parseColor("#05fceb"));
            }
        });

        returnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showdialogbox();
                returnText.setTextColor(Color.parseColor("#05fceb"));
                returnButton.setColorFilter(Color.parseColor("#05fceb"));

            }
        });
    }


    /**
     * Deletes a file or a whole directory tree, children first. Failed deletes are ignored. It is
     * used on tempDir when the user confirms leaving.
     */
    public void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }
        fileOrDirectory.delete();
    }

    /**
     * Asks the runtime to run pending finalizers and collect garbage. These are only requests, and
     * the VM may ignore them.
     */
    public void freeMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Renders root1 into a new ARGB_8888 bitmap. The drawing-cache copy only supplies the width
     * and height; the pixels come from mainView.draw onto a fresh canvas. The background is
     * removed first so it is not drawn, and it stays removed. Areas no child covers stay
     * transparent.
     */
    public Bitmap getScreenShot() {
        View mainView = findViewById(R.id.root1);
        mainView.setBackground(null);
        // Discarding the old cache makes getDrawingCache build a new one from the current state.
        mainView.destroyDrawingCache();
        mainView.setDrawingCacheEnabled(true);
        Bitmap bitmap = mainView.getDrawingCache();
        // Copied before the cache is disabled, because disabling the drawing cache releases the
        // cached bitmap.
        bitmap =  Bitmap
                .createBitmap(bitmap);
        mainView.setDrawingCacheEnabled(false);
        Bitmap screenshot = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screenshot);
        mainView.draw(canvas);
        return screenshot;
    }

    /**
     * Returns true only when the top activity of the newest running task belongs to another
     * package. An empty task list or any exception gives false, so saveImage goes on to return its
     * result.
     */
    public boolean isApplicationSentToBackground(final Context context) {
        try{
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Asks for a single task, the most recent one.
            List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
            if (!tasks.isEmpty()) {
                ComponentName topActivity = tasks.get(0).topActivity;
                if (!topActivity.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
        }
        catch(Exception e){

        }
        return false;
    }




    /**
     * Clears the internal cache directory when the activity is destroyed. The external tempDir is
     * not touched here.
     */
    @Override
    protected void onDestroy() {
        System.runFinalization();
        deleteCache(this);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        super.onDestroy();

    }

    /**
     * Resets the done controls to white when the user returns to this screen, undoing the
     * highlight from a save tap.
     */
    @Override
    protected void onResume() {
        super.onResume();
        doneLayout.setBackgroundColor(Color.TRANSPARENT);
        doneButton.setColorFilter(Color.WHITE);
        saveText.setTextColor(Color.WHITE);
    }

    /**
     * Scales the bitmap uniformly by the smaller of the two ratios, so the result fits inside
     * newWidth by newHeight. Example: 4000x3000 into 1080x1560 gives ratios 0.27 and 0.52, so f is
     * 0.27 and the result is 1080x810. Smaller images are scaled up the same way. The casts
     * truncate, so a size can come out one pixel short.
     */
    public Bitmap resizeImageToNewSize(Bitmap bm, int newWidth, int newHeight) {

        int width = bm.getWidth();

        int height = bm.getHeight();



        float scaleWidth = ((float) newWidth) / width;

        float scaleHeight = ((float) newHeight) / height;


        // Using the smaller ratio keeps both sides within bounds. The larger ratio would push one
        // side past its limit.
        float f = scaleWidth < scaleHeight ? scaleWidth : scaleHeight;

        newWidth = (int)(f * width);

        newHeight = (int)(f * height);

        // RECREATE THE NEW BITMAP
        return Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);




    }
    /**
     * Writes the bitmap as PNG under ProfilePicMaker/Temp on external storage, registers it with
     * MediaStore and records its file Uri in savedUri. For a null or recycled bitmap nothing is
     * written, and the last savedUri (null before the first save) is returned. If the file cannot
     * be written, savedUri is cleared and null is returned.
     */
    public Uri saveBitmap(Bitmap bitmap) {
        // A null or recycled bitmap skips all file and MediaStore work.
        if (bitmap != null && !bitmap.isRecycled()) {
            File profilePicDir = new File(Environment.getExternalStorageDirectory() + "/ProfilePicMaker/Temp");
            // Creates the directory if it is missing; an existing directory is reused. If the
            // directory cannot be created, the write below fails.
            profilePicDir.mkdirs();
            tempDir = profilePicDir;
            // The name is always Temp_100.png, so each save overwrites the previous capture.
            String fname = String.format("%s_%d.png", "Temp", 100);
            File file = new File(profilePicDir, fname);
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
            } catch (Exception e) {
                savedUri = null;
                return null;
            }

            // Initial capacity of three, one for each column put below.
            ContentValues values = new ContentValues(3);
            values.put(MediaStore.Images.ImageColumns.TITLE, "Temp");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            // DATA holds the absolute path of the written file.
            values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
            savedUri = Uri.fromFile(file.getAbsoluteFile());
            this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        }
        return savedUri;
    }


    /**
     * Captures the canvas, then hands back the file Uri as the "Bitmap" extra with result code 8
     * and closes. If another app's task is on top, or the capture could not be saved, the activity
     * stays open and no result is set.
     */
    public void saveImage() {
        // The return value of saveBitmap is not read; savedUri carries the outcome.
        saveBitmap(getScreenShot());
        // Covers a failed write, and a capture that returned null.
        if (savedUri == null) {
            Toast.makeText(this, "Could not save the picture", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!isApplicationSentToBackground(getApplicationContext())) {
            // Result code 8, with the Uri as a string under the "Bitmap" extra.
            Intent intent = new Intent(BlurMask.this, FacebookDp.class);
            intent.putExtra("Bitmap", savedUri.toString());
            setResult(8, intent);
            finish();
        }
    }


    /**
     * Clears the image of all twenty shape buttons. Resource id 0 removes an ImageButton's image,
     * so only the button marked afterwards shows sic25.
     */
    public void selectedshape(){

        shapeButton1.setImageResource(0);
        shapeButton2.setImageResource(0);
        shapeButton3.setImageResource(0);
        shapeButton4.setImageResource(0);
        shapeButton5.setImageResource(0);
        shapeButton6.setImageResource(0);
        shapeButton7.setImageResource(0);
        shapeButton8.setImageResource(0);
        shapeButton9.setImageResource(0);
        shapeButton10.setImageResource(0);
        shapeButton11.setImageResource(0);
        shapeButton12.setImageResource(0);
        shapeButton13.setImageResource(0);
        shapeButton14.setImageResource(0);
        shapeButton15.setImageResource(0);
        shapeButton16.setImageResource(0);
        shapeButton17.setImageResource(0);
        shapeButton18.setImageResource(0);
        shapeButton19.setImageResource(0);
        shapeButton20.setImageResource(0);
    }



    /**
     * Confirmation dialog shown by the back key and by both return controls. Cancel only restores
     * the return controls' colours. OK finishes the activity and deletes tempDir if a save
     * happened in this session.
     */
    public void showdialogbox(){
        new AlertDialog.Builder(this)
                .setMessage("You will lose the current Process.\nClick ok to go back else click Cancel")
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        returnButton.setColorFilter(Color.WHITE);
                        returnLayout.setBackgroundColor(Color.TRANSPARENT);
                        returnText.setTextColor(Color.WHITE);
                    }
                })
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // finish only schedules the close, so the cleanup below still runs.
                        finish();
                        freeMemory();
                        // tempDir is null when nothing has been saved, so the deletion is skipped.
                        if (tempDir != null) {
                            deleteRecursive(tempDir);
                        }
                    }
                }).create().show();
    }

    /**
     * Back never closes the screen directly; it goes through the same confirmation as the return
     * controls.
     */
    @Override
    public void onBackPressed() {
        showdialogbox();
    }

}
