/*
 * Shared plumbing for the screen tests: a local HTTP server answering from an in-memory map of
 * paths to bytes, checkerboard pictures written as PNG files under external storage, and helpers
 * that grant storage, answer a gallery pick, decode saved files and list recorded media inserts. A
 * TestSupport has to be built before the activity, because its constructor routes AsyncTasks to a
 * paused executor that only settle drains, and it clears the media provider registration. serve
 * and stop bracket the server's life. files can be filled before or after serve, since the handler
 * looks each path up on every request.
 */
package com.dalladex.profilepicmaker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/** Test helpers: a house-ad server on 127.0.0.1, pictures, and running AsyncTasks to the end. */
class TestSupport {
    /**
     * AsyncTasks queue here instead of running, and only settle drains them.
     */
    final PausedExecutorService executor = new PausedExecutorService();
    /**
     * A concurrent map, because the server's thread reads it while the test thread fills it.
     */
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /**
     * Counts every request the server answers, 404s included.
     */
    final AtomicInteger requests = new AtomicInteger();
    HttpServer server;

    TestSupport() {
        ShadowPausedAsyncTask.overrideExecutor(executor);
        // Robolectric's fake media provider refuses the _data column, which a device with legacy
        // storage (targetSdkVersion 28) takes: record the inserts instead.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
    }

    /** The _data of each row inserted into MediaStore's images. */
    static List<String> mediaStoreFiles() {
        List<String> paths = new ArrayList<>();
        for (ShadowContentResolver.InsertStatement insert
                : shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements()) {
            // Only inserts into the external images table count, and the paths are returned in the
            // order they were inserted.
            if (insert.getUri().equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                paths.add(insert.getContentValues().getAsString(MediaStore.Images.Media.DATA));
            }
        }
        return paths;
    }

    /** Serves the files put in {@link #files} on 127.0.0.1; returns the base URL. */
    String serve() throws IOException {
        // Port 0 lets the system pick a free port, and the URL returned below carries the port
        // actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            byte[] body = files.get(exchange.getRequestURI().getPath());
            // A missing path is answered with 404 and length -1, which means no body; a found path
            // sends its exact length.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    void put(String path, String body) {
        files.put(path, body.getBytes(StandardCharsets.UTF_8));
    }

    void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Runs the queued AsyncTasks and the main looper until nothing is left. */
    void settle() {
        // Each round idles the main looper and then runs the queued tasks, repeating while any
        // task ran, because a task's result is posted to the looper and handling it may queue more
        // tasks; the final idle delivers what the last round posted.
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (executor.runAll() > 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A checkerboard of 8-pixel black and white squares. */
    static Bitmap picture(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // (x/8 + y/8) % 2 alternates every 8 pixels: (0,0) is black, (8,0) white and (8,8)
                // black again, so blurred and unblurred pixels differ clearly.
                bitmap.setPixel(x, y, (x / 8 + y / 8) % 2 == 0 ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        return bitmap;
    }

    static byte[] png(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect and decoding gives back the same
        // pixels.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** A checkerboard picture of this size saved as a PNG file. */
    static Uri pictureFile(int width, int height) throws IOException {
        // The name holds the size, so two calls with the same size write the same file.
        return pictureFile("picture-" + width + "x" + height + ".png", png(picture(width, height)));
    }

    static Uri pictureFile(String name, byte[] content) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        return Uri.fromFile(file);
    }

    /** Taps a home screen's mode button and answers its gallery request with the picture. */
    static void pick(Activity activity, int button, Uri picture) {
        activity.findViewById(button).performClick();
        // Checks that the button started a gallery pick for images, then answers it as if that
        // picture had been chosen.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        // Advances the main looper by 500 ms so that delayed posts from handling the result run
        // before the test looks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static Bitmap decode(String uri) {
        // Works only for file Uris, because it reads the Uri's path from disk.
        return BitmapFactory.decodeFile(Uri.parse(uri).getPath());
    }
}
