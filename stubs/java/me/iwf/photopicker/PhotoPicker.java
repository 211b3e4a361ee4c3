// Stand-in for PhotoPicker's PhotoPicker: start() opens PhotoPickerActivity, which lets the system
// picker (ACTION_GET_CONTENT) choose the pictures and returns their file paths to the starting
// activity under KEY_SELECTED_PHOTOS, with request code REQUEST_CODE. The system picker has no
// camera tile, preview or gif switch, so those settings are kept but change nothing.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

/**
 * Entry point of the photo picker.
 */
public class PhotoPicker {

    public static final int REQUEST_CODE = 233;
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    static final String EXTRA_MAX_COUNT = "MAX_COUNT";

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    /** Settings of one pick. */
    public static class PhotoPickerBuilder {
        private int photoCount = 9;
        private boolean showCamera;
        private boolean previewEnabled;
        private boolean showGif;

        /** Most pictures that can be chosen. */
        public PhotoPickerBuilder setPhotoCount(int photoCount) {
            this.photoCount = photoCount;
            return this;
        }

        public PhotoPickerBuilder setShowCamera(boolean showCamera) {
            this.showCamera = showCamera;
            return this;
        }

        public PhotoPickerBuilder setPreviewEnabled(boolean previewEnabled) {
            this.previewEnabled = previewEnabled;
            return this;
        }

        public PhotoPickerBuilder setShowGif(boolean showGif) {
            this.showGif = showGif;
            return this;
        }

        /** Opens the picker; the paths come back to the activity's onActivityResult. */
        public void start(Activity activity) {
            // Only the photo count is passed on, whereas the library also hands its picker grid
            // the camera, preview and gif settings.
            Intent intent = new Intent(activity, PhotoPickerActivity.class);
            intent.putExtra(EXTRA_MAX_COUNT, photoCount);
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }
}
