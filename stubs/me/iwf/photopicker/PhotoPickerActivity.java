/*
 * Stand-in for PhotoPicker's picker screen (me.iwf.photopicker): asks the system for an image and
 * hands back a local copy's path, cropped when the caller asked for it.
 */
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class PhotoPickerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // The library shows its own photo grid, where up to the set photo count can be chosen.
            // This stub takes one image from the system picker and ignores that count.
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            File photo = new File(getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
            try (InputStream in = getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(photo)) {
                if (getIntent().getBooleanExtra("CROP", false)) {
                    crop(BitmapFactory.decodeStream(in), getIntent().getIntExtra("CROP_X", 1), getIntent().getIntExtra("CROP_Y", 1))
                            .compress(Bitmap.CompressFormat.JPEG, 90, out);
                } else {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                ArrayList<String> photos = new ArrayList<>();
                photos.add(photo.getAbsolutePath());
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, photos));
            } catch (IOException | NullPointerException e) {
                setResult(RESULT_CANCELED);
            }
        }
        finish();
    }

    /** the centred region of the image with the ratio x:y */
    private static Bitmap crop(Bitmap image, int x, int y) {
        int width = image.getWidth(), height = image.getHeight();
        if ((long) width * y > (long) height * x) {
            width = height * x / y;
        } else {
            height = width * y / x;
        }
        return Bitmap.createBitmap(image, (image.getWidth() - width) / 2, (image.getHeight() - height) / 2, width, height);
    }
}
