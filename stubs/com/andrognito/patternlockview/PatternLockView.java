/*
 * Stand-in for andrognito PatternLockView (not served). Written from the app's callers; not the
 * library's code. A 3 x 3 grid of dots; a finger links dots into a pattern, reported to the
 * listeners. setViewMode(WRONG) shows the drawn pattern in red until it is cleared.
 */
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws with fixed colours and sizes and a fixed 3 x 3 grid, unlike the library, whose dot count,
 * state colours and sizes can be set; listeners hear onStarted on touch down, onProgress per added
 * dot, and onComplete or onCleared on release.
 */
public class PatternLockView extends View {

    /** How the drawn pattern is shown. */
    public static final class PatternViewMode {
        public static final int CORRECT = 0;
        public static final int AUTO_DRAW = 1;
        public static final int WRONG = 2;

        private PatternViewMode() {
        }
    }

    /** One dot of the grid. */
    public static class Dot {
        private final int row;
        private final int column;

        public Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Dot && ((Dot) o).row == row && ((Dot) o).column == column;
        }

        @Override
        public int hashCode() {
            return row * 31 + column;
        }

        @Override
        public String toString() {
            return "(Row = " + row + ", Col = " + column + ")";
        }
    }

    private static final int DOT_COUNT = 3;
    private static final int COLOR_NORMAL = Color.LTGRAY;
    private static final int COLOR_CORRECT = Color.rgb(0x33, 0x99, 0xFF);
    private static final int COLOR_WRONG = Color.RED;

    private final List<PatternLockViewListener> mListeners = new ArrayList<PatternLockViewListener>();
    private final List<Dot> mPattern = new ArrayList<Dot>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mViewMode = PatternViewMode.CORRECT;
    private boolean mTactileFeedback = true;
    private boolean mDrawing;
    private float mFingerX;
    private float mFingerY;

    public PatternLockView(Context context) {
        super(context);
    }

    /**
     * The attributes go to View only; the library's own layout attributes, such as the dot count
     * and the state colours, are not read here.
     */
    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getDotCount() {
        return DOT_COUNT;
    }

    public void addPatternLockListener(PatternLockViewListener listener) {
        mListeners.add(listener);
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        mTactileFeedback = enabled;
    }

    /** One of PatternViewMode's values. */
    public void setViewMode(int mode) {
        mViewMode = mode;
        invalidate();
    }

    public List<Dot> getPattern() {
        return new ArrayList<Dot>(mPattern);
    }

    public void clearPattern() {
        mPattern.clear();
        mDrawing = false;
        mViewMode = PatternViewMode.CORRECT;
        invalidate();
        for (PatternLockViewListener l : new ArrayList<PatternLockViewListener>(mListeners)) l.onCleared();
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) DOT_COUNT;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) DOT_COUNT;
    }

    private float centerX(int column) {
        return getPaddingLeft() + cellWidth() * (column + 0.5f);
    }

    private float centerY(int row) {
        return getPaddingTop() + cellHeight() * (row + 0.5f);
    }

    /** The dot whose hit circle (a third of the cell) holds the point, or null. */
    private Dot hit(float x, float y) {
        float radius = Math.min(cellWidth(), cellHeight()) / 3f;
        for (int row = 0; row < DOT_COUNT; row++) {
            for (int column = 0; column < DOT_COUNT; column++) {
                float dx = x - centerX(column);
                float dy = y - centerY(row);
                if (dx * dx + dy * dy <= radius * radius) return new Dot(row, column);
            }
        }
        return null;
    }

    private void add(Dot dot) {
        if (!mPattern.isEmpty()) {
            // A dot passed over on a straight line between two dots joins the pattern too.
            Dot last = mPattern.get(mPattern.size() - 1);
            int dr = dot.getRow() - last.getRow();
            int dc = dot.getColumn() - last.getColumn();
            if (dr % 2 == 0 && dc % 2 == 0 && (dr != 0 || dc != 0)) {
                Dot middle = new Dot(last.getRow() + dr / 2, last.getColumn() + dc / 2);
                if (!mPattern.contains(middle)) mPattern.add(middle);
            }
        }
        mPattern.add(dot);
        if (mTactileFeedback) performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        List<Dot> progress = getPattern();
        for (PatternLockViewListener l : new ArrayList<PatternLockViewListener>(mListeners)) l.onProgress(progress);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        mFingerX = event.getX();
        mFingerY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPattern.clear();
                mViewMode = PatternViewMode.CORRECT;
                mDrawing = true;
                for (PatternLockViewListener l : new ArrayList<PatternLockViewListener>(mListeners)) l.onStarted();
                addHit();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDrawing) addHit();
                break;
            case MotionEvent.ACTION_UP:
                if (!mDrawing) break;
                mDrawing = false;
                if (mPattern.isEmpty()) {
                    for (PatternLockViewListener l : new ArrayList<PatternLockViewListener>(mListeners)) l.onCleared();
                } else {
                    List<Dot> pattern = getPattern();
                    for (PatternLockViewListener l : new ArrayList<PatternLockViewListener>(mListeners)) l.onComplete(pattern);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mDrawing) clearPattern();
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private void addHit() {
        Dot dot = hit(mFingerX, mFingerY);
        if (dot != null && !mPattern.contains(dot)) add(dot);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only WRONG changes the colour; AUTO_DRAW is drawn like CORRECT, with none of the
        // library's animation in that mode.
        int selected = mViewMode == PatternViewMode.WRONG ? COLOR_WRONG : COLOR_CORRECT;
        float dotRadius = Math.min(cellWidth(), cellHeight()) / 10f;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dotRadius / 2f);
        mPaint.setColor(selected);
        for (int i = 1; i < mPattern.size(); i++) {
            Dot a = mPattern.get(i - 1);
            Dot b = mPattern.get(i);
            canvas.drawLine(centerX(a.getColumn()), centerY(a.getRow()), centerX(b.getColumn()), centerY(b.getRow()), mPaint);
        }
        if (mDrawing && !mPattern.isEmpty()) {
            Dot last = mPattern.get(mPattern.size() - 1);
            canvas.drawLine(centerX(last.getColumn()), centerY(last.getRow()), mFingerX, mFingerY, mPaint);
        }
        mPaint.setStyle(Paint.Style.FILL);
        for (int row = 0; row < DOT_COUNT; row++) {
            for (int column = 0; column < DOT_COUNT; column++) {
                boolean on = mPattern.contains(new Dot(row, column));
                mPaint.setColor(on ? selected : COLOR_NORMAL);
                canvas.drawCircle(centerX(column), centerY(row), on ? dotRadius * 1.5f : dotRadius, mPaint);
            }
        }
    }
}
