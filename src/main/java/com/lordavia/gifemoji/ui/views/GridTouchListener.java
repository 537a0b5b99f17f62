package com.lordavia.gifemoji.ui.views;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Long-pressing a sticker in the grid shows it enlarged in a popup; lifting the finger hides it.
 * Touches are never consumed, so the grid still handles its clicks.
 */
public class GridTouchListener implements AdapterView.OnItemLongClickListener, View.OnTouchListener {

    private Context context;
    private List<String> assetPaths;
    private PopupWindow popup;

    public GridTouchListener(Context context, List<String> assetPaths) {
        this.context = context;
        this.assetPaths = assetPaths;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        ImageView image = new ImageView(context);
        // For a GIF sticker this decodes its first frame.
        try (InputStream in = context.getAssets().open(assetPaths.get(position))) {
            image.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            e.printStackTrace();
            // Returning false leaves the long press unhandled, so no popup is shown.
            return false;
        }
        // A square popup half as wide as the grid; for example, a 1080 px wide grid gives 540 x
        // 540.
        int size = parent.getWidth() / 2;
        popup = new PopupWindow(image, size, size);
        popup.showAtLocation(parent, Gravity.CENTER, 0, 0);
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        // Dismissal needs this listener set on the grid as well. Release or cancel closes the
        // popup.
        if (popup != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            popup.dismiss();
            popup = null;
        }
        return false;
    }
}
