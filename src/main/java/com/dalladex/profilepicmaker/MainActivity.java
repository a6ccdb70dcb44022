/*
 * Lets the user pick a gallery image for one of four profile or cover modes, crop it, save it as a
 * PNG and pass its Uri to FacebookDp. Each mode button sets the static selectedMode and opens the
 * picker. onActivityResult scales the picked bitmap to the screen and shows it in the crop panel,
 * and the done button saves the crop and starts the next screen. Alongside this, onCreate starts
 * two background tasks. The first downloads an XML ad list into private storage; the second parses
 * it, fills up to six ad slots with names and remotely loaded icons, and records the package ids
 * that openStore uses to open store pages.
 */
package com.dalladex.profilepicmaker;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Random;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class MainActivity extends AppCompatActivity {
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 1;
    static File tempImagesDir;
    /**
     * Stays 0 until a mode button is tapped; the four buttons in onCreate set it to 1 to 4. It is
     * static, so every instance of this activity shares it, and it is read both when the picked
     * image arrives and when the crop is confirmed.
     */
    static int selectedMode = 0;
    /**
     * Request code checked in onRequestPermissionsResult; results for any other code, including
     * the read request's code 1, are ignored there.
     */
    private static final int CHECK_PERMISSION_REQUEST_WRITE_STORAGE = 51;
    /**
     * Ties the pick started in openGallery to its handling in onActivityResult.
     */
    private static final int IMAGE_GALLERY_REQUEST = 20;
    ImageButton fbProfileButton;
    ImageButton fbCoverButton;
    ImageButton instaProfileButton;
    ImageButton whatsAppProfileButton;
    /**
     * Set true only when the write request is granted in onRequestPermissionsResult; it stays
     * false when the permission was already held at startup.
     */
    boolean storagePermissionGranted = false;
    Bitmap selectedBitmap;
    RelativeLayout cropLayout;
    CropImageView cropImageView;
    int rotation = 0;
    File savedImageFile;
    /**
     * Null until the parse task finds the ad list. Then it has one slot per application element,
     * and each slot is filled on the main thread as its entry is read. openStore treats null as
     * meaning there is no list.
     */
    String[] adAppIds = null;
    String adListUrl = "http://www.ads.example/ftp/StartAdFileSecondVersion.xml";

    /* Downloads the ad list XML to the app's private storage. */
    public class AsyncTaskRunner extends AsyncTask<String, String, URLConnection> {
        /**
         * Always returns null; the useful result is the file it leaves in private storage for
         * AsyncTaskRunnerApps.
         */
        protected URLConnection doInBackground(String... params) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(MainActivity.this.adListUrl).openConnection();
                connection.connect();
                File root = MainActivity.this.getFilesDir();
                File file = new File(root, "2131623979Demo.xml");
                if (file.exists()) {
                    System.out.println("file " + (file.delete() ? "Deleted :" : "not Deleted :"));
                }
                file.createNewFile();
                FileOutputStream fileOutput = new FileOutputStream(file);
                InputStream inputStream = connection.getInputStream();
                connection.getContentLength();
                byte[] buffer = new byte[1024];
                // Copies in 1 KB chunks; read returns -1 at end of stream, which the <= 0 test
                // treats as done.
                while (true) {
                    int bufferLength = inputStream.read(buffer);
                    if (bufferLength <= 0) {
                        break;
                    }
                    fileOutput.write(buffer, 0, bufferLength);
                }
                fileOutput.close();
                inputStream.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        public void onPreExecute() {
        }

        @Override
        protected void onPostExecute(URLConnection result) {
        }
    }

    /**
     * Below API 23 storage permissions are granted at install, so true is returned at once.
     * Otherwise a missing grant triggers the system dialog and false is returned straight away;
     * the answer arrives later in onRequestPermissionsResult under the given code.
     */
    private boolean checkPermissionWriteExtStorage(int result) {
        if (Build.VERSION.SDK_INT < 23 || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, result);
        return false;
    }

    /**
     * Works like checkPermissionWriteExtStorage for read access, but onRequestPermissionsResult
     * returns early for this request's code, so its answer is not acted on.
     */
    private boolean checkPermissionReadExtStorage(int result) {
        if (Build.VERSION.SDK_INT < 23 || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, result);
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful pick from openGallery is handled; a cancelled pick or any other
        // request code falls through untouched.
        if (requestCode == IMAGE_GALLERY_REQUEST && resultCode == RESULT_OK) {
            Uri imageUri = data.getData();
            InputStream inputStream = null;
            // If the stream cannot be opened it stays null. decodeStream then yields null, the
            // close below throws and the empty catch absorbs it, so the toast further down reports
            // the empty image.
            try {
                inputStream = getContentResolver().openInputStream(imageUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            this.selectedBitmap = BitmapFactory.decodeStream(inputStream);
            try {
                inputStream.close();
            } catch (Exception e) {
            }
            if (this.selectedBitmap != null) {
                System.out.println("The Original Image width " + this.selectedBitmap.getWidth() + " Height " + this.selectedBitmap.getHeight());
            }
            // The square button's label names the chosen mode. Modes 1 to 4 exclude one another,
            // so at most one label is set, and mode 0 keeps the current text.
            Button squareButton = findViewById(R.id.square);
            if (selectedMode == 1) {
                squareButton.setText("Fb Profile");
            } else if (selectedMode == 2) {
                squareButton.setText("Fb cover");
            }
            if (selectedMode == 3) {
                squareButton.setText("Insta Profile");
            } else if (selectedMode == 4) {
                squareButton.setText("WatsApp Profile");
            }
            if (this.selectedBitmap == null) {
                Toast.makeText(this, "Image is empty select another one", Toast.LENGTH_SHORT).show();
                return;
            }
            this.cropLayout.setVisibility(RelativeLayout.VISIBLE);
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int screenWidth = metrics.widthPixels;
            int screenHeight = metrics.heightPixels;
            System.out.println("The Original Image width " + screenWidth + " Height " + screenHeight);
            // Leaves 120 dp for the controls. On a 1080×1920 screen at density 3.0 that is 1920 −
            // 360 = 1560 px of height for the image.
            int availableHeight = screenHeight - (int) (120.0f * getResources().getDisplayMetrics().density);
            // The bitmap is scaled before display so the crop view's size, set just below, can
            // equal the bitmap's size.
            this.selectedBitmap = resizeImageToNewSize(this.selectedBitmap, screenWidth, availableHeight);
            System.out.println("The Original Image width " + this.selectedBitmap.getWidth() + " Height " + this.selectedBitmap.getHeight());
            if (this.selectedBitmap != null) {
                this.cropImageView.getLayoutParams().width = this.selectedBitmap.getWidth();
                this.cropImageView.getLayoutParams().height = this.selectedBitmap.getHeight();
                System.out.println("###################" + this.selectedBitmap.getWidth() + " ### " + this.selectedBitmap.getHeight());
                this.cropImageView.setImageBitmap(this.selectedBitmap);
                // Cover mode uses an 8:5 frame and returns after scheduling the fixed ratio 500 ms
                // later through a Handler on this thread's looper. Every other mode gets a 1:1
                // ratio.
                if (selectedMode == 2) {
                    this.cropImageView.setAspectRatio(8, 5);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MainActivity.this.cropImageView.setFixedAspectRatio(true);
                        }
                    }, 500L);
                    return;
                }
                this.cropImageView.setAspectRatio(5, 5);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.fbProfileButton = findViewById(R.id.startButton);
        this.fbCoverButton = findViewById(R.id.appButton2);
        this.instaProfileButton = findViewById(R.id.customshapebtn);
        this.whatsAppProfileButton = findViewById(R.id.watsup);
        // Both tasks use AsyncTask's default serial executor, so parsing starts only after the
        // download's background work ends. If the download fails before it reaches the file, the
        // parser reads whatever copy an earlier run left, or finds none and fills no slots.
        new AsyncTaskRunner().execute();
        parseUrlApp();
        // Both permission requests are sent at once; only the answer to the write request is
        // handled.
        checkPermissionWriteExtStorage(CHECK_PERMISSION_REQUEST_WRITE_STORAGE);
        checkPermissionReadExtStorage(MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        // Each mode button records its mode before opening the picker, so onActivityResult and the
        // done handler know which format is being made.
        this.fbProfileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.selectedMode = 1;
                MainActivity.this.openGallery(view);
            }
        });
        this.fbCoverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.selectedMode = 2;
                MainActivity.this.openGallery(view);
            }
        });
        this.instaProfileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.selectedMode = 3;
                MainActivity.this.openGallery(view);
            }
        });
        this.whatsAppProfileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.selectedMode = 4;
                MainActivity.this.openGallery(view);
            }
        });
        this.cropLayout = findViewById(R.id.Crop_Activity);
        this.cropLayout.setVisibility(RelativeLayout.INVISIBLE);
        this.cropImageView = findViewById(R.id.CropImageView);
        findViewById(R.id.free_size).setBackgroundColor(Color.parseColor("#a5212121"));
        // The two ratio buttons toggle the crop frame. The active one is drawn in the dark
        // translucent color and the other in cyan, and free size starts out marked as active.
        findViewById(R.id.free_size).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.this.cropImageView.setFixedAspectRatio(false);
                MainActivity.this.findViewById(R.id.square).setBackgroundColor(Color.parseColor("#00BCD4"));
                MainActivity.this.findViewById(R.id.free_size).setBackgroundColor(Color.parseColor("#a5212121"));
            }
        });
        findViewById(R.id.square).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.this.cropImageView.setFixedAspectRatio(true);
                MainActivity.this.findViewById(R.id.free_size).setBackgroundColor(Color.parseColor("#00BCD4"));
                MainActivity.this.findViewById(R.id.square).setBackgroundColor(Color.parseColor("#a5212121"));
            }
        });
        findViewById(R.id.rotate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // degrees is rotation plus 90 and is passed to the crop view on each tap; rotation
                // goes back to 0 only when it equals 360.
                int degrees = MainActivity.this.rotation + 90;
                if (MainActivity.this.rotation == 360) {
                    MainActivity.this.rotation = 0;
                }
                MainActivity.this.cropImageView.rotateImage(degrees);
                System.out.println("###################" + MainActivity.this.selectedBitmap.getWidth() + " ### &&&&&&&&& " + MainActivity.this.selectedBitmap.getHeight());
            }
        });
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves the crop and passes the saved file's Uri as a string extra under
                // image_Uri. All four modes open FacebookDp; with no mode chosen the handler
                // returns and leaves the crop panel visible.
                Bitmap bitmap = MainActivity.this.cropImageView.getCroppedImage();
                Uri facebookImageUri = MainActivity.this.saveBitmap(bitmap);
                if (facebookImageUri == null) {
                    Toast.makeText(MainActivity.this, "Could not save the picture", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent;
                if (MainActivity.selectedMode == 2) {
                    intent = new Intent(MainActivity.this, FacebookDp.class);
                } else if (MainActivity.selectedMode == 1) {
                    intent = new Intent(MainActivity.this, FacebookDp.class);
                } else if (MainActivity.selectedMode == 3) {
                    intent = new Intent(MainActivity.this, FacebookDp.class);
                } else if (MainActivity.selectedMode == 4) {
                    intent = new Intent(MainActivity.this, FacebookDp.class);
                } else {
                    return;
                }
                intent.putExtra("image_Uri", facebookImageUri.toString());
                MainActivity.this.startActivity(intent);
                Booleanclass.textstickercount = 0;
                MainActivity.this.cropLayout.setVisibility(RelativeLayout.INVISIBLE);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != CHECK_PERMISSION_REQUEST_WRITE_STORAGE) {
            return;
        }
        // an interrupted request delivers no results
        if (grantResults.length == 0) {
            return;
        }
        // Only the first result is read, since the write request asks for a single permission.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Environment.getExternalStorageDirectory().canWrite();
            this.storagePermissionGranted = true;
            return;
        }
        // On denial, an indefinite Snackbar offers ENABLE. It opens this app's details page in
        // system settings, in a new task kept out of history and recents.
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "App Requires Storage Permissions Please Enable it", Snackbar.LENGTH_INDEFINITE).setAction("ENABLE", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent();
                in.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                in.addCategory(Intent.CATEGORY_DEFAULT);
                in.setData(Uri.parse("package:" + MainActivity.this.getPackageName()));
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                in.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                in.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                MainActivity.this.startActivity(in);
            }
        });
        snackbar.setActionTextColor(Color.RED);
        ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(Color.WHITE);
        snackbar.show();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void openGallery(View view) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        String pictureDirectoryPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
        Uri data = Uri.parse(pictureDirectoryPath);
        intent.setDataAndType(data, "image/*");
        startActivityForResult(intent, IMAGE_GALLERY_REQUEST);
    }

    /**
     * Loads one ad icon from a URL off the main thread and sets it on the given button once
     * loading ends.
     */
    public class GetImageClass extends AsyncTask<String, Bitmap, Bitmap> {
        private String adImgUrl;
        private ImageButton imageButton;

        private GetImageClass(String adImgUrl, ImageButton imageButton) {
            this.adImgUrl = adImgUrl;
            this.imageButton = imageButton;
        }

        /**
         * Any failure, from a bad URL to an undecodable response, yields null. onPostExecute
         * passes that null to the button, which clears its image.
         */
        public Bitmap doInBackground(String... args) {
            try {
                InputStream in = new URL(this.adImgUrl).openConnection().getInputStream();
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                return bitmap;
            } catch (Exception e) {
                return null;
            }
        }

        public void onPostExecute(Bitmap image) {
            super.onPostExecute(image);
            this.imageButton.setImageBitmap(image);
        }
    }

    /**
     * Maps the clicked view's id, adid1 to adid6, to slots 0 to 5 of adAppIds and opens that
     * package's store page.
     */
    public void openStore(View view) {
        String url = "com.example.faceeditor";
        // With no parsed list, a publisher search opens instead; if no app can handle the market
        // scheme, the same search opens on the web.
        if (this.adAppIds == null) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Sample Studio")));
                return;
            } catch (Exception e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:Sample Studio")));
                return;
            }
        }
        try {
            // An id outside adid1 to adid6 keeps the default package, and so does a slot beyond
            // the parsed list. For example, adid6 with only four entries throws at index 5 and the
            // exception is caught.
            switch (view.getId()) {
                case R.id.adid1:
                    url = this.adAppIds[0];
                    break;
                case R.id.adid2:
                    url = this.adAppIds[1];
                    break;
                case R.id.adid3:
                    url = this.adAppIds[2];
                    break;
                case R.id.adid4:
                    url = this.adAppIds[3];
                    break;
                case R.id.adid5:
                    url = this.adAppIds[4];
                    break;
                case R.id.adid6:
                    url = this.adAppIds[5];
                    break;
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // a slot past the end of the list keeps the default app
        }
        Uri uri = Uri.parse("market://details?id=" + url);
        // Tries the store app first and falls back to the web page when no activity handles market
        // Uris.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + url)));
        }
    }

    public void parseUrlApp() {
        new AsyncTaskRunnerApps().execute();
    }

    /**
     * Fits the bitmap inside newWidth × newHeight while keeping its aspect ratio, by using the
     * smaller of the two scale factors; small images are enlarged the same way. For example,
     * 4000×3000 into 1080×1560 gives factors 0.27 and 0.52, so 0.27 is used and the result is
     * 1080×810. When the size already matches, the same dimensions pass through unchanged.
     */
    public Bitmap resizeImageToNewSize(Bitmap bm, int newWidth, int newHeight) {
        float scaleWidth;
        int width = bm.getWidth();
        int height = bm.getHeight();
        float targetWidth = newWidth;
        float targetHeight = newHeight;
        if (height != newHeight || width != newWidth) {
            scaleWidth = targetWidth / width;
            float scaleHeight = targetHeight / height;
            if (scaleWidth >= scaleHeight) {
                scaleWidth = scaleHeight;
            }
            targetWidth = width * scaleWidth;
            targetHeight = height * scaleWidth;
        }
        // The int casts drop any fractional pixels.
        return Bitmap.createScaledBitmap(bm, (int) targetWidth, (int) targetHeight, true);
    }

    /**
     * Writes the bitmap as a PNG into Temp_images on external storage, registers it with
     * MediaStore and returns a file Uri for the saved file. A null or recycled bitmap, or a failed
     * write, gives null.
     */
    public Uri saveBitmap(Bitmap bitmap) {
        Uri savedImageUri = null;
        if (bitmap != null && !bitmap.isRecycled()) {
            tempImagesDir = new File(Environment.getExternalStorageDirectory() + "/Temp_images");
            if (!tempImagesDir.exists()) {
                tempImagesDir.mkdirs();
            }
            // File names run from Blur_0.png to Blur_999.png, so a repeated number replaces the
            // earlier file of that name.
            int number = new Random().nextInt(1000);
            this.savedImageFile = new File(tempImagesDir, String.format("%s_%d.png", "Blur", number));
            if (this.savedImageFile.exists() && this.savedImageFile.delete()) {
                try {
                    this.savedImageFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(this.savedImageFile);
                // PNG is lossless, so the quality value of 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.close();
            } catch (Exception e) {
                return null;
            }
            ContentValues values = new ContentValues(3);
            values.put(MediaStore.Images.Media.TITLE, "Temp_images");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            values.put(MediaStore.Images.Media.DATA, this.savedImageFile.getAbsolutePath());
            savedImageUri = Uri.fromFile(this.savedImageFile.getAbsoluteFile());
            // The MediaStore Uri returned by insert is not kept; only the file Uri is returned.
            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        return savedImageUri;
    }

    /**
     * Fills ad slot i, from 0 to 5, with its app name and starts an icon download into that slot's
     * button. Any other i leaves both view ids at 0.
     */
    public void updateAd(int i, String app_id, String img_url, String appname) {
        int imgResId = 0;
        int appNameResId = 0;
        switch (i) {
            case 0:
                imgResId = R.id.adid1;
                appNameResId = R.id.adname1;
                break;
            case 1:
                imgResId = R.id.adid2;
                appNameResId = R.id.adname2;
                break;
            case 2:
                imgResId = R.id.adid3;
                appNameResId = R.id.adname3;
                break;
            case 3:
                imgResId = R.id.adid4;
                appNameResId = R.id.adname4;
                break;
            case 4:
                imgResId = R.id.adid5;
                appNameResId = R.id.adname5;
                break;
            case 5:
                imgResId = R.id.adid6;
                appNameResId = R.id.adname6;
                break;
        }
        ImageButton imageButton = findViewById(imgResId);
        ((TextView) findViewById(appNameResId)).setText(appname);
        new GetImageClass(img_url, imageButton).execute();
    }

    /* Parses the downloaded ad list and fills the ad slots. */
    public class AsyncTaskRunnerApps extends AsyncTask<String, String, NodeList> {
        /**
         * Parses the saved ad list with DOCTYPE declarations refused where the parser supports it
         * and entity expansion turned off. It collects every application element and sizes
         * adAppIds to match; any failure, such as a missing file, returns null.
         */
        protected NodeList doInBackground(String... params) {
            NodeList nl;
            try {
                File root = MainActivity.this.getFilesDir();
                File xmlFile = new File(root, "2131623979Demo.xml");
                InputStream in = new FileInputStream(xmlFile.getPath());
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                try {
                    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException ignored) {
                    // parser does not support this feature
                }
                factory.setExpandEntityReferences(false);
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document doc = builder.parse(new InputSource(in));
                in.close();
                // normalize merges adjacent text nodes, so each field's full text is the first
                // child read below.
                doc.getDocumentElement().normalize();
                nl = doc.getElementsByTagName("application");
                System.out.println("Node" + nl.getLength());
                MainActivity.this.adAppIds = new String[nl.getLength()];
            } catch (Exception e) {
                System.out.println("XML Pasing Excpetion = " + e);
                nl = null;
            }
            return nl;
        }

        public void onPreExecute() {
        }

        /**
         * Runs on the main thread, so updateAd can touch views. Each entry needs apkid, appname
         * and imageurl elements with text. The first entry missing one throws, the empty catch
         * ends the loop there, and earlier slots stay filled; a null list ends up in the same
         * catch.
         */
        public void onPostExecute(NodeList nl) {
            try {
                for (int i = 0; i < nl.getLength(); i++) {
                    Element application = (Element) nl.item(i);
                    Node apkidNode = application.getElementsByTagName("apkid").item(0);
                    NodeList apkidChildren = apkidNode.getChildNodes();
                    String value = apkidChildren.item(0).getNodeValue();
                    System.out.println("value" + value);
                    MainActivity.this.adAppIds[i] = value;
                    Node appnameNode = application.getElementsByTagName("appname").item(0);
                    NodeList appnameChildren = appnameNode.getChildNodes();
                    String appname = appnameChildren.item(0).getNodeValue();
                    System.out.println("value" + appname);
                    Node imageurlNode = application.getElementsByTagName("imageurl").item(0);
                    NodeList imageurlChildren = imageurlNode.getChildNodes();
                    String imgurl = imageurlChildren.item(0).getNodeValue();
                    System.out.println("value" + imgurl);
                    MainActivity.this.updateAd(i, value, imgurl, appname);
                }
            } catch (Exception e) {
            }
        }
    }
}
