// Stand-in for the PhotoPicker library (me.iwf.photopicker): starts the plain PhotoPickerActivity.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

public class PhotoPicker {

    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";

    static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    static final String EXTRA_MEDIA_TYPE = "MEDIA_TYPE";
    static final String EXTRA_SHOW_GIF = "SHOW_GIF";

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    public static class PhotoPickerBuilder {

        private int photoCount = 9;
        private int mediaType;
        private boolean showGif;

        public PhotoPickerBuilder setPhotoCount(int photoCount) {
            this.photoCount = photoCount;
            return this;
        }

        /** The stand-in picker has no camera entry. */
        public PhotoPickerBuilder setShowCamera(boolean showCamera) {
            // This and setPreviewEnabled drop their argument, whereas in the library true adds a
            // camera tile to the grid and opens a full-screen preview on tapping a photo.
            return this;
        }

        /** The stand-in picker has no preview. */
        public PhotoPickerBuilder setPreviewEnabled(boolean previewEnabled) {
            return this;
        }

        /** 0 lists any image, 1 GIFs only; GIFs are listed only with setShowGif(true). */
        public PhotoPickerBuilder setMediaType(int mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public PhotoPickerBuilder setShowGif(boolean showGif) {
            this.showGif = showGif;
            return this;
        }

        public void start(Activity activity, int requestCode) {
            Intent intent = new Intent(activity, PhotoPickerActivity.class);
            intent.putExtra(EXTRA_MAX_COUNT, photoCount);
            intent.putExtra(EXTRA_MEDIA_TYPE, mediaType);
            intent.putExtra(EXTRA_SHOW_GIF, showGif);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
