// Stand-in for the ColorPicker library's ColorPickerDialogBuilder (com.flask.colorpicker): a
// dialog of colour swatches instead of a colour wheel.
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridLayout;

import com.flask.colorpicker.ColorPickerView;

/**
 * Shows the initial colour and `density` hues evenly spaced round the hue circle; the initial
 * colour starts selected, a tap selects a swatch, the positive button hands back the selection.
 */
public class ColorPickerDialogBuilder {

    private Context context;
    private int initialColor;
    private int density;
    private int selectedColor;
    private int positiveTextRes;
    private ColorPickerClickListener positiveListener;
    private int negativeTextRes;
    private DialogInterface.OnClickListener negativeListener;

    private ColorPickerDialogBuilder(Context context) {
        this.context = context;
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder initialColor(int initialColor) {
        this.initialColor = initialColor;
        return this;
    }

    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE wheelType) {
        // The wheel type is ignored in this stub, whereas the library uses it to choose how the
        // colour wheel is drawn.
        return this;
    }

    public ColorPickerDialogBuilder density(int density) {
        this.density = density;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(int textRes, ColorPickerClickListener listener) {
        positiveTextRes = textRes;
        positiveListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
        negativeTextRes = textRes;
        negativeListener = listener;
        return this;
    }

    public AlertDialog build() {
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(5);
        grid.setPadding(size / 4, size / 4, size / 4, size / 4);
        final GradientDrawable[] swatches = new GradientDrawable[density + 1];
        final int[] colors = new int[density + 1];
        colors[0] = initialColor;
        for (int i = 1; i <= density; i++) {
            colors[i] = Color.HSVToColor(new float[]{360f * (i - 1) / density, 1f, 1f});
        }
        for (int i = 0; i < colors.length; i++) {
            final int index = i;
            swatches[i] = new GradientDrawable();
            swatches[i].setColor(colors[i]);
            View swatch = new View(context);
            swatch.setBackground(swatches[i]);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(swatches, colors, index);
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(size / 8, size / 8, size / 8, size / 8);
            grid.addView(swatch, params);
        }
        select(swatches, colors, 0);

        return new AlertDialog.Builder(context).setView(grid)
                .setPositiveButton(positiveTextRes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        positiveListener.onClick(dialog, selectedColor, new Integer[]{selectedColor});
                    }
                })
                .setNegativeButton(negativeTextRes, negativeListener)
                .create();
    }

    /** Marks the chosen swatch with a border. */
    private void select(GradientDrawable[] swatches, int[] colors, int index) {
        selectedColor = colors[index];
        for (int i = 0; i < swatches.length; i++) {
            swatches[i].setStroke(i == index ? 6 : 0, Color.DKGRAY);
        }
    }
}
