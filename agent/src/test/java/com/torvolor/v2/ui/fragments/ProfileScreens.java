package com.torvolor.v2.ui.fragments;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.net.Uri;
import android.graphics.Bitmap;

import com.torvolor.v2.MainActivity;
import com.torvolor.v2.data.model.bean.httpresponse.MainMenuItems;
import com.torvolor.v2.data.provider.user.UserHelper;
import com.torvolor.v2.data.provider.user.UserProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

import java.util.List;
import java.io.FileOutputStream;
import java.io.File;
import cn.finalteam.galleryfinal.PhotoPickActivity;

import backend.agent.AgentBackend;
import testkit.AppScreen;

/** Helpers of the personal-centre tests: start the app logged in, follow started pages, tap as a person. */
final class ProfileScreens {
    private ProfileScreens() {
    }

    /** The pages a test opened, closed after it so that no page outlives its test (the app keeps the live ones in statics). */
    private static final List<Activity> OPENED = new java.util.ArrayList<>();

    static void closeAll() {
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            if (!OPENED.get(i).isFinishing()) {
                OPENED.get(i).finish();
            }
        }
        OPENED.clear();
        AppScreen.idle();
    }

    /** Registers the agent, starts the app and logs in through the app's own login call; returns the main page. */
    static Activity startLoggedIn(String mobile, String name) throws Exception {
        AgentBackend.store().addAccount(mobile, "pw-" + mobile, name);
        Activity guide = AppScreen.launch().get();
        OPENED.add(guide);
        UserHelper.login(guide, mobile, "pw-" + mobile, null);
        long end = System.currentTimeMillis() + 10000;
        while (!UserProvider.isLogined() && System.currentTimeMillis() < end) {
            AppScreen.idle();
            Thread.sleep(50);
        }
        assertTrue("login failed: " + ShadowToast.getTextOfLatestToast() + " " + AppScreen.texts(guide), UserProvider.isLogined());
        return follow(MainActivity.class);
    }

    /** Starts the newest page of that class the app asked for, as Android would, and returns it. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Class<T> page) {
        Intent intent;
        Intent found = null;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(page.getName())) {
                found = intent;
            }
        }
        assertNotNull("not started: " + page.getSimpleName(), found);
        T activity = Robolectric.buildActivity(page, found).setup().get();
        OPENED.add(activity);
        AppScreen.idle();
        return activity;
    }

    /** Taps a view with a size, as a person would (the app ignores taps closer than 800 ms to the last one). */
    static void tap(Activity activity, int id) throws InterruptedException {
        View v = activity.findViewById(id);
        assertNotNull("no view " + id, v);
        assertTrue("no size to tap: " + v, v.getWidth() > 0 && v.getHeight() > 0);
        AppScreen.tap(v);
    }

    /** Waits for a shown text containing part; fails with the screen's texts when it doesn't come. */
    static List<String> see(Activity activity, String part) throws InterruptedException {
        List<String> texts = AppScreen.waitForText(activity, part, 10000);
        assertTrue(part + " not in " + texts + ", last toast: " + ShadowToast.getTextOfLatestToast(), texts.toString().contains(part));
        return texts;
    }

    /** Taps a picture view, and picks a new picture (a solid colour) in the system picker the app opens. */
    static void pickPhoto(Activity page, int id, int color) throws Exception {
        File jpg = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo-" + id + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        tap(page, id);
        PhotoPickActivity picker = follow(PhotoPickActivity.class);
        Intent asked = shadowOf(picker).getNextStartedActivityForResult().intent;
        shadowOf(picker).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
    }

    /** Taps the side menu's item with this title (the menu the app built from its menu list). */
    static void tapMenu(Activity main, String title) throws InterruptedException {
        android.view.View item = null;
        for (int i = 0; i < 200 && item == null; i++) {
            AppScreen.idle();
            item = menuItem(main.findViewById(R.id.main_menu_items_container), title);
            if (item == null) {
                Thread.sleep(50);
            }
        }
        assertNotNull("no menu item " + title, item);
        AppScreen.tap(item);
    }

    private static android.view.View menuItem(android.view.View v, String title) {
        if (v.getTag() instanceof MainMenuItems.MenuItem && title.equals(((MainMenuItems.MenuItem) v.getTag()).getTitle())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.view.View found = menuItem(g.getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until the view shows this text (a view below the fold too). */
    static void shows(Activity activity, int id, String text) throws InterruptedException {
        android.widget.TextView v = activity.findViewById(id);
        for (int i = 0; i < 200 && !text.equals(v.getText().toString()); i++) {
            AppScreen.idle();
            Thread.sleep(50);
        }
        org.junit.Assert.assertEquals(text, v.getText().toString());
    }

    /** Waits for a toast with this text. */
    static void toast(String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!text.equals(ShadowToast.getTextOfLatestToast())
                && System.currentTimeMillis() < end) {
            AppScreen.idle();
            Thread.sleep(50);
        }
        assertTrue("no toast " + text + ", last: " + ShadowToast.getTextOfLatestToast(),
                text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
