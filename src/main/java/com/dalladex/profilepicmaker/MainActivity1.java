/*
 * Lets the user choose one of four picture types, pick a gallery image, crop it in a CropImageView
 * at a ratio tied to that type, save the crop as a PNG and pass its file Uri to the next activity.
 * Alongside this it fills up to 15 promotion slots from a JSON list, downloads and parses an XML
 * app list for a grid offered when the user backs out, and loads two native ads. Control runs from
 * a picker button through openGallery and onActivityResult to the crop controls and the done
 * handler, with the static selectedImageType read at each step. Background tasks pass their
 * results to the main thread through parallel lists and arrays held in fields.
 */
package com.dalladex.profilepicmaker;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.squareup.picasso.Picasso;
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
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import pl.droidsonroids.gif.GifImageView;

/**
 * All screen state lives in fields, and views are bound in onCreate, so every click handler, ad
 * callback and task callback here assumes onCreate has already run.
 */
public class MainActivity1 extends AppCompatActivity {

	/**
	 * Overlay holding the app grid; ComapnyAppsLayout shows it and its exit and cancel buttons
	 * hide it.
	 */
	RelativeLayout exitAppsDialog;
	/**
	 * Ad shown in the second placeholder; the load callback destroys the previous one before
	 * keeping a new one, so at most one is held.
	 */
	UnifiedNativeAd nativeAd2;
    ImageButton startButton;
    /**
     * Set to true in onRequestPermissionsResult once write access is granted.
     */
    boolean storageGranted = false;
    /**
     * JSON source read by GETIMAGES; the body must be an object with a "Category" array whose
     * entries carry "imageurl", "appname" and "apkid" strings.
     */
    String firstScreenAdUrl ="http://203.0.113.1/FirstScreenAd.json";
    /**
     * These three lists are parallel: index i of each describes promotion slot i. GETIMAGES clears
     * and refills them together, and openStore reads appPackageIds by slot.
     */
    ArrayList<String> imageUrls = new ArrayList<> ();
    ArrayList<String> appNames = new ArrayList<> ();
    ArrayList<String> appPackageIds = new ArrayList<> ();
    /**
     * Request codes 51 (write permission), 20 (gallery pick) and 1 (read permission) are matched
     * in onRequestPermissionsResult and onActivityResult, so they must stay distinct.
     */
    private static final int CHECK_PERMISSION_REQUEST_WRITE_STORAGE = 51;
    private static final int IMAGE_GALLERY_REQUEST = 20;
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 1;
    /**
     * Yes/no prompt that AdlayoutWithExit shows on back press before the app grid.
     */
    RelativeLayout adCloseLayout;
    /**
     * XML list that DownloadurlTask saves to external storage and ReadUrlTask then parses into the
     * three arrays below.
     */
    String exitAdUrl = "http://203.0.113.1/ads/exitad_new.xml";
    Button exitButton;
    Button cancelButton;
    GridView appsGrid;
    Button exitAppButton;
    /**
     * Parallel arrays for the exit grid, allocated together at one length in
     * ReadUrlTask.doInBackground and filled in its onPostExecute; ImageAdapter and the grid click
     * handler read them by position. They stay null until the first parse succeeds.
     */
    String[] appPackages = null;
    String[] appTitles = null;
    String[] appImageUrls = null;
    CardView adCardView;
    /**
     * Display size in pixels, set in onCreate; GetImageClass fits each icon inside a third of it.
     */
    int screenWidth, screenHeight;
    float density;
    /**
     * SharedPreferences file that holds the isCommingfromPreviousActivity flag; being public
     * static it is reachable as MainActivity1.preferenceName.
     */
    public static String preferenceName = "OnBackPressed";
    boolean pendingRestart = false;
    /**
     * Indefinite snackbar shown when write permission is denied; onActivityResult and
     * onBackPressed dismiss it.
     */
    Snackbar permissionSnackbar;
    /**
     * Decoded gallery image; onActivityResult replaces it with its screen-fitted copy before
     * handing it to cropView.
     */
    Bitmap originalBitmap;
    ImageView frontScreen;
    ImageButton fbProfileButton, fbCoverButton, instaProfileButton, whatsAppProfileButton;
    RelativeLayout cropLayout, gifLayout;
    /**
     * Start-screen image fitted to the display; onDestroy recycles it.
     */
    Bitmap frontBitmap;
    CropImageView cropView;
    /**
     * Folder and file written by saveBitmap; tempDir is static, so it is shared by every instance
     * of this activity in the process.
     */
    static File tempDir;
    File tempFile;
    String[] storeAppIds = null;
    /**
     * Base for the rotate button's angle.
     */
    int rotationAngle = 0;
    /**
     * Picture type 1 to 4, set by the four picker buttons. Type 2 selects an 8:5 crop and every
     * other type 5:5; it also picks the label on the square button. Being static, it keeps its
     * value across instances in the same process.
     */
    static int selectedImageType;
    Typeface appFont;
    /**
     * Cleared by the done handler after a crop of types 1 to 4.
     */
    boolean isFirstCrop = true;
    UnifiedNativeAd nativeAd1;
    /**
     * Initialised at construction, before onCreate; onCreate uses it to load the title font asset.
     */
    Context context = this;
    //--Shred Prefernces variable ---//
    String firstTimeKey = "IsFirstTimeloaded";
    /**
     * Platform API level read once; the done handler compares it with 19.
     */
    int sdkVersion = Build.VERSION.SDK_INT;

    Button yesButton, noButton;
    private GifImageView loadImagesGif;
    //-------------------------------//

    private boolean checkPermissionReadExtStorage(int requestCode) {
        // Returns true when the permission is held or the platform is below API 23, where it is
        // granted at install. Otherwise it starts the system request and returns false at once;
        // the answer arrives later in onRequestPermissionsResult under requestCode, so a caller's
        // action must be retried after the user grants it.
        if (Build.VERSION.SDK_INT >= 23 &&
                checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
            return false;
        }
        return true;
    }

    /**
     * App id passed to MobileAds.initialize, and ad unit ids for the first and second native ad
     * placeholders.
     */
    private static final String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";
    private static final String ADMOB_AD_UNIT_ID ="YOUR_ADMOB_AD_UNIT_ID";
    private static final String ADMOB_AD_UNIT_ID2 ="YOUR_ADMOB_AD_UNIT_ID2";


    /**
     * Same scheme as the read check. Callers test this one first with &&, so the read permission
     * is only checked, and requested, once write access is held.
     */
    private boolean checkPermissionWriteExtStorage(int requestCode) {
        if (Build.VERSION.SDK_INT >= 23 &&
                checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
            return false;
        }
        return true;
    }

    /**
     * Deletes the app's cache directory tree; any exception is ignored. onDestroy calls it.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
        }
    }

    /**
     * Depth-first delete: for cache/a/b.txt it deletes b.txt, then a, then cache itself. Returns
     * true only when every entry and the directory itself were removed.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                // The first failed child aborts the walk, leaving the remaining siblings and this
                // directory in place.
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            // A null path or one that is neither file nor directory (for example one that no
            // longer exists) yields false.
            return false;
        }
    }

    //------------------------------------NETWORK RELATED METODS-------------------//
    public Boolean isOnline() {
        // Runs one ping as a child process; exit code 0 means a reply came back and the method
        // returns true, any other code or exception returns false. waitFor blocks the calling
        // thread until ping exits.
        try {
            Process p1 = java.lang.Runtime.getRuntime().exec("ping -c 1 www.google.com");
            int returnVal = p1.waitFor();
            boolean reachable = (returnVal==0);
            if(reachable)
            {
                System.out.println("Internet access");
                return true;
            }
            else
            {
                System.out.println("No Internet access");
            }
        } catch (Exception e) {
            e.printStackTrace();		}
        return false;
    }

    /**
     * Reports only whether some network is in the CONNECTED state, without probing a host the way
     * isOnline does. It gates the promotion fetch, the back-press exit flow and the policy link.
     */
    public boolean isConnectingToInternet(){

        ConnectivityManager connectivity = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null)
        {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED)
                    {
                        return true;
                    }

        }
        return false;
    }
    //------------------------------------NETWORK RELATED METODS------------------//

    ///--------------------------XML Parsing ----------------------------//
    public class ReadUrlTask extends AsyncTask<String, Void, NodeList> {

        protected void onPreExecute() {

        }

        /**
         * Reads the file DownloadurlTask saved at the root of external storage, parses it as XML
         * and collects the "application" elements. The three arrays are sized to that count here
         * and filled in onPostExecute. A missing file or bad XML is printed and yields null.
         */
        protected NodeList doInBackground(String... url) {
            try {
                File sdpath = Environment.getExternalStorageDirectory();
                File newf=new File(sdpath,"2131623979exitadd.xml");

                FileInputStream fis= new FileInputStream(newf.getPath());
                DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                Document document = db.parse(new InputSource(fis));
                // The stream can be closed here because parse has already read the whole document.
                fis.close();
                // normalize merges adjacent text nodes, so item(0) in onPostExecute holds the
                // whole text of each value.
                document.getDocumentElement().normalize();
                NodeList nodelist = document.getElementsByTagName("application");
                System.out.println("Node" + nodelist.getLength());
                // The arrays are replaced here on the background thread; until onPostExecute fills
                // them, their entries are null.
                appPackages = new String[nodelist.getLength()];
                appTitles = new String[nodelist.getLength()];
                appImageUrls = new String[nodelist.getLength()];
                return nodelist;
            } catch (Exception e) {
                System.out.println("XML Pasing Excpetion = " + e);
                return null;
            }
        }

        /**
         * Runs on the main thread. For each application element it takes the first text node under
         * its first apkid, appname and imageurl children, so entry i becomes appPackages[i],
         * appTitles[i] and appImageUrls[i]. When nodes is null the first getLength throws and the
         * catch leaves the arrays as they were; a missing or empty tag stops the loop at that
         * entry, leaving the later slots null.
         */
        protected void onPostExecute(NodeList nodes) {

            try {
                for (int i = 0; i < nodes.getLength(); i++) {

                    Element element = (Element) nodes.item(i);
                    NodeList packageList = element.getElementsByTagName("apkid");
                    Element pack = (Element) packageList.item(0);
                    NodeList pac = pack.getChildNodes();
                    appPackages[i] = pac.item(0).getNodeValue();
                    System.out.println("+++++value1" + appPackages.length);

                    NodeList titleList = element.getElementsByTagName("appname");
                    Element appTitle = (Element) titleList.item(0);
                    NodeList title = appTitle.getChildNodes();
                    appTitles[i] = title.item(0).getNodeValue();
                    System.out.println("++++++value2" + appTitles.length);

                    NodeList imageurl = element.getElementsByTagName("imageurl");
                    Element urlImage = (Element) imageurl.item(0);
                    NodeList imgurl = urlImage.getChildNodes();
                    appImageUrls[i] = imgurl.item(0).getNodeValue();
                    System.out.println("+++++++++++value3" + appImageUrls.length);

                }
            } catch (Exception e) {

            }
        }
    }//XML Parsing end

    //------------------------------------------Download Exit Add XML from Server------------------------------------------//
    public class DownloadurlTask extends AsyncTask<String, Void, URLConnection> {

        protected void onPreExecute() {

        }

        /**
         * Opens an HTTP connection to exitAdUrl, replaces any earlier copy of the file at the root
         * of external storage and copies the response body into it 1 KB at a time. Every path
         * returns null, and I/O errors are only printed.
         */
        protected URLConnection doInBackground(String... args) {

            try {
                URL url = new URL(exitAdUrl);
                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                c.connect();
                File sdpath = Environment.getExternalStorageDirectory();
                String file_name = "2131623979exitadd.xml";
                File newf = new File(sdpath, file_name);

                // The old file is removed first, so the copy below starts from an empty file.
                if (newf.exists()) {

                    if (newf.delete()) {
                        System.out.println("file Deleted :");
                    } else {
                        System.out.println("file not Deleted :");
                    }
                }
                newf.createNewFile();
                FileOutputStream fos = new FileOutputStream(newf);

                InputStream is = c.getInputStream();
                c.getContentLength();

                byte[] buffer = new byte[1024];
                int len1 = 0;

                // read returns -1 at end of stream, which ends the copy.
                while ((len1 = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, len1);
                }
                fos.close();
                is.close();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;

        }

        /**
         * Passes the null result on to onDownloadFinished, which has an empty body here.
         */
        protected void onPostExecute(URLConnection uc) {
            onDownloadFinished(uc);
        }

        protected void onDownloadFinished(URLConnection uc) {

        }
    }

    /**
     * Supplies one exit-grid cell per appPackages entry. Each cell reads appTitles and
     * appImageUrls at the same position, so all three arrays must have one length, which
     * ReadUrlTask ensures by allocating them together.
     */
    public class ImageAdapter extends BaseAdapter {

        private Context context;
        LayoutInflater inflater = null;

        public ImageAdapter(Context c) {
            context = c;
        }

        public int getCount() {
            return appPackages.length;
        }

        /**
         * The item is just its position; the click handler reads the arrays directly.
         */
        public Object getItem(int positaion) {
            return positaion;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView when the grid passes one and inflates gridimagelist only for new
         * cells. A fresh Holder is built on each call instead of being kept as the view's tag, and
         * the title font is loaded from assets on every call.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            if (vi == null) {
                inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                vi = inflater.inflate(R.layout.gridimagelist, null);
            }

            final Holder holder = new Holder();
            holder.layout = vi.findViewById(R.id.layout_shape);
            holder.image = vi.findViewById(R.id.imageView1);
            holder.title = vi.findViewById(R.id.textView1);
            holder.title.setText(appTitles[position]);
            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/MyriadPro-Cond.otf");
            holder.title.setTypeface(font);
            // Picasso shows ad_logo until the download completes, fits the image inside the view,
            // and cancels any earlier request on the same ImageView, so a reused cell does not
            // receive a stale image.
            Picasso.with(context).load(appImageUrls[position]).placeholder(R.drawable.ad_logo).fit().centerInside().into(holder.image);

            return vi;
        }

        public class Holder {
            RelativeLayout layout;
            ImageView image;
            TextView title;
        }
    }

    // Loads an app icon from a URL into its button
    public class GetImageClass extends AsyncTask {
        private String imageUrl;
        private ImageButton button;

        /**
         * The url and target button are fixed here; the arguments passed to execute are ignored
         * because loadBitmap reads the imageUrl field.
         */
        private GetImageClass(String imageUrl, ImageButton button) {
            this.imageUrl = imageUrl;
            this.button = button;
        }

        /**
         * Runs on the background thread through doInBackground. Returns null on any exception, and
         * decodeStream also returns null when the bytes are not an image.
         */
        protected Bitmap loadBitmap(String... urls) {
            Bitmap bitmap = null;
            try {
                InputStream in = new URL(imageUrl).openConnection().getInputStream();
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                return null;
            }
            return bitmap;
        }

        /**
         * Runs on the main thread and fits the icon inside a third of the screen: on a 1080x1920
         * display the box is 360x640, so a 512x512 icon scales by min(0.703, 1.25) to 360x360. A
         * null bitmap makes the resize throw, the catch swallows it and the button keeps its
         * current image.
         */
        protected void showBitmap(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            try {
                Bitmap scale = resizeImageToNewSize(bitmap, screenWidth/3 /*background_Width*/, screenHeight/3 /*background_Height*/);
                button.setImageBitmap(scale);
            } catch (Exception e) {
            }
        }

        /**
         * updateAd passes new String[0], so the raw Object[] really is a String[] and the cast
         * holds.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return loadBitmap((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            showBitmap((Bitmap) o);
        }
    }



    //------------------------------------------Getting Images For Ad From Server -------------------------------------
    private class GETIMAGES extends AsyncTask {
        @Override
        protected void onPreExecute() {
            System.out.println("Hi Hello entered");
            super.onPreExecute();
        }
        /**
         * LoadIMages1 passes new Void[0], so the cast to Void[] holds.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return fetchImageList((Void[]) params);
        }
        @Override
        protected void onPostExecute(Object o) {
            populateAds((Void) o);
        }
        /**
         * Fetches firstScreenAdUrl through HttpHandler and parses a body shaped like
         * {"Category":[{"imageurl":…,"appname":…,"apkid":…}]} into the three lists. The lists are
         * only cleared after "Category" has been found, so a failed or malformed response keeps
         * the previous contents. The return value is always null.
         */
        protected Void fetchImageList(Void... arg0) {
            HttpHandler sh = new HttpHandler();
            String ImagesUrl = firstScreenAdUrl;

            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(ImagesUrl);

            System.out.println("Response from url: " + jsonStr);
            System.out.println("Hi Hello entered 3");

            // A null response skips parsing entirely, leaving the lists unchanged.
            if (jsonStr != null) {
                try {
                    JSONObject jsonObject = null;
                    // Invalid JSON leaves jsonObject null; the next line then throws and the outer
                    // catch ends parsing before anything is cleared.
                    try {
                        jsonObject = new JSONObject(jsonStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    JSONArray Category = jsonObject.getJSONArray("Category");
                    // Cleared together so indices stay aligned across the three lists.
                    imageUrls.clear();
                    appNames.clear();
                    appPackageIds.clear();
                    int i;
                    // All three getString calls come before any add, so an entry missing a key
                    // throws before any list grows: the loop stops with earlier entries kept and
                    // the lists still the same length.
                    for (i = 0; i < Category.length(); ++i) {
                        JSONObject category = Category.getJSONObject(i);
                        String imageurl = category.getString("imageurl");
                        String appname = category.getString("appname");
                        String apkid = category.getString("apkid");
                        imageUrls.add(imageurl);
                        appNames .add(appname);
                        appPackageIds.add(apkid);
                        System.out.println("######### Category1 array value are2 "+appNames.get(i));
                        System.out.println("######### Category1 array value are3 "+imageUrls.get(i));
                        System.out.println("######### Category1 array value are4 "+appPackageIds.get(i));
                    }
                } catch (Exception e) {

                }
            }

            return null;
        }

        /**
         * Runs on the main thread and fills slot i from entry i of each list; an exception from
         * any slot ends the loop and leaves later slots as they were.
         */
        protected void populateAds(Void v) {

            System.out.println("Hi Hello entered 4" );

            try
            {
                if(appPackageIds != null && imageUrls != null && appNames != null)
                {
                    for(int i = 0; i < appPackageIds.size(); i++)
                    {
                        updateAd(i, appPackageIds.get(i), imageUrls.get(i), appNames.get(i));
                    }
                }
            }
            catch(Exception e)
            {
            }

            super.onPostExecute(v);
        }
    }

    /**
     * Maps index to one slot's ImageButton and TextView ids, sets the app name in the light font,
     * gives the button's parent its background shape, then starts GetImageClass to fetch the icon.
     * Only indices 0 to 14 map to slot ids; any other index leaves both ids at 0.
     */
    public void updateAd(int index, String package_id, String img_url, String app_name) {
        int image_id = 0;
        int text_id = 0;
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/PROXIMANOVA-LIGHT-WEBFONT.TTF");

        switch (index) {
            case 0:
                image_id = R.id.app_id1;
                text_id = R.id.app_name1;
                break;
            case 1:
                image_id = R.id.app_id2;
                text_id = R.id.app_name2;
                break;
            case 2:
                image_id = R.id.app_id3;
                text_id = R.id.app_name3;
                break;
            case 3:
                image_id = R.id.app_id4;
                text_id = R.id.app_name4;
                break;
            case 4:
                image_id = R.id.app_id5;
                text_id = R.id.app_name5;
                break;
            case 5:
                image_id = R.id.app_id6;
                text_id = R.id.app_name6;
                break;
            case 6:
                image_id = R.id.app_id7;
                text_id = R.id.app_name7;
                break;
            case 7:
                image_id = R.id.app_id8;
                text_id = R.id.app_name8;
                break;
            case 8:
                image_id = R.id.app_id9;
                text_id = R.id.app_name9;
                break;
            case 9:
                image_id = R.id.app_id10;
                text_id = R.id.app_name10;
                break;
            case 10:
                image_id = R.id.app_id11;
                text_id = R.id.app_name11;
                break;
            case 11:
                image_id = R.id.app_id12;
                text_id = R.id.app_name12;
                break;
            case 12:
                image_id = R.id.app_id13;
                text_id = R.id.app_name13;
                break;
            case 13:
                image_id = R.id.app_id14;
                text_id = R.id.app_name14;
                break;
            case 14:
                image_id = R.id.app_id15;
                text_id = R.id.app_name15;
                break;

            default:
                break;
        }

        ImageButton imgButton = findViewById(image_id);
        TextView textView = findViewById(text_id);
        textView.setText(app_name);
        textView.setTypeface(font);
        ((RelativeLayout)imgButton.getParent()).setBackgroundResource(R.drawable.apps_bg_shape);

        // The icon arrives asynchronously, so until then the button keeps the image from the
        // layout.
        new GetImageClass(img_url, imgButton).execute(new String[0]);
    }
    //--------------------------------------Native Ads-----------------------------//
    public void AdmobNativeAddLoad(){
        // Initialises Mobile Ads, then builds a loader for the first ad unit. Its loaded callback
        // swaps the ad into fl_adplaceholder and shows adCardView; its failure callback hides the
        // card. onCreate calls this after adCardView and frontScreen are bound, which the
        // callbacks need.
        MobileAds.initialize(this, ADMOB_APP_ID);
        AdLoader.Builder builder = new AdLoader.Builder(this, ADMOB_AD_UNIT_ID);

        new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID");
        builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    // OnUnifiedNativeAdLoadedListener implementation.
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // The previous ad is destroyed before being replaced, so only the newest
                        // one is kept.
                        if (nativeAd1!= null) {
                            nativeAd1.destroy();
                        }
                        nativeAd1= unifiedNativeAd;
                        FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);
                        UnifiedNativeAdView adView =(UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_app_install, null);
                        // nativeAd1 was assigned just above, so this check effectively requires
                        // only that the placeholder exists in the layout.
                        if(nativeAd1!= null && frameLayout != null){
                            adCardView.setVisibility(View.VISIBLE);
                            // The front image is cleared while the ad card is shown.
                            frontScreen.setImageBitmap(null);
                            // The instance is not kept; any binding of the ad into adView happens
                            // in its constructor.
                            new PopulateUnifiedNativeAdView(unifiedNativeAd, adView);
                            frameLayout.removeAllViews();
                            frameLayout.addView(adView);
                        }
                    }

                });
        // Video ads start muted.
        VideoOptions videoOptions= new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        NativeAdOptions adOptions= new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // adCardView starts GONE in onCreate and is shown only by the loaded callback, so
                // after a failure the card stays hidden.
                adCardView.setVisibility(View.GONE);
            }



            @Override
            public void onAdLoaded() {

                super.onAdLoaded();
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }


    /**
     * Same flow as AdmobNativeAddLoad with the second ad unit, filling fl_adplaceholder2; it does
     * not toggle the card or the front image, and it ignores load failures.
     */
    public void AdmobNativeAddLoad2(){
        MobileAds.initialize(this, ADMOB_APP_ID);
        AdLoader.Builder builder = new AdLoader.Builder(this, ADMOB_AD_UNIT_ID2);

        new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID");
        builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    // OnUnifiedNativeAdLoadedListener implementation.
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        if (nativeAd2!= null) {
                            nativeAd2.destroy();
                        }
                        nativeAd2= unifiedNativeAd;
                        FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder2);
                        UnifiedNativeAdView thanksTopAddView =(UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_app_install, null);
                        if(nativeAd2!= null && frameLayout != null){
                            new PopulateUnifiedNativeAdView(unifiedNativeAd, thanksTopAddView);
                            frameLayout.removeAllViews();
                            frameLayout.addView(thanksTopAddView);
                        }
                    }

                });
        VideoOptions videoOptions= new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        NativeAdOptions adOptions= new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

            }



            @Override
            public void onAdLoaded() {

                super.onAdLoaded();
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }


    /**
     * Starts the promotion fetch; onCreate calls it when a network is connected, and
     * onRequestPermissionsResult calls it again once write access is granted.
     */
    public void LoadIMages1() {
        new GETIMAGES().execute(new Void[0]);
    }

    //--------------------------------Reading ShredPreference---------------//
    public String GetShareFreFerence(){
        // Returns the "loadedfirsttime" entry of the "LoadScreen" file, or null when it was never
        // written.
        SharedPreferences sharedPrefernceName = getSharedPreferences("LoadScreen", Context.MODE_PRIVATE);
        String checkFirst = sharedPrefernceName.getString("loadedfirsttime",null);
        return checkFirst;
    }
    //--------------------------------Writing Shared Prefernces----------------//
    public void ShredPreferenceFirstTime(String first){
        SharedPreferences.Editor editor = getSharedPreferences("LoadScreen", MODE_PRIVATE).edit();
        editor.putString("loadedfirsttime", first);
        // apply queues an asynchronous write and commit then writes synchronously, so the value is
        // on disk when this method returns.
        editor.apply();
        editor.commit();
    }

    //--------------------------------Reading ShredPreference---------------//
    public String GetSharepreFerenceName(){
        // Returns the isCommingfromPreviousActivity flag, or null when it was never written.
        SharedPreferences sharedPrefernceName = getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        String checkFirst= sharedPrefernceName.getString("isCommingfromPreviousActivity",null);
        System.out.println("!!!!!!!!!!!!! checkFirst " + checkFirst);
        return checkFirst;
    }
    //--------------------------------Writing Shared Prefernces----------------//
    public void ShredPreferenceName(String Firsttimeresult){
        // onCreate stores "false" through this method, and onRestart stores it again to reset a
        // "true".
        SharedPreferences.Editor editor = getSharedPreferences(preferenceName, MODE_PRIVATE).edit();
        editor.putString("isCommingfromPreviousActivity", Firsttimeresult);
        editor.apply();
        editor.commit();
    }

    //-----------------------------------Exit dialog showing the listed apps-------------------//
    public void ComapnyAppsLayout() {
        // Returns early only when all three arrays are empty. Otherwise it shows the grid dialog,
        // binds a fresh adapter and wires its buttons. Its only caller here, the yes button in
        // AdlayoutWithExit, wraps the call in try/catch, so any exception leaves the dialog
        // hidden.
        if (appImageUrls.length == 0 && appPackages.length == 0 && appTitles.length == 0) {
            return;
        }
        exitAppsDialog.setVisibility(View.VISIBLE);
        appsGrid.setAdapter(new ImageAdapter(this));
        appsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                try {
                    // A market: link is handled by the installed store app; when no app handles
                    // it, ActivityNotFoundException sends the same package id to the store's web
                    // page instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackages[position])));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackages[position])));
                }
            }
        });

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit hides the dialog and closes this activity.
                exitAppsDialog.setVisibility(View.INVISIBLE);
                finish();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel hides both overlays and returns the user to the main screen.
                adCloseLayout.setVisibility(View.INVISIBLE);
                exitAppsDialog.setVisibility(View.INVISIBLE);
            }
        });
    }

    public void AdlayoutWithExit() {
        // Shows the prompt and sets the three button listeners on each call; setOnClickListener
        // replaces the earlier listener, so repeated back presses do not stack handlers.
        adCloseLayout.setVisibility(View.VISIBLE);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Yes hides the prompt and opens the app grid.
                adCloseLayout.setVisibility(View.INVISIBLE);
                try {
                    ComapnyAppsLayout();
                }
                catch (Exception e)
                {

                }
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                adCloseLayout.setVisibility(View.INVISIBLE);
            }
        });

        exitAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                adCloseLayout.setVisibility(View.INVISIBLE);
                finish();
            }
        });

    }

    /**
     * Requests finalization and garbage collection; both are hints the VM may defer. It runs
     * before the gallery opens, on back press, after a crop and in onDestroy.
     */
    public void freeMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }


    // Call Activity Result
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Any permission snackbar is dismissed first, whatever the request. Only a successful
        // gallery pick (request 20 with RESULT_OK) is handled: the image is decoded, the square
        // button is labelled by type, the bitmap is fitted to the screen minus 120 dp, cropView is
        // sized to it and the ratio is set.
        if (permissionSnackbar != null)
        {
            permissionSnackbar.dismiss();
        }

        if (requestCode == IMAGE_GALLERY_REQUEST) {
            if (resultCode == RESULT_OK) {
                // Access the selected image using data.getData() //
                Uri imageUri = data.getData();
                try {
                    InputStream inputStream;
                    try {
                        inputStream = getContentResolver().openInputStream(imageUri);
                    } catch (FileNotFoundException e) {
                        inputStream = null;
                        e.printStackTrace();
                    }
                    // decodeStream returns null for unreadable or non-image data, and for a null
                    // stream. The width log on the next lines then throws a NullPointerException,
                    // which the catch below turns into the "Incompatible image" toast.
                    originalBitmap = BitmapFactory.decodeStream(inputStream);
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                    }
                    System.out.println("The Original Image width " + originalBitmap.getWidth() + " Height " + originalBitmap.getHeight());
                    Button squareBtn = findViewById(R.id.square);
                    // Labels the fixed-ratio button by the chosen type so the user sees which
                    // format the crop targets.
                    if(selectedImageType == 1) {
                        squareBtn.setText("Fb Profile");
                    }
                    else if(selectedImageType == 2) {
                        squareBtn.setText("Fb cover");
                    }

                    if(selectedImageType == 3) {
                        squareBtn.setText("Insta Profile");
                    }
                    else if(selectedImageType == 4) {
                        squareBtn.setText("WatsApp Profile");
                    }

                    System.out.println("The Original Image width " + originalBitmap.getWidth() + " Height " + originalBitmap.getHeight());
                    // Images of 10 pixels or less in either dimension are rejected with the
                    // "Incompatible image" toast.
                    if (originalBitmap != null && originalBitmap.getWidth() > 10 && originalBitmap.getHeight() > 10) {
                        if (originalBitmap == null) {
                            Toast.makeText(this, "Image is empty select another one", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        cropLayout.setVisibility(View.VISIBLE);
                        cropView.setFixedAspectRatio(false);
                        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                        int display_width_pixels = displayMetrics.widthPixels;
                        int display_height_pixels = displayMetrics.heightPixels;
                        System.out.println("The Original Image width " + display_width_pixels + " Height " + display_height_pixels);
                        // 120 dp is reserved for the crop controls: at density 3 that is 360 px,
                        // so on a 1080x1920 display the image is fitted into 1080x1560.
                        int barHeight = (int) (120 * getResources().getDisplayMetrics().density);
                        int height = display_height_pixels - barHeight;
                        originalBitmap = resizeImageToNewSize(originalBitmap, display_width_pixels, height);
                        // cropView's layout size is set to the scaled bitmap so the view wraps the
                        // image exactly.
                        cropView.getLayoutParams().width = originalBitmap.getWidth();
                        cropView.getLayoutParams().height = originalBitmap.getHeight();
                        System.out.println("###################" + originalBitmap.getWidth() + " ### " + originalBitmap.getHeight());

                        cropView.setImageBitmap(originalBitmap);

                        // Type 2 gets an 8:5 frame and every other type 5:5. The ratio is set now,
                        // but fixing it is posted to run 500 ms later on the main thread.
                        if (selectedImageType == 2) {

                        cropView.setAspectRatio(8, 5);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                cropView.setFixedAspectRatio(true);

                            }
                        }, 500);
                    }
                    else {
                            cropView.setAspectRatio(5, 5);
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    cropView.setFixedAspectRatio(true);
                                }
                            }, 500);
                        }
                    } else {
                        Toast.makeText(this, "Incompatible image", Toast.LENGTH_SHORT).show();
                    }
                } catch (NullPointerException e) {
                    Toast.makeText(this, "Incompatible image", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * A first press closes an open crop overlay. Otherwise it refreshes the exit list and shows
     * the yes/no prompt when a network is connected, or finishes at once when offline.
     */
    @Override
    public void onBackPressed() {
        freeMemory();
        if (permissionSnackbar != null)
        {
            permissionSnackbar.dismiss();
        }
        if (cropLayout.getVisibility() == View.VISIBLE) {
            cropLayout.setVisibility(View.INVISIBLE);
        } else {
            if (isConnectingToInternet()) {
                // The list is downloaded and parsed asynchronously, so a grid opened right away
                // shows whatever the arrays held from an earlier parse.
                parseUrl();
                try{
                    AdlayoutWithExit();
                }
                catch (Exception e)
                {

                }
            }
            else
            {
                finish();
            }
        }
    }


    /**
     * Builds the fullscreen screen, binds every view that later handlers and ad callbacks use,
     * starts the network fetches and ads, and wires the picker, crop, rotate and done buttons.
     * Views are bound before any listener that reads them can fire, since clicks and task results
     * are delivered after this method returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
               WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main1);
        getSupportActionBar().hide();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        adCardView = findViewById(R.id.card_view);
        adCardView.setVisibility(View.GONE);

        AdmobfullscreenAd admobfullscreenAd = new AdmobfullscreenAd(this);

        admobfullscreenAd.AdmobFullScreenAd(this);


        // A stored value equal to firstTimeKey is reset to the empty string.
        if(firstTimeKey.equals(GetShareFreFerence())) {
            ShredPreferenceFirstTime("");
        }
        appFont = Typeface.createFromAsset(context.getAssets(), "fonts/MAIAN.TTF");
        //--------------------------IMAGES FETCHING FROM SERVER---------------------//
        if(isConnectingToInternet()){
            // screenWidth and screenHeight are only set further down, but the icons are scaled in
            // GetImageClass.onPostExecute, which runs on the main thread after this method
            // returns, so the sizes are ready by then.
            LoadIMages1();
        }
        // Storing "false" here ensures onRestart later reads a non-null flag before it calls
        // equals.
        ShredPreferenceName("false");
        fbProfileButton = findViewById(R.id.football);
        fbCoverButton = findViewById(R.id.cricket);
        instaProfileButton = findViewById(R.id.button3);
        whatsAppProfileButton = findViewById(R.id.button4);

        TextView appName = findViewById(R.id.appname);
        appName.setTypeface(appFont);

        startButton = findViewById(R.id.start);
        frontScreen = findViewById(R.id.front_screen);
        gifLayout = findViewById(R.id.gif);

        loadImagesGif = findViewById(R.id.gifimage);
        loadImagesGif.setImageResource(R.drawable.gif_image);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        density = getResources().getDisplayMetrics().density;
        checkPermissionWriteExtStorage(CHECK_PERMISSION_REQUEST_WRITE_STORAGE);
        checkPermissionReadExtStorage(MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);

        //parse exit Ad Xml
        parseUrl();

        //Native Add
        AdmobNativeAddLoad();
        // Second native ad, loaded into its own placeholder.
        AdmobNativeAddLoad2();


        // Decodes the bundled start-screen image and fits it to the full display.
        frontBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frontsrc);
        frontBitmap = resizeImageToNewSize(frontBitmap, screenWidth, screenHeight);
        frontScreen.setImageBitmap(frontBitmap);

        adCloseLayout = findViewById(R.id.adview_close_backpress);
        adCloseLayout.setVisibility(View.INVISIBLE);
        adCloseLayout = findViewById(R.id.adview_close_backpress);
        exitAppsDialog = findViewById(R.id.Exit_Apps_Dialog);
        adCloseLayout.setVisibility(View.INVISIBLE);
        exitAppsDialog.setVisibility(View.INVISIBLE);

        yesButton = findViewById(R.id.yes);
        noButton = findViewById(R.id.no);
        exitAppButton = findViewById(R.id.exit_app);

        exitButton = findViewById(R.id.exit);
        cancelButton = findViewById(R.id.cancel);
        appsGrid = findViewById(R.id.gridView1);

        (findViewById(R.id.close_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                adCloseLayout.setVisibility(View.INVISIBLE);
            }
        });


        // Each picker button records its type, opens the gallery only when both storage
        // permissions are held (otherwise the check starts a request and the user must tap again),
        // then resets the crop mode highlight to square to match the fixed ratio set in
        // onActivityResult. The four handlers differ only in the type number.
        fbProfileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedImageType =1;
                if (checkPermissionWriteExtStorage(CHECK_PERMISSION_REQUEST_WRITE_STORAGE) && checkPermissionReadExtStorage(MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE)) {
                    openGallery(v);
                }
                freeMemory();
                findViewById(R.id.free_size).setBackgroundColor(Color.parseColor("#303030"));
                findViewById(R.id.square).setBackgroundColor(Color.parseColor("#AEB6BF"));
            }
        });

        fbCoverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedImageType =2;
                if (checkPermissionWriteExtStorage(CHECK_PERMISSION_REQUEST_WRITE_STORAGE) && checkPermissionReadExtStorage(MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE)) {
                    openGallery(v);
                }
                freeMemory();
                findViewById(R.id.free_size).setBackgroundColor(Color.parseColor("#303030"));
                findViewById(R.id.square).setBackgroundColor(Color.parseColor("#AEB6BF"));
            }
        });

        instaProfileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedImageType =3;
                if (checkPermissionWriteExtStorage(CHECK_PERMISSION_REQUEST_WRITE_STORAGE) && checkPermissionReadExtStorage(MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE)) {
                    openGallery(v);
                }
                freeMemory();
                findViewById(R.id.free_size).setBackgroundColor(Color.parseColor("#303030"));
                findViewById(R.id.square).setBackgroundColor(Color.parseColor("#AEB6BF"));
            }
        });

        whatsAppProfileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedImageType =4;
                if (checkPermissionWriteExtStorage(CHECK_PERMISSION_REQUEST_WRITE_STORAGE) && checkPermissionReadExtStorage(MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE)) {
                    openGallery(v);
                }
                freeMemory();
                findViewById(R.id.free_size).setBackgroundColor(Color.parseColor("#303030"));
                findViewById(R.id.square).setBackgroundColor(Color.parseColor("#AEB6BF"));
            }
        });

		/* ============================= CROP LAYOUT ==============*/
        cropLayout = findViewById(R.id.Crop_Activity);
        // The crop overlay stays hidden until onActivityResult has an image to show.
        cropLayout.setVisibility(View.INVISIBLE);
        cropView = findViewById(R.id.CropImageView);
        // Square is highlighted from the start, matching the fixed ratio set for every pick.
        findViewById(R.id.square).setBackgroundColor(Color.parseColor("#AEB6BF"));

        findViewById(R.id.free_size).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Free size starts the frame at 6:5 but unfixes the ratio so the user can drag to
                // any shape; the highlight moves to this button.
                cropView.setAspectRatio(6, 5);
                cropView.setFixedAspectRatio(false);
                findViewById(R.id.square).setBackgroundColor(Color.parseColor("#303030"));
                findViewById(R.id.free_size).setBackgroundColor(Color.parseColor("#AEB6BF"));
            }
        });

        findViewById(R.id.square).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Square fixes the ratio again at 8:5 for type 2 or 5:5 otherwise, mirroring
                // onActivityResult.
                cropView.setFixedAspectRatio(true);
                if (selectedImageType == 2) {
                    cropView.setAspectRatio(8, 5);
                }
                else {
                    cropView.setAspectRatio(5, 5);
                }
                findViewById(R.id.free_size).setBackgroundColor(Color.parseColor("#303030"));
                findViewById(R.id.square).setBackgroundColor(Color.parseColor("#AEB6BF"));
            }
        });


        findViewById(R.id.rotate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This handler never raises rotationAngle from 0, so each click passes 90 to
                // rotateImage.
                int angle = rotationAngle + 90;
                if (rotationAngle == 360)
                {
                    rotationAngle = 0;
                }
                cropView.rotateImage(angle);

                System.out.println("###################" + originalBitmap.getWidth() + " ### &&&&&&&&& " + originalBitmap.getHeight());
            }
        });

        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {

            // Takes the cropped bitmap, saves it through saveBitmap and stops with a toast when
            // saving fails. For types 1 to 4 it then frees memory, hides the crop overlay and
            // clears isFirstCrop before starting FacebookDp with the saved file's Uri.
            public void onClick(View v) {
                Bitmap image = cropView.getCroppedImage();
                Uri uri = saveBitmap(image);
                if (uri == null) {
                    Toast.makeText(MainActivity1.this, "Could not save the picture", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Resets the counter held in Booleanclass before the next screen opens.
                Booleanclass.textstickercount = 0;
                if (selectedImageType == 2 || selectedImageType == 1 || selectedImageType == 3 || selectedImageType == 4) {
                    freeMemory();
                    Booleanclass.textstickercount = 0;
                    cropLayout.setVisibility(View.INVISIBLE);

                    isFirstCrop = false;

                }

                Intent result;

                // On API 19 and below the next screen starts directly; above that, nothing is
                // launched when isApplicationSentToBackground reports another package's task on
                // top.
                if (sdkVersion <= 19) {
                    result = new Intent(MainActivity1.this, FacebookDp.class);
                }
                else {
                    if ((isApplicationSentToBackground(MainActivity1.this)))
                        return;
                    result = new Intent(MainActivity1.this, FacebookDp.class);
                }
                // The Uri travels as a string under the "image_Uri" extra.
                result.putExtra("image_Uri", uri.toString());
                startActivity(result);
            }
        });
    }

    /**
     * Only the write request code is handled; results for the read request fall through the
     * switch. On a grant it refetches the promotion list and the exit XML, which need storage; on
     * a denial it shows a snackbar whose ENABLE action opens this app's system settings page.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case CHECK_PERMISSION_REQUEST_WRITE_STORAGE: {
                // grantResults is empty when the request was interrupted, which is treated as a
                // denial.
                if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    File myDir = Environment.getExternalStorageDirectory();
                    myDir.canWrite();
                    storageGranted = true;
                    LoadIMages1();
                    parseUrl();
                } else {

                    permissionSnackbar =Snackbar.make(findViewById(android.R.id.content),
                            "App Requires Storage Permissions Please Enable it", Snackbar.LENGTH_INDEFINITE)
                            .setAction("ENABLE", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            // NEW_TASK, NO_HISTORY and EXCLUDE_FROM_RECENTS open the settings page
                            // in its own task that leaves no history entry and stays out of
                            // recents.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            startActivity(intent);
                        }
                    });
                    permissionSnackbar.setActionTextColor(Color.RED);
                    View sbView = permissionSnackbar.getView();
                    // snackbar_text is the message view's id inside the design library's Snackbar
                    // layout.
                    TextView textView = sbView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
                    permissionSnackbar.show();
                }
                return;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onRestart() {
        // onCreate already stored "false", so the read is non-null; a stored "true" is reset to
        // "false" here.
        super.onRestart();
        System.out.println("!!!!!!!!!!!!!!!!!!! " + GetSharepreFerenceName());
        if(GetSharepreFerenceName().equals("true")){
            ShredPreferenceName("false");
        }
    }

    @Override
    protected void onDestroy() {
        // The front bitmap is recycled and its reference dropped, then collection is requested and
        // the cache directory deleted.
        super.onDestroy();
        if (frontBitmap != null) {
            frontBitmap.recycle();
            frontBitmap = null;
        }

        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        deleteCache(this);
        freeMemory();
    }

    /**
     * Starts a pick for any image type, with the public Pictures folder path as the data Uri; the
     * choice returns to onActivityResult under request code 20.
     */
    public void openGallery(View view) {
        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        String pictureDirectoryPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
        Uri data1 = Uri.parse(pictureDirectoryPath);
        pickIntent.setDataAndType(data1, "image/*");
        startActivityForResult(pickIntent, IMAGE_GALLERY_REQUEST);
    }

    /**
     * AsyncTask.execute runs tasks one at a time on a shared serial executor, so the download's
     * background work finishes before the parse reads the file.
     */
    public void parseUrl() {
        System.out.println("++++++++Entered");
        new DownloadurlTask().execute();
        new ReadUrlTask().execute();
    }

    /**
     * Scales the bitmap to fit inside bg_width by bg_height while keeping its aspect ratio, using
     * the smaller of the two scale factors.
     */
    public Bitmap resizeImageToNewSize(Bitmap bitmap, int bg_width, int bg_height) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        float width_to_scale = bg_width;
        float height_to_scale = bg_height;
        // When the size already matches, the target stays the original size and createScaledBitmap
        // is given the same dimensions.
        if ((bg_height != bitmapHeight) || (bg_width != bitmapWidth)) {
            // Scale by the smaller factor so the whole image fits
            float xScale = width_to_scale / bitmapWidth;
            float yScale = height_to_scale / bitmapHeight;
            float scale = (xScale <= yScale) ? xScale : yScale;
            width_to_scale = bitmapWidth * scale;
            height_to_scale = bitmapHeight * scale;
        }
        // Fractions are truncated: a 2000x1000 image fitted into 1080x1800 scales by min(0.54,
        // 1.8) = 0.54 to 1080x540.
        bitmapWidth = (int) width_to_scale;
        bitmapHeight = (int) height_to_scale;
        return Bitmap.createScaledBitmap(bitmap, bitmapWidth, bitmapHeight, true);
    }

    // --------------------------------------------------------------------------//
    public Uri saveBitmap(Bitmap bitmap) {
        if (bitmap != null && (!bitmap.isRecycled())) {
            Uri outUri = null;
            tempDir = new File(Environment.getExternalStorageDirectory() + "/ProfilePicMaker/Temp");
            if (!tempDir.exists()) {
                tempDir.mkdirs();
            }
            // The name always formats to Temp_100.png, so each save overwrites the previous crop.
            tempFile = new File(tempDir, String.format("%s_%d.png", "Temp", 100));
            if (tempFile.exists())
                if (tempFile.delete()) {
                    try {
                        tempFile.createNewFile();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(tempFile);
                // PNG is lossless, so the quality value 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception localException) {
                return null;
            } finally {
                try {
                    if (out != null) {
                        out.flush();
                    }
                    if (out != null) {
                        out.close();
                    }
                } catch (Exception localException) {
                }
            }
            // The MediaStore insert stores the file path in DATA; its returned content Uri is not
            // used, and the file Uri built on the next lines is returned instead.
            ContentValues values = new ContentValues(3);
            values.put(MediaStore.Images.Media.TITLE, "Temp");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            values.put(MediaStore.Images.Media.DATA, tempFile.getAbsolutePath());
            outUri = Uri.fromFile(tempFile.getAbsoluteFile());
            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            return outUri;
        } else {
            return null;
        }
    }

    /**
     * Opens the privacy policy page in a browser when a network is connected; offline the tap does
     * nothing.
     */
    public void policyclick(View v){
        if(isConnectingToInternet()){
            Uri uri = Uri.parse("http://203.0.113.1/privacypolicynew.php");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    /**
     * Opens the store page for the app in the clicked promotion slot. With no fetched list it
     * opens a publisher search; a slot beyond the list keeps the default package in pk1.
     */
    public void openStore(View view) {
        String pk1 = "com.example.echonatureeditor";

        // An empty list means the fetch has not succeeded yet, so a store search opens instead,
        // again trying the store app before the web page.
        if (appPackageIds.isEmpty()) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example Studio")));
            } catch (Exception e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:Example Studio")));
            }
            return;
        }

        try {
            // Each slot's button id maps to the same index that updateAd used to fill that slot,
            // so the clicked icon and the opened package match.
            switch (view.getId()) {
                case R.id.app_id1:
                    pk1 = appPackageIds.get((0));
                    break;
                case R.id.app_id2:
                    pk1 = appPackageIds.get((1));
                    break;
                case R.id.app_id3:
                    pk1 = appPackageIds.get((2));
                    break;
                case R.id.app_id4:
                    pk1 = appPackageIds.get((3));
                    break;
                case R.id.app_id5:
                    pk1 = appPackageIds.get((4));
                    break;
                case R.id.app_id6:
                    pk1 = appPackageIds.get((5));
                    break;
                case R.id.app_id7:
                    pk1 = appPackageIds.get((6));
                    break;
                case R.id.app_id8:
                    pk1 = appPackageIds.get((7));
                    break;
                case R.id.app_id9:
                    pk1 = appPackageIds.get((8));
                    break;
                case R.id.app_id10:
                    pk1 = appPackageIds.get((9));
                    break;
                case R.id.app_id11:
                    pk1 = appPackageIds.get((10));
                    break;
                case R.id.app_id12:
                    pk1 = appPackageIds.get((11));
                    break;
                case R.id.app_id13:
                    pk1 = appPackageIds.get((12));
                    break;
                case R.id.app_id14:
                    pk1 = appPackageIds.get((13));
                    break;
                case R.id.app_id15:
                    pk1 = appPackageIds.get((14));
                    break;
                default:
                    break;
            }
        } catch (IndexOutOfBoundsException e) {
            // a slot past the end of the list keeps the default app
        }
        // As in the grid click handler, the market: link is tried first and the web page is the
        // fallback when no store app handles it.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pk1)));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pk1)));
        }
    }

    /**
     * Looks at the single most recent running task and returns true only when its top activity
     * belongs to another package. An empty task list or any exception gives false.
     */
    public boolean isApplicationSentToBackground(final Context context) {
        try {
            final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
            if (!tasks.isEmpty()) {
                ComponentName topActivity = tasks.get(0).topActivity;
                if (!topActivity.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
        } catch (Exception e) {

        }
        return false;
    }
}
