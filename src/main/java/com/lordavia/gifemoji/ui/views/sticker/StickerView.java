/*
 * Keeps an ordered list of stickers, painted bottom to top, and a current sticker that gets a
 * border and three corner icons on top of them. Touch input runs as three steps: onDown picks an
 * icon action or a sticker and saves its matrix, onMove rebuilds the matrix from that saved copy
 * plus a drag offset or a scale and rotation about the centre, and onUp reports the finished
 * gesture to the listener. The touch fields below are shared by these steps and hold only for the
 * gesture in progress. width() and height() fall back to the size given by setViewSize before
 * layout.
 */
package com.lordavia.gifemoji.ui.views.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * A transparent layer holding stickers. The current sticker is drawn with a border and three
 * corner icons: delete (top-left), flip (top-right) and zoom/rotate (bottom-right). A touch
 * selects the topmost sticker under the finger and a drag moves it.
 */
public class StickerView extends View {

    /**
     * Reports what the user did to a sticker.
     */
    public interface StickerListener {
        /**
         * Called after the sticker is placed and made current.
         */
        void onStickerAdded(@NonNull Sticker sticker);

        /**
         * Called on up when a down on a sticker never moved past the touch slop.
         */
        void onStickerClicked(@NonNull Sticker sticker);

        /**
         * Called after the sticker has already been removed from the list.
         */
        void onStickerDeleted(@NonNull Sticker sticker);

        /**
         * Called on up after a drag that moved past the touch slop.
         */
        void onStickerDragFinished(@NonNull Sticker sticker);

        /**
         * Called on up after any gesture begun on the zoom icon, moved or not.
         */
        void onStickerZoomFinished(@NonNull Sticker sticker);

        void onStickerFlipped(@NonNull Sticker sticker);

        /**
         * Called right after onStickerClicked for the second of two quick clicks.
         */
        void onStickerDoubleTapped(@NonNull Sticker sticker);
    }

    /**
     * Gesture state of the touch in progress; in MODE_NONE every move is ignored.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM = 2;
    /**
     * Icon corners, as indices into Sticker.getMappedBoundPoints() pairs.
     */
    private static final int CORNER_DELETE = 0;
    private static final int CORNER_FLIP = 1;
    /**
     * Corner 2 gets no icon; corner 3 is diagonally opposite corner 0, as the border edges in
     * onDraw show.
     */
    private static final int CORNER_ZOOM = 3;

    /**
     * Later entries are painted over earlier ones and findSticker scans from the end, so the last
     * added is topmost for both.
     */
    private List<Sticker> stickers = new ArrayList<>();
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Icon circle radius, 10 dp; findIcon accepts touches up to 1.5 times this, so the hit area is
     * larger than the circle.
     */
    private float iconRadius;
    private int touchSlop;
    /**
     * Null when nothing is selected; then onDraw draws no border or icons and no icon can be hit.
     */
    private Sticker currentSticker;
    private StickerListener listener;
    private boolean constrained;
    private boolean locked;
    /**
     * Size used while the view is not laid out.
     */
    private int viewWidth;
    private int viewHeight;

    private int mode = MODE_NONE;
    /**
     * Set once the finger passes touchSlop; from then on every move applies, even back inside the
     * slop.
     */
    private boolean moved;
    private float downX;
    private float downY;
    /**
     * Matrix of the current sticker at down; each move starts over from it, so move events never
     * stack.
     */
    private Matrix downMatrix = new Matrix();
    /**
     * Sticker centre in view coordinates at down; scale and rotation both pivot on this fixed
     * point.
     */
    private PointF zoomCenter;
    private float downDistance;
    private float downAngle;
    /**
     * Cleared after a double tap so a third click starts a new pair.
     */
    private Sticker lastClicked;
    private long lastClickTime;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Icon size and border width follow density: at 2.0 the radius is 20 px and the stroke 2
        // px.
        float density = getResources().getDisplayMetrics().density;
        iconRadius = 10 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(density);
        borderPaint.setColor(Color.GRAY);
        markPaint.setColor(Color.WHITE);
        markPaint.setTextSize(iconRadius * 1.2f);
        markPaint.setTextAlign(Paint.Align.CENTER);
        markPaint.setFakeBoldText(true);
    }

    public void addSticker(Sticker sticker) {
        addSticker(sticker, 2);
    }

    /**
     * Adds the sticker in the middle of the view, on top of the matrix the caller set, scaled down
     * to fit when it is larger, and makes it the current sticker. Only the centre position (2) is
     * used, so every position centres it.
     */
    public void addSticker(Sticker sticker, int position) {
        int w = width();
        int h = height();
        Matrix matrix = sticker.getMatrix();
        // With no size at all the caller's matrix is left untouched.
        if (w > 0 && h > 0) {
            // Fit factor capped at 1, so small stickers keep their size: a 400x200 sticker in a
            // 200x400 view gives min(1, min(0.5, 2)) = 0.5.
            float scale = Math.min(1f, Math.min((float) w / sticker.getWidth(), (float) h / sticker.getHeight()));
            // For an identity matrix the translate puts the sticker's centre on the view centre
            // and the scale pivots there, so it stays centred: the example moves by (-100, 100),
            // then shrinks to 200x100 around (100, 200).
            matrix.postTranslate((w - sticker.getWidth()) / 2f, (h - sticker.getHeight()) / 2f);
            matrix.postScale(scale, scale, w / 2f, h / 2f);
        }
        // Appended last, so it is drawn on top and found first by findSticker.
        stickers.add(sticker);
        currentSticker = sticker;
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
        invalidate();
    }

    public boolean removeSticker(Sticker sticker) {
        if (!stickers.remove(sticker)) {
            return false;
        }
        // Dropping the selection keeps onDraw and onDown from using a sticker no longer in the
        // list.
        if (currentSticker == sticker) {
            currentSticker = null;
        }
        invalidate();
        return true;
    }

    public Sticker getCurrentSticker() {
        return currentSticker;
    }

    public boolean hasNoSticker() {
        return stickers.isEmpty();
    }

    public boolean isEmpty() {
        return stickers.isEmpty();
    }

    /**
     * The stickers alone (no border or icons) on a transparent bitmap of the view's size.
     */
    public Bitmap createStickerBitmap() {
        // Bitmap.createBitmap throws for a zero width or height, so a size must come from layout
        // or setViewSize first.
        Bitmap bitmap = Bitmap.createBitmap(width(), height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        return bitmap;
    }

    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    /**
     * When set, a dragged sticker's centre stays inside the view.
     */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    /**
     * When set, touches are ignored.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setStickerListener(StickerListener listener) {
        this.listener = listener;
    }

    /**
     * Also drops the sticker selection.
     */
    @Override
    public void clearFocus() {
        super.clearFocus();
        currentSticker = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (currentSticker == null) {
            return;
        }
        // Eight floats, x and y of four corners in view coordinates; edges 0-1, 0-2, 1-3 and 2-3
        // are drawn, the diagonals are not.
        float[] p = currentSticker.getMappedBoundPoints();
        canvas.drawLine(p[0], p[1], p[2], p[3], borderPaint);
        canvas.drawLine(p[0], p[1], p[4], p[5], borderPaint);
        canvas.drawLine(p[2], p[3], p[6], p[7], borderPaint);
        canvas.drawLine(p[4], p[5], p[6], p[7], borderPaint);
        drawIcon(canvas, p, CORNER_DELETE, Color.RED, "X");
        drawIcon(canvas, p, CORNER_FLIP, Color.BLUE, "F");
        drawIcon(canvas, p, CORNER_ZOOM, 0xFF2E7D32, "Z");
    }

    private void drawIcon(Canvas canvas, float[] points, int corner, int color, String mark) {
        float x = points[corner * 2];
        float y = points[corner * 2 + 1];
        iconPaint.setColor(color);
        canvas.drawCircle(x, y, iconRadius, iconPaint);
        // Ascent is negative, so subtracting half of descent plus ascent centres the glyphs on y:
        // ascent -10 and descent 3 put the baseline at y + 3.5.
        canvas.drawText(mark, x, y - (markPaint.descent() + markPaint.ascent()) / 2, markPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            // Returning false leaves the event unconsumed, so views below can take it.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only the down's result decides whether this view receives the rest of the
                // gesture.
                return onDown(event.getX(), event.getY());
            case MotionEvent.ACTION_MOVE:
                onMove(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                onUp(event.getEventTime());
                break;
            case MotionEvent.ACTION_CANCEL:
                // No up follows a cancel, so resetting mode here means nothing is reported.
                mode = MODE_NONE;
                break;
        }
        return true;
    }

    /**
     * An icon of the current sticker acts at once (delete, flip) or starts a zoom; otherwise the
     * topmost sticker under the finger is selected for a drag. A touch on no sticker drops the
     * selection and is not taken.
     */
    private boolean onDown(float x, float y) {
        mode = MODE_NONE;
        moved = false;
        downX = x;
        downY = y;
        Sticker sticker = currentSticker;
        // Icons are hit-tested only on the current sticker; with none, corner is -1 and the down
        // goes to sticker selection.
        int corner = sticker == null ? -1 : findIcon(sticker, x, y);
        if (corner == CORNER_DELETE) {
            removeSticker(sticker);
            if (listener != null) {
                listener.onStickerDeleted(sticker);
            }
            return true;
        }
        if (corner == CORNER_FLIP) {
            PointF center = sticker.getCenterPoint();
            // preScale applies the mirror before the existing transform, so the flip is along the
            // sticker's own horizontal axis even when it is rotated.
            sticker.getMatrix().preScale(-1, 1, center.x, center.y);
            invalidate();
            if (listener != null) {
                listener.onStickerFlipped(sticker);
            }
            return true;
        }
        if (corner == CORNER_ZOOM) {
            mode = MODE_ZOOM;
            zoomCenter = sticker.getMappedCenterPoint();
            downDistance = distance(zoomCenter, x, y);
            downAngle = angle(zoomCenter, x, y);
        } else {
            // A miss sets the selection to null as well, which clears the border.
            currentSticker = findSticker(x, y);
            invalidate();
            if (currentSticker == null) {
                return false;
            }
            mode = MODE_DRAG;
        }
        downMatrix.set(currentSticker.getMatrix());
        return true;
    }

    private void onMove(float x, float y) {
        // Until the finger first passes the slop nothing changes, so small jitter still ends as a
        // click in onUp.
        if (mode == MODE_NONE || (!moved && Math.hypot(x - downX, y - downY) < touchSlop)) {
            return;
        }
        moved = true;
        Matrix matrix = currentSticker.getMatrix();
        matrix.set(downMatrix);
        if (mode == MODE_ZOOM) {
            // Ratio of the finger's distance from the centre now to that at down: going from 100
            // px to 150 px away gives 1.5 times the size at down.
            float scale = distance(zoomCenter, x, y) / downDistance;
            matrix.postScale(scale, scale, zoomCenter.x, zoomCenter.y);
            // atan2 wraps at ±180, but the difference still works: from 170 to -170 degrees gives
            // -340, the same turn as +20.
            matrix.postRotate(angle(zoomCenter, x, y) - downAngle, zoomCenter.x, zoomCenter.y);
        } else {
            matrix.postTranslate(x - downX, y - downY);
            if (constrained) {
                PointF c = currentSticker.getMappedCenterPoint();
                // After the move the centre is clamped to the view and the matrix shifted by the
                // difference: a centre at (-30, 50) moves by (30, 0).
                float cx = Math.max(0, Math.min(width(), c.x));
                float cy = Math.max(0, Math.min(height(), c.y));
                matrix.postTranslate(cx - c.x, cy - c.y);
            }
        }
        invalidate();
    }

    /**
     * Reports the finished zoom or drag, or a click; a second click on the same sticker within
     * the double-tap timeout is also reported as a double tap.
     */
    private void onUp(long time) {
        int lastMode = mode;
        mode = MODE_NONE;
        Sticker sticker = currentSticker;
        // Delete, flip and downs on empty space all leave mode NONE, so they report nothing here.
        if (listener == null || lastMode == MODE_NONE) {
            return;
        }
        if (lastMode == MODE_ZOOM) {
            listener.onStickerZoomFinished(sticker);
        } else if (moved) {
            listener.onStickerDragFinished(sticker);
        } else {
            listener.onStickerClicked(sticker);
            // Times are up-event times: with a 300 ms timeout, ups at 1000 and 1250 on the same
            // sticker make a double tap.
            if (sticker == lastClicked && time - lastClickTime <= ViewConfiguration.getDoubleTapTimeout()) {
                lastClicked = null;
                listener.onStickerDoubleTapped(sticker);
            } else {
                lastClicked = sticker;
                lastClickTime = time;
            }
        }
    }

    private Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    private int findIcon(Sticker sticker, float x, float y) {
        float[] p = sticker.getMappedBoundPoints();
        // Checked in this order, so delete wins where icons overlap on a small sticker.
        for (int corner : new int[]{CORNER_DELETE, CORNER_FLIP, CORNER_ZOOM}) {
            if (Math.hypot(x - p[corner * 2], y - p[corner * 2 + 1]) <= iconRadius * 1.5f) {
                return corner;
            }
        }
        return -1;
    }

    private static float distance(PointF center, float x, float y) {
        return (float) Math.hypot(x - center.x, y - center.y);
    }

    private static float angle(PointF center, float x, float y) {
        // Degrees from the positive x axis; with y pointing down, positive angles turn clockwise
        // on screen.
        return (float) Math.toDegrees(Math.atan2(y - center.y, x - center.x));
    }

    private int width() {
        return getWidth() > 0 ? getWidth() : viewWidth;
    }

    private int height() {
        return getHeight() > 0 ? getHeight() : viewHeight;
    }
}
