/*
 * Holds the current picture as a URI. The first picture arrives as an extra. Each editor is
 * started with the current URI, and the URI it returns replaces both the shown bitmap and the
 * stored URI. Result code 8 reads the "Bitmap" extra and code 2 reads "image-uriB", whichever
 * request started the editor. Any other code, a cancel included, leaves the picture as it was.
 */
package com.dalladex.profilepicmaker;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import java.io.FileNotFoundException;

/**
 * Editor hub: shows the cropped picture that a home screen hands in as "image_Uri", opens the two
 * blur editors on the current picture and makes what they return the current picture.
 */
public class FacebookDp extends AppCompatActivity {
    /**
     * Passed to startActivityForResult, but onActivityResult tells results apart only by result
     * code.
     */
    private static final int BLUR_MASK_REQUEST = 1;
    private static final int REVERSE_BLUR_REQUEST = 2;
    ImageView imageView;
    Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_facebook_dp);
        imageView = findViewById(R.id.picture);
        // The extra has to be present, because Uri.parse throws on a null string.
        showImage(getIntent().getStringExtra("image_Uri"));

        findViewById(R.id.blur_shape_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEditor(BlurMask.class, BLUR_MASK_REQUEST);
            }
        });
        findViewById(R.id.reverse_blur_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEditor(ReverseBlur.class, REVERSE_BLUR_REQUEST);
            }
        });
    }

    private void openEditor(Class<?> editor, int requestCode) {
        Intent intent = new Intent(FacebookDp.this, editor);
        // Because the current URI is sent, a second edit starts from the output of the first.
        intent.putExtra("image_Uri", imageUri.toString());
        startActivityForResult(intent, requestCode);
    }

    /** Shows the picture at uri and makes it the current one. */
    private void showImage(String uri) {
        imageUri = Uri.parse(uri);
        try {
            // The URI is stored before the stream is opened. If the file can't be opened, the new
            // URI becomes current while the old bitmap stays on screen.
            imageView.setImageBitmap(BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri)));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 8) {
            showImage(data.getStringExtra("Bitmap"));
        } else if (resultCode == 2) {
            showImage(data.getStringExtra("image-uriB"));
        }
    }
}
