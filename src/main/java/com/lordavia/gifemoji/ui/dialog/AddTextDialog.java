/*
 * Builds a text sticker from the editor activity's shared text, colour and typeface, then adds it
 * either to chosen frames or as an animated effect. onCreateView reads the activity's state and
 * its currently selected sticker, fills the previews, and builds one numbered toggle label per
 * frame. The preview clicks open a text input, FontDialog or a colour picker, and each writes back
 * into activity fields (stickerText, textColor, defaultTypeface) that the add handler reads later.
 * The spinner position sets mode: 0 places static stickers on the selected frames, and any other
 * value adds a StickerTransform to activity.frameEffects on activity.stickerView. After adding,
 * the dialog dismisses and asks the activity to refresh its frame list and show currentIndex.
 */
package com.lordavia.gifemoji.ui.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.lordavia.gifemoji.R;
import com.lordavia.gifemoji.bean.FrameStickerBinding;
import com.lordavia.gifemoji.bean.GifEditSession;
import com.lordavia.gifemoji.bean.StickerTransform;
import com.lordavia.gifemoji.ui.activitys.GifEditActivity;
import com.lordavia.gifemoji.ui.views.TextInputDialog;
import com.lordavia.gifemoji.ui.views.sticker.Sticker;
import com.lordavia.gifemoji.ui.views.sticker.StickerView;
import com.lordavia.gifemoji.ui.views.sticker.TextSticker;
import com.lordavia.gifemoji.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 描述：添加文本对话框
 *
 */
public class AddTextDialog extends DialogFragment implements View.OnClickListener {


    /**
     * Set only by newInstance; a fragment recreated by the system has none and closes at once.
     */
    private GifEditActivity activity;
    public TextView textPreview;
    private ImageView colorPreview;
    /**
     * Public because FontDialog reaches it through activity.addTextDialog and sets its typeface
     * when a wheel item is selected.
     */
    public TextView fontPreview;
    /**
     * Spinner position: 0 normal, 1 scale, 2 blink, 3 shake, 4 marquee. Starts at 0, so the frame
     * picker is visible on first show.
     */
    private int mode;
    private LinearLayout frameList;
    private LinearLayout chooseFrames;
    private Button selectAllButton;
    /**
     * Tracks only the Select all button's last action. Single label toggles do not change it, so
     * the button's next press follows this flag and not the labels' current state.
     */
    private boolean allSelected;
    private HorizontalScrollView scrollView;
    /**
     * Written by FontDialog on each wheel selection and passed back to it as the starting position
     * the next time it opens.
     */
    public int fontIndex;
    private TextSticker previewSticker;
    /**
     * Holds the selected text sticker found when the view is created, if there is one.
     */
    private TextSticker currentSticker;

    /**
     * Keeps the activity as a plain field, not in an arguments bundle.
     */
    public static AddTextDialog newInstance(GifEditActivity activity) {
        AddTextDialog dialogFragment = new AddTextDialog();
        dialogFragment.activity = activity;
        return dialogFragment;
    }

    /**
     * Adds one 40dp square label per frame to frameList, in frame order, so child position equals
     * frame index; the add handler relies on this and uses the child position, not the tag. One
     * LayoutParams object is shared by all labels, and its margins and the padding are raw pixels.
     * Example: with 3 frames and currentIndex 1, the labels read 1, 2, 3, and label 2 starts
     * selected.
     */
    private void fillFrameButtons() {
        //动态添加数字标签
        int size = DensityUtils.dp2px(activity, 40);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        params.gravity = Gravity.CENTER;
        params.setMargins(10, 10, 10, 10);
        for (int i = 0; i < activity.frames.size(); i++) {
            TextView textView = new TextView(activity);
            textView.setSelected(false);
            textView.setTextColor(ContextCompat.getColor(activity, R.color.text_color_selector));
            textView.setBackgroundResource(R.drawable.text_bg_selector);
            textView.setTextSize(16);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(10, 10, 10, 10);
            textView.setText(String.valueOf(i + 1));
            textView.setTag(i);
            textView.setOnClickListener(new ToggleClickListener());
            // The current frame starts selected with a distinct look, so pressing Add without
            // touching any label targets that frame.
            if (i == activity.currentIndex) {
                textView.setSelected(true);
                textView.setBackgroundResource(R.drawable.current_text_bg_selector);
                textView.setTextColor(ContextCompat.getColor(activity, R.color.blue));
            }
            frameList.addView(textView, params);
        }
    }



    /**
     * 一个切换选中状态的点击监听器
     */
    private class ToggleClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Toggling relies only on the view's own selected state.
            v.setSelected(!v.isSelected());
        }
    }

    @Override
    public int getTheme() {
        return R.style.ActionSheetDialogStyle;
    }

    /**
     * Dispatches on the clicked view's id. The three preview views and the two buttons all route
     * here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_content:
                // The input dialog is seeded with the current stickerText; its callback writes
                // both the text and the colour back to the activity.
                final TextInputDialog dialog = new TextInputDialog(activity);
                dialog.show();
                dialog.setText(activity.stickerText);
                dialog.setTextInputListener(new TextInputDialog.TextInputListener() {
                    @Override
                    public void onTextInput(String text, int textColor) {
                        // Empty input leaves the text, the colour and both previews unchanged.
                        if (!text.isEmpty()) {
                            activity.stickerText = text;
                            activity.textColor = textColor;
                            textPreview.setText(text);
                            fontPreview.setText(text);
                        }
                    }
                });
                break;
            case R.id.textfont:
                // Passing fontIndex lets the wheel open on the last chosen font; the choice comes
                // back through FontDialog writing fontIndex and activity.defaultTypeface.
                DialogFragment dialogFragment = FontDialog.newInstance(activity, activity.typefaces, activity.stickerText, fontIndex);
                dialogFragment.show(getFragmentManager(), "FontDialogFragment");
                break;
            case R.id.cancel:
                dismiss();
                break;
            case R.id.add_text:
                // Collects the indices of the selected labels in ascending order; the list is
                // empty if nothing is selected.
                List<Integer> selectedFrames = new ArrayList<>();
                for (int i = 0; i < frameList.getChildCount(); i++) {
                    View child = frameList.getChildAt(i);
                    if (child.isSelected()) {
                        selectedFrames.add(i);
                    }
                }
                // Built from the activity's current text, colour and typeface, and used by the
                // single-frame and effect paths. The multi-frame path builds a separate sticker
                // for each frame instead.
                final TextSticker textSticker = new TextSticker(activity);
                textSticker.setDrawable(ContextCompat.getDrawable(activity, R.drawable.sticker_transparent_background));
                textSticker.setTextColor(activity.textColor);
                textSticker.setText(activity.stickerText);
                textSticker.setTypeface(activity.defaultTypeface);
                textSticker.resizeText();
                // The first selected frame becomes current; with nothing selected, currentIndex
                // keeps its value. Example: selection [2, 5] sets currentIndex to 2.
                if (!selectedFrames.isEmpty()) activity.currentIndex = selectedFrames.get(0);
                if (mode == 0) {
                    // One selected frame gets the sticker with no FrameStickerBinding. With no
                    // frames selected in mode 0, nothing is added, but the dialog still closes.
                    if (selectedFrames.size() == 1) {
                        activity.frames.get(activity.currentIndex).getStickerView().addSticker(textSticker, 2);
                    } else if (selectedFrames.size() > 1) {
                        for (int i = 0; i < selectedFrames.size(); i++) {
                            int frameIndex = selectedFrames.get(i);
                            TextSticker frameSticker = new TextSticker(activity, ContextCompat.getDrawable(activity, R.drawable.sticker_transparent_background));
                            frameSticker.setTextColor(activity.textColor);
                            frameSticker.setText(activity.stickerText);
                            frameSticker.setTypeface(activity.defaultTypeface);
                            frameSticker.resizeText();
                            GifEditSession frameHolder = activity.frames.get(frameIndex);
                            StickerView stickerView = frameHolder.getStickerView();
                            stickerView.addSticker(frameSticker, 2);
                            // The container is switched to each frame's StickerView in turn, so it
                            // ends on the last selected frame's view.
                            activity.stickerContainer.removeAllViews();
                            activity.stickerContainer.addView(stickerView);
                            // All stickers from one add share the group id
                            // activity.nextTextIndex, which is bumped once after the loop, so the
                            // next multi-frame add gets a new id.
                            FrameStickerBinding binding = new FrameStickerBinding(activity.nextTextIndex, frameIndex, frameSticker, 0);
                            frameHolder.addText(binding);
                        }
                        activity.nextTextIndex++;
                    }
                } else {
                    // marquee: start at a random offset to the left
                    if (mode == 4) {
                        Matrix matrix = new Matrix();
                        // Places the marquee sticker left of view. Example: sticker width 100 and
                        // stickerView width 400 give nextInt(100) − (100 + 200), so startX is in
                        // [−300, −201]. The sticker width must be positive, because Random.nextInt
                        // throws on zero.
                        int startX = new Random().nextInt(textSticker.getWidth())  - (textSticker.getWidth() + activity.stickerView.getWidth() / 2);
                        matrix.setTranslate(startX, 0);
                        textSticker.setMatrix(matrix);
                        textSticker.resizeText();
                    }
                    // The effect records the mode and the sticker. Its start x and height are read
                    // from the sticker after it has been added to activity.stickerView.
                    StickerTransform entry = new StickerTransform(mode, textSticker);
                    activity.stickerView.addSticker(textSticker, 2);
                    activity.frameEffects.add(entry);
                    entry.setStartX(textSticker.getMappedCenterPoint().x);
                    entry.setHeight(textSticker.getHeight());
                }
                // The refresh and showFrame run after dismiss and use the currentIndex chosen
                // above.
                dismiss();
                activity.refreshFrameList();
                activity.showFrame(activity.currentIndex);
                break;
            case R.id.text_color:
                // The picker starts at the current colour. OK stores the picked colour and tints
                // the round preview; cancel leaves textColor unchanged.
                ColorPickerDialogBuilder.with(activity)
                        .initialColor(activity.textColor)
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .setPositiveButton(android.R.string.ok, new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int pickedColor, Integer[] allColors) {
                                activity.textColor = pickedColor;
                                ((GradientDrawable) colorPreview.getDrawable()).setColor(activity.textColor);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .build()
                        .show();
                break;
            default:
                break;
        }
    }


    /**
     * Fills the previews from the activity, replaces the text with the selected text sticker's
     * text if there is one, and wires every control. The frame labels are built after the
     * previews.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Recreated by the system: what newInstance gave it is gone and the editor reloads
        // from its intent, so the dialog closes before it is shown.
        if (activity == null) {
            setShowsDialog(false);
            dismiss();
            return null;
        }
        View v = inflater.inflate(R.layout.fragment_add_text_dialog, container, false);
        setCancelable(true);
        textPreview = v.findViewById(R.id.text_content);
        fontPreview = v.findViewById(R.id.textfont);
        colorPreview = v.findViewById(R.id.text_color);
        frameList = v.findViewById(R.id.text_add_frame_list);
        chooseFrames = v.findViewById(R.id.choose_frames);
        selectAllButton = v.findViewById(R.id.btn_select_all);
        scrollView = v.findViewById(R.id.scrollview);

        textPreview.setText(activity.stickerText);
        fontPreview.setText(activity.stickerText);
        fontPreview.setTypeface(activity.defaultTypeface);
        ((GradientDrawable) colorPreview.getDrawable()).setColor(activity.textColor);
        fontPreview.setOnClickListener(this);
        textPreview.setOnClickListener(this);
        colorPreview.setOnClickListener(this);
        previewSticker = new TextSticker(activity);
        previewSticker.setDrawable(ContextCompat.getDrawable(activity, R.drawable.sticker_transparent_background));
        previewSticker.setTextColor(activity.textColor);
        previewSticker.setText(activity.stickerText);
        previewSticker.setTypeface(activity.defaultTypeface);
        previewSticker.resizeText();

        // Editing opens from the selected text sticker on the current frame: its text replaces
        // stickerText, and the previews set above, before the label buttons are built.
        Sticker currentSticker = activity.frames.get(activity.currentIndex).getStickerView().getCurrentSticker();
        if (currentSticker != null && currentSticker instanceof TextSticker) {
            this.currentSticker = (TextSticker) currentSticker;
            activity.stickerText = this.currentSticker.getText();
            textPreview.setText(activity.stickerText);
            fontPreview.setText(activity.stickerText);
        }
        // The frame picker's visibility follows mode here and again in the spinner listener,
        // because only mode 0 uses frame selection.
        if (mode == 0) {
            frameList.setVisibility(View.VISIBLE);
            chooseFrames.setVisibility(View.VISIBLE);
        } else {
            frameList.setVisibility(View.GONE);
            chooseFrames.setVisibility(View.GONE);
        }
        MaterialSpinner spinner = v.findViewById(R.id.spinner);
        // The item order defines the mode values the add handler checks: 0 for frame stickers and
        // 4 for marquee.
        spinner.setItems(getString(R.string.normal), getString(R.string.scale), getString(R.string.blink), getString(R.string.shake), getString(R.string.marquee));
        spinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                mode = position;
                if (mode == 0) {
                    frameList.setVisibility(View.VISIBLE);
                    chooseFrames.setVisibility(View.VISIBLE);
                } else {
                    frameList.setVisibility(View.GONE);
                    chooseFrames.setVisibility(View.GONE);
                }
            }
        });
        // Reset so that the first press of Select all selects every label.
        allSelected = false;
        fillFrameButtons();
        v.findViewById(R.id.cancel).setOnClickListener(this);
        v.findViewById(R.id.add_text).setOnClickListener(this);
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text flips before the loop. When allSelected is false, the button now
                // reads deselect_all and every label becomes selected; the next press does the
                // reverse.
                selectAllButton.setText(allSelected ? getString(R.string.select_all) : getString(R.string.deselect_all));
                for (int i = 0; i < frameList.getChildCount(); i++) {
                    View button = frameList.getChildAt(i);
                    if (allSelected) {
                        button.setSelected(false);
                    } else {
                        button.setSelected(true);
                    }
                }
                allSelected = !allSelected;
            }
        });
        return v;
    }


    /**
     * Shown as a full-width sheet at the bottom with its height wrapped to its content. A touch
     * outside cancels it.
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
