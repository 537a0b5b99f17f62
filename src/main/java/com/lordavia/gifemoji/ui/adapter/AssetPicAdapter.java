/*
 * Feeds a grid with pictures stored in the app's assets, one per path in the list. getView reuses
 * recycled rows through a holder kept in the view tag and loads the asset with Glide. It sizes the
 * selection mask from setItemSize, picks the checked or unchecked background from the public
 * checked map, and labels GIF files.
 */
package com.lordavia.gifemoji.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lordavia.gifemoji.R;
import com.lordavia.gifemoji.ui.views.SquareImageView;
import com.lordavia.gifemoji.utils.FileUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssetPicAdapter extends BaseAdapter {
    private Context context;
    private List<String> paths;
    protected LayoutInflater inflater;
    /**
     * Keyed by position. Any entry, even false, draws the checked background; only an absent key
     * draws the unchecked one.
     */
    public Map<Integer, Boolean> checked = new HashMap<>();
    private int itemSize;

    public AssetPicAdapter(Context context, List<String> paths) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.paths = paths;
    }

    /**
     * Side length in pixels of the square selection mask. It stays 0 until set, which gives a
     * zero-sized mask.
     */
    public void setItemSize(int size) {
        this.itemSize = size;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows nothing instead of failing.
        return paths == null ? 0 : paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths == null ? 0 : paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return paths == null ? 0 : position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PicViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_gridview_pic_list, null);
            holder = new PicViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PicViewHolder) convertView.getTag();
        }

        String item = paths.get(position);
        Glide
                .with(context)
                .load(Uri.parse("file:///android_asset/" + item))
                .centerCrop()
                .into(holder.image);

        // New layout params are set on every bind so that a recycled row picks up the current item
        // size.
        holder.selectMask.setLayoutParams(new RelativeLayout.LayoutParams(itemSize, itemSize));
        holder.selectMask.setBackgroundResource(checked.get(position) == null ? R.drawable.item_unchecked_selector : R.drawable.item_checked_selector);


        String ext = FileUtils.getExtension(item);
        // Comparing the lowercased extension gives both "x.GIF" and "x.gif" the label. The else
        // branch clears it so that a recycled row does not keep an old label.
        if (ext != null && ext.toLowerCase().endsWith("gif")) {
            holder.label.setBackgroundResource(R.drawable.label_background);
            holder.label.setText("GIF");
        } else {
            holder.label.setBackgroundColor(Color.TRANSPARENT);
            holder.label.setText("");
        }

        return convertView;
    }

    private class PicViewHolder {
        SquareImageView image;
        View selectMask;
        ImageView selectIcon;
        TextView label;

        PicViewHolder(View view) {
            image = view.findViewById(R.id.img);
            selectMask = view.findViewById(R.id.mask_select);
            selectIcon = view.findViewById(R.id.iv_select);
            label = view.findViewById(R.id.tv_label);

            view.setTag(this);
        }
    }
}
