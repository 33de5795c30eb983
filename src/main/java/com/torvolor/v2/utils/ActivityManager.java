/*
 * Keeps one process-wide stack of live activities, newest on top. addActivity pushes an activity
 * and finishActivity removes and finishes it. The bulk methods loop over a copy of the stack,
 * because finishActivity removes entries while they run. Reads and writes of the stack hold this
 * instance's monitor, but finish() is called outside that lock.
 */
package com.torvolor.v2.utils;

import android.app.Activity;

import com.torvolor.v2.ui.fragments.BaseFragment;
import com.torvolor.v2.ui.pages.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 应用内Activity栈管理：BaseActivity创建时入栈，finish时出栈，栈顶即当前界面。
 */
public final class ActivityManager {

    private static final ActivityManager INSTANCE = new ActivityManager();
    private final Stack<Activity> activityStack = new Stack<Activity>();

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        // Removing first means an activity that is added again appears once, at the top, not
        // twice.
        activityStack.remove(activity);
        activityStack.push(activity);
    }

    /**
     * 出栈，并在尚未结束时结束它（BaseActivity.finish()也会走到这里，此时已在结束中，不会再次finish）
     */
    public void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        synchronized (this) {
            // Only the removal is locked; finish() runs after the lock is released.
            activityStack.remove(activity);
        }
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    public void finishAllActivity() {
        // The snapshot keeps the loop off the live stack, which finishActivity changes on each
        // pass.
        for (Activity activity : snapshot()) {
            finishActivity(activity);
        }
    }

    /**
     * 结束除指定类型之外的所有Activity
     */
    public void finishAllExcept(Class<?> keepClass) {
        for (Activity activity : snapshot()) {
            // The match is on the exact class, so subclasses of keepClass are finished too.
            if (activity.getClass() != keepClass) {
                finishActivity(activity);
            }
        }
    }

    /**
     * 回到指定页面：结束栈中位于最上面一个 targetAct（且承载 targetFragm，给出时）之上的所有Activity。
     * 栈中没有这样的页面时不做任何事。
     */
    public void backToTargetPage(Class<? extends BaseActivity> targetAct, Class<? extends BaseFragment> targetFragm) {
        List<Activity> acts = snapshot();
        // The stack copies bottom to top, so this scans from the newest entry. With A, B, C, B, D
        // and target B, it stops at index 3 and finishes only D. The lower B and C stay.
        for (int i = acts.size() - 1; i >= 0; i--) {
            Activity act = acts.get(i);
            if (act.getClass() == targetAct && (targetFragm == null || hostsFragment(act, targetFragm))) {
                for (int j = acts.size() - 1; j > i; j--) {
                    finishActivity(acts.get(j));
                }
                return;
            }
        }
    }

    private static boolean hostsFragment(Activity act, Class<? extends BaseFragment> fragmClass) {
        // The cast holds because the caller has already matched the exact class targetAct, which
        // extends BaseActivity.
        BaseFragment fragment = ((BaseActivity) act).getmFragment();
        return fragment != null && fragment.getClass() == fragmClass;
    }

    public synchronized int getActivityCount() {
        return activityStack.size();
    }

    public synchronized Activity getTopActivity() {
        return activityStack.isEmpty() ? null : activityStack.peek();
    }

    public synchronized boolean hasActivity() {
        return !activityStack.isEmpty();
    }

    private synchronized List<Activity> snapshot() {
        return new ArrayList<Activity>(activityStack);
    }
}
