package com.lordavia.gifemoji.ui.views.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;

/**
 * A Picasso request handler for local image files ("file" URIs or plain paths), decoded scaled
 * down to the requested size, or to a quarter of the screen width when none is set.
 */
public class ImageLoaderHandler extends RequestHandler {

    private final int defaultSize;

    public ImageLoaderHandler(Context context) {
        defaultSize = context.getResources().getDisplayMetrics().widthPixels / 4;
    }

    @Override
    public boolean canHandleRequest(Request data) {
        Uri uri = data.uri;
        return uri != null && (uri.getScheme() == null || "file".equals(uri.getScheme()));
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        String path = request.uri.getPath();
        int reqWidth = request.hasSize() ? request.targetWidth : defaultSize;
        int reqHeight = request.hasSize() ? request.targetHeight : defaultSize;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Halve while the result still covers the requested size (0 means unconstrained).
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= reqWidth
                && options.outHeight / (options.inSampleSize * 2) >= reqHeight) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("Cannot decode " + path);
        }
        return new Result(bitmap, Picasso.LoadedFrom.DISK);
    }
}
