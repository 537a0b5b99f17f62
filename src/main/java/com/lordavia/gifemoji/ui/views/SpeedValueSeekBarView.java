/*
 * Builds its seek bar and label in code and maps bar progress 0..980 to delays by adding MIN. Only
 * user drags reach the listener; setValue changes the bar and the label without telling it.
 */
package com.lordavia.gifemoji.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A seek bar over the frame delay in milliseconds (20..1000) with the value shown beside it.
 */
public class SpeedValueSeekBarView extends LinearLayout {
    private static final int MIN = 20;
    private static final int MAX = 1000;

    private SeekBar seekBar;
    private TextView valueView;
    private OnValueChangeListener onValueChangeListener;

    public interface OnValueChangeListener {
        void onValueChanged(int value);
    }

    public SpeedValueSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        seekBar = new SeekBar(context);
        // Offsetting by MIN keeps the bar from going below 20: progress 0 is 20 ms and 980 is 1000
        // ms.
        seekBar.setMax(MAX - MIN);
        valueView = new TextView(context);
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(valueView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showValue();
                if (fromUser) {
                    // A listener must be set before the user can drag the bar.
                    onValueChangeListener.onValueChanged(progress + MIN);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Shows the starting text, 20 ms, since progress starts at 0.
        showValue();
    }

    /** Values outside 20..1000 are shown at the nearest end. */
    public void setValue(int value) {
        // For example, 250 becomes progress 230 and is shown as 250 ms.
        seekBar.setProgress(value - MIN);
        // Needed because setting the same progress again raises no change event.
        showValue();
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.onValueChangeListener = listener;
    }

    private void showValue() {
        valueView.setText((seekBar.getProgress() + MIN) + " ms");
    }
}
