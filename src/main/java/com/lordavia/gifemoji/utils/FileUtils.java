package com.lordavia.gifemoji.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * File names, the save folder and bitmap decoding.
 */
public class FileUtils {

    /**
     * A new file name from the current time, e.g. GIF_20240101_120000_123.gif.
     */
    public static String getFileName(boolean png) {
        // Locale.US keeps the digits ASCII whatever the device locale is.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return "GIF_" + time + ".gif";
    }

    /** The last segment of a path. */
    public static String getFileName(String path) {
        // Without a slash, lastIndexOf gives -1, so the whole path is returned.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The app's folder under the device's Pictures, made when missing. */
    public static File getSaveDir() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "GifEmoji");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Tells the media scanner about a new file so the gallery shows it. */
    public static void notifyGallery(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    /**
     * Decodes the photo at the path, sampled down to fit the screen. Null when undecodable.
     */
    public static Bitmap loadBitmap(Context context, Uri uri, String path) {
        int width = DensityUtils.getScreenWidth(context);
        int height = context.getResources().getDisplayMetrics().heightPixels;
        return decodeBitmap(path, width, height);
    }

    /** Whether the file is a decodable image, read from its header only. */
    public static boolean checkImage(String path) {
        // outWidth is -1 when the header can't be decoded.
        return decodeBounds(path).outWidth > 0;
    }

    /** A font's display name: its file name without the extension. */
    public static String getFontName(String fileName) {
        int dot = fileName.lastIndexOf('.');
        // dot > 0 keeps a name that only starts with a dot, like ".ttf", whole.
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    /** Decodes the file with the smallest power-of-two sample that fits reqWidth x reqHeight. */
    public static Bitmap decodeBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = decodeBounds(path);
        // E.g. 4000x3000 into 1080x1920 gives sample 4, decoded as 1000x750.
        options.inSampleSize = sampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The image's size and type, read from its header only. */
    public static BitmapFactory.Options decodeBounds(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only the options are filled and no pixels are allocated.
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    private static int sampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sample = 1;
        while (options.outWidth > reqWidth * sample || options.outHeight > reqHeight * sample) {
            sample *= 2;
        }
        return sample;
    }

    /** The image type read from the file header (e.g. "image/gif"), else the extension. */
    public static String getFileType(String path) {
        String mimeType = decodeBounds(path).outMimeType;
        return mimeType != null ? mimeType : getExtension(path);
    }

    /** The text after the last dot, empty when there is none. */
    public static String getExtension(String name) {
        int dot = name.lastIndexOf('.');
        // E.g. "a.tar.gz" gives "gz".
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /** A readable size, e.g. "512 B", "2.0 KB", "1.5 MB". */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB"};
        double size = bytes / 1024.0;
        int unit = 0;
        // Stops at GB, so 5 TB shows as "5120.0 GB". 1536 bytes gives "1.5 KB".
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", size, units[unit]);
    }
}
