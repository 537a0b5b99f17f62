/*
 * Home screen: two buttons open a photo picker, one for up to nine still images and one for a
 * single GIF, and the picked paths go to the editor with an operation code. The grid of saved GIFs
 * is reloaded on each resume, and tapping one opens the preview at the same index.
 */
package com.lordavia.gifemoji.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.lordavia.ad.LordaViaAds;
import com.lordavia.core.rate.RateHelper;
import com.lordavia.gifemoji.R;
import com.lordavia.gifemoji.bean.GifItem;
import com.lordavia.gifemoji.ui.adapter.GifListAdapter;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

/**
 * Home: make a GIF from photos, edit a GIF, and the saved GIFs in a grid.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private GifListAdapter adapter;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_make_gif).setOnClickListener(this);
        findViewById(R.id.btn_edit_gif).setOnClickListener(this);
        emptyView = findViewById(R.id.tv_empty);
        GridView gridView = findViewById(R.id.grid_gifs);
        // Starts with no list; onResume supplies it before the screen is first shown.
        adapter = new GifListAdapter(this, null);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MainActivity.this, PicPreviewActivity.class);
                // The preview loads the saved GIFs in the same newest-first order, so this index
                // points at the tapped GIF.
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so files added or deleted while other screens were open show
        // up on return.
        List<GifItem> gifs = PicPreviewActivity.loadSavedGifs();
        adapter.setGifs(gifs);
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(gifs.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_make_gif:
                // Request code 101 allows up to nine images, with GIFs hidden and no camera or
                // preview.
                PhotoPicker.builder()
                        .setPhotoCount(9)
                        .setShowCamera(false)
                        .setPreviewEnabled(false)
                        .setMediaType(0)
                        .setShowGif(false)
                        .start(this, 101);
                break;
            case R.id.btn_edit_gif:
                // Request code 102 allows exactly one image, with GIFs shown.
                PhotoPicker.builder()
                        .setPhotoCount(1)
                        .setShowCamera(false)
                        .setPreviewEnabled(false)
                        .setMediaType(1)
                        .setShowGif(true)
                        .start(this, 102);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a result without data opens nothing.
        if (resultCode != Activity.RESULT_OK || data == null) return;
        ArrayList<String> photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
        if (photos == null || photos.isEmpty()) return;
        Intent intent = new Intent(this, GifEditActivity.class);
        // The first picked path is always sent; for 102 it is the only one.
        intent.putExtra("intent_img_path", photos.get(0));
        if (requestCode == 101) {
            intent.putExtra("photo_paths_list", photos);
            // Operation 0 also carries the whole list, so the editor gets every picked photo.
            intent.putExtra("intent_gif_operation", 0);
        } else if (requestCode == 102) {
            intent.putExtra("intent_gif_operation", 1);
        } else {
            // Results for any other request code are left alone.
            return;
        }
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back does not call super, so the screen is not finished here; the exit dialog gets the
        // native ad id of the ad library's current units.
        RateHelper.showBottomExitDialog(this, LordaViaAds.getInstance().getAdUnits().getNativeId());
    }
}
