/*
 * Edits a GIF, or builds one from several photos. Each frame is a GifEditSession that holds a
 * bitmap and its own StickerView, and one shared stickerView is drawn over every frame. Frames are
 * decoded in the background by loadFirstFrame. After that, playRunnable plays them on uiHandler:
 * it advances currentIndex, skips hidden frames and steps the text effects. A four-column grid
 * lets the user select, drag, copy, hide or delete frames. currentIndex decides what is shown, and
 * currentFrameIndex is what the frame buttons act on. Crop mode locks the sticker views and cuts
 * all frames or one, and saving stops playback and hands off to GifSaveTask, which renders and
 * encodes each visible frame and writes the file.
 */
package com.lordavia.gifemoji.ui.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.h6ah4i.android.widget.advrecyclerview.animator.DraggableItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.lordavia.gifemoji.R;
import com.lordavia.gifemoji.bean.FrameStickerBinding;
import com.lordavia.gifemoji.bean.GifEditSession;
import com.lordavia.gifemoji.bean.StickerEntry;
import com.lordavia.gifemoji.bean.StickerTransform;
import com.lordavia.gifemoji.ui.adapter.FrameAdapter;
import com.lordavia.gifemoji.ui.dialog.AddTextDialog;
import com.lordavia.gifemoji.ui.dialog.CropDialog;
import com.lordavia.gifemoji.ui.dialog.StickerListDialog;
import com.lordavia.gifemoji.ui.helper.AsyncUtils;
import com.lordavia.gifemoji.ui.helper.TipsAnimator;
import com.lordavia.gifemoji.ui.views.ConfirmDialog;
import com.lordavia.gifemoji.ui.views.CropImageView;
import com.lordavia.gifemoji.ui.views.SpeedValueSeekBarView;
import com.lordavia.gifemoji.ui.views.StickerContainer;
import com.lordavia.gifemoji.ui.views.decoration.ItemSpacingDecoration;
import com.lordavia.gifemoji.ui.views.imagezoom.ImageViewTouch;
import com.lordavia.gifemoji.ui.views.imagezoom.ImageViewTouchBase;
import com.lordavia.gifemoji.ui.views.imagezoom.utils.ImageMatrix;
import com.lordavia.gifemoji.ui.views.sticker.ImageSticker;
import com.lordavia.gifemoji.ui.views.sticker.Sticker;
import com.lordavia.gifemoji.ui.views.sticker.StickerView;
import com.lordavia.gifemoji.ui.views.sticker.TextSticker;
import com.lordavia.gifemoji.utils.DensityUtils;
import com.lordavia.gifemoji.utils.FileUtils;
import com.lordavia.gifemoji.utils.GifEncoder;
import com.lordavia.gifemoji.utils.RandomUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;
import pl.droidsonroids.gif.GifDrawable;

/**
 * Acts as View.OnClickListener for the toolbar buttons wired in bindListeners, and as
 * StickerView.StickerListener so that the shared sticker layer and every per-frame StickerView
 * report sticker edits back to this activity.
 */
public class GifEditActivity extends BaseActivity implements View.OnClickListener, StickerView.StickerListener {


    /**
     * Read from the intent extra "intent_img_path" in onCreate. The first frame is always decoded
     * from this path, and in GIF mode every other frame is decoded from it too.
     */
    public String imagePath;
    public TextView animationModeText;
    public String stickerText;
    public int textColor;
    //操作模式：0表示由多张图片生成，1表示编辑GIF
    private int operationMode;
    //裁剪模式，0表示将GIF当成一个整体进行裁剪,1表示按帧裁剪；shakeMode为抖动模式
    private int cropModeIndex, shakeMode;
    //顶部容器
    public FrameLayout mainContainer;
    /**
     * Anchor view under which showSpeedPopup drops the speed popup.
     */
    FrameLayout topBar;

    /**
     * Shows the current frame fitted to the screen, with zoom and scroll turned off. Its bitmap
     * rect seeds the crop rectangle, and its image matrix is inverted by cropCurrentFrame to map
     * the crop into bitmap pixels.
     */
    public ImageViewTouch gifView;
    private final Runnable playRunnable = new Runnable() {

        @Override
        public void run() {
            // The runnable reschedules itself on every tick while playing is true. Clearing the
            // flag stops it after the tick in progress. A frame whose hidden flag is set counts
            // as hidden.
            if (playing) {
                // Example: with 5 frames of which 4 are hidden, 4 == 5 - 1, so only one frame is
                // still visible and playback is stopped.
                if (getHiddenFrames().size() == (frames.size() - 1)) {
                    //全都隐藏了，不能再隐藏了
                    stopPlay();
                }
                // If the frame on screen was hidden since the last tick, move past it before the
                // next step.
                while (getHiddenFrames().contains(currentIndex)) {
                    currentIndex = (currentIndex + 1) % frames.size();
                }

                // The next tick is queued before this one renders, so the wait counts from this
                // point and includes the time spent in showFrame and the effects below.
                uiHandler.postDelayed(this, frameDelay);
                // Steps with wrap-around: with 5 frames, index 4 advances to 0.
                currentIndex = (currentIndex + 1) % frames.size();
                //跳过被隐藏的帧
                while (getHiddenFrames().contains(currentIndex)) {
                    currentIndex = (currentIndex + 1) % frames.size();
                }
                showFrame(currentIndex);
                // Every text effect is stepped once per tick with the new index, so the
                // alternating scale, rotation, alpha and move effects advance along with playback.
                applyEffects(currentIndex);
                indicatorText.setText((currentIndex + 1) + "/" + frames.size());
            }

        }
    };
    //裁剪模式下的底部点击或裁剪视图
    private View cropLayout;
    public TextView indicatorText;
    /**
     * Delay between frames in milliseconds. It starts at 200, is replaced by the first frame's
     * duration in GIF mode, and is changed by the speed seek bar. The playback runnable reads it
     * on each tick, and GifSaveTask.onPreExecute passes it to the encoder.
     */
    public int frameDelay = 200, lastSelected = -1;
    public List<String> photoPaths;
    /**
     * The ordered frame list, handed to FrameAdapter in initRecyclerView. Each session pairs a
     * bitmap with that frame's own StickerView and a hidden flag.
     */
    public List<GifEditSession> frames;
    public ImageView playButton, chooseGifButton, cropFrameButton, hideFrameButton;
    /**
     * stickerContainer holds the current frame's StickerView, swapped in by showFrame.
     * setupImageSize resizes both containers to the same display area.
     */
    public StickerContainer stickerLayout, stickerContainer;
    public CropImageView cropView;
    //提示文字
    private TextView tipsView;
    public AddTextDialog addTextDialog;
    /**
     * scaleMatrix toggles this between 1.25 and 0.8. Since 1.25 × 0.8 = 1, two calls in a row
     * return a sticker to its original size.
     */
    public float scaleFactor = 1.25f;
    /**
     * rotateMatrix toggles this between 10 and -10 degrees, so calls in a row rock a sticker back
     * and forth around its centre.
     */
    public int rotation = 10;
    //显示区域宽
    public int screenWidth;
    //显示区域高
    public int screenHeight;
    public int stickerPosition;
    //图片原始宽
    public int imageWidth;
    //图片原始高
    public int imageHeight;
    public List<String> tempNames;
    public int nextStickerIndex;
    //解码额外图片的边界：屏幕宽高的一半
    public int halfWidth, halfHeight;
    public int nextTextIndex;
    public StickerView stickerView;
    public List<String> fontNames;
    //字体
    public List<Typeface> typefaces = new ArrayList<>();
    public Typeface defaultTypeface = Typeface.DEFAULT;
    /**
     * Text effects stepped on every frame. Each transform carries an effect code (1 scale, 2 alpha
     * and colour, 3 rotate, 4 move) and the TextSticker it drives.
     */
    public List<StickerTransform> frameEffects;
    //当前编辑的帧位置
    public int currentIndex;
    /**
     * The frame acted on by the copy, hide and delete buttons. Selection, drags and stopPlay
     * update it, but playback ticks move only currentIndex.
     */
    private int currentFrameIndex;
    public List<String> cachePaths;
    //是否正在播放
    public boolean playing;
    /**
     * Created while the activity's fields are initialised on the main thread, so playback ticks
     * and the delayed tip hiding run on the main looper.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    //左边控制栏容器
    private LinearLayout controlLayout, controlLayoutRight, cropRatioList, loadingLayout;
    private GridLayoutManager frameLayoutManager;
    private RecyclerViewDragDropManager itemManager;
    private RecyclerView frameList;
    private FrameAdapter frameAdapter;
    /**
     * Drag-and-drop wrapper around frameAdapter, built by itemManager. The RecyclerView shows this
     * wrapper, not frameAdapter directly.
     */
    private RecyclerView.Adapter frameWrapperAdapter;
    private MaterialSpinner cropModeSpinner, ratioSpinner;
    private SpeedValueSeekBarView speedSeekBar;
    //批量添加的帧图片
    public List<Bitmap> extraBitmaps = new ArrayList<>();
    //速度调节弹窗
    private PopupWindow speedPopup = null;

    /**
     * In shake mode, even-indexed frames are enlarged by 1.2 and their centre is cut back out at
     * the original size, so they alternate with unchanged odd frames. Example: a 100x80 frame
     * scales to 120x96 and the cut starts at (10, 8). This matches the 1.2 preview scale that
     * showFrame uses on even frames.
     */
    private Bitmap applyShake(Bitmap frame, int index) {
        if(shakeMode != 0 && index%2 ==0){
            Bitmap temp = Bitmap.createScaledBitmap(frame, (int) (frame.getWidth()*1.2), (int) (frame.getHeight()*1.2), false);
            frame = Bitmap.createBitmap(temp, (temp.getWidth()-frame.getWidth())/2, (temp.getHeight()-frame.getHeight())/2, frame.getWidth(),
                    frame.getHeight());
        }
        return frame;
    }

    /**
     * Writes the encoded bytes in one go to a file in FileUtils.getSaveDir, named by
     * FileUtils.getFileName. It returns that file, or null after an IOException, and encodeFrames
     * turns null into a failed save.
     */
    private File saveToFile(byte[] gif) {
        String fileName = FileUtils.getFileName(false);
        File gifFile = new File(FileUtils.getSaveDir(), fileName);
        try (BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(gifFile))) {
            bufferedOutputStream.write(gif);
            bufferedOutputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // No file, or a partial one that is removed: the save failed.
            gifFile.delete();
            return null;
        }
        return gifFile;
    }

    /**
     * 进入裁剪模式
     *
     * @param v
     */
    private void enterCropMode(View v) {
        //如果是GIF操作
        if (operationMode == 1) {
            cropModeSpinner.setVisibility(View.VISIBLE);
            // A ratio of -1 leaves the crop rectangle free. The ratio spinner is only offered for
            // crops of the whole GIF.
            if (cropModeIndex == 0) {
                cropView.setCropRect(gifView.getBitmapRect(), -1);
                ratioSpinner.setVisibility(View.VISIBLE);
            } else {
                // A single-frame crop keeps the image's own width-to-height ratio. Example: a
                // 400x300 image gives 1.333.
                cropView.setCropRect(gifView.getBitmapRect(), imageWidth * 1.0f / imageHeight);
            }
        } else {
            cropView.setCropRect(gifView.getBitmapRect(), imageWidth * 1.0f / imageHeight);
        }
        controlLayout.setVisibility(View.GONE);
        controlLayoutRight.setVisibility(View.GONE);
        cropView.setVisibility(View.VISIBLE);
        // Playback is blocked while cropping. In the other direction, startPlay disables
        // cropFrameButton while playing.
        playButton.setEnabled(false);
        cropLayout.setVisibility(View.VISIBLE);
        // Locks every per-frame sticker view and the shared one while crop mode is on.
        // exitCropMode unlocks them in the same way.
        for (int i = 0; i < frames.size(); i++) {
            frames.get(i).getStickerView().setLocked(true);
        }
        stickerView.setLocked(true);
    }

    /**
     * Changes the TextSticker according to the effect code. Scale and rotate pivot on the
     * sticker's mapped centre. Effect 2 replaces colour and alpha instead of the matrix. Any other
     * code does nothing.
     */
    private void applyFrameEffect(StickerTransform transform, int index) {
        int effect = transform.getIndex();
        TextSticker sticker = transform.getSticker();
        Matrix matrix = sticker.getMatrix();
        float x = sticker.getMappedCenterPoint().x;
        float y = sticker.getMappedCenterPoint().y;
        switch (effect) {
            //缩放
            case 1:
                sticker.setMatrix(scaleMatrix(index, matrix, x, y));
                break;
            //渐显
            case 2:
                applyStickerAlpha(sticker, index);
                break;
            //旋转
            case 3:
                sticker.setMatrix(rotateMatrix(index, matrix, x, y));
                break;
            //移动
            case 4:
                // On frame 0 the sticker is first moved so its centre sits at the transform's
                // start x. After that, each call shifts it right by the view width divided by
                // the frame count, using integer division.
                if (index == 0) {
                    matrix.postTranslate(transform.getStartX() - x, 0);
                }
                // Example: a view 1080 pixels wide over 7 frames moves the sticker 154 pixels per
                // call, which is 1080 / 7 truncated.
                matrix.postTranslate(stickerView.getWidth() / frames.size(), 0);
                break;
        }

    }

    /**
     * Builds one output frame at the original image size on a black background. It draws the frame
     * bitmap scaled and centred, then the shared sticker layer, then this frame's own stickers.
     * RGB_565 has no alpha channel, so empty areas stay black, which is the colour GifSaveTask
     * marks as transparent.
     */
    private Bitmap renderFrame(Bitmap frame, int index) {
        StickerView sv = frames.get(index).getStickerView();
        Bitmap temp = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.RGB_565);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        Canvas canvas = new Canvas(temp);
        canvas.drawARGB(255, 0, 0, 0);
        //填充帧内容
        float scale1 = (imageWidth * 1.0f) / frame.getWidth();
        float scale2 = (imageHeight * 1.0f) / frame.getHeight();
        float scale;
        // If the frame is at least as large as the output on both axes, the larger ratio is used
        // so it covers the canvas and the excess is cut. Otherwise the smaller ratio is used so it
        // fits inside. Example: a 400x300 output and an 800x500 frame give 0.5 and 0.6, so the
        // scale is 0.6, producing a 480x300 image drawn at x = -40.
        if (imageWidth <= frame.getWidth() && imageHeight <= frame.getHeight()) {
            scale = scale1 > scale2 ? scale1 : scale2;
        } else {
            scale = scale1 < scale2 ? scale1 : scale2;
        }
        // The effects are stepped for this index before the sticker layers are rasterised below,
        // so their bitmaps show this frame's state.
        applyEffects(index);
        //处理抖动效果
        frame = applyShake(frame, index);
        Bitmap bm = Bitmap.createScaledBitmap(frame, (int) (frame.getWidth() * scale), (int) (frame.getHeight() * scale),
                false);
        canvas.drawBitmap(bm, (imageWidth - bm.getWidth()) / 2, (imageHeight - bm.getHeight()) / 2, paint);
        //填充公共贴图
        if (!stickerView.hasNoSticker()) {
            // The shared layer is scaled by the larger ratio so that it covers the whole output,
            // then centred. Any overhang is cut off at the canvas edge.
            Bitmap sticker = stickerView.createStickerBitmap();
            scale1 = (imageWidth * 1.0f) / sticker.getWidth();
            scale2 = (imageHeight * 1.0f) / sticker.getHeight();
            scale = scale1 > scale2 ? scale1 : scale2;
            Bitmap bm2 = Bitmap.createScaledBitmap(sticker, (int) (sticker.getWidth() * scale), (int) (sticker.getHeight
                    () * scale), false);
            canvas.drawBitmap(bm2, (imageWidth - bm2.getWidth()) / 2, (imageHeight - bm2.getHeight()) / 2, paint);
        }
        //填充贴图
        if (!sv.hasNoSticker()) {
            // A failure while drawing this frame's own stickers is only logged. The frame is kept
            // without them, and the save goes on.
            try {
                Bitmap sticker = sv.createStickerBitmap();
                scale1 = (imageWidth * 1.0f) / sticker.getWidth();
                scale2 = (imageHeight * 1.0f) / sticker.getHeight();
                scale = scale1 > scale2 ? scale1 : scale2;
                Bitmap bm2 = Bitmap.createScaledBitmap(sticker, (int) (sticker.getWidth() * scale), (int) (sticker.getHeight
                        () * scale), false);
                canvas.drawBitmap(bm2, (imageWidth - bm2.getWidth()) / 2, (imageHeight - bm2.getHeight()) / 2, paint);
                // bm2 is no longer needed once it has been drawn into temp.
                if (!bm2.isRecycled()) {
                    bm2.recycle();
                }
            } catch (Exception e) {
                Log.e("GifEditActivity", "==========error:" + index + ":" + e);
            }
        }
        // The caller owns temp. encodeFrames recycles it right after adding it to the encoder.
        return temp;
    }

    /**
     * 退出裁剪模式
     *
     * @param v
     */
    private void exitCropMode(View v) {
        cropModeSpinner.setVisibility(View.GONE);
        ratioSpinner.setVisibility(View.GONE);
        controlLayout.setVisibility(View.VISIBLE);
        controlLayoutRight.setVisibility(View.VISIBLE);
        cropView.setVisibility(View.GONE);
        playButton.setEnabled(true);
        // v is the crop toggle. Deselecting it here means onBackPressed and the next crop_frame
        // click see crop mode as off.
        v.setSelected(false);
        cropLayout.setVisibility(View.GONE);
        for (int i = 0; i < frames.size(); i++) {
            frames.get(i).getStickerView().setLocked(false);
        }
        stickerView.setLocked(false);
    }

    /**
     * Starts the bar at the current delay. Each change writes frameDelay straight away, so the
     * next playback tick uses it, and so does any save started later.
     */
    private void setupSpeedSeekBar(View popupView) {
        speedSeekBar = popupView.findViewById(R.id.speedSeekBar);
        speedSeekBar.setValue(frameDelay);
        speedSeekBar.setOnValueChangeListener(new SpeedValueSeekBarView.OnValueChangeListener() {
            @Override
            public void onValueChanged(int value) {
                frameDelay = value;
            }
        });
    }

    /**
     * Always records the clicked cell as the target of the frame buttons. In photo mode with the
     * crop view showing, the display does not switch, so cropCurrentFrame still cuts the frame
     * already on screen.
     */
    private void selectFrame(int position) {
        currentFrameIndex = position;
        if (cropView.getVisibility() != View.VISIBLE || operationMode != 0) {
            currentIndex = position;
            GifEditSession session = frames.get(position);
            hideFrameButton.setSelected(session.isHidden());
            refreshFrameList();
            showFrame(position);
        }
    }

    /**
     * 新建速度选择弹窗
     *
     * @param contentView
     */
    private void createSpeedPopup(View contentView) {
        // The popup is focusable and closes when the user touches outside it. The dismiss listener
        // clears speedPopup, so showSpeedPopup builds a new popup each time.
        speedPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .WRAP_CONTENT, true);
        speedPopup.setOutsideTouchable(true);
        speedPopup.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.material_shadow_z3));
        speedPopup.setAnimationStyle(android.R.style.Animation_Dialog);
        speedPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                speedPopup = null;
            }
        });
    }

    /**
     * 查找贴图
     *
     * @param index 贴图的索引号
     * @return
     */
    private List<StickerEntry> collectStickers(int index) {
        // Walks every frame's sticker entries and keeps those whose index equals the given one, in
        // frame order. An index that matches nothing gives an empty list.
        List<StickerEntry> stickers = new ArrayList<>();
        for (int i = 0; i < frames.size(); i++) {
            List<StickerEntry> temp = frames.get(i).getStickers();
            for (int j = 0; j < temp.size(); j++) {
                StickerEntry entry = temp.get(j);
                if (entry.getIndex() == index) {
                    stickers.add(entry);
                }
            }
        }
        return stickers;
    }

    /**
     * 查找文字
     *
     * @param index 贴图的索引号
     * @return
     */
    private List<FrameStickerBinding> collectTexts(int index) {
        // Same scan as collectStickers, over each frame's text bindings instead.
        List<FrameStickerBinding> texts = new ArrayList<>();
        for (int i = 0; i < frames.size(); i++) {
            List<FrameStickerBinding> temp = frames.get(i).getTexts();
            for (int j = 0; j < temp.size(); j++) {
                FrameStickerBinding entry = temp.get(j);
                if (entry.getIndex() == index) {
                    texts.add(entry);
                }
            }
        }
        return texts;
    }

    /**
     * Steps each transform once for one frame index, in list order. With no effects it does
     * nothing.
     */
    private void applyEffects(int index) {
        for (int i = 0; i < frameEffects.size(); i++) {
            applyFrameEffect(frameEffects.get(i), index);
        }
    }

    /**
     * After a drag, zoom, flip or double tap, finds the sticker's index in the current frame. It
     * then gives every entry with that index the same matrix, so one edit moves that sticker on
     * all frames. Stickers of other types are ignored.
     */
    private void updateStickerMatrix(Sticker sticker) {
        if (sticker instanceof ImageSticker) {
            ImageSticker imageSticker = (ImageSticker) sticker;
            Matrix matrix = imageSticker.getMatrix();
            int index = frames.get(currentIndex).indexOfSticker(imageSticker);
            List<StickerEntry> stickers = collectStickers(index);
            for (int i = 0; i < stickers.size(); i++) {
                stickers.get(i).getSticker().setMatrix(matrix);
            }
        } else if (sticker instanceof TextSticker) {
            TextSticker textSticker = (TextSticker) sticker;
            Matrix matrix = textSticker.getMatrix();
            int index = frames.get(currentIndex).indexOfText(textSticker);
            List<FrameStickerBinding> texts = collectTexts(index);
            for (int i = 0; i < texts.size(); i++) {
                texts.get(i).getSticker().setMatrix(matrix);
            }
        }
    }

    /**
     * Must run before initData and bindListeners, since both use these views right away.
     */
    private void bindViews() {
        stickerView = findViewById(R.id.stickerView);
        gifView = findViewById(R.id.gifview);
        gifView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        gifView.setScaleEnabled(false);
        gifView.setScrollEnabled(false);
        cropView = findViewById(R.id.cropview);
        stickerLayout = findViewById(R.id.sticker_layout);
        stickerContainer = findViewById(R.id.sticker_container);
        controlLayout = findViewById(R.id.frame_control_layout);
        controlLayoutRight = findViewById(R.id.frame_control_layout_right);
        cropRatioList = findViewById(R.id.crop_ratio_list);
        loadingLayout = findViewById(R.id.loading_layout);
        hideFrameButton = findViewById(R.id.hide_frame);
        cropFrameButton = findViewById(R.id.crop_frame);
        chooseGifButton = findViewById(R.id.choose_gif);
        indicatorText = findViewById(R.id.tv_indicator);
        animationModeText = findViewById(R.id.tv_animation_mode);
        playButton = findViewById(R.id.gif_state);
        mainContainer = findViewById(R.id.main_container);
        frameList = findViewById(R.id.list);
        cropModeSpinner = findViewById(R.id.spinner);
        ratioSpinner = findViewById(R.id.spinner2);
        cropLayout = findViewById(R.id.crop_layout);
        tipsView = findViewById(R.id.tv_tips);
        topBar = findViewById(R.id.top_bar);
    }

    /**
     * The order matters. The lists are created before initRecyclerView gives frames to the
     * adapter, and the list view is ready before loadFirstFrame's task fills frames and refreshes
     * it.
     */
    private void initData() {
        frames = new ArrayList<>();
        tempNames = new ArrayList<>();
        fontNames = new ArrayList<>();
        frameEffects = new ArrayList<>();
        addTextDialog = AddTextDialog.newInstance(this);
        cachePaths = new ArrayList<>();
        stickerText = getString(R.string.app_name);
        textColor = ContextCompat.getColor(this, R.color.main_color);
        cropModeSpinner.setItems(new String[]{getString(R.string.crop_gif), getString(R.string.crop_frame)});
        ratioSpinner.setItems(new String[]{getString(R.string.crop_free), "1:1", "4:3", "16:9"});
        initRecyclerView();
        loadFonts();
        loadFirstFrame();
    }

    /**
     * Decodes imagePath on the UI thread to size the display, then loads every frame in the
     * background. If the decode fails, a broken-image icon is shown and frames stays empty, which
     * makes onClick, the play and mode buttons and the image touch listener do nothing.
     */
    private void loadFirstFrame() {
        Uri imageUri;
        // From Android N (API 24) on, file: URIs cannot be passed to other apps, so a FileProvider
        // content URI is built instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(GifEditActivity.this, "com.lordavia.emojigifmaker.provider", new File
                    (imagePath));
        } else {
            imageUri = Uri.fromFile(new File(imagePath));
        }
        Bitmap firstFrame = FileUtils.loadBitmap(this, imageUri, imagePath);
        if (firstFrame == null) {
            gifView.setImageResource(R.drawable.__picker_ic_broken_image_black_48dp);
        } else {
            gifView.setImageBitmap(firstFrame);
            // Sets the display and output size from the first image before any other frame is
            // loaded.
            setupImageSize(firstFrame);
            //初始化其他帧
            AsyncUtils.executeTask(new AsyncTask<Object, Object, Object>() {
                // Filled off the UI thread and handed to frames only in onPostExecute.
                private final List<GifEditSession> loaded = new ArrayList<>();

                @Override
                protected Object doInBackground(Object... params) {
                    // Photo mode makes one frame per selected path, each decoded from its own URI
                    // in list order.
                    if (operationMode == 0) {
                        for (int i = 0; i < photoPaths.size(); i++) {
                            FileUtils.checkImage(photoPaths.get(i));
                            Uri imageUri;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                imageUri = FileProvider.getUriForFile(GifEditActivity.this, "com.lordavia" +
                                        ".emojigifmaker.provider", new File(photoPaths.get(i)));
                            } else {
                                imageUri = Uri.fromFile(new File(photoPaths.get(i)));
                            }
                            Bitmap bitmap = FileUtils.loadBitmap(GifEditActivity.this, imageUri, photoPaths.get(i));
                            GifEditSession session = new GifEditSession(bitmap);
                            loaded.add(session);
                        }
                    } else {
                        try {
                            GifDrawable gif = new GifDrawable(imagePath);
                            // The first frame's duration becomes the single delay, because both
                            // playback and the encoder use one delay for every frame.
                            frameDelay = gif.getFrameDuration(0);
                            for (int i = 0; i < gif.getNumberOfFrames(); i++) {
                                Bitmap bitmap = gif.seekToFrameAndGet(i);
                                GifEditSession session = new GifEditSession(bitmap);
                                loaded.add(session);
                            }
                            gif.recycle();
                        } catch (IOException e) {
                            Log.e("GifEditActivity", "获取图片失败");
                            // If the GIF cannot be opened, the first frame already decoded becomes
                            // the only frame.
                            GifEditSession session = new GifEditSession(firstFrame);
                            loaded.add(session);
                        }
                    }
                    return null;
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    loadingLayout.setVisibility(View.VISIBLE);
                }

                @Override
                protected void onPostExecute(Object o) {
                    loadingLayout.setVisibility(View.GONE);
                    frames.addAll(loaded);
                    int width = screenWidth;
                    int height = screenHeight;
                    // Each frame gets its own constrained sticker view, sized to the display area
                    // worked out by setupImageSize and reporting back to this activity.
                    for (int i = 0; i < frames.size(); i++) {
                        GifEditSession session = frames.get(i);
                        StickerView stickerView = new StickerView(GifEditActivity.this);
                        stickerView.setConstrained(true);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                        stickerView.setLayoutParams(params);
                        stickerView.setViewSize(width, height);
                        session.setStickerView(stickerView);
                        stickerView.setStickerListener(GifEditActivity.this);
                    }
                    // The refresh, playback start, tips and showing frame 0 all run only after
                    // frames has been filled.
                    refreshFrameList();
                    startPlay();
                    showTips();
                    showFrame(0);
                }
            });
        }
    }

    /**
     * Builds typefaces from the default font plus every file under assets/fonts. fontNames starts
     * with five fixed names and gains an asset's name only if typefaces already holds more than
     * four entries when that asset is reached. Example: with three font files, typefaces grows
     * from 1 to 4, the check never passes, and fontNames keeps only its five fixed names.
     */
    private void loadFonts() {
        //添加基本系统字体
        typefaces.add(Typeface.DEFAULT);
        fontNames.add("monospace");
        fontNames.add("华文行楷");
        fontNames.add("方正卡通简体");
        fontNames.add("方正流行体简体");
        fontNames.add("方正胖头鱼");
        //添加其他字体
        try {
            String names[] = getAssets().list("fonts");
            String fontPre = "fonts/";
            for (String name : names) {
                if (typefaces.size() > 4) {
                    fontNames.add(FileUtils.getFontName(name));
                }
                Typeface typeface = Typeface.createFromAsset(getAssets(), fontPre + name);
                typefaces.add(typeface);
            }
        } catch (IOException e) {
            // If the fonts folder cannot be listed, only the typefaces added before the failure
            // remain.
            Log.e("=======", "读取字体失败");
        }
    }

    /**
     * A drag starts only after a 300 ms long press, never on a plain move. The grid has four
     * columns of square cells, each a quarter of the screen width.
     */
    private void initRecyclerView() {
        itemManager = new RecyclerViewDragDropManager();
        NinePatchDrawable drawable = (NinePatchDrawable) ContextCompat.getDrawable(this, R.drawable.material_shadow_z3);
        itemManager.setDraggingItemShadowDrawable(drawable);
        itemManager.setInitiateOnLongPress(true);
        itemManager.setInitiateOnMove(false);
        itemManager.setLongPressTimeout(300);
        frameAdapter = new FrameAdapter(this, frames);
        int size = DensityUtils.getScreenWidth(this) / 4;
        frameAdapter.setItemSize(size, size);
        frameWrapperAdapter = itemManager.createWrappedAdapter(frameAdapter);
        DraggableItemAnimator animator = new DraggableItemAnimator();
        frameLayoutManager = new GridLayoutManager(this, 4);
        frameList.setLayoutManager(frameLayoutManager);
        frameList.setAdapter(frameWrapperAdapter);
        frameList.setItemAnimator(animator);
        frameList.addItemDecoration(new ItemSpacingDecoration(4, 4, false));
        // The drag manager is attached after the wrapped adapter has been set on the list.
        itemManager.attachRecyclerView(frameList);
        // currentIndex is still 0 at this point, so the first cell starts selected.
        frameAdapter.setSelectedPosition(currentIndex);
    }

    private void bindListeners() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_save).setOnClickListener(this);
        findViewById(R.id.add_frame).setOnClickListener(this);
        findViewById(R.id.copy_frame).setOnClickListener(this);
        hideFrameButton.setOnClickListener(this);
        findViewById(R.id.delete_frame).setOnClickListener(this);
        chooseGifButton.setOnClickListener(this);
        cropFrameButton.setOnClickListener(this);
        findViewById(R.id.gif_frame_delay).setOnClickListener(this);
        findViewById(R.id.add_sticker).setOnClickListener(this);
        findViewById(R.id.add_gif).setOnClickListener(this);
        findViewById(R.id.add_text).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.iv_crop).setOnClickListener(this);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback needs at least two frames.
                if (frames.isEmpty() || frames.size() == 1) return;
                if (playing) {
                    stopPlay();
                    // After stopping, the list is refreshed so the cell of the frame left on
                    // screen is highlighted and scrolled to.
                    refreshFrameList();
                } else {
                    startPlay();
                }
            }
        });
        animationModeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(frames.isEmpty()) return;
                // shakeMode is read by showFrame for the preview scale and by applyShake when the
                // frames are rendered for saving.
                if(shakeMode ==0){
                    shakeMode = 1;
                    animationModeText.setText(getString(R.string.shake));
                }else{
                    shakeMode = 0;
                    animationModeText.setText(getString(R.string.normal));
                }
            }
        });
        gifView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A tap on the frame image takes focus from the current frame's sticker layer and
                // the shared layer, and consumes the touch.
                if (frames.isEmpty()) return false;
                StickerView sv = frames.get(currentIndex).getStickerView();
                sv.clearFocus();
                stickerView.clearFocus();
                return true;
            }
        });

        frameAdapter.setOnItemClickListener(new FrameAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(View view) {
                // The listener gets a child view inside the cell, so its parent is used to find
                // the adapter position.
                int position = frameList.getChildAdapterPosition((View) view.getParent());
                selectFrame(position);
            }
        });
        frameAdapter.setOnItemMoveListener(new FrameAdapter.OnItemMoveListener() {
            @Override
            public void onItemMoved(int start, int end) {
                // After a drag, the frame that moved becomes both the frame on screen and the
                // target of the frame buttons.
                currentIndex = end;
                currentFrameIndex = end;
                refreshFrameList();
                showFrame(end);
            }
        });
        cropModeSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                // The mode is stored even outside crop mode so that enterCropMode uses it next
                // time. The crop rectangle is reset at once only while a GIF is being cropped.
                cropModeIndex = position;
                if (operationMode == 1 && cropView.getVisibility() == View.VISIBLE) {
                    if (cropModeIndex == 0) {
                        cropView.setCropRect(gifView.getBitmapRect(), -1);
                        ratioSpinner.setVisibility(View.VISIBLE);
                    } else {
                        cropView.setCropRect(gifView.getBitmapRect(), imageWidth * 1.0f / imageHeight);
                        ratioSpinner.setVisibility(View.GONE);
                    }
                }
            }
        });
        ratioSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                // Ratios are width over height: 4:3 gives 1.333, 16:9 gives 1.778, and -1 leaves
                // the rectangle free.
                switch (position) {
                    case 0:
                        cropView.setCropRect(gifView.getBitmapRect(), -1f);
                        break;
                    case 1:
                        cropView.setCropRect(gifView.getBitmapRect(), 1);
                        break;
                    case 2:
                        cropView.setCropRect(gifView.getBitmapRect(), 4 / 3.0f);
                        break;
                    case 3:
                        cropView.setCropRect(gifView.getBitmapRect(), 16 / 9.0f);
                        break;
                }
            }
        });
        stickerView.setConstrained(true);
        stickerView.setStickerListener(this);
    }

    /**
     * Posts the first tick straight away. Cropping stays disabled until stopPlay turns it back on.
     */
    private void startPlay() {
        playing = true;
        uiHandler.post(playRunnable);
        playButton.setImageResource(R.drawable.ic_playtrack_pause);
        cropFrameButton.setEnabled(false);
    }

    /**
     * Makes the frame left on screen the target of the frame buttons and shows whether it is
     * hidden. It reads frames.get(currentIndex), so frames must not be empty.
     */
    private void stopPlay() {
        playing = false;
        playButton.setImageResource(R.drawable.play_selector);
        cropFrameButton.setEnabled(true);
        currentFrameIndex = currentIndex;
        GifEditSession session = frames.get(currentIndex);
        hideFrameButton.setSelected(session.isHidden());
    }

    /**
     * These are the indices of frames whose hidden flag is set. Playback skips them and the save
     * task leaves them out of the GIF.
     */
    private List<Integer> getHiddenFrames() {
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < frames.size(); i++) {
            if (frames.get(i).hidden) {
                positions.add(i);
            }
        }
        return positions;
    }

    /**
     * Animates the tips view in, then hides it 1.5 seconds after that animation ends, using
     * uiHandler.
     */
    private void showTips() {
        final TipsAnimator animator = new TipsAnimator(tipsView, true, 0);
        animator.setListener(new TipsAnimator.TipsListener() {
            @Override
            public void onAnimationEnd(boolean show) {
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideTips();
                    }
                }, 1500);
            }
        }).start();
    }

    private void hideTips() {
        final TipsAnimator animator = new TipsAnimator(tipsView, false, 0);
        animator.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 111 comes from choose_gif. It opens CropDialog in GIF mode (type 1) with the
        // image's width-to-height ratio.
        if (111 == requestCode && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                List<String> photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                if (photos != null) {
                    //调用裁剪界面，进一步操作
                    CropDialog dialog = CropDialog.newInstance(this, photos.get(0), imageWidth * 1.0f / imageHeight, 1);
                    dialog.show(getFragmentManager(), "CropDialogFragment");
                }
            }
        }
        // Code 109 adds an image sticker to the current frame, decoded within halfWidth by
        // halfHeight.
        if (109 == requestCode && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                List<String> photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                if (photos != null) {
                    String path = photos.get(0);
                    StickerView view = frames.get(currentIndex).getStickerView();
                    Bitmap watermark = FileUtils.decodeBitmap(path, halfWidth, halfHeight);
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), watermark);
                    ImageSticker sticker = new ImageSticker(drawable);
                    view.addSticker(sticker);
                    // Showing the frame again re-attaches its sticker view to the container, so
                    // the new sticker appears.
                    showFrame(currentIndex);
                }
            }
        }
        // Code 110 comes from add_frame. The file type decides whether CropDialog treats the pick
        // as a GIF (1) or a still image (0).
        if (resultCode == Activity.RESULT_OK && requestCode == 110) {
            List<String> photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
            if (photos != null) {
                //调用裁剪界面，进一步操作
                String imagePath = FileUtils.getFileType(photos.get(0));
                int type = imagePath != null && imagePath.toLowerCase().endsWith("gif") ? 1 : 0;
                CropDialog dialog = CropDialog.newInstance(this, photos.get(0), imageWidth * 1.0f / imageHeight, type);
                dialog.show(getFragmentManager(), "CropDialogFragment");
            }
        }
        // Code 113 is matched on resultCode alone, whatever the request code. Every extra bitmap
        // is appended as a frame with its own sticker view, and the last one is shown.
        if (resultCode == 113) {
            //添加批量帧
            for (int i = 0; i < extraBitmaps.size(); i++) {
                StickerView stickerView = new StickerView(this);
                stickerView.setStickerListener(this);
                GifEditSession session = new GifEditSession(extraBitmaps.get(i), stickerView);

                frames.add(session);
            }
            currentIndex = frames.size() - 1;
            gifView.setImageBitmap(frames.get(currentIndex).getBitmap());
            refreshFrameList();
            showFrame(currentIndex);
        }
        // Code 112 appends one frame decoded from the returned path within halfWidth by
        // halfHeight, then selects and shows it.
        if (resultCode == Activity.RESULT_OK && requestCode == 112) {
            String imagePath = data.getStringExtra("CAMEAR_PATH");
            Bitmap bm = FileUtils.decodeBitmap(imagePath, halfWidth, halfHeight);
            StickerView stickerView = new StickerView(this);
            stickerView.setStickerListener(this);
            GifEditSession frame = new GifEditSession(bm, stickerView);
            frames.add(frame);
            currentIndex = frames.size() - 1;
            gifView.setImageBitmap(bm);
            refreshFrameList();
            showFrame(currentIndex);
        }
    }

    /**
     * While the crop toggle is selected, back leaves crop mode instead of closing the editor.
     */
    @Override
    public void onBackPressed() {
        if (cropFrameButton.isSelected()) {
            exitCropMode(cropFrameButton);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // With no frames loaded, only the back button works.
        if (frames.isEmpty() && v.getId() != R.id.iv_back) return;
        switch (v.getId()) {
            case R.id.add_frame:
                // The number of frames is capped at 200. copy_frame checks the same limit.
                if (frames.size() >= 200) {
                    Toast.makeText(this, R.string.add_frame_alert, Toast.LENGTH_SHORT).show();
                } else {
                    PhotoPicker.builder()
                            .setPhotoCount(1)
                            .setShowCamera(false)
                            .setPreviewEnabled(false)
                            .setMediaType(0)
                            .setShowGif(true)
                            .start(this, 110);
                }
                break;
            case R.id.iv_save:
                //如果是裁剪模式，则进行裁剪
                if (cropView.getVisibility() == View.VISIBLE) {
                    cropCurrentFrame();
                } else {
                    // If requestStoragePermission returns false, the save starts later from
                    // onRequestPermissionsResult, once request 105 is granted.
                    if (requestStoragePermission(105)) {
                        startSave();
                    }
                }
                break;
            case R.id.hide_frame:
                GifEditSession session = frames.get(currentFrameIndex);
                // The last visible frame cannot be hidden. Example: with 5 frames and 4 hidden,
                // hiding the fifth is refused, while unhiding any of them is allowed.
                if (!session.isHidden() && getHiddenFrames().size() == frames.size() - 1) {
                    Toast.makeText(this, getString(R.string.hide_frame_alert), Toast.LENGTH_SHORT).show();
                    return;
                }
                session.setHidden(!session.isHidden());
                v.setSelected(!v.isSelected());
                // Only the target cell is redrawn and scrolled to, so its hidden marker updates.
                scrollToFrame(currentFrameIndex);
                break;
            case R.id.crop_frame:
                // The toggle's selected state is the crop-mode flag that onBackPressed and
                // exitCropMode rely on.
                v.setSelected(!v.isSelected());
                if (v.isSelected()) {
                    enterCropMode(v);
                } else {//退出裁剪模式
                    exitCropMode(v);
                }
                break;
            case R.id.choose_gif:
                PhotoPicker.builder()
                        .setShowCamera(false)
                        .setPhotoCount(1)
                        .setPreviewEnabled(false)
                        .setMediaType(1)
                        .setShowGif(true)
                        .start(this, 111);
                break;
            case R.id.add_sticker:
                StickerListDialog.newInstance(this, false).show(getFragmentManager(), "StickerListDialogFragment");
                break;
            case R.id.add_gif:
                StickerListDialog.newInstance(this, true).show(getFragmentManager(), "StickerListDialogFragment");
                break;
            case R.id.add_text:
                addTextDialog.show(getFragmentManager(), "AddTextDialogFragment");
                break;
            case R.id.cancel:
                exitCropMode(findViewById(R.id.crop_frame));
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_crop:
                cropCurrentFrame();
                break;
            //显示帧速度调节弹窗
            case R.id.gif_frame_delay:
                showSpeedPopup();
                break;
            //copy一帧
            case R.id.copy_frame:
                //限制最大帧数
                if (frames.size() >= 200) {
                    Toast.makeText(this, R.string.add_frame_alert, Toast.LENGTH_SHORT).show();
                } else {
                    session = frames.get(currentFrameIndex);
                    // The copy gets a new sticker view sized to the container's current size, so
                    // it does not carry over the source frame's own stickers.
                    int sw = stickerContainer.getWidth();
                    int sh = stickerContainer.getHeight();
                    StickerView stickerView1 = new StickerView(this);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(sw, sh);
                    stickerView1.setLayoutParams(params);
                    stickerView1.setViewSize(sw, sh);

                    stickerView1.setConstrained(true);
                    stickerView1.setStickerListener(this);
                    GifEditSession current = new GifEditSession(session.getBitmap(), stickerView1);
                    // The copy is inserted right after its source, and both indices move onto it.
                    // Example: copying frame 2 of 5 puts the copy at 3, shows it and makes 6
                    // frames.
                    frames.add(currentFrameIndex + 1, current);
                    currentFrameIndex++;
                    currentIndex = currentFrameIndex;
                    refreshFrameList();
                    showFrame(currentFrameIndex);
                }
                break;
            case R.id.delete_frame:
                // At least one frame must remain.
                if (frames.size() == 1) {
                    Toast.makeText(this, R.string.delete_frame_alert, Toast.LENGTH_SHORT).show();
                } else {
                    showDeleteDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * On confirm, removes the target frame and keeps the same index, which now holds the next
     * frame. Deleting the last frame wraps to frame 0. Example: deleting index 4 of 5 leaves 4
     * frames and selects 0.
     */
    private void showDeleteDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle(getString(R.string.delete));
        dialog.setMessage(getString(R.string.delete_frame_confirm));
        dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                frames.remove(currentFrameIndex);
                if (currentFrameIndex == frames.size()) {
                    currentFrameIndex = 0;
                }
                currentIndex = currentFrameIndex;
                refreshFrameList();
                showFrame(currentFrameIndex);
            }
        });
        dialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.show();
    }

    /**
     * Inflates a new popup each time, wires the seek bar to frameDelay and shows it under topBar.
     */
    private void showSpeedPopup() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_speed_value_popup, null);
        createSpeedPopup(contentView);
        setupSpeedSeekBar(contentView);
        speedPopup.showAsDropDown(topBar);
    }

    /**
     * Scales the given matrix about the pivot by the current factor, then switches the factor for
     * the next call. The same matrix is returned.
     */
    public Matrix scaleMatrix(int index, Matrix matrix, float px, float py) {
        //revert scale factor when reach end.
        matrix.postScale(scaleFactor, scaleFactor, px, py);
        if (scaleFactor == 1.25f) {
            scaleFactor = 0.8f;
        } else {
            scaleFactor = 1.25f;
        }
        return matrix;
    }

    /**
     * Fits the image into a box as wide as the screen and 300 dp tall, keeping its aspect, and
     * resizes both sticker containers to match. Example: a 1080 px screen, 300 dp = 900 px and a
     * 400x300 image give ratios 2.7 and 3.0, so the area becomes 1080x810. imageWidth and
     * imageHeight become the output size that renderFrame uses.
     */
    public void setupImageSize(Bitmap bitmap) {
        screenWidth = DensityUtils.getScreenWidth(this);
        screenHeight = DensityUtils.dp2px(this, 300f);
        imageWidth = bitmap.getWidth();
        imageHeight = bitmap.getHeight();
        float scale1 = (screenWidth * 1.0f) / imageWidth;
        float scale2 = (screenHeight * 1.0f) / imageHeight;
        float scale = scale1 < scale2 ? scale1 : scale2;
        screenWidth = (int) (imageWidth * scale);
        screenHeight = (int) (imageHeight * scale);
        stickerLayout.setContainerSize(screenWidth, screenHeight);
        stickerContainer.setContainerSize(screenWidth, screenHeight);
    }

    /**
     * A click on a sticker in any layer clears the shared layer's focus.
     */
    @Override
    public void onStickerClicked(@NonNull Sticker sticker) {
        stickerView.clearFocus();
    }

    /**
     * Sets a random colour on every call and picks the alpha by index: even indices get 100, odd
     * multiples of 3 get 200, and all others get 255. Example: 0 → 100, 3 → 200, 5 → 255, 6 → 100.
     */
    public void applyStickerAlpha(TextSticker sticker, int index) {
        sticker.setTextColor(RandomUtils.randomColor());
        if (index % 2 == 0) {
            sticker.setAlpha(100);
        } else if (index % 3 == 0) {
            sticker.setAlpha(200);
        } else {
            sticker.setAlpha(255);
        }
    }

    /**
     * The angle is switched before rotating, so the first call turns -10 degrees, the next +10,
     * and so on.
     */
    public Matrix rotateMatrix(int index, Matrix matrix, float px, float py) {
        //alternate rotation direction on each call.
        if (rotation == 10) {
            rotation = -10;
        } else {
            rotation = 10;
        }
        matrix.postRotate(rotation, px, py);
        return matrix;
    }

    /**
     * The indicator uses currentIndex, not index, so callers set currentIndex first. With shake
     * on, even frames are previewed at 1.2x to match applyShake when saving.
     */
    public void showFrame(int index) {
        indicatorText.setText((currentIndex + 1) + "/" + frames.size());
        Bitmap bitmap = frames.get(index).getBitmap();
        gifView.setImageBitmap(bitmap);
        if(shakeMode == 0){
            gifView.setScaleX(1f);
            gifView.setScaleY(1f);
        }else{
            if(index %2 ==0){
                gifView.setScaleX(1.2f);
                gifView.setScaleY(1.2f);
            }else{
                gifView.setScaleX(1f);
                gifView.setScaleY(1f);
            }
        }
        StickerView stickerView = frames.get(index).getStickerView();
        // The previous frame's sticker view is detached before this frame's is attached, so the
        // container only ever holds this frame's view.
        stickerContainer.removeAllViews();
        stickerContainer.addView(stickerView);
        stickerView.clearFocus();
        this.stickerView.clearFocus();
    }

    @Override
    public void onStickerDragFinished(@NonNull Sticker sticker) {
        updateStickerMatrix(sticker);
    }

    /**
     * Marks only this cell as checked and redraws just that cell. refreshFrameList redraws all of
     * them.
     */
    public void scrollToFrame(int position) {
        frameAdapter.checkedPositions.clear();
        frameAdapter.checkedPositions.put(position, true);
        frameAdapter.notifyItemChanged(position);
        frameList.scrollToPosition(position);
    }

    /**
     * First removes this sticker object from every frame's layer. It then looks up its index in
     * the current frame and removes every entry bound to that index in the frames they belong to.
     * Finally it removes the sticker from the shared layer and refreshes the list.
     */
    @Override
    public void onStickerDeleted(@NonNull Sticker sticker) {
        //从所有帧中移除该Sticker
        for (int i = 0; i < frames.size(); i++) {
            StickerView stickerView = frames.get(i).getStickerView();
            stickerView.removeSticker(sticker);
            stickerView.invalidate();
        }
        if (sticker instanceof ImageSticker) {
            ImageSticker imageSticker = (ImageSticker) sticker;
            //查找当前帧使用的Gifsticker在全部帧中索引
            int index = frames.get(currentIndex).indexOfSticker(imageSticker);
            //查找所有使用该GifSticker的帧集合
            List<StickerEntry> stickers = collectStickers(index);
            for (int i = 0; i < stickers.size(); i++) {
                int frameIndex = stickers.get(i).getFrameIndex();
                ImageSticker imageSticker2 = stickers.get(i).getSticker();
                frames.get(frameIndex).getStickerView().removeSticker(imageSticker2);
            }
        } else if (sticker instanceof TextSticker) {
            TextSticker textSticker = (TextSticker) sticker;
            //查找当前帧使用的文字在全部帧中索引
            int index = frames.get(currentIndex).indexOfText(textSticker);
            //查找所有使用该文字的帧集合
            List<FrameStickerBinding> texts = collectTexts(index);
            for (int i = 0; i < texts.size(); i++) {
                TextSticker copy = texts.get(i).getSticker();
                int frameIndex = texts.get(i).getFrameIndex();
                frames.get(frameIndex).getStickerView().removeSticker(copy);
            }
        }
        stickerView.removeSticker(sticker);
        stickerView.invalidate();
        refreshFrameList();
    }

    @Override
    public void onStickerZoomFinished(@NonNull Sticker sticker) {
        updateStickerMatrix(sticker);
    }

    @Override
    public void onStickerFlipped(@NonNull Sticker sticker) {
        updateStickerMatrix(sticker);
    }

    /**
     * Maps the crop rectangle from view coordinates into bitmap pixels with the inverse of
     * gifView's image matrix, then cuts with createBitmap. Whole-GIF mode cuts every frame with
     * the same rectangle; otherwise only the frame at currentIndex is cut. Any exception, such as
     * a rectangle reaching past the bitmap edge, exits crop mode and shows an error toast.
     */
    public void cropCurrentFrame() {
        try {
            //如果是整体裁剪模式，对所有的帧进行裁剪,
            //同时要更改贴图的宽高和stickcontainer的宽高
            if (operationMode == 1 && cropModeIndex == 0) {
                for (int i = 0; i < frames.size(); i++) {
                    GifEditSession frame = frames.get(i);
                    Bitmap src = frame.getBitmap();
                    RectF rectF = cropView.getCropRect();
                    Matrix matrix = gifView.getImageViewMatrix();
                    float[] values = new float[9];
                    matrix.getValues(values);
                    ImageMatrix inverse = new ImageMatrix(values).invert();
                    Matrix imvMatrix = new Matrix();
                    imvMatrix.setValues(inverse.getValues());
                    // Example: if the image is drawn at 2x with its top-left at (0, 100), a view
                    // rectangle spanning x 100..300 and y 200..400 maps to bitmap x 50..150 and y
                    // 50..150.
                    imvMatrix.mapRect(rectF);
                    Bitmap bm = Bitmap.createBitmap(src, (int) rectF.left, (int) rectF.top, (int) rectF.width(), (int) rectF
                            .height());
                    frame.setBitmap(bm);
                }
                //重设图片大小
                setupImageSize(frames.get(0).getBitmap());
                gifView.setImageBitmap(frames.get(currentIndex).getBitmap());
                refreshFrameList();
                exitCropMode(findViewById(R.id.crop_frame));
            } else {
                RectF rectF = cropView.getCropRect();
                Matrix matrix = gifView.getImageViewMatrix();
                float[] values = new float[9];
                matrix.getValues(values);
                ImageMatrix inverse = new ImageMatrix(values).invert();
                Matrix imvMatrix = new Matrix();
                imvMatrix.setValues(inverse.getValues());
                imvMatrix.mapRect(rectF);
                GifEditSession frame = frames.get(currentIndex);
                Bitmap src = frame.getBitmap();
                Bitmap ret = Bitmap.createBitmap(src, (int) rectF.left, (int) rectF.top, (int) rectF.width(), (int) rectF.height
                        ());
                frame.setBitmap(ret);
                gifView.setImageBitmap(frames.get(currentIndex).getBitmap());
                // A single-frame crop also resets the output size, this time from the cut frame.
                setupImageSize(ret);
                refreshCurrentFrame();
                exitCropMode(findViewById(R.id.crop_frame));
            }
        } catch (Exception e) {
            exitCropMode(findViewById(R.id.crop_frame));
            Toast.makeText(this, "Error!", Toast.LENGTH_SHORT).show();
            Log.e("GifEditActivity", "error:" + e.toString());
        }
    }

    @Override
    public void onStickerDoubleTapped(@NonNull Sticker sticker) {
        updateStickerMatrix(sticker);
    }

    /**
     * Kept so that a new save or onDestroy can cancel the one still running.
     */
    GifSaveTask saveTask;

    /**
     * Stops playback, rewinds to frame 0 and cancels any save still running, then runs a new
     * GifSaveTask on the shared thread pool.
     */
    public void startSave() {
        stopPlay();
        currentIndex = 0;
        if (saveTask != null && !saveTask.isCancelled()) {
            saveTask.cancel(true);
        }
        saveTask = new GifSaveTask();
        saveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onStickerAdded(@NonNull Sticker sticker) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif_edit);
        photoPaths = getIntent().getStringArrayListExtra("photo_paths_list");
        imagePath = getIntent().getStringExtra("intent_img_path");
        operationMode = getIntent().getIntExtra("intent_gif_operation", 0);
        halfWidth = DensityUtils.getScreenWidth(this) / 2;
        halfHeight = getResources().getDisplayMetrics().heightPixels / 2;
        bindViews();
        initData();
        bindListeners();
    }

    /**
     * Marks only currentIndex as checked, redraws every cell and scrolls to it. Use it after
     * inserts, deletes and moves.
     */
    public void refreshFrameList() {
        frameAdapter.checkedPositions.clear();
        frameAdapter.checkedPositions.put(currentIndex, true);
        frameAdapter.notifyDataSetChanged();
        frameList.scrollToPosition(currentIndex);
    }

    /**
     * Same as refreshFrameList, but only redraws the current cell, for changes that leave the
     * other frames as they were.
     */
    public void refreshCurrentFrame() {
        frameAdapter.checkedPositions.clear();
        frameAdapter.checkedPositions.put(currentIndex, true);
        frameAdapter.notifyItemChanged(currentIndex);
        frameList.scrollToPosition(currentIndex);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (saveTask != null && !saveTask.isCancelled()) {
            saveTask.cancel(true);
        }
        for (int i = 0; i < frames.size(); i++) {
            Bitmap bitmap = frames.get(i).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        playing = false;
        System.gc();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, int[]
            grantResults) {
        // 105 is the request code the save button passes to requestStoragePermission.
        if (requestCode == 105 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startSave();
        }
    }

    /**
     * Renders and encodes the frames into memory on a background thread, then writes the file in
     * one go. The UI-thread callbacks set the encoder options, show progress and handle the
     * result, and each one delegates to a named method.
     */
    private class GifSaveTask extends AsyncTask<Void, Integer, byte[]> {
        GifEncoder encoder;
        ProgressDialog progressDialog;
        /**
         * Set by encodeFrames and read by onSaveFinished to notify the gallery.
         */
        File outputFile;

        public GifSaveTask() {
            encoder = new GifEncoder();
        }

        protected byte[] encodeFrames(Void[] params) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // The encoder writes into the in-memory stream, and the bytes are taken out only after
            // finish.
            encoder.start(outputStream);
            for (int i = 0; i < frames.size(); i++) {
                // Cancelled when the editor is destroyed, and its frames recycled.
                if (isCancelled()) return null;
                GifEditSession session = frames.get(i);
                // Progress counts hidden frames too. Example: the third of 10 frames shows 3/10
                // even when it is skipped.
                publishProgress(i + 1, frames.size());
                if (!session.isHidden()) {
                    Bitmap bitmap = session.getBitmap();
                    Bitmap gifFrame = renderFrame(bitmap, i);
                    encoder.addFrame(gifFrame);
                    if (!gifFrame.isRecycled()) {
                        gifFrame.recycle();
                    }
                }
            }
            encoder.finish();
            byte[] gifData = outputStream.toByteArray();
            outputFile = saveToFile(gifData);
            // A null result tells onSaveFinished that the file could not be written.
            return outputFile == null ? null : gifData;
        }

        /**
         * The gallery is notified, and the editor is replaced by the preview screen only when
         * the GIF was written; otherwise the failure is shown.
         */
        protected void onSaveFinished(byte[] gifData) {
            super.onPostExecute(gifData);
            progressDialog.dismiss();
            if (gifData != null) {
                FileUtils.notifyGallery(GifEditActivity.this, outputFile);
                Toast.makeText(GifEditActivity.this, getString(R.string.save_successful), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(GifEditActivity.this, PicPreviewActivity.class);
                startActivity(intent);
                GifEditActivity.this.finish();
            } else {
                Toast.makeText(GifEditActivity.this, "Error!", Toast.LENGTH_SHORT).show();
            }
        }

        protected void updateSaveProgress(Integer[] values) {
            super.onProgressUpdate(values);
            // values holds the 1-based frame number and the frame count, as passed to
            // publishProgress.
            progressDialog.setMessage(getString(R.string.saving) + "  (" + values[0] + "/" + values[1] + ")");
        }

        @Override
        protected byte[] doInBackground(Void... values) {
            return encodeFrames(values);
        }

        @Override
        protected void onPostExecute(byte[] o) {
            onSaveFinished(o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Repeat 0 makes the GIF loop forever. One delay is used for every frame, and black
            // pixels are written as transparent.
            encoder.setRepeat(0);
            encoder.setDelay(frameDelay);
            encoder.setTransparent(Color.BLACK);
            progressDialog = createProgressDialog(GifEditActivity.this, getString(R.string.saving), false);
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            updateSaveProgress(values);
        }
    }
}
