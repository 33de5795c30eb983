/*
 * Shows one view as an overlay window through the system WindowManager and lets the user drag it,
 * treating a short press as a click. The static fields hold at most one shown window at a time.
 * showFloatWindow first removes any window already shown, then adds the new view and installs a
 * touch listener that moves the window by editing the same LayoutParams passed to addView.
 * hideWindow removes the view and resets the static state so the next show starts clean.
 */
package com.torvolor.v2.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class FloatWindowUtils {

    private static final String TAG = FloatWindowUtils.class.getSimpleName();

    private static WindowManager mWindowManager = null;
    public static View mAttachView;
    private static Boolean isShown = false;

    private static final int initGravity = Gravity.CENTER;
    /**
     * Computed once when the class loads: half the screen width minus 50 dp. Example: on a 1080 px
     * wide screen at density 3, 540 - 150 gives 390.
     */
    private static final int initOffx = DeviceUtil.getScreenWidth() / 2 - PixUtils.dip2px(50.0F);
    /**
     * Same rule with 105 dp. Example: a 1920 px tall screen at density 3 gives 960 - 315 = 645.
     */
    private static final int initOffy = DeviceUtil.getScreenHeight() / 2 - PixUtils.dip2px(105.0F);

    /**
     * Non-positive arguments select defaults: w or h of 0 or less gives WRAP_CONTENT, x or y of 0
     * or less gives the initial offsets, and gravity of 0 or less gives CENTER. A type of -88
     * selects TYPE_APPLICATION. An explicit position of 0 cannot be requested, because 0 is
     * replaced by the default.
     */
    public static void showFloatWindow(final View attachView, int w, int h, int x, int y, int gravity, int type) {
        Log.i(TAG, "initOffx:" + initOffx + "=>" + "initOffy:" + initOffy);
        if (isShown) {
            hideWindow();
        }
        isShown = true;
        mAttachView = attachView;

        final Context context = attachView.getContext();
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = type == -88 ? WindowManager.LayoutParams.TYPE_APPLICATION : type;
        // FLAG_NOT_FOCUSABLE keeps the overlay from taking key input focus, so keys keep reaching
        // the window below.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.format = PixelFormat.TRANSLUCENT;
        params.width = w <= 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : w;
        params.height = h <= 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : h;
        params.x = x <= 0 ? initOffx : x;
        params.y = y <= 0 ? initOffy : y;
        params.gravity = gravity <= 0 ? initGravity : gravity;

        // The view must be added before the listener calls updateViewLayout, which needs a view
        // already attached to the manager.
        mWindowManager.addView(attachView, params);
        attachView.setOnTouchListener(new View.OnTouchListener() {
            private boolean initViewPlace = false;
            private float x;
            private float y;
            private float mTouchStartX;
            private float mTouchStartY;
            private float mStartX, mStartY;
            // These capture the position the window was added at, and each drag is applied
            // relative to it.
            private final int mBaseX = params.x;
            private final int mBaseY = params.y;


            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The first press records the drag origin. On later presses the origin
                        // shifts by the jump since the last press or move point, so the view continues
                        // from where it was left. Example: a first drag from 100 to 300 sets x to
                        // the shown x+200. A next press at 500 moves the origin to 300, and a move to
                        // 600 then gives the shown x+300.
                        if (!initViewPlace) {
                            initViewPlace = true;

                            mTouchStartX = event.getRawX();
                            mTouchStartY = event.getRawY();

                            x = event.getRawX();
                            y = event.getRawY();
                            Log.i(TAG, "startX:" + mTouchStartX + "=>" + "startY:" + mTouchStartY);
                        } else {
                            mTouchStartX += event.getRawX() - x;
                            mTouchStartY += event.getRawY() - y;
                            x = event.getRawX();
                            y = event.getRawY();
                        }

                        mStartX = event.getRawX();
                        mStartY = event.getRawY();

                        break;
                    case MotionEvent.ACTION_MOVE:
                        x = event.getRawX();
                        y = event.getRawY();
                        // Each move event pushes the new raw position straight to the window
                        // manager.
                        updateViewPosition();
                        break;
                    case MotionEvent.ACTION_UP:
                        // a short press without real movement counts as a click
                        float moveX = event.getRawX() - mStartX;
                        float moveY = event.getRawY() - mStartY;

                        // Straight-line distance from the last press point, compared with 5 dp.
                        // Example: at density 2 the limit is 10 px, so a release 3 px right and 4
                        // px down (distance 5) fires a click.
                        double distance = Math.sqrt(moveX * moveX + moveY * moveY);
                        double minDis = PixUtils.dip2px(context, 5.0F);
                        LogUtil.i("FloatWindowUtils", "-----==>move distance:" + distance + ", min distance:" + minDis);
                        if (distance < minDis) {
                            attachView.callOnClick();
                        }
                        break;
                }
                // Every event is consumed, so the view's own click handling never runs and
                // callOnClick is the only click path.
                return true;
            }

            private void updateViewPosition() {
                if (initViewPlace) {
                    // Drag positions are offsets from the position the window was shown at.
                    params.x = (int) (x - mTouchStartX + mBaseX);
                    params.y = (int) (y - mTouchStartY + mBaseY);
                } else {
                    params.x = (int) (x - mTouchStartX);
                    params.y = (int) (y - mTouchStartY);
                }

                mWindowManager.updateViewLayout(attachView, params);
            }

        });
    }

    /**
     * Does nothing unless a window is shown, so repeated calls are harmless.
     */
    public static void hideWindow() {
        if (isShown && (mAttachView != null)) {
            LogUtil.i(TAG, "hidePopupWindow");
            // The view is removed before the references are cleared, because removeView needs both
            // the manager and the view.
            mWindowManager.removeView(mAttachView);
            mAttachView = null;
            isShown = false;
            mWindowManager = null;
        }
    }

}
