/*
 * Round countdown button that draws a filled circle, a ring arc that grows clockwise from the top,
 * and either the whole seconds left or a skip label. start launches a background thread that
 * subtracts 100 ms every 100 ms and posts redraws. The volatile fields carry the time and the
 * running flag between that thread and the UI thread. A natural finish calls onTimeOut, while
 * cancel zeroes the time and calls onCancel on the caller's thread.
 */
package com.lordavia.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import androidx.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.lordavia.core.R;

import java.util.ArrayList;
import java.util.List;

public class SkipCounterView extends View implements Runnable {

    private volatile long durationMs;
    private volatile long remainingMs;
    private Paint ringPaint;
    private Paint backgroundPaint;
    private TextPaint textPaint;
    private volatile boolean running;
    private Thread timerThread;
    private OnTimeOutListener timeOutListener;
    private RectF arcBounds;
    /**
     * Index 0 holds the skip label and index 1 a sample digit. onMeasure sizes both, and onDraw
     * picks one by the time remaining.
     */
    private List<CounterText> texts = null;

    public SkipCounterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        durationMs = 6000;
        remainingMs = durationMs;
        running = false;
        arcBounds = new RectF();
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setStrokeJoin(Paint.Join.ROUND);
        ringPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.SANS_SERIF);
        ringPaint.setColor(Color.WHITE);
        backgroundPaint.setColor(Color.BLACK);
        texts = new ArrayList<>();
        final CounterText skipText = new CounterText(getContext().getString(R.string._skip));
        texts.add(skipText);
        // The "9" is only a sizing sample: its measured bounds position whatever seconds count
        // onDraw prints.
        final CounterText countText = new CounterText("9");
        texts.add(countText);

        // Zero remaining time makes the layout preview show the skip label and a full ring.
        if (isInEditMode()) {
            remainingMs = 0;
        }

    }

    private void setArcBounds(int w, int h) {
        // 2 pixels
        arcBounds.left = 2;
        arcBounds.right = w - 2;
        arcBounds.top = 2;
        arcBounds.bottom = h - 2;
    }

    /**
     * Starts at the full height and shrinks in proportion if the text is too wide; for example,
     * h=60 with a measured width of 80 and w=60 gives 60*60/80 = 45. The bounds are measured again
     * so onDraw can centre the text with them.
     */
    private void fitTextSize(int w, int h, CounterText counterText) {
        float textSize = h;
        textPaint.setTextSize(textSize);
        textPaint.getTextBounds(counterText.text, 0, counterText.text.length(), counterText.bounds);
        if (counterText.bounds.width() > w) {
            textSize = textSize * w / counterText.bounds.width();
            textPaint.setTextSize(textSize);
            textPaint.getTextBounds(counterText.text, 0, counterText.text.length(), counterText.bounds);
        }
        counterText.textSize = textSize;
    }

    /**
     * Restarts from the full duration unless a countdown is still running with time left. After a
     * natural finish, running stays true but remainingMs is at or below zero, so start works
     * again.
     */
    public void start() {
        if (!running || remainingMs <= 0) {
            remainingMs = durationMs;
            timerThread = new Thread(this);
            running = true;
            timerThread.start();
        }
    }

    public boolean isAlmostFinished() {
        return remainingMs < 1000;
    }

    public void cancel() {
        running = false;
        // The interrupt wakes the thread from sleep.
        if (timerThread != null) {
            timerThread.interrupt();
            timerThread = null;
        }
        remainingMs = 0;
        postInvalidate();
        if (timeOutListener != null && !running) {
            timeOutListener.onCancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int cx = getWidth() / 2;
        int cy = getHeight() / 2;
        // The cast comes before the division, giving a float ratio; for example, duration 6000 and
        // remaining 4500 sweep (1500/6000)*360 = 90 degrees from 270, the top.
        float sweepAngle = (float) (durationMs - remainingMs) / durationMs * 360;
        canvas.drawCircle(cx, cy, cx, backgroundPaint);
        canvas.drawArc(arcBounds, 270, sweepAngle, false, ringPaint);
        // From 1000 ms up, the sample digit's bounds are used and the text is the whole seconds,
        // so 4500 prints "4". Below 1000 ms the skip label is drawn.
        CounterText counterText = texts.get(remainingMs >= 1000 ? 1 : 0);
        textPaint.setTextSize(counterText.textSize);
        // Subtracting bounds.left and bounds.top, which is negative above the baseline, puts the
        // centre of the glyph box on the centre of the view.
        canvas.drawText(remainingMs < 1000 ? counterText.text : Long.toString(remainingMs / 1000),
                cx - counterText.bounds.width() / 2 - counterText.bounds.left,
                cy - counterText.bounds.height() / 2 - counterText.bounds.top,
                textPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Used for unspecified specs and as the cap for AT_MOST; for example, AT_MOST 200 gives
        // 90.
        int defaultSize = 90;
        int wSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int wSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int hSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int hSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int width;
        int height;
        if (wSpecMode == MeasureSpec.EXACTLY) {
            width = wSpecSize;
        } else if (wSpecMode == MeasureSpec.AT_MOST) {
            width = Math.min(defaultSize, wSpecSize);
        } else {
            width = defaultSize;
        }

        if (hSpecMode == MeasureSpec.EXACTLY) {
            height = hSpecSize;
        } else if (hSpecMode == MeasureSpec.AT_MOST) {
            height = Math.min(defaultSize, hSpecSize);
        } else {
            height = defaultSize;
        }

        setMeasuredDimension(width, height);
        // Text gets two thirds of each side, with integer division done first: 90 gives 60 and 100
        // gives 66.
        int textWidth = width / 3 * 2;
        int textHeight = height / 3 * 2;
        for (CounterText counterText :
                texts) {
            fitTextSize(textWidth, textHeight, counterText);
        }
        setArcBounds(width, height);
    }

    @Override
    public void run() {
        try {
            // With the default 6000 ms this loops 60 times, about 6 seconds. Reading running on
            // each pass lets cancel stop the loop between sleeps.
            while (running && remainingMs > 0) {
                postInvalidate();
                remainingMs -= 100;
                Thread.sleep(100);
            }
        } catch (InterruptedException e) {
        }
        // Runs on the timer thread, not the UI thread. It fires after a natural finish, when
        // running is still true; after a cancel only onCancel is called.
        if (timeOutListener != null && running) {
            timeOutListener.onTimeOut();
        }
    }

    public void setDuration(long millis) {
        durationMs = millis;
        remainingMs = durationMs;
    }

    public void setOnTimeOutListener(OnTimeOutListener timeOutListener) {
        this.timeOutListener = timeOutListener;
    }

    public interface OnTimeOutListener {
        void onTimeOut();

        void onCancel();
    }

    private final class CounterText {

        Rect bounds;
        String text;
        float textSize;

        CounterText(String text) {
            this.text = text;
            bounds = new Rect();
        }
    }
}
