/*
 * Loads a still image or every frame of a GIF into activity.extraBitmaps, loops them on screen,
 * and lets the user draw a crop rectangle. On confirm, each frame is cut by that rectangle and
 * appended to activity.frames as a new GifEditSession with its own StickerView. extraBitmaps is
 * shared with the activity: loadFrames fills it, frameRunner and cropFrames read it, and
 * recycleFrames empties it after any button click and on cancel. Playback stops when playing is
 * cleared, since frameRunner checks it before each reschedule.
 */
package com.lordavia.gifemoji.ui.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.lordavia.gifemoji.R;
import com.lordavia.gifemoji.bean.GifEditSession;
import com.lordavia.gifemoji.ui.activitys.GifEditActivity;
import com.lordavia.gifemoji.ui.views.CropImageView;
import com.lordavia.gifemoji.ui.views.imagezoom.ImageViewTouch;
import com.lordavia.gifemoji.ui.views.imagezoom.ImageViewTouchBase;
import com.lordavia.gifemoji.ui.views.imagezoom.utils.ImageMatrix;
import com.lordavia.gifemoji.ui.views.sticker.StickerView;
import com.lordavia.gifemoji.utils.FileUtils;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 描述：gif图片裁剪对话框
 */
public class CropDialog extends DialogFragment implements View.OnClickListener {
    private GifEditActivity activity;
    private ImageViewTouch imageView;
    private CropImageView cropView;
    private String gifPath;
    /**
     * Passed unchanged to cropView.setCropRect once the image is laid out.
     */
    private float ratio = -1f;
    private int type; //0 - static image, otherwise gif
    private RectF cropRect;
    private boolean playing;
    /**
     * Index of the next frame to show; it wraps modulo the frame count.
     */
    private int frameIndex;
    /**
     * Milliseconds between frames. The GIF path replaces the default 200 with frame 0's duration,
     * which is then used for every frame.
     */
    private int frameDelay = 200;
    private Handler handler = new Handler();
    /**
     * Shows a frame, reschedules itself, then advances. With 3 frames it shows 0, 1, 2, 0 and so
     * on. For a still image playing stays false, so the first run does nothing.
     */
    private final Runnable frameRunner = new Runnable() {
        @Override
        public void run() {
            if (playing) {
                imageView.setImageBitmap(activity.extraBitmaps.get(frameIndex));
                handler.postDelayed(this, frameDelay);
                frameIndex = (frameIndex + 1) % activity.extraBitmaps.size();
            }
        }
    };

    public static CropDialog newInstance(GifEditActivity activity, String gifPath, float ratio, int type) {
        CropDialog dialogFragment = new CropDialog();
        dialogFragment.activity = activity;
        dialogFragment.gifPath = gifPath;
        dialogFragment.ratio = ratio;
        dialogFragment.type = type;
        return dialogFragment;
    }

    /**
     * Runs before the first frameRunner post, so the list is filled before playback reads it. If
     * the GIF fails to open, no frames are added and playing stays false, so nothing plays.
     */
    private void loadFrames() {
        if (type == 0) {
            Bitmap bitmap = FileUtils.decodeBitmap(gifPath, activity.halfWidth, activity.halfHeight);
            imageView.setImageBitmap(bitmap);
            activity.extraBitmaps.add(bitmap);
        } else {
            try {
                GifDrawable gifDrawable = new GifDrawable(gifPath);
                frameDelay = gifDrawable.getFrameDuration(0);
                for (int i = 0; i < gifDrawable.getNumberOfFrames(); i++) {
                    Bitmap bitmap = gifDrawable.seekToFrameAndGet(i);
                    activity.extraBitmaps.add(bitmap);
                }
                gifDrawable.recycle();
                imageView.setImageBitmap(activity.extraBitmaps.get(0));
                playing = true;
            } catch (IOException e) {
                Log.e("ContentValues", "读取Gif失败");
                e.printStackTrace();
            }
        }
        // Fit to screen with zoom turned off keeps the display matrix fixed, so cropFrames maps
        // every frame with the same transform.
        imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        imageView.setScaleEnabled(false);
    }

    /**
     * Maps the crop rectangle from view coordinates to bitmap coordinates through the inverse of
     * the image view matrix. Example: an image shown at 2x with a 50px left offset maps view left
     * 150 to bitmap left (150 − 50) / 2 = 50. Each new frame gets a StickerView sized to the
     * activity's stickerContainer.
     */
    private void cropFrames() {
        int width = activity.stickerContainer.getWidth();
        int height = activity.stickerContainer.getHeight();
        for (int i = 0; i < activity.extraBitmaps.size(); i++) {
            Bitmap bitmap = activity.extraBitmaps.get(i);
            RectF rectF = cropView.getCropRect();
            Matrix imageViewMatrix = imageView.getImageViewMatrix();
            float[] values = new float[9];
            imageViewMatrix.getValues(values);

            ImageMatrix imageMatrix = new ImageMatrix(values);

            ImageMatrix reverseImageMatrix = imageMatrix.invert(); //显示坐标转换成image坐标

            Matrix matrix = new Matrix();
            matrix.setValues(reverseImageMatrix.getValues());

            // mapRect writes the mapped bounds back into rectF.
            matrix.mapRect(rectF);
            // Bounds are truncated to int before cutting.
            Bitmap crop = Bitmap.createBitmap(bitmap, (int)rectF.left, (int)rectF.top, (int)rectF.width(), (int)rectF.height());
            if (crop == bitmap) {
                // A crop of the whole bitmap is the bitmap itself: the new frame keeps it, so
                // recycleFrames must not recycle it.
                activity.extraBitmaps.set(i, null);
            }

            StickerView stickerView = new StickerView(activity);
            stickerView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
            stickerView.setViewSize(width, height);
            stickerView.setLocked(false);
            stickerView.setStickerListener(activity);

            GifEditSession frame = new GifEditSession(crop, stickerView);
            activity.frames.add(frame);
        }
        cropView.setVisibility(View.GONE);
    }

    private void recycleFrames() {
        for (int i = 0; i < activity.extraBitmaps.size(); i++) {
            Bitmap bitmap = activity.extraBitmaps.get(i);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        // Runs after both cancel and crop; it recycles bitmaps that cropFrames has already copied.
        // Crops made by createBitmap from a sub-region are new bitmaps, so they outlive the
        // sources; a whole-bitmap crop left its slot empty.
        System.gc();
        activity.extraBitmaps.clear();
    }

    @Override
    public int getTheme() {
        return R.style.FullScreenDialogFragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                playing = false;
                dismiss();
                break;
            case R.id.iv_crop:
                playing = false;
                cropFrames();
                dismiss();
                // The last appended frame, which is the last cropped frame, becomes current.
                activity.currentIndex = activity.frames.size() - 1;
                imageView.setImageBitmap(activity.frames.get(activity.currentIndex).getBitmap());
                activity.refreshFrameList();
                activity.showFrame(activity.currentIndex);
                break;
        }
        // Runs for every click handled here, including cancel.
        recycleFrames();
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
        View v = inflater.inflate(R.layout.fragment_crop_dialog, container, false);
        setCancelable(true);
        imageView = v.findViewById(R.id.imageview);
        cropView = v.findViewById(R.id.cropview);
        loadFrames();
        // Posted once; the loop keeps going only while playing is true.
        handler.post(frameRunner);
        // Deferred until imageView is laid out, so getBitmapRect reflects the fitted image on
        // screen.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                cropRect = imageView.getBitmapRect();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cropView.setVisibility(View.VISIBLE);
                        cropView.setCropRect(cropRect, ratio);
                    }
                });
            }
        });
        v.findViewById(R.id.cancel).setOnClickListener(this);
        v.findViewById(R.id.iv_crop).setOnClickListener(this);
        return v;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Back bypasses onClick, so the frame loop stops and the loaded frames are freed here.
        playing = false;
        recycleFrames();
    }

    /**
     * Any dismissal stops the frame loop.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        playing = false;
    }

    /**
     * Full screen. Touches outside do not close it; back still cancels.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
