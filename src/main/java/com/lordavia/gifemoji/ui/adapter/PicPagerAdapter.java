/*
 * Pages through a list of GIFs in a ViewPager, building a new GifImageView for each page and
 * loading the file into it with Glide. Destroyed pages are removed from the container.
 * getItemPosition reports every page as gone, so after removeImage changes the list and notifies,
 * the pager rebuilds its pages from the new list.
 */
package com.lordavia.gifemoji.ui.adapter;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.lordavia.gifemoji.R;
import com.lordavia.gifemoji.bean.GifItem;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class PicPagerAdapter extends PagerAdapter {
    private List<View> views = new ArrayList<>();
    private List<GifItem> gifs;
    private RequestManager requestManager;

    public PicPagerAdapter(Context context, List<GifItem> gifs) {
        // One Glide request manager, tied to the given context, serves every page.
        requestManager = Glide.with(context);
        this.gifs = gifs;
        for (int i = 0; i < this.gifs.size(); i++) {
            views.add(new View(context));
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
        // POSITION_NONE makes the pager destroy and recreate each page on notifyDataSetChanged,
        // which keeps the pages in step after an image is removed.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createPage(container, position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // createPage returns the view itself as the page key, so comparing identity is enough.
        return view == object;
    }

    public View createPage(ViewGroup container, int position) {
        GifImageView imgview = new GifImageView(container.getContext());
        // Shows a thumbnail at 10% size first, then the image fitted within 800 by 800 pixels. A
        // placeholder shows while loading and an error drawable on failure.
        requestManager.load("file://" + gifs.get(position).getPath())
                .thumbnail(0.1f)
                .fitCenter()
                .override(800, 800)
                .placeholder(R.drawable.__picker_ic_photo_black_48dp)
                .error(R.drawable.__picker_ic_broken_image_black_48dp)
                .into(imgview);

        container.addView(imgview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        return imgview;
    }

    /**
     * Returns true only if the list exists and the removal succeeds. An out-of-range position
     * throws inside the try; the exception is logged with the position and count, and the result
     * is false. The finally block runs before either return and notifies the pager only on
     * success.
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
