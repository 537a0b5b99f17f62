/*
 * Shows a wheel of typefaces opened from AddTextDialog. Each wheel selection writes the typeface
 * to activity.defaultTypeface and to the AddTextDialog reachable through activity.addTextDialog
 * (its fontIndex and its font preview). There is no separate confirm step: clicking a wheel item
 * or the preview only closes the dialog.
 */
package com.lordavia.gifemoji.ui.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.lordavia.gifemoji.R;
import com.lordavia.gifemoji.ui.activitys.GifEditActivity;
import com.lordavia.gifemoji.ui.adapter.FontWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import java.util.List;

/**
 * 描述：选择字体对话框
 *
 */
public class FontDialog extends DialogFragment {
    /**
     * Indexed by wheel position, in step with activity.fontNames, which supplies the wheel's
     * labels.
     */
    private List<Typeface> typefaces;
    private GifEditActivity activity;
    private TextView fontPreview;
    private WheelView wheelView;
    private FontWheelAdapter adapter;

    private String text;
    /**
     * Initial wheel position, taken from AddTextDialog.fontIndex.
     */
    private int selectedIndex;


    public static FontDialog newInstance(GifEditActivity activity, List<Typeface> typefaces, String text, int selectedIndex) {
        FontDialog dialogFragment = new FontDialog();
        dialogFragment.activity = activity;
        dialogFragment.typefaces = typefaces;
        dialogFragment.text = text;
        dialogFragment.selectedIndex = selectedIndex;
        return dialogFragment;
    }

    @Override
    public int getTheme() {
        return R.style.ActionSheetDialogStyle;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Recreated by the system: what newInstance gave it is gone and the editor reloads
        // from its intent, so the dialog closes before it is shown.
        if (activity == null) {
            setShowsDialog(false);
            dismiss();
            return null;
        }
        View view = inflater.inflate(R.layout.fragment_font_dialog, container, false);
        fontPreview = view.findViewById(R.id.font_preview);
        fontPreview.setText(text);
        wheelView = view.findViewById(R.id.wheel_view);
        adapter = new FontWheelAdapter(activity, typefaces);
        wheelView.setWheelAdapter(adapter);
        wheelView.setWheelSize(3);
        wheelView.setSkin(WheelView.Skin.Holo);
        // The wheel's labels come from activity.fontNames while positions index typefaces, so the
        // two lists must line up.
        wheelView.setWheelData(activity.fontNames);
        wheelView.setSelection(selectedIndex);
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();

        style.selectedTextColor = ContextCompat.getColor(activity, R.color.main_color);
        style.textColor = Color.DKGRAY;
        style.holoBorderColor = ContextCompat.getColor(activity, R.color.other_color);

        wheelView.setStyle(style);
        wheelView.setWheelClickable(true);
        // Applies the font at once. This needs activity.addTextDialog to be set, because its
        // fields are written directly.
        wheelView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                Typeface typeface = typefaces.get(position);
                activity.defaultTypeface = typeface;
                fontPreview.setTypeface(typeface);
                activity.addTextDialog.fontIndex = position;
                activity.addTextDialog.fontPreview.setTypeface(typeface);
            }
        });
        wheelView.setOnWheelItemClickListener(new WheelView.OnWheelItemClickListener() {
            @Override
            public void onItemClick(int position, Object o) {
                dismiss();
            }
        });
        fontPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    /**
     * Shown as a full-width sheet at the bottom; a touch outside cancels it.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
