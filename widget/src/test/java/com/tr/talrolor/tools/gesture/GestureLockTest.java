/*
 * Tests the gesture lock screen through its set, modify and login entrances as a page drives it.
 * Each test calls a bridge method and builds the recorded PatternLockActivity with open. It draws
 * patterns by dispatching touches at computed dot centres, then reads the prompt text and the last
 * javascript URL the page loaded. The page's replies, jsGestureLoginSuccess or jsGestureLoginfail,
 * go through the same bridge object and either finish the screen, change its prompt or move it to
 * the next step.
 */
package com.tr.talrolor.tools.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.andrognito.patternlockview.PatternLockView;
import com.tr.talrolor.web.script.BridgePage;
import com.tr.talrolor.web.script.JavaScriptinterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

import testkit.AppScreen;

/**
 * The gesture lock as a page uses it: jsGestureSet, jsGestureModify and jsGestureLogin open
 * PatternLockActivity, a person draws on its PatternLockView, the drawing reaches the page's
 * callback through MainFragment, and the page answers with jsGestureLoginSuccess/fail.
 */
@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {
    /**
     * Started and stopped for each test; n is its bridge object, used by every test.
     */
    private BridgePage page;
    private JavaScriptinterface n;

    @Before
    public void start() throws Exception {
        page = BridgePage.start();
        n = page.nativeObject;
    }

    @After
    public void stop() {
        page.stop();
    }

    @Test
    public void settingNeedsFourDotsAndTheSamePatternTwice() {
        n.jsGestureSet("cbSet");
        PatternLockActivity lock = open(1);
        assertTrue(AppScreen.texts(lock).contains("设置手势密码"));
        // Three dots are refused with a prompt and do not start the confirmation step.
        draw(lock, 0, 1, 2);
        assertEquals(lock.getString(R.string.pattern_least_four_dot), prompt(lock));
        draw(lock, 0, 1, 2, 5);
        assertEquals(lock.getString(R.string.pattern_again_cnfirm), prompt(lock));
        // This confirmation differs in its last dot, so a mismatch is shown. The next drawing of
        // 0125 matches the first accepted one and reaches cbSet as digits in drawn order.
        draw(lock, 0, 1, 2, 4);
        assertEquals(lock.getString(R.string.pattern_disaccord), prompt(lock));
        draw(lock, 0, 1, 2, 5);
        assertEquals("javascript:cbSet(\"0125\")", page.lastUrl());

        // The page's success reply closes the screen.
        n.jsGestureLoginSuccess("设置成功");
        AppScreen.idle();
        assertTrue(lock.isFinishing());
    }

    @Test
    public void modifyingChecksTheOldPatternThenSetsTheNewOne() {
        n.jsGestureModify("cbOld");
        // Entrance 2 is modify: the old pattern goes to cbOld for the page to check.
        PatternLockActivity lock = open(2);
        draw(lock, 0, 3, 6, 7);
        assertEquals("javascript:cbOld(\"0367\")", page.lastUrl());
        // A failure reply shows its message as the prompt and keeps the screen open for another
        // try.
        n.jsGestureLoginfail("原手势密码错误", "cbOld");
        AppScreen.idle();
        assertEquals("原手势密码错误", prompt(lock));

        draw(lock, 0, 1, 2, 5);
        assertEquals("javascript:cbOld(\"0125\")", page.lastUrl());
        // This success reply names a second callback. The screen asks for a new pattern, drawn
        // twice and then sent to cbNew.
        n.jsGestureLoginSuccess("验证通过", "cbNew");
        AppScreen.idle();
        assertEquals(lock.getString(R.string.pattern_draw_new), prompt(lock));
        draw(lock, 2, 4, 6, 7, 8);
        draw(lock, 2, 4, 6, 7, 8);
        assertEquals("javascript:cbNew(\"24678\")", page.lastUrl());
        n.jsGestureLoginSuccess("修改成功");
        AppScreen.idle();
        assertTrue(lock.isFinishing());
    }

    @Test
    public void loginShowsTheUserAndClosesWhenThePageAccepts() {
        // The page keeps the gesture login data by key, and reads it back as a table.
        n.setDataByKey("LoginPatternData", "{\"headPortrait\":\"\",\"regCode\":\"13900000153\",\"handStatus\":\"Y\"}");
        // getLoginTable reads the stored data back as a JSON array that contains the regCode.
        assertTrue(n.getLoginTable().startsWith("[{") && n.getLoginTable().contains("13900000153"));
        n.jsGestureLogin("cbLogin");
        // Entrance 0 is login, and the screen shows the stored regCode.
        PatternLockActivity lock = open(0);
        assertTrue(AppScreen.texts(lock).contains("13900000153"));
        draw(lock, 6, 7, 8, 5);
        assertEquals("javascript:cbLogin(\"6785\")", page.lastUrl());
        // A failure reply without a callback name still sends the next drawing to cbLogin.
        n.jsGestureLoginfail("手势密码错误");
        AppScreen.idle();
        assertEquals("手势密码错误", prompt(lock));
        assertFalse(lock.isFinishing());

        draw(lock, 6, 7, 8, 4);
        assertEquals("javascript:cbLogin(\"6784\")", page.lastUrl());
        n.jsGestureLoginSuccess("登录成功");
        AppScreen.idle();
        assertTrue(lock.isFinishing());
    }

    /** The gesture screen the page's call started, with the entrance it asked for. */
    private PatternLockActivity open(int entrance) {
        // Idling first lets the bridge call start the screen before the recorded intent is read.
        // The entrance extra defaults to -1, so a missing extra fails the check.
        AppScreen.idle();
        Intent intent = shadowOf(page.main).getNextStartedActivity();
        assertEquals(PatternLockActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(entrance, intent.getIntExtra(PatternConstant.ENTRANCE, -1));
        PatternLockActivity lock = Robolectric.buildActivity(PatternLockActivity.class, intent).setup().get();
        AppScreen.idle();
        return lock;
    }

    private static String prompt(PatternLockActivity lock) {
        return ((TextView) lock.findViewById(R.id.prompt)).getText().toString();
    }

    /** A finger links the dots (row * 3 + column) in order, then lifts; the view clears 500 ms later. */
    private static void draw(PatternLockActivity lock, int... dots) {
        PatternLockView view = (PatternLockView) lock.findViewById(R.id.pattern_lock_view);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            // Maps a dot to the centre of its cell in a 3x3 grid inside the padding. For dot 5,
            // column 5 % 3 = 2 and row 5 / 3 = 1, so x is 2.5 thirds of the inner width and y is
            // 1.5 thirds of the inner height.
            float x = view.getPaddingLeft() + (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) / 3f * (dots[i] % 3 + 0.5f);
            float y = view.getPaddingTop() + (view.getHeight() - view.getPaddingTop() - view.getPaddingBottom()) / 3f * (dots[i] / 3 + 0.5f);
            // The first dot starts the touch with ACTION_DOWN and the rest are moves. The last
            // also lifts with ACTION_UP, which completes the pattern.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == dots.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        // Idles so the completed pattern reaches the activity and any page call lands before the
        // caller checks.
        AppScreen.idle();
    }
}
