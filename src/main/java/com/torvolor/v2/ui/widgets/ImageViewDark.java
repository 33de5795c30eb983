/*
 * Lays a translucent black tint over its picture while pressed and removes it on release,
 * re-checking on every drawable state change.
 */
package com.torvolor.v2.ui.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that darkens its picture while it is pressed.
 */
public class ImageViewDark extends ImageView {

    /**
     * Black at alpha 0x55, about a third opaque.
     */
    private static final int PRESSED_SHADE = Color.argb(0x55, 0, 0, 0);

    public ImageViewDark(Context context) {
        super(context);
    }

    public ImageViewDark(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewDark(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (isPressed()) {
            // SRC_ATOP shades only where the picture has pixels, so transparent parts stay clear.
            setColorFilter(PRESSED_SHADE, PorterDuff.Mode.SRC_ATOP);
        } else {
            clearColorFilter();
        }
    }
}
