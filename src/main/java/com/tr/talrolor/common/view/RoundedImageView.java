/*
 * Clips the normal ImageView drawing to a circle. onDraw rebuilds a circular path for the current
 * size and lets the parent draw inside it, so any image source or scale type works unchanged.
 */
package com.tr.talrolor.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An ImageView drawn inside a circle (the user's picture on the gesture login).
 */
public class RoundedImageView extends AppCompatImageView {
    private final Path mClip = new Path();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The smaller side sets the radius: a 120x80 view gets a radius of 40 centred at (60, 40).
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        // The path is reused, so it must be reset or circles from earlier draws would pile up.
        mClip.reset();
        mClip.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        // Saving before the clip and restoring after keeps the clip from staying on the canvas for
        // later drawing.
        canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
