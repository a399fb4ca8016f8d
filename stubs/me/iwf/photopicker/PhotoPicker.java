/*
 * Stand-in for PhotoPicker (me.iwf.photopicker), not served by any registry: start() opens
 * PhotoPickerActivity, which lets the system pick an image, copies it to the cache folder and
 * answers the caller with its path under KEY_SELECTED_PHOTOS; with crop on, the copy is the centred
 * region of the asked ratio (1:1 unless setCropXY says otherwise).
 */
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

public class PhotoPicker {

    public static final int REQUEST_CODE = 233;
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    public static class PhotoPickerBuilder {
        private final Intent mIntent = new Intent();

        public PhotoPickerBuilder setPhotoCount(int count) {
            mIntent.putExtra("MAX_COUNT", count);
            return this;
        }

        public PhotoPickerBuilder setPreviewEnabled(boolean enabled) {
            return this;
        }

        public PhotoPickerBuilder setCrop(boolean crop) {
            mIntent.putExtra("CROP", crop);
            return this;
        }

        public PhotoPickerBuilder setCropXY(int x, int y) {
            mIntent.putExtra("CROP_X", x);
            mIntent.putExtra("CROP_Y", y);
            return this;
        }

        public PhotoPickerBuilder setCropColors(int toolbarColor, int statusBarColor) {
            return this;
        }

        public void start(Activity activity) {
            mIntent.setClass(activity, PhotoPickerActivity.class);
            activity.startActivityForResult(mIntent, REQUEST_CODE);
        }
    }
}
