package com.lordavia.gifemoji.ui.views.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.lordavia.gifemoji.utils.FileUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;

/**
 * A Picasso request handler for local image files ("file" URIs or plain paths), decoded scaled
 * down to the requested size, or to a quarter of the screen width when none is set.
 */
public class ImageLoaderHandler extends RequestHandler {

    private int defaultSize;

    public ImageLoaderHandler(Context context) {
        defaultSize = context.getResources().getDisplayMetrics().widthPixels / 4;
    }

    @Override
    public boolean canHandleRequest(Request data) {
        Uri uri = data.uri;
        // A null scheme covers plain paths. Other schemes, such as content or http, are left to
        // Picasso's other handlers.
        return uri != null && (uri.getScheme() == null || "file".equals(uri.getScheme()));
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        String path = request.uri.getPath();
        // Without a target size both sides use a quarter of the screen width; for example, 270 px
        // on a 1080 px wide screen.
        int reqWidth = request.hasSize() ? request.targetWidth : defaultSize;
        int reqHeight = request.hasSize() ? request.targetHeight : defaultSize;
        Bitmap bitmap = FileUtils.decodeBitmap(path, reqWidth, reqHeight);
        // A failed decode throws, so Picasso reports an error instead of receiving a null bitmap.
        if (bitmap == null) {
            throw new IOException("Cannot decode " + path);
        }
        return new Result(bitmap, Picasso.LoadedFrom.DISK);
    }
}
