/*
 * Shows the path, file size, resolution and frame count of a GifInfo passed through the arguments
 * bundle, so unlike the other dialogs it can be rebuilt after recreation.
 */
package com.lordavia.gifemoji.ui.dialog;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordavia.gifemoji.R;
import com.lordavia.gifemoji.bean.GifInfo;
import com.lordavia.gifemoji.utils.FileUtils;

import java.io.File;
import java.util.Locale;

/**
 * 描述：Gif视频信息对话框
 *
 */
public class GifInfoDialog extends DialogFragment {
    private TextView locationView;
    private TextView sizeView;
    private TextView resolutionView;
    private TextView framesView;

    @Override
    public int getTheme() {
        return R.style.AppCompatAlertDialogStyle;
    }

    /**
     * The GifInfo is stored under "_data", the key onViewCreated reads back.
     */
    public static final DialogFragment newInstance(GifInfo gifInfo) {
        DialogFragment dialog = new GifInfoDialog();
        Bundle args = new Bundle();
        args.putParcelable("_data", gifInfo);
        dialog.setArguments(args);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_gif_info, container, false);
        return  view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        GifInfo gifInfo = getArguments().getParcelable("_data");

        locationView = view.findViewById(R.id.info_location);
        sizeView = view.findViewById(R.id.info_size);
        resolutionView = view.findViewById(R.id.info_resolution);
        framesView = view.findViewById(R.id.info_frames);
        locationView.setText(gifInfo.getPath());
        // The size is the current length of the file on disk, formatted by FileUtils.formatSize.
        sizeView.setText(FileUtils.formatSize(new File(gifInfo.getPath()).length()));

        // A zero width or height hides the resolution row.
        if (gifInfo.getWidth() == 0 || gifInfo.getHeight() == 0) {
            resolutionView.setVisibility(View.GONE);
        }
        resolutionView.setText(String.format(Locale.getDefault(), "%1$d x %2$d",
                gifInfo.getWidth(), gifInfo.getHeight()));

        // The frame count is one loop's duration over the frame delay; a zero delay hides the row.
        if (gifInfo.getDelay() == 0) {
            framesView.setVisibility(View.GONE);
        } else {
            // Example: a duration of 2000 and a delay of 100 give 20 frames; integer division
            // drops any remainder.
            framesView.setText(getString(R.string.frames, gifInfo.getDuration() / gifInfo.getDelay()));
        }
    }
}
