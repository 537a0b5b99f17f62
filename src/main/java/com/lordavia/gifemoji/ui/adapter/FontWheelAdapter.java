/*
 * Supplies a wheel picker with font names, each drawn in its own typeface. The names come from the
 * wheel adapter's mList and the typefaces from the constructor list, and both are read at the same
 * position. The two lists must therefore line up, and typefaces must be at least as long as the
 * names.
 */
package com.lordavia.gifemoji.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordavia.gifemoji.R;
import com.wx.wheelview.adapter.BaseWheelAdapter;

import java.util.List;

public class FontWheelAdapter extends BaseWheelAdapter<String> {
    private Context context;
    private List<Typeface> typefaces;

    public FontWheelAdapter(Context context, List<Typeface> typefaces) {
        this.context = context;
        this.typefaces = typefaces;
    }


    @Override
    protected View bindView(int position, View convertView, ViewGroup parent) {
        TextViewHolder holder;
        // Inflates a row only when none is recycled, and keeps its text view in a holder stored in
        // the tag for later binds.
        if (convertView == null) {
            holder = new TextViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_wheel_list, null);
            holder.nameView = convertView.findViewById(R.id.item_name);
            convertView.setTag(holder);
        } else {
            holder = (TextViewHolder) convertView.getTag();
        }
        holder.nameView.setText(mList.get(position));
        holder.nameView.setTypeface(typefaces.get(position));

        return convertView;
    }

    private static class TextViewHolder {
        TextView nameView;
    }
}
