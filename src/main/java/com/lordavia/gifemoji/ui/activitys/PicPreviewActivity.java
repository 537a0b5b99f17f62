/*
 * Full-screen pager over the GIF files in the save directory, with back, info and delete buttons.
 * The list comes from scanning that directory in the same order the home grid uses. The info
 * dialog takes the size from the bitmap bounds and the timing from a GIF decoder.
 */
package com.lordavia.gifemoji.ui.activitys;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.lordavia.gifemoji.R;
import com.lordavia.gifemoji.bean.GifInfo;
import com.lordavia.gifemoji.bean.GifItem;
import com.lordavia.gifemoji.ui.adapter.PicPagerAdapter;
import com.lordavia.gifemoji.ui.dialog.GifInfoDialog;
import com.lordavia.gifemoji.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Pages through the saved GIFs, starting at the "position" extra (0, the newest, by default).
 */
public class PicPreviewActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager viewPager;
    private PicPagerAdapter adapter;
    private List<GifItem> gifs;

    /**
     * The saved GIFs, newest first; home and this screen index the same list.
     */
    static List<GifItem> loadSavedGifs() {
        List<GifItem> gifs = new ArrayList<>();
        File[] files = FileUtils.getSaveDir().listFiles();
        // listFiles gives null when the directory is missing or unreadable, and the result is then
        // an empty list.
        if (files == null) return gifs;
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                // The arguments are reversed to put the newest first: f1 at 100 and f2 at 200 give
                // a positive result, so f2 comes first.
                return Long.compare(f2.lastModified(), f1.lastModified());
            }
        });
        for (File file : files) {
            // Directories and other files are skipped; the suffix check ignores case, so .GIF
            // counts too.
            if (file.isFile() && file.getName().toLowerCase().endsWith(".gif")) {
                GifItem item = new GifItem();
                item.setPath(file.getAbsolutePath());
                item.setTimestamp(file.lastModified());
                gifs.add(item);
            }
        }
        return gifs;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_preview);
        viewPager = findViewById(R.id.view_pager);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_info).setOnClickListener(this);
        findViewById(R.id.iv_delete).setOnClickListener(this);
        gifs = loadSavedGifs();
        // The adapter gets this same list object, which the delete branch checks for emptiness.
        adapter = new PicPagerAdapter(this, gifs);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }

    @Override
    public void onClick(View v) {
        // With no GIFs only back works, so the get calls below never meet an empty list.
        if (v.getId() != R.id.iv_back && gifs.isEmpty()) return;
        int position = viewPager.getCurrentItem();
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_info:
                GifInfoDialog.newInstance(readGifInfo(gifs.get(position).getPath())).show(getSupportFragmentManager(), "GifInfoDialog");
                break;
            case R.id.iv_delete:
                // The file is removed from disk before its page leaves the pager.
                new File(gifs.get(position).getPath()).delete();
                adapter.removeImage(position);
                if (gifs.isEmpty()) {
                    // Deleting the last GIF leaves the screen.
                    finish();
                }
                break;
        }
    }

    private GifInfo readGifInfo(String path) {
        GifInfo info = new GifInfo();
        info.setPath(path);
        BitmapFactory.Options options = FileUtils.decodeBounds(path);
        info.setWidth(options.outWidth);
        info.setHeight(options.outHeight);
        try {
            GifDrawable gif = new GifDrawable(path);
            info.setDuration(gif.getDuration());
            // Delay is the first frame's duration, while duration is the whole animation's length.
            info.setDelay(gif.getFrameDuration(0));
            // Frees the decoder's native memory once both values are read.
            gif.recycle();
        } catch (IOException e) {
            // On a read failure the info keeps its path and size but has no timing.
            e.printStackTrace();
        }
        return info;
    }
}
