package com.lordavia.gifemoji.ui.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordavia.gifemoji.R;
import com.lordavia.gifemoji.bean.GifEditSession;
import com.lordavia.gifemoji.bean.StickerEntry;
import com.lordavia.gifemoji.ui.activitys.GifEditActivity;
import com.lordavia.gifemoji.ui.adapter.AssetPicAdapter;
import com.lordavia.gifemoji.ui.views.GridTouchListener;
import com.lordavia.gifemoji.ui.views.sticker.ImageSticker;
import com.lordavia.gifemoji.ui.views.sticker.StickerView;
import com.lordavia.gifemoji.utils.DensityUtils;
import com.lordavia.gifemoji.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Bottom-sheet dialog that lists the images in the "stickers" asset folder above a row of
 * frame-number toggles, and adds the chosen sticker to frames of the owning GifEditActivity.
 * Create it through newInstance, the only place activity is assigned; a copy the system
 * recreates closes at once.
 */
public class StickerListDialog extends DialogFragment implements View.OnClickListener {


    private GifEditActivity activity;
    private LinearLayout chooseFramesContainer;
    private LinearLayout frameContainer;
    private AssetPicAdapter stickerAdapter;
    private boolean gifSelected;
    private List<String> stickerPaths;
    private Button selectAllButton;
    private boolean allSelected = false;


    /**
     * 添加帧号
     */
    private void addFrameNumbers() {


        // Each frame toggle is a centred 40dp square with 10px margins on all sides.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtils.dp2px(activity, 40.0F), DensityUtils.dp2px(activity, 40.0F));
        params.gravity = Gravity.CENTER;
        params.setMargins(10, 10, 10, 10);

        // There is one toggle per frame, added in order, so child i of frameContainer is frame i.
        // addStickerToFrames depends on that match.
        for (int i = 0; i < activity.frames.size(); i++) {
            TextView tv = new TextView(activity);
            tv.setSelected(false);
            tv.setTextColor(ContextCompat.getColor(activity, R.color.text_color_selector));
            tv.setBackgroundResource(R.drawable.text_bg_selector);
            tv.setTextSize(16);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(10, 10, 10, 10);

            // The label is 1-based (frame 0 shows "1"), while the tag keeps the 0-based index.
            tv.setText(String.valueOf(i + 1));
            tv.setTag(i);
            tv.setOnClickListener(new ToggleSelectListener());

            // The current frame starts out selected, with its own background and blue text.
            if (i == activity.currentIndex) {
                tv.setSelected(true);
                tv.setBackgroundResource(R.drawable.current_text_bg_selector);
                tv.setTextColor(ContextCompat.getColor(activity, R.color.blue));
            }

            frameContainer.addView(tv, params);
        }

    }


    /**
     * 切换选中状态
     */
    private class ToggleSelectListener implements View.OnClickListener {
        /**
         * The toggle's own selected state is the only record of which frames are chosen.
         * addStickerToFrames reads it back through isSelected().
         */
        @Override
        public void onClick(View v) {
            v.setSelected(!v.isSelected());
        }
    }


    /**
     * Stores the grid position in activity.stickerPosition, which add_sticker later uses as the
     * sticker index. Frame pickers are hidden for a GIF sticker because that sticker goes onto every
     * frame.
     */
    private int selectSticker(int position) {
        activity.stickerPosition = position;
        String imagePath = FileUtils.getFileName(stickerPaths.get(position));
        // The extension check ignores case. A null file name is treated as not a GIF.
        if (imagePath != null && imagePath.toLowerCase().endsWith("gif")) {
            frameContainer.setVisibility(View.GONE);
            chooseFramesContainer.setVisibility(View.GONE);
            gifSelected = true;
        } else {
            frameContainer.setVisibility(View.VISIBLE);
            chooseFramesContainer.setVisibility(View.VISIBLE);
            gifSelected = false;
        }
        // Clearing before the put leaves exactly one checked grid item.
        stickerAdapter.checked.clear();
        stickerAdapter.checked.put(position, true);
        stickerAdapter.notifyDataSetChanged();
        return position;
    }

    /**
     * assets 加载bitmap
     */
    private Bitmap loadAssetBitmap(String path) {
        // Returns null if the asset cannot be opened.
        Bitmap image = null;
        AssetManager am = getResources().getAssets();
        try {
            InputStream is = am.open(path);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    public static StickerListDialog newInstance(GifEditActivity activity, boolean gifSelected) {
        StickerListDialog fragment = new StickerListDialog();
        fragment.activity = activity;
        fragment.gifSelected = gifSelected;
        return fragment;
    }


    @Override
    public int getTheme() {
        return R.style.ActionSheetDialogStyle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Recreated by the system: what newInstance gave it is gone and the editor reloads
        // from its intent, so the dialog closes before it is shown.
        if (activity == null) {
            setShowsDialog(false);
            dismiss();
            return null;
        }
        View root = inflater.inflate(R.layout.fragment_sticker_list_dialog, container, false);
        frameContainer = root.findViewById(R.id.text_add_frame_list);
        chooseFramesContainer = root.findViewById(R.id.choose_frames);
        selectAllButton = root.findViewById(R.id.btn_select_all);

        setCancelable(true);
        stickerPaths = new ArrayList<>();
        root.findViewById(R.id.cancel).setOnClickListener(this);
        root.findViewById(R.id.add_sticker).setOnClickListener(this);

        GridView grid = root.findViewById(R.id.gridview);

        // Starts visible. selectSticker below hides the pickers again when the restored sticker is
        // a GIF.
        frameContainer.setVisibility(View.VISIBLE);
        chooseFramesContainer.setVisibility(View.VISIBLE);

        addFrameNumbers();

        try {
            // Paths take the form "stickers/<name>". If listing fails, stickerPaths stays empty.
            for (String f : activity.getAssets().list("stickers")) {
                stickerPaths.add("stickers" + File.separator + f);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        stickerAdapter = new AssetPicAdapter(activity, stickerPaths);
        stickerAdapter.checked.clear();
        // Restores the last chosen sticker from activity.stickerPosition, so reopening the dialog
        // highlights it and scrolls to it.
        stickerAdapter.checked.put(activity.stickerPosition, true);
        // Five items per screen width, so a 1080px-wide screen gives 216px items.
        stickerAdapter.setItemSize(DensityUtils.getScreenWidth(activity) / 5);
        grid.setAdapter(stickerAdapter);
        grid.setSelection(activity.stickerPosition);
        // Overwrites the gifSelected passed to newInstance with the type of the restored sticker.
        selectSticker(activity.stickerPosition);

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectSticker(position);
            }
        });

        // One listener handles both long clicks and raw touches on the grid.
        GridTouchListener listener = new GridTouchListener(activity, stickerPaths);

        grid.setOnItemLongClickListener(listener);
        grid.setOnTouchListener(listener);


        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label shows what the next click will do. It is set from allSelected before
                // the flag flips.
                selectAllButton.setText(allSelected ? getString(R.string.select_all) : getString(R.string.deselect_all));

                // Forces every frame toggle into the same state, discarding individual choices.
                for (int i = 0; i < frameContainer.getChildCount(); i++) {
                    View child = frameContainer.getChildAt(i);
                    if (allSelected) {
                        child.setSelected(false);
                    } else {
                        child.setSelected(true);
                    }
                }
                allSelected = !allSelected;
            }
        });

        return root;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                this.dismiss();
                break;
            case R.id.add_sticker:
                // activity.stickerPosition holds the last grid position passed to selectSticker.
                addStickerToFrames(activity.stickerPosition);
                this.dismiss();
                break;
        }
    }

    /**
     * 添加贴纸到选择的帧
     */
    private void addStickerToFrames(int position) {
        // A GIF sticker goes onto every frame. Each frame gets a StickerEntry, all sharing the id
        // activity.nextStickerIndex, which is incremented once afterwards so the next sticker gets
        // a new id.
        if (gifSelected) {
            try {
                GifDrawable gifDecoder = new GifDrawable(activity.getAssets(), stickerPaths.get(position));
                // The loop includes the last frame index. With no frames it does not run, but
                // nextStickerIndex is still incremented.
                int lastFrame = activity.frames.size() - 1;
                for (int i = 0; i <= lastFrame; i++) {
                    GifEditSession gifEditSession = activity.frames.get(i);
                    Bitmap bitmap = gifDecoder.seekToFrameAndGet(i % gifDecoder.getNumberOfFrames());
                    StickerView stickerView = gifEditSession.getStickerView();
                    ImageSticker imageSticker = new ImageSticker(new BitmapDrawable(getResources(), bitmap));

                    stickerView.addSticker(imageSticker);

                    StickerEntry stickerEntry = new StickerEntry(activity.nextStickerIndex, i, imageSticker);
                    stickerEntry.setSelected(true);
                    gifEditSession.addSticker(stickerEntry);

                }
                activity.nextStickerIndex++;
            } catch (IOException e) {
                // The failure is only logged. The activity is still refreshed below.
                Log.e("ContentValues", "======添加Gif失败:" + e.toString());
                e.printStackTrace();
            }
        } else {
            // Collects the indices of selected toggles, which are frame indices because child
            // order matches frame order.
            List<Integer> checked = new ArrayList<>();
            for (int i = 0; i < frameContainer.getChildCount(); i++) {
                View child = frameContainer.getChildAt(i);
                if (child.isSelected()) {
                    checked.add(i);
                }
            }

            // With exactly one frame selected, the sticker is only added to that frame's
            // StickerView. No StickerEntry is recorded and nextStickerIndex is unchanged.
            if (checked.size() == 1) {
                activity.currentIndex = checked.get(0);
                Bitmap bitmap = loadAssetBitmap(stickerPaths.get(position));
                BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap);
                ImageSticker imageSticker = new ImageSticker(bd);
                final StickerView stickerView = activity.frames.get(activity.currentIndex).getStickerView();
                stickerView.addSticker(imageSticker);

            } else if (checked.size() > 1) {
                // Every selected frame gets its own decoded bitmap and ImageSticker, but all
                // entries share the id activity.nextStickerIndex. currentIndex ends up as the last
                // selected frame.
                for (int i = 0; i < checked.size(); i++) {
                    activity.currentIndex = checked.get(i);
                    Bitmap bitmap = loadAssetBitmap(stickerPaths.get(position));
                    BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap);
                    ImageSticker imageSticker = new ImageSticker(bd);
                    final GifEditSession gifEditSession = activity.frames.get(activity.currentIndex);
                    final StickerView stickerView = gifEditSession.getStickerView();
                    stickerView.addSticker(imageSticker);
                    StickerEntry stickerEntry = new StickerEntry(activity.nextStickerIndex, activity.currentIndex, imageSticker);
                    gifEditSession.addSticker(stickerEntry);
                }
                activity.nextStickerIndex++;
            }
        }
        // Runs even when nothing was added because no toggle was selected. It shows currentIndex,
        // which after a multi-frame add is the last selected frame.
        activity.refreshFrameList();
        activity.showFrame(activity.currentIndex);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            // The dialog is anchored to the bottom, full width, with height wrapping its content.
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
    }
}
