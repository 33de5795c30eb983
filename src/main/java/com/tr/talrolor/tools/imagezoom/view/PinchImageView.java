package com.tr.talrolor.tools.imagezoom.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片控件：双指缩放、拖动、双击放大/还原，以及缩放按钮（onPlusClickTap/onMinusClickTap）
 * The image is first fitted into the view; the zoom is applied on top of that fit, from 1 (fit)
 * to MAX_SCALE. The buttons work with a zoom level = zoom - 1, so level 0 is the fitted image.
 */
public class PinchImageView extends ImageView {

    /**
     * 最大放大倍数（相对于适应屏幕的大小）
     */
    public static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    /**
     * 适应视图的基础变换
     */
    private final Matrix mBaseMatrix = new Matrix();
    /**
     * 手势和按钮叠加的缩放、平移
     */
    private final Matrix mOuterMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mRect = new RectF();
    private final float[] mValues = new float[9];

    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public PinchImageView(Context context) {
        super(context);
        init(context);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PinchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getCurrentScale() > 1f) {
                    mOuterMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (getCurrentScale() > 1f) {
                    reset();
                } else {
                    zoomBy(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
    }

    /**
     * The zoom is kept in matrix mode; other scale types are ignored.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
    }

    /**
     * 还原到适应视图的大小，复用控件显示另一张图片前调用
     */
    public void reset() {
        mOuterMatrix.reset();
        applyMatrix();
    }

    /**
     * 放大按钮：缩放到给定级别（0 为适应视图），返回实际的级别
     */
    public float onPlusClickTap(boolean plus, float level) {
        return zoomToLevel(level);
    }

    /**
     * 缩小按钮：缩放到给定级别（0 为适应视图），返回实际的级别
     */
    public float onMinusClickTap(boolean plus, float level) {
        return zoomToLevel(level);
    }

    private float zoomToLevel(float level) {
        float target = Math.max(1f, Math.min(MAX_SCALE, level + 1f));
        zoomBy(target / getCurrentScale(), getWidth() / 2f, getHeight() / 2f);
        return getCurrentScale() - 1f;
    }

    /**
     * 当前放大倍数，1 为适应视图
     */
    public float getCurrentScale() {
        mOuterMatrix.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float current = getCurrentScale();
        float target = Math.max(1f, Math.min(MAX_SCALE, current * factor));
        mOuterMatrix.postScale(target / current, target / current, focusX, focusY);
        applyMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        mScaleDetector.onTouchEvent(event);
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        // While zoomed the parent pager must not take the drag away.
        if (getParent() != null && getCurrentScale() > 1f) {
            getParent().requestDisallowInterceptTouchEvent(event.getPointerCount() > 1
                    || canScrollHorizontally(-1) || canScrollHorizontally(1));
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Lets a ViewPager page only when the zoomed image has reached its edge in that direction.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        if (getCurrentScale() <= 1f || !getDisplayRect(mRect)) {
            return false;
        }
        if (direction < 0) {
            return mRect.left < -0.5f;
        }
        return mRect.right > getWidth() + 0.5f;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's own constructor may set a drawable before the fields here exist.
        if (mOuterMatrix != null) {
            updateBaseMatrix();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBaseMatrix();
    }

    /**
     * 把图片居中缩放到视图内
     */
    private void updateBaseMatrix() {
        mBaseMatrix.reset();
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private boolean getDisplayRect(RectF rect) {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return false;
        }
        rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mOuterMatrix);
        mDrawMatrix.mapRect(rect);
        return true;
    }

    /**
     * 限制平移：图片小于视图时居中，大于视图时不露出空白，然后应用到控件
     */
    private void applyMatrix() {
        if (getDisplayRect(mRect)) {
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            int height = getHeight() - getPaddingTop() - getPaddingBottom();
            float dx = 0;
            float dy = 0;
            if (mRect.width() <= width) {
                dx = (width - mRect.width()) / 2f - mRect.left;
            } else if (mRect.left > 0) {
                dx = -mRect.left;
            } else if (mRect.right < width) {
                dx = width - mRect.right;
            }
            if (mRect.height() <= height) {
                dy = (height - mRect.height()) / 2f - mRect.top;
            } else if (mRect.top > 0) {
                dy = -mRect.top;
            } else if (mRect.bottom < height) {
                dy = height - mRect.bottom;
            }
            mOuterMatrix.postTranslate(dx, dy);
            mDrawMatrix.set(mBaseMatrix);
            mDrawMatrix.postConcat(mOuterMatrix);
        } else {
            mDrawMatrix.reset();
        }
        setImageMatrix(mDrawMatrix);
    }
}
