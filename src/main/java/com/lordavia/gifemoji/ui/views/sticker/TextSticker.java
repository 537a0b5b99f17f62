package com.lordavia.gifemoji.ui.views.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

/**
 * A sticker showing one line of text centred over a background drawable. The drawable's size is
 * the sticker's size; a drawable without one (a plain shape) gets a box half the screen wide and a
 * quarter of that high.
 */
public class TextSticker extends Sticker {
    private TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private int defaultWidth;
    private Drawable drawable;
    private String text;
    private int width;
    private int height;

    public TextSticker(Context context) {
        // Half the screen width, e.g. 540 px on a 1080 px screen, which gives a 540x135 box.
        defaultWidth = context.getResources().getDisplayMetrics().widthPixels / 2;
        width = defaultWidth;
        height = defaultWidth / 4;
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Starts at the box height; resizeText shrinks it to fit.
        textPaint.setTextSize(height);
    }

    public TextSticker(Context context, Drawable drawable) {
        this(context);
        setDrawable(drawable);
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        // A drawable reporting no positive intrinsic size, such as a plain shape, falls back to
        // the default box.
        boolean sized = drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0;
        width = sized ? drawable.getIntrinsicWidth() : defaultWidth;
        height = sized ? drawable.getIntrinsicHeight() : defaultWidth / 4;
        // Bounds start at the origin; the sticker's matrix positions it.
        drawable.setBounds(0, 0, width, height);
    }

    public void setText(String text) {
        // The text size is not refitted here, so call resizeText afterwards.
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setTextColor(int color) {
        // The colour's alpha replaces any alpha set by setAlpha.
        textPaint.setColor(color);
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
    }

    /**
     * Shrinks the text size, starting from the box height, until the text fits the box with a
     * small margin.
     */
    public void resizeText() {
        // E.g. for a 540x135 box: margin 13.5, text at most 513 px wide and 121.5 px tall.
        float margin = height / 10f;
        float size = height;
        textPaint.setTextSize(size);
        // Stops at size 1 even if the text still overflows. Null text keeps the box height as the
        // size.
        while (size > 1 && text != null
                && (textPaint.measureText(text) > width - 2 * margin
                || textPaint.descent() - textPaint.ascent() > height - margin)) {
            size--;
            textPaint.setTextSize(size);
        }
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        if (drawable != null) {
            drawable.draw(canvas);
        }
        if (text != null) {
            // Centres the ascent-to-descent box on the middle of the box.
            float baseline = height / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(text, width / 2f, baseline, textPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        if (drawable != null) {
            drawable.setAlpha(alpha);
        }
        textPaint.setAlpha(alpha);
    }
}
