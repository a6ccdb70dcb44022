/*
 * Shows an image passed in by Uri as a blurred layer drawn through a DrawingView1 and returns the
 * edited result to the caller as a PNG file Uri. onCreate decodes the image into sourceBitmap,
 * resizing it in some cases, and builds the view from a radius-15 blur. It then hands the view a
 * radius-4 blur through firstsetupdrawing. The tool buttons, the intensity bar and the tint
 * buttons in CanvasReverseclick re-blur either sourceBitmap or a tinted copy of the static
 * screenShot capture, and pass the result to the same view through the drawingview field. Saving
 * runs AsyncTaskRunnerSave, which waits five seconds behind a progress dialog and then calls
 * saveImage on the UI thread; saveImage calls saveBitmap, which writes the file and registers it
 * with MediaStore. onDestroy recycles whichever tinted bitmaps were created.
 */
package com.dalladex.profilepicmaker;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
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
import java.io.IOException;
import java.io.InputStream;

/**
 * State lives in instance fields except tempDir, screenShot and zoomActive, which are static and
 * so outlive a single instance of this activity; onCreate resets screenShot and zoomActive for
 * that reason.
 */
public class ReverseBlur extends AppCompatActivity {

    /**
     * Set by saveBitmap only after the PNG has been written; saveImage treats a null value as a
     * failed save.
     */
    Uri savedUri;
    /**
     * Every listener reaches the view through this field, so after the display button replaces it,
     * all later calls go to the newest view.
     */
    DrawingView1 drawingview;
    Context context;
    RelativeLayout parentLayout, mainLayout, subMainLayout, seekbarLayout, intensityLayout, zoomLayout;
    static File tempDir;
    /**
     * Capture of submainlayout made by getScreenShot. Tint buttons 1 to 9 and 11 to 15 work on
     * copies of it, and button 10 uses it directly.
     */
    static Bitmap screenShot;
    SeekBar brushSeek, intensitySeek, distanceSeek;
    /**
     * Set to true by the zoom button or zoomLayout, and set to false by the other tool buttons and
     * by onCreate; being static, the value is shared by every instance.
     */
    static boolean zoomActive;
    ImageButton blurButton, unblurButton, backButton, saveButton, displayButton, zoomButton, removeBlurButton;
    int availableHeight;
    Bitmap spareBitmap1, spareBitmap2, spareBitmap3, spareBitmap4, spareBitmap5, spareBitmap6, spareBitmap7, spareBitmap8, spareBitmap9, spareBitmap10;
    /**
     * One slot per tint button; clicking a button again overwrites its slot, and onDestroy
     * recycles the slots that are non-null.
     */
    Bitmap tintedBitmap1, tintedBitmap2, tintedBitmap3, tintedBitmap4, tintedBitmap5, tintedBitmap6, tintedBitmap7, tintedBitmap8, tintedBitmap9, tintedBitmap10;
    Bitmap tintedBitmap11, tintedBitmap12, tintedBitmap13, tintedBitmap14, tintedBitmap15;
    TextView textLabel1, textLabel2, textLabel3, textLabel4, backText, doneText;
    ImageView backImage;
    /**
     * brushSize is the raw brush bar progress, 0 to 100; offsetDistance is the distance bar
     * progress plus 50.
     */
    int brushSize, offsetDistance;
    float density;
    int screenWidth;
    int screenHeight;
    /**
     * Screen width in pixels, used as the width bound when onCreate resizes the input image.
     */
    int targetWidth;
    HorizontalScrollView colorScroll;
    /**
     * The decoded input image, possibly resized in onCreate. Every blur except the tint buttons
     * starts from this bitmap; the tint buttons start from screenShot.
     */
    Bitmap sourceBitmap;
    boolean effectApplied;
    /**
     * Written by each tint button in CanvasReverseclick and holds that button's number, 1 to 15.
     */
    int selectedEffect;
    /**
     * Radius-15 blur of sourceBitmap, passed to each DrawingView1 constructor.
     */
    Bitmap blurredBitmap;

    /**
     * Returns a recoloured copy and leaves the source unchanged. LightingColorFilter multiplies
     * each RGB channel by the matching channel of color divided by 255, then adds the second
     * argument as a colour; it ignores the alpha of both values.
     */
    public static Bitmap changeBitmapColor(Bitmap sourceBitmap, int color) {
        // The true flag makes the copy mutable, which a Canvas needs before it can draw into the
        // bitmap.
        Bitmap resultBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
        Paint paint = new Paint();
        ColorFilter filter = new LightingColorFilter(color, 1);
        paint.setColorFilter(filter);
        Canvas canvas = new Canvas(resultBitmap);
        // The copy is drawn onto itself through the filtered paint, so the filtered pixels
        // overwrite the unfiltered ones in place.
        canvas.drawBitmap(resultBitmap, 0, 0, paint);
        return resultBitmap;
    }

    /**
     * Handles tint buttons b1 to b15. Each one records its number in selectedEffect, builds a
     * tinted copy of the static screenShot, blurs it and hands the result to drawingview.
     * screenShot is set by getScreenShot, from the display button or, when there is no capture
     * yet, from the first tint chosen. Picking the same button again replaces the stored
     * tinted bitmap for that slot.
     */
    public void CanvasReverseclick(View v) {
        Bitmap blurredTint;
        // Capture happens only while nothing is stored; after that every tint reuses the same
        // capture until the display button replaces it or a new onCreate clears it.
        if (screenShot == null) {
            screenShot = getScreenShot();
        }
        switch (v.getId()) {

            case R.id.b1:
                effectApplied = true;
                selectedEffect = 1;
                tintedBitmap1 = changeBitmapColor(screenShot, Color.parseColor("#23FFA07A"));
                // The blur radius follows the intensity bar; progress 40, for example, blurs with
                // radius 40. Because the tinted capture is what gets blurred, the view is now fed
                // the captured layout rather than sourceBitmap.
                blurredTint = NativeStackBlur.process(tintedBitmap1, intensitySeek.getProgress());
                drawingview.firstsetupdrawing(blurredTint);
                // Each click allocates a tinted copy and a blurred bitmap, so a collection is
                // requested straight after handing them to the view.
                freeMemory();

                break;
            case R.id.b2:
                effectApplied = true;
                selectedEffect = 2;
                tintedBitmap2 = changeBitmapColor(screenShot, Color.parseColor("#23F5B041"));
                blurredTint = NativeStackBlur.process(tintedBitmap2, intensitySeek.getProgress());
                drawingview.firstsetupdrawing(blurredTint);
                freeMemory();
                break;
            case R.id.b3:
                effectApplied = true;
                selectedEffect = 3;
                tintedBitmap3 = changeBitmapColor(screenShot, Color.parseColor("#2398FB98"));
                blurredTint = NativeStackBlur.process(tintedBitmap3, intensitySeek.getProgress());
                drawingview.firstsetupdrawing(blurredTint);
                freeMemory();
                break;
            case R.id.b4:
                effectApplied = true;
                selectedEffect = 4;
                tintedBitmap4 = changeBitmapColor(screenShot, Color.parseColor("#2387CEFA"));
                blurredTint = NativeStackBlur.process(tintedBitmap4, intensitySeek.getProgress());
                drawingview.firstsetupdrawing(blurredTint);
                freeMemory();
                break;
            case R.id.b5:
                effectApplied = true;
                selectedEffect = 5;
                tintedBitmap5 = changeBitmapColor(screenShot, Color.parseColor("#23EE82EE"));
                blurredTint = NativeStackBlur.process(tintedBitmap5, intensitySeek.getProgress());
                drawingview.firstsetupdrawing(blurredTint);
                freeMemory();
                break;
            case R.id.b6:
                effectApplied = true;
                selectedEffect = 6;
                tintedBitmap6 = changeBitmapColor(screenShot, Color.parseColor("#23FFC0CB"));
                blurredTint = NativeStackBlur.process(tintedBitmap6, intensitySeek.getProgress());
                drawingview.firstsetupdrawing(blurredTint);
                freeMemory();
                break;
            case R.id.b7:
                effectApplied = true;
                selectedEffect = 7;
                tintedBitmap7 = changeBitmapColor(screenShot, Color.parseColor("#23DB7093"));
                blurredTint = NativeStackBlur.process(tintedBitmap7, intensitySeek.getProgress());
                drawingview.firstsetupdrawing(blurredTint);
                freeMemory();
                break;
            case R.id.b8:
                effectApplied = true;
                selectedEffect = 8;
                tintedBitmap8 = changeBitmapColor(screenShot, Color.parseColor("#23FFFF33"));
                blurredTint = NativeStackBlur.process(tintedBitmap8, intensitySeek.getProgress());
                drawingview.firstsetupdrawing(blurredTint);
                freeMemory();
                break;
            case R.id.b9:
                effectApplied = true;
                selectedEffect = 9;
                tintedBitmap9 = changeBitmapColor(screenShot, Color.parseColor("#23AEF4F4"));
                blurredTint = NativeStackBlur.process(tintedBitmap9, intensitySeek.getProgress());
                drawingview.firstsetupdrawing(blurredTint);
                freeMemory();
                break;
            case R.id.b10:
                effectApplied = true;
                selectedEffect = 10;
                // No tint is applied here: the slot holds screenShot itself rather than a copy, so
                // button 10 blurs the capture exactly as it was taken.
                tintedBitmap10 = screenShot;
                blurredTint = NativeStackBlur.process(tintedBitmap10, intensitySeek.getProgress());
                drawingview.firstsetupdrawing(blurredTint);
                freeMemory();
                break;
            // tints 11 to 15 use a fixed blur radius of 40
            case R.id.b11:
                effectApplied = true;
                selectedEffect = 11;
                tintedBitmap11 = changeBitmapColor(screenShot, Color.parseColor("#23B041FF"));
                // The intensity bar's value is not read for these five buttons, so moving it
                // before clicking does not change their blur.
                blurredTint = NativeStackBlur.process(tintedBitmap11, 40);
                drawingview.firstsetupdrawing(blurredTint);
                freeMemory();
                break;
            case R.id.b12:
                effectApplied = true;
                selectedEffect = 12;
                tintedBitmap12 = changeBitmapColor(screenShot, Color.parseColor("#23B38481"));
                blurredTint = NativeStackBlur.process(tintedBitmap12, 40);
                drawingview.firstsetupdrawing(blurredTint);
                freeMemory();
                break;
            case R.id.b13:
                effectApplied = true;
                selectedEffect = 13;
                tintedBitmap13 = changeBitmapColor(screenShot, Color.parseColor("#23F75D59"));
                blurredTint = NativeStackBlur.process(tintedBitmap13, 40);
                drawingview.firstsetupdrawing(blurredTint);
                freeMemory();
                break;
            case R.id.b14:
                effectApplied = true;
                selectedEffect = 14;
                tintedBitmap14 = changeBitmapColor(screenShot, Color.parseColor("#23C68E17"));
                blurredTint = NativeStackBlur.process(tintedBitmap14, 40);
                drawingview.firstsetupdrawing(blurredTint);
                freeMemory();
                break;
            case R.id.b15:
                effectApplied = true;
                selectedEffect = 15;
                tintedBitmap15 = changeBitmapColor(screenShot, Color.parseColor("#233EA99F"));
                blurredTint = NativeStackBlur.process(tintedBitmap15, 40);
                drawingview.firstsetupdrawing(blurredTint);
                freeMemory();
                break;
            // Any other view id changes nothing here, although screenShot may already have been
            // captured above.
            default:
                break;
        }
    }

    /**
     * Deletes depth first: each child of a directory is removed before the directory itself.
     * listFiles is called before the type check, but its result is used only when the argument is
     * a directory. The boolean result of each delete is ignored.
     */
    public void deleteRecursive(File fileOrDirectory) {
        File[] children = fileOrDirectory.listFiles();
        if (fileOrDirectory.isDirectory()) {

            for (File child : children)
                deleteRecursive(child);
        }

        // This runs after the children loop, so by the time the directory's own delete is tried,
        // its contents have already been removed.
        fileOrDirectory.delete();
    }

    /**
     * Runs pending finalizers and then asks the runtime to collect twice. These are requests the
     * VM may ignore, so no amount of memory is guaranteed to be freed afterwards.
     */
    public void freeMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Fits bitmapImage inside desiredWidth x desiredHeight while keeping its aspect ratio, so
     * one side may end up smaller than requested. Sizes are truncated to int. An exact size match
     * is rescaled to the same size.
     */
    public Bitmap resizeImageToNewSize(Bitmap bitmapImage, int desiredWidth, int desiredHeight) {

        int bitmapWidth = bitmapImage.getWidth();
        int bitmapHeight = bitmapImage.getHeight();
        float width = desiredWidth;
        float height = desiredHeight;
        if (bitmapHeight == desiredHeight && bitmapWidth == desiredWidth) {
        } else {
            // scale by the smaller of the two ratios to keep the aspect ratio
            float ratioWidth = width / bitmapWidth;
            float ratioHeight = height / bitmapHeight;
            // Worked example: a 1000 x 500 image with a desired size of 720 x 600 gives ratios
            // 0.72 and 1.2. The scale is 0.72, so the result is 720 x 360.
            float scale = ratioWidth < ratioHeight ? ratioWidth : ratioHeight;
            width = bitmapWidth * scale;
            height = bitmapHeight * scale;
        }

        return Bitmap.createScaledBitmap(bitmapImage, (int) width,
                (int) height, true);

    }

    /**
     * Replaces the default back behaviour with a confirmation dialog. super is not called, so the
     * activity closes only when the positive button calls finish. The negative button has no
     * listener and simply dismisses the dialog.
     */
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setMessage("You will lose the current Process.\nClick ok to go back else click Cancel")
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface arg0, int arg1) {
                        ReverseBlur.this.finish();
                        freeMemory();

                    }
                }).create().show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below API 16 the fullscreen flag is set here; the addFlags call that follows sets the
        // same flag on every version.
        if (Build.VERSION.SDK_INT < 16) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        System.gc();
        getSupportActionBar().hide();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_reverese);
        DisplayMetrics dMetrics = getResources().getDisplayMetrics();
        screenWidth = dMetrics.widthPixels;
        screenHeight = dMetrics.heightPixels;
        density = getResources().getDisplayMetrics().density;

        targetWidth = dMetrics.widthPixels;
        // 100 dp is converted to pixels and subtracted from the screen height. For example, a 1920
        // px screen at density 2.0 gives 1920 - 200 = 1720.
        availableHeight = (int) (screenHeight - (100 * density));
        context = this;
        textLabel1 = findViewById(R.id.rt1);
        textLabel2 = findViewById(R.id.rt2);
        textLabel3 = findViewById(R.id.rt3);
        textLabel4 = findViewById(R.id.rt4);
        parentLayout = findViewById(R.id.parenrlayout1);
        mainLayout = findViewById(R.id.mainlayout);
        subMainLayout = findViewById(R.id.submainlayout);
        zoomLayout = findViewById(R.id.zoomlayout);
        backImage = findViewById(R.id.backImage);
        backText = findViewById(R.id.backtxt);
        doneText = findViewById(R.id.donetxt);
        blurButton = findViewById(R.id.actblur1);
        zoomButton = findViewById(R.id.zoom1);
        displayButton = findViewById(R.id.displaybtn);
        colorScroll = findViewById(R.id.colorblur1);
        brushSeek = findViewById(R.id.seek);
        intensitySeek = findViewById(R.id.intensity_seek);
        distanceSeek = findViewById(R.id.seek_distance);
        seekbarLayout = findViewById(R.id.seekbar_layout);
        intensityLayout = findViewById(R.id.intensity_lay);
        // Both option panels start hidden; the unblur button toggles the brush and distance panel,
        // and the blur button toggles the intensity panel.
        seekbarLayout.setVisibility(View.INVISIBLE);
        intensityLayout.setVisibility(View.INVISIBLE);
        unblurButton = findViewById(R.id.unblur1);
        backButton = findViewById(R.id.back1);
        saveButton = findViewById(R.id.save1);
        removeBlurButton = findViewById(R.id.removeblur1);
        Typeface.createFromAsset(getAssets(), "fonts/Always In My Heart.ttf");
        InputStream ios = null;
        // The starting intent has to carry a Uri string under the key image_Uri.
        Uri selectedImagePath = Uri.parse(getIntent().getStringExtra("image_Uri"));

        try {
            ios = getContentResolver().openInputStream(selectedImagePath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        sourceBitmap = BitmapFactory.decodeStream(ios);
        try {
            // close sits inside a catch-all, which also swallows the NullPointerException thrown
            // when ios is null.
            ios.close();
        } catch (Exception e) {
        }
        // Undecodable input shows a toast and finishes the activity. The return is needed so the
        // rest of onCreate never runs with a null bitmap.
        if (sourceBitmap == null) {
            Toast.makeText(this, "Incompatible image", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        System.out.println("width---------------- " + sourceBitmap.getWidth() + " " + sourceBitmap.getHeight());
        // Wide images, and images shorter than 300 px, are fitted within screen width by height +
        // 100. For example, 1000 x 500 on a 1080 px screen gives ratios 1.08 and 1.2, scale 1.08,
        // and a result of 1080 x 540. A 200 x 250 image gives ratios 5.4 and 1.4, so the result is
        // 280 x 350. Portrait images 300 px or taller keep their size.
        if (sourceBitmap.getWidth() > sourceBitmap.getHeight() || sourceBitmap.getHeight() < 300) {
            sourceBitmap = resizeImageToNewSize(sourceBitmap, targetWidth, (sourceBitmap.getHeight() + 100));
        }
        System.out.println("width---------------- " + sourceBitmap.getWidth() + " " + sourceBitmap.getHeight());
        Bitmap maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.transparent2);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        backImage.setImageBitmap(sourceBitmap);
        removeBlurButton.setColorFilter(Color.parseColor("#6DE2D4"));
        textLabel2.setTextColor(Color.parseColor("#6DE2D4"));
        intensityLayout.setVisibility(View.INVISIBLE);
        // parentLayout is sized to the bitmap's exact pixel size and centred, so the container the
        // drawing view is added to matches the image dimensions. The zoom button later replaces
        // these params.
        RelativeLayout.LayoutParams vp = new RelativeLayout.LayoutParams(sourceBitmap.getWidth(), sourceBitmap.getHeight());
        vp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        parentLayout.setLayoutParams(vp);
        // The radius-15 blur goes to the view's constructor together with the transparent2 mask. A
        // separate, lighter radius-4 blur is then passed to firstsetupdrawing.
        blurredBitmap = NativeStackBlur.process(sourceBitmap, 15);

        drawingview = new DrawingView1(this, blurredBitmap, maskBitmap);

        parentLayout.addView(drawingview);

        // backImage is cleared again, so it holds no bitmap from this point on.
        backImage.setImageBitmap(null);
        Bitmap bmIntensity = NativeStackBlur.process(sourceBitmap, 4);
        // Radius 4 is the same value the remove-blur button uses, and that button is the one
        // highlighted at start, so the first screen matches that tool.
        drawingview.firstsetupdrawing(bmIntensity);

        displayButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The capture is taken before the new view is added, so it does not include that view.
                screenShot = getScreenShot();
                blurredBitmap = NativeStackBlur.process(sourceBitmap, 15);
                Bitmap maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.transparent2);
                // The new view is added on top of the earlier one, which stays in parentLayout.
                // drawingview now points to the new view, so later controls reach only that one.
                drawingview = new DrawingView1(ReverseBlur.this, blurredBitmap, maskBitmap);
                parentLayout.addView(drawingview);
                backImage.setImageBitmap(null);
                // getScreenShot returns null on failure; in that case the new view is not given a
                // radius-4 bitmap through firstsetupdrawing.
                if (screenShot != null) {
                    Bitmap bmIntensity = NativeStackBlur.process(sourceBitmap, 4);


                    drawingview.firstsetupdrawing(bmIntensity);
                }
                // The button hides itself, so a capture through it is taken once per screen.
                displayButton.setVisibility(View.INVISIBLE);
                freeMemory();
            }
        });
        System.out.println("Bitmap ------------ " + screenShot);
        System.out.println("imagebitmap width" + sourceBitmap.getWidth() + "imagebitmap height" + sourceBitmap.getHeight());
        zoomActive = false;
        // screenShot is static, so this drops any capture left by an earlier instance; the first
        // tint click or the display button captures again.
        screenShot = null;
        brushSeek.setMax(100);
        // setProgress runs before the listener is attached, so the value 30 is never sent to
        // drawingview; brushSize stays 0 until the user moves the bar.
        brushSeek.setProgress(30);
        brushSeek.setVisibility(View.VISIBLE);
        brushSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                brushSize = progress;
                drawingview.setBrushSize(brushSize);
                System.out.println(".....333......." + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        distanceSeek.setMax(200);
        distanceSeek.setProgress(100);
        distanceSeek.setVisibility(View.VISIBLE);
        distanceSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Adding 50 maps the 0 to 200 range onto offsets 50 to 250. The starting progress
                // of 100 corresponds to 150, but it is not sent until the bar moves, because the
                // listener is attached afterwards.
                offsetDistance = progress + 50;
                drawingview.setOffsetDistanceSize(offsetDistance);
                System.out.println(".....333......." + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Set before the listener is attached, so no blur runs for this initial value; 40 is still
        // the radius the blur button and tints 1 to 10 read until the bar moves.
        intensitySeek.setProgress(40);
        intensitySeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every change re-blurs the full sourceBitmap on the UI thread with a radius equal
                // to the progress, and passes it to the same firstsetupdrawing call the tint
                // buttons use.
                Bitmap bitmapIntensity = NativeStackBlur.process(sourceBitmap, intensitySeek.getProgress());
                drawingview.firstsetupdrawing(bitmapIntensity);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Remove-blur tool: highlights its own icon and label 2, clears the other highlights and
        // panels, and feeds the view the same radius-4 blur used at start.
        removeBlurButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zoomActive = false;
                colorScroll.setVisibility(View.INVISIBLE);
                removeBlurButton.setColorFilter(Color.parseColor("#6DE2D4"));
                textcolor();
                textLabel2.setTextColor(Color.parseColor("#6DE2D4"));
                // Passing 0 applies a fully transparent tint, which leaves the icon as drawn and
                // so removes the highlight.
                unblurButton.setColorFilter(0);
                blurButton.setColorFilter(0);
                zoomButton.setColorFilter(0);
                intensityLayout.setVisibility(View.INVISIBLE);
                Bitmap bitmapIntensity = NativeStackBlur.process(sourceBitmap, 4);
                drawingview.firstsetupdrawing(bitmapIntensity);
                freeMemory();
            }
        });
        // Unblur tool: hides the intensity panel and toggles the brush and distance panel on each
        // click. The bitmap in the view is left unchanged.
        unblurButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zoomActive = false;
                colorScroll.setVisibility(View.INVISIBLE);
                unblurButton.setColorFilter(Color.parseColor("#6DE2D4"));
                textcolor();
                textLabel3.setTextColor(Color.parseColor("#6DE2D4"));
                removeBlurButton.setColorFilter(0);
                blurButton.setColorFilter(0);
                zoomButton.setColorFilter(0);
                intensityLayout.setVisibility(View.INVISIBLE);
                if (seekbarLayout.getVisibility() == View.INVISIBLE) {
                    seekbarLayout.setVisibility(View.VISIBLE);
                } else {
                    seekbarLayout.setVisibility(View.INVISIBLE);
                }
                freeMemory();
            }
        });
        // Blur tool: re-blurs sourceBitmap at the current intensity, always hides the brush panel,
        // and toggles the intensity panel on each click.
        blurButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zoomActive = false;
                colorScroll.setVisibility(View.INVISIBLE);
                blurButton.setColorFilter(Color.parseColor("#6DE2D4"));
                textcolor();
                textLabel1.setTextColor(Color.parseColor("#6DE2D4"));
                Bitmap bmIntensity = NativeStackBlur.process(sourceBitmap, intensitySeek.getProgress());


                drawingview.firstsetupdrawing(bmIntensity);
                removeBlurButton.setColorFilter(0);
                unblurButton.setColorFilter(0);
                zoomButton.setColorFilter(0);
                seekbarLayout.setVisibility(View.INVISIBLE);
                seekbarLayout.setVisibility(View.INVISIBLE);
                if (intensityLayout.getVisibility() == View.INVISIBLE) {

                    intensityLayout.setVisibility(View.VISIBLE);
                } else {
                    intensityLayout.setVisibility(View.INVISIBLE);
                }
                freeMemory();
            }
        });
        // Zoom tool: switches parentLayout from the fixed bitmap size set in onCreate to
        // WRAP_CONTENT, still centred, and hides both panels. The zoomLayout listener below
        // repeats the same steps, so tapping that layout acts like pressing the button.
        zoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (zoomActive == false) {
                    zoomActive = true;
                }
                RelativeLayout.LayoutParams vp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                vp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                parentLayout.setLayoutParams(vp);
                colorScroll.setVisibility(View.INVISIBLE);
                zoomButton.setColorFilter(Color.parseColor("#6DE2D4"));
                textcolor();
                textLabel4.setTextColor(Color.parseColor("#6DE2D4"));
                unblurButton.setColorFilter(0);
                blurButton.setColorFilter(0);
                removeBlurButton.setColorFilter(0);
                seekbarLayout.setVisibility(View.INVISIBLE);
                intensityLayout.setVisibility(View.INVISIBLE);
                freeMemory();
            }
        });
        zoomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (zoomActive == false) {
                    zoomActive = true;
                }
                RelativeLayout.LayoutParams vp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                vp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                parentLayout.setLayoutParams(vp);
                colorScroll.setVisibility(View.INVISIBLE);
                zoomButton.setColorFilter(Color.parseColor("#6DE2D4"));
                textcolor();
                textLabel4.setTextColor(Color.parseColor("#6DE2D4"));
                unblurButton.setColorFilter(0);
                blurButton.setColorFilter(0);
                removeBlurButton.setColorFilter(0);
                seekbarLayout.setVisibility(View.INVISIBLE);
                intensityLayout.setVisibility(View.INVISIBLE);
                freeMemory();
            }
        });

        // The back icon and its label stay highlighted while the confirmation dialog is open;
        // Cancel clears the highlight, and OK finishes the activity.
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                backButton.setColorFilter(Color.parseColor("#05fceb"));
                backText.setTextColor(Color.parseColor("#05fceb"));
                new AlertDialog.Builder(context)
                        .setMessage("You will lose the current Process.\nClick ok to go back else click Cancel")
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                backButton.setColorFilter(0);
                                backText.setTextColor(Color.WHITE);
                            }
                        })
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface arg0, int arg1) {
                                finish();
                                freeMemory();
                            }
                        }).create().show();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveButton.setColorFilter(Color.parseColor("#05fceb"));
                doneText.setTextColor(Color.parseColor("#05fceb"));
                // The string "5" is the wait in seconds that doInBackground parses: 5 x 1000 =
                // 5000 ms before saveImage runs.
                new ReverseBlur.AsyncTaskRunnerSave().execute("5");
            }
        });

    }


    /**
     * Renders submainlayout into a new ARGB_8888 bitmap the same size as its drawing cache, and
     * returns null if any step throws.
     */
    public Bitmap getScreenShot() {
        Bitmap bmScreenShot = null;
        try {
            View mainlayout = findViewById(R.id.submainlayout);
            // The layout's background is cleared before drawing, so it is left out of the capture,
            // and it stays cleared afterwards.
            mainlayout.setBackground(null);
            mainlayout.setDrawingCacheEnabled(true);
            // The copy of the drawing cache supplies only the width and height; the pixels come
            // from the draw call below.
            Bitmap bitmap = Bitmap.createBitmap(mainlayout.getDrawingCache());
            mainlayout.setDrawingCacheEnabled(false);
            bmScreenShot = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bmScreenShot);
            mainlayout.draw(canvas);
            return bmScreenShot;
        } catch (Exception e) {
            // On failure the message is logged, and the null set at the start is returned.
            Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
        }
        return bmScreenShot;
    }


    /**
     * Shows a progress dialog, sleeps for params[0] seconds on a worker thread, then posts
     * saveImage to the UI thread. onPostExecute resets the save button and dismisses the dialog.
     */
    private class AsyncTaskRunnerSave extends AsyncTask<String, String, String> {
        private String resp;
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {
            publishProgress("Sleeping..."); // Calls onProgressUpdate()
            try {
                // If params[0] is not a number, parsing throws NumberFormatException, which the
                // second catch handles; resp then holds its message, and saveImage is still
                // posted.
                int time = Integer.parseInt(params[0]) * 1000;
                Thread.sleep(time);
                resp = "Slept for " + params[0] + " seconds";
            } catch (InterruptedException e) {
                e.printStackTrace();
                resp = e.getMessage();
            } catch (Exception e) {
                e.printStackTrace();
                resp = e.getMessage();
            }

            // saveImage reads from drawingview and changes UI state, so it is posted to the UI
            // thread rather than run on the worker thread; the post happens before doInBackground
            // returns.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    saveImage();
                }
            });
            return resp;
        }

        // -- Gets called just before thread begins
        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(ReverseBlur.this, "Please wait", "Image is getting processed");
        }

        // -- Called from the publish progress
        @Override
        protected void onProgressUpdate(String... text) {
        }

        @Override
        protected void onPostExecute(String result) {
            // Clears the highlight set when the save button was clicked and closes the dialog
            // shown in onPreExecute, whether or not saveImage managed to save.
            saveButton.setColorFilter(0);
            doneText.setTextColor(Color.WHITE);
            progressDialog.dismiss();
        }


    }

    /**
     * Writes bmp as PNG to the fixed file Temp_100.png under ProfilePicMaker/Temp, so each save
     * overwrites the last one, and then registers that path with MediaStore. A null or recycled
     * bitmap, or a file that cannot be written, returns early, leaving savedUri unchanged.
     */
    public void saveBitmap(Bitmap bmp) {
        if (bmp == null) {
            return;
        }
        if (bmp.isRecycled()) {
            return;
        }

        // The directory is rebuilt on every call and the mkdirs result is not checked. If the
        // directory cannot be created, the FileOutputStream below throws and the early return is
        // taken.
        tempDir = new File(Environment.getExternalStorageDirectory() + "/ProfilePicMaker/Temp");

        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }


        String fname = "Temp";
        File file = new File(tempDir, String.format("%s_%d.png", fname, 100));
        // An existing file is deleted and recreated empty before writing; opening a
        // FileOutputStream on it would truncate it anyway.
        if (file.exists()) {
            if (file.delete()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 100 does not affect the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            // A failure opening the stream, compressing or closing returns before savedUri is set.
            return;
        }
        ContentValues image = new ContentValues(3);
        image.put(MediaStore.Images.Media.TITLE, fname);
        image.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        image.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        // savedUri is set before the MediaStore insert, and the insert's result is not checked, so
        // saveImage depends only on the file having been written.
        savedUri = Uri.fromFile(file.getAbsoluteFile());
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
    }

    /**
     * Returns the saved image's Uri to the calling activity under "image-uriB" with result code 2,
     * then closes this screen. If the image could not be saved, a toast says so and it stays open.
     */
    public void saveImage() {
        // The bitmap to save comes from drawingview.changeScalefactorTranslate. A null or recycled
        // result makes saveBitmap return without setting savedUri, which leads to the toast below.
        Bitmap bpblurMask = drawingview.changeScalefactorTranslate();
        saveBitmap(bpblurMask);
        if (savedUri == null) {
            Toast.makeText(this, "Could not save the picture", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, FacebookDp.class);
        intent.putExtra("image-uriB", savedUri.toString());
        setResult(2, intent);
        finish();
        freeMemory();
    }

    /**
     * Resets all four tool labels to white. Each tool button calls this first and then colours its
     * own label, so only one label is highlighted at a time.
     */
    public void textcolor() {
        textLabel1.setTextColor(Color.WHITE);
        textLabel2.setTextColor(Color.WHITE);
        textLabel3.setTextColor(Color.WHITE);
        textLabel4.setTextColor(Color.WHITE);
    }


    @Override
    protected void onDestroy() {

        // Each non-null bitmap field is recycled.
        if (spareBitmap1 != null) {
            spareBitmap1.recycle();
        }
        if (spareBitmap2 != null) {
            spareBitmap2.recycle();
        }
        if (spareBitmap3 != null) {
            spareBitmap3.recycle();
        }
        if (spareBitmap4 != null) {
            spareBitmap4.recycle();
        }
        if (spareBitmap5 != null) {
            spareBitmap5.recycle();
        }
        if (spareBitmap6 != null) {
            spareBitmap6.recycle();
        }
        if (spareBitmap7 != null) {
            spareBitmap7.recycle();
        }
        if (spareBitmap8 != null) {
            spareBitmap8.recycle();
        }
        if (spareBitmap9 != null) {
            spareBitmap9.recycle();
        }
        if (spareBitmap10 != null) {
            spareBitmap10.recycle();
        }
        if (tintedBitmap1 != null) {
            tintedBitmap1.recycle();
        }
        if (tintedBitmap2 != null) {
            tintedBitmap2.recycle();
        }
        if (tintedBitmap3 != null) {
            tintedBitmap3.recycle();
        }
        if (tintedBitmap4 != null) {
            tintedBitmap4.recycle();
        }
        if (tintedBitmap5 != null) {
            tintedBitmap5.recycle();
        }
        if (tintedBitmap6 != null) {
            tintedBitmap6.recycle();
        }
        if (tintedBitmap7 != null) {
            tintedBitmap7.recycle();
        }
        if (tintedBitmap8 != null) {
            tintedBitmap8.recycle();
        }
        if (tintedBitmap9 != null) {
            tintedBitmap9.recycle();
        }
        if (tintedBitmap10 != null) {
            // When button 10 was used, this slot is screenShot itself, so the static capture is
            // recycled here as well; a later onCreate sets screenShot to null before any click can
            // read it.
            tintedBitmap10.recycle();
        }
        if (tintedBitmap11 != null) {
            tintedBitmap11.recycle();
        }
        if (tintedBitmap12 != null) {
            tintedBitmap12.recycle();
        }
        if (tintedBitmap13 != null) {
            tintedBitmap13.recycle();
        }
        if (tintedBitmap14 != null) {
            tintedBitmap14.recycle();
        }
        if (tintedBitmap15 != null) {
            tintedBitmap15.recycle();
        }
        // Collection is requested once the bitmaps have been recycled, before the superclass
        // teardown runs.
        Runtime.getRuntime().gc();

        super.onDestroy();
    }
}
