/*
 * Feeds a grid of GIFs from a list of GifItem, loading each item's file path with Picasso into a
 * reused image view. The list can be replaced through setGifs. The count, item and id methods
 * treat a null list as empty.
 */
package com.lordavia.gifemoji.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.lordavia.gifemoji.R;
import com.lordavia.gifemoji.bean.GifItem;

import java.util.List;

public class GifListAdapter extends BaseAdapter {
    private Context context;
    private List<GifItem> gifs;
    protected LayoutInflater inflater;
    private int size;

    public GifListAdapter(Context context, List<GifItem> items) {

        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.gifs = items;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /**
     * Only swaps the reference; as with any BaseAdapter, the grid shows the new list only after
     * notifyDataSetChanged.
     */
    public void setGifs(List<GifItem> gifs) {
        this.gifs = gifs;
    }

    @Override
    public int getCount() {
        return gifs == null ? 0 : gifs.size();
    }

    @Override
    public Object getItem(int position) {
        return gifs == null ? 0 : gifs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return gifs == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GifViewHolder holder;
        // Inflates a row only when no recycled view is offered; otherwise it reuses the holder
        // saved in the view's tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_gridview_gif_list, null);

            holder = new GifViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (GifViewHolder) convertView.getTag();
        }

        GifItem item = gifs.get(position);

        Picasso.with(context)
                .load("file://" + item.getPath())
                .into(holder.gifView);



        return convertView;
    }

    private class GifViewHolder {
        ImageView gifView;

        GifViewHolder(View view) {
            gifView = view.findViewById(R.id.gifview);
            view.setTag(this);
        }
    }

}
