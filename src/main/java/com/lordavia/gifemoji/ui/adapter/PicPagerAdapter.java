package com.lordavia.gifemoji.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.a.a.a.k;
import com.bumptech.glide.e_2;
import com.bumptech.glide.h_2;
import com.lordavia.gifemoji.R;
import com.lordavia.gifemoji.bean.GifItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager showing each GIF full screen through Glide into a GIF image view.
 */
public class PicPagerAdapter extends PagerAdapter {
    private List<k> views = new ArrayList<>();
    private List<GifItem> gifs;
    private h_2 requestManager;

    public PicPagerAdapter(Context context, List<GifItem> gifs) {
        requestManager = e_2.b(context);
        this.gifs = gifs;
        // One helper view is created per item at construction; later removals do not shrink this
        // list.
        for (int i = 0; i < this.gifs.size(); i++) {
            views.add(new k(context));
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return gifs != null ? gifs.size() : 0;

    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged,
        // which removeImage relies on after deleting.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createPage(container, position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public View createPage(ViewGroup container, int position) {
        pl.droidsonroids.gif.d imgview = new pl.droidsonroids.gif.d(container.getContext());
        // Decoded at most 800 by 800, with a 0.1 thumbnail shown first and placeholder and error
        // images for loading and failure.
        requestManager.a("file://" + gifs.get(position).getPath())
                .a(0.1f)
                .d()
                .e()
                .a(800, 800)
                .a(R.drawable.__picker_ic_photo_black_48dp)
                .b(R.drawable.__picker_ic_broken_image_black_48dp)
                .a(imgview);

        container.addView(imgview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        return imgview;
    }

    /**
     * Returns true only when an item was removed; an out-of-range position is caught and logged,
     * and notifyDataSetChanged runs only on success.
     */
    public boolean removeImage(int position) {
        boolean removed = false;
        try {
            if (gifs != null) {
                gifs.remove(position);
                removed = true;
            } else {
                Log.w("PicPagerAdapter", "remove image failed, no collection to handle removing operation.");
            }
            return removed;
        } catch (Exception e) {
            Log.w("PicPagerAdapter", "remove image failed, image position: " + position + ", image count: " + getCount());
            Log.w("PicPagerAdapter", "detail: " + e.getMessage());
        } finally {
            if (removed) {
                notifyDataSetChanged();
            }
        }

        return removed;
    }

}
