package com.torvolor.v2.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.torvolor.v2.MainActivity;
import com.torvolor.v2.MainPageController;
import com.torvolor.v2.data.provider.user.UserHelper;
import com.torvolor.v2.data.provider.user.UserProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import backend.agent.AgentBackend;
import testkit.AppScreen;

/** Steps the product, plan-book and shop tests share: a logged-in agent, the pages the app opens, taps. */
final class ProductSteps {
    private ProductSteps() {
    }

    static void startBackend() throws Exception {
        if (AgentBackend.hostUrl() == null) {
            System.setProperty("agent.host", AgentBackend.start(0));
        }
    }

    /** Starts the app and logs the new agent in through the app's own login call, which opens the main page; answers the start page. */
    static Activity loggedIn(String mobile) throws Exception {
        AgentBackend.store().addAccount(mobile, "pw" + mobile, "代理" + mobile.substring(7));
        Activity guide = AppScreen.launch().get();
        UserHelper.login(guide, mobile, "pw" + mobile, null);
        // the main page is not built: these tests open their pages from the start page
        assertEquals(MainActivity.class.getName(), started(guide).getComponent().getClassName());
        assertTrue("login failed: " + UserProvider.getUserInfo(), UserProvider.isLogined());
        return guide;
    }

    /** Opens a page by its code, as the main page's modules and the side menu do. */
    static Activity open(Activity from, String page, HashMap<String, String> params) throws Exception {
        MainPageController.startActivity(from, page, params);
        return next(from);
    }

    /** The intent of the page the app started last (waiting for it). */
    static Intent started(Activity from) throws Exception {
        Intent intent = null;
        for (int i = 0; i < 400 && intent == null; i++) {
            AppScreen.idle();
            intent = shadowOf(from).getNextStartedActivity();
            if (intent == null) {
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (intent == null) {
                Thread.sleep(25);
            }
        }
        assertNotNull("no page was opened", intent);
        return intent;
    }

    /** Builds the activity the app started last, as Android would show it. */
    static Activity next(Activity from) throws Exception {
        Intent intent = started(from);
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    /** The web address the app opened last (WebViewActivity's "url" parameter). */
    @SuppressWarnings("unchecked")
    static String openedUrl(Activity from) throws Exception {
        Intent intent = started(from);
        HashMap<String, String> params = (HashMap<String, String>) intent.getSerializableExtra("enterpage_params");
        return params == null ? intent.toUri(0) : params.get("url");
    }

    /** Lets the network answer until the list's adapter holds at least {@code min} rows. */
    static ListAdapter waitForRows(AdapterView<?> list, int min) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            AppScreen.idle();
            ListAdapter a = (ListAdapter) list.getAdapter();
            if (a != null && a.getCount() >= min) {
                return a;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("list has fewer than " + min + " rows");
    }

    /** Lets the network answer until the check holds (or 10 s passed); answers the check's last result. */
    static boolean await(java.util.function.BooleanSupplier check) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            AppScreen.idle();
            if (check.getAsBoolean()) {
                return true;
            }
            Thread.sleep(25);
        }
        return check.getAsBoolean();
    }

    /** Lets the network answer for a moment. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 12; i++) {
            AppScreen.idle();
            Thread.sleep(25);
        }
        AppScreen.idle();
    }

    /** A person's tap: a moment after the last one (the app drops taps within 800 ms of each other). */
    static void tap(View view) {
        pause();
        assertTrue("tapped view is not clickable: " + view, view.performClick());
        AppScreen.idle();
    }

    /** The app's delayed work runs, and a person's pause between taps passes ({@link AppScreen#pause()}). */
    static void pause() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        AppScreen.pause();
    }

    static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    /** Taps a row of a list or grid as the person sees it (header rows counted). */
    static void tapRow(AdapterView<?> list, int position) {
        pause();
        list.performItemClick(null, position, 0);
        AppScreen.idle();
    }

    static String toast() {
        AppScreen.idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The first view of this class in the activity's windows, popups included. */
    static <T extends View> T inWindows(Activity a, Class<T> cls) {
        for (View root : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(a.getWindowManager())).getViews()) {
            T found = find(root, cls);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("no " + cls.getSimpleName() + " is shown");
    }

    private static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) {
            return cls.cast(v);
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) v).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The values one getter gives for each row of an adapter (the app's beans). */
    static <T> List<String> column(ListAdapter adapter, java.util.function.Function<T, String> getter) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            @SuppressWarnings("unchecked") T item = (T) adapter.getItem(i);
            if (item != null) {
                out.add(getter.apply(item));
            }
        }
        return out;
    }
}
