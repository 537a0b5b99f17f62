// Stand-in for the WheelView library's WheelView (com.wx.wheelview): a plain vertical list
// instead of a wheel.
package com.wx.wheelview.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wx.wheelview.adapter.BaseWheelAdapter;

import java.util.List;

/**
 * Shows wheel-size rows at a time, the selected row's text in the selected colour. A tap selects
 * the row and, when clickable, clicks it.
 */
public class WheelView<T> extends ListView {

    public enum Skin { Holo, None }

    /** The colours of the rows' text and, with the Holo skin, of the lines between rows. */
    public static class WheelViewStyle {
        public int selectedTextColor = Color.BLACK;
        public int textColor = Color.GRAY;
        public int holoBorderColor = Color.LTGRAY;
    }

    public interface OnWheelItemSelectedListener<T> {
        void onItemSelected(int position, T t);
    }

    public interface OnWheelItemClickListener<T> {
        void onItemClick(int position, T t);
    }

    private BaseWheelAdapter<T> mAdapter;
    private int mWheelSize = 3;
    private Skin mSkin = Skin.None;
    private WheelViewStyle mStyle = new WheelViewStyle();
    private boolean mClickable;
    private int mSelection;
    private OnWheelItemSelectedListener<T> mSelectedListener;
    private OnWheelItemClickListener<T> mClickListener;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setSelection(position);
                if (mSelectedListener != null) {
                    mSelectedListener.onItemSelected(position, mAdapter.getItem(position));
                }
                if (mClickable && mClickListener != null) {
                    mClickListener.onItemClick(position, mAdapter.getItem(position));
                }
            }
        });
    }

    public void setWheelAdapter(BaseWheelAdapter<T> adapter) {
        mAdapter = adapter;
        setAdapter(adapter);
    }

    /** The number of rows shown at once. */
    public void setWheelSize(int wheelSize) {
        mWheelSize = wheelSize;
        requestLayout();
    }

    public void setSkin(Skin skin) {
        mSkin = skin;
    }

    public void setWheelData(List<T> list) {
        mAdapter.setData(list);
    }

    /** Selects the row and scrolls to it, without calling the selected listener. */
    @Override
    public void setSelection(int position) {
        mSelection = position;
        super.setSelection(position);
        invalidateViews();
    }

    public void setStyle(WheelViewStyle style) {
        mStyle = style;
        if (mSkin == Skin.Holo) {
            setDivider(new ColorDrawable(style.holoBorderColor));
            setDividerHeight(1);
        }
        invalidateViews();
    }

    public void setWheelClickable(boolean clickable) {
        mClickable = clickable;
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener<T> listener) {
        mSelectedListener = listener;
    }

    public void setOnWheelItemClickListener(OnWheelItemClickListener<T> listener) {
        mClickListener = listener;
    }

    /** Colours the row's text (the row itself or its first TextView) by whether it is selected. */
    public void paintRow(int position, View row) {
        TextView text = findText(row);
        if (text != null) {
            text.setTextColor(position == mSelection ? mStyle.selectedTextColor : mStyle.textColor);
        }
    }

    private static TextView findText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView text = findText(group.getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    /** As tall as wheel-size rows, measured from the first row. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ListAdapter adapter = getAdapter();
        if (adapter != null && adapter.getCount() > 0) {
            View row = adapter.getView(0, null, this);
            row.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int height = (row.getMeasuredHeight() + getDividerHeight()) * mWheelSize
                    + getPaddingTop() + getPaddingBottom();
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
