/*
 * Draws a download bar in onDraw from one float, mProgress. setProgress clamps and stores the
 * value, then invalidate asks for a redraw. Each draw paints the full-width track, then the filled
 * part over it in the same rounded shape, then the whole-number percentage centred on top. Colours
 * and text size are fixed in code.
 */
package com.tr.talrolor.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Download progress bar: a rounded track, the filled part, and the percentage in the middle.
 */
public class FlikerProgressBar extends View {
    private static final int TRACK_COLOR = Color.parseColor("#E0E0E0");
    private static final int FILL_COLOR = Color.parseColor("#FF6A3C");

    /**
     * Shared by the track and the fill; its colour is set again before each of them is drawn.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused for both rectangles so onDraw allocates no new one on each frame.
     */
    private final RectF mRect = new RectF();
    private float mProgress;

    public FlikerProgressBar(Context context) {
        this(context, null);
    }

    public FlikerProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlikerProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // 12sp is turned into pixels with scaledDensity, so the label follows the user's font size
        // setting.
        mTextPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * 0 to 100; values outside are clamped.
     */
    public void setProgress(float progress) {
        // For example 130 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public float getProgress() {
        return mProgress;
    }

    /**
     * Back to 0 for the next download.
     */
    public void reset() {
        setProgress(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        // A radius of half the height gives fully round ends.
        float radius = h / 2;
        mRect.set(0, 0, w, h);
        mPaint.setColor(TRACK_COLOR);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);

        // With a width of 300 and a progress of 40, fill is 120 pixels.
        float fill = w * mProgress / 100f;
        // At 0 the fill is skipped, leaving only the track.
        if (fill > 0) {
            mRect.set(0, 0, fill, h);
            mPaint.setColor(FILL_COLOR);
            canvas.drawRoundRect(mRect, radius, radius, mPaint);
        }

        // The cast drops the fraction, so 99.9 shows as "99%".
        String text = (int) mProgress + "%";
        // Above 50 the fill reaches under the centred label, so white is used on the fill colour;
        // otherwise dark grey is used on the track.
        mTextPaint.setColor(mProgress > 50 ? Color.WHITE : Color.DKGRAY);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // ascent is negative and descent positive, so subtracting half their sum moves the
        // baseline down to centre the glyphs; with ascent -11 and descent 3 the baseline is h/2 +
        // 4.
        canvas.drawText(text, w / 2, h / 2 - (fm.ascent + fm.descent) / 2, mTextPaint);
    }
}
