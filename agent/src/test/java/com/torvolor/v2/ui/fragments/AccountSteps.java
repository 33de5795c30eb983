package com.torvolor.v2.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torvolor.v2.MainActivity;
import com.torvolor.v2.MainPageController;
import com.torvolor.v2.data.provider.user.UserProvider;
import com.torvolor.v2.ui.pages.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

import java.util.function.BooleanSupplier;

import backend.agent.AccountRoutes;
import backend.agent.AgentBackend;
import testkit.AppScreen;

/**
 * Steps the account tests share, and the log-in any test can reuse:
 * {@code AgentBackend.store().addAccount(mobile, pw, name); Activity main = AccountSteps.open(AccountSteps.logIn(mobile, pw));}
 * logIn starts the app, taps the guide's 登录, types into LoginFragment, taps its button and answers
 * the intent of the MainActivity the app opens; open builds it (or any page from its intent, e.g.
 * {@link #startedIntent()} after a tap).
 */
public final class AccountSteps {
    private AccountSteps() {
    }

    /** Logs a registered agent in through the guide and the login page; answers the intent of the main page it opens. */
    public static Intent logIn(String mobile, String password) throws Exception {
        Activity login = open(guideTap(R.id.goLoginTV));
        assertTrue(login instanceof LoginActivity);
        type(login, R.id.login_account, mobile);
        type(login, R.id.login_pw, password);
        tap(login, R.id.login_gologin);
        Intent main = startedIntent();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        waitUntil(() -> login.isFinishing(), "login page did not close");
        assertEquals(mobile, UserProvider.getUserInfo().getMobile());
        return main;
    }

    /** Logs a new agent in (see logIn) and opens a page of the side menu's, e.g. "systemsetting", from the main page. */
    static Activity loggedInPage(String mobile, String password, String page) throws Exception {
        AgentBackend.store().addAccount(mobile, password, "");
        Activity main = open(logIn(mobile, password));
        MainPageController.startActivity(main, page, null);
        return open(startedIntent());
    }

    /** Starts the app on its guide and taps one of its buttons; answers the intent of the page it opens. */
    static Intent guideTap(int id) throws Exception {
        Activity guide = AppScreen.launch().get();
        tap(guide, id);
        return startedIntent();
    }

    /** The intent of the next page the app started (waiting for it). */
    public static Intent startedIntent() throws Exception {
        Intent intent = null;
        for (int i = 0; i < 400 && intent == null; i++) {
            AppScreen.idle();
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent == null) {
                Thread.sleep(25);
            }
        }
        assertNotNull("no page was opened", intent);
        return intent;
    }

    /** Builds the activity an intent names, as Android would show it. */
    public static Activity open(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    /** Lets the main thread and the network work until the condition holds. */
    static void waitUntil(BooleanSupplier condition, String failure) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            AppScreen.idle();
            Thread.sleep(25);
        }
        assertTrue(failure, condition.getAsBoolean());
    }

    /** A person's tap: a moment after the last one anywhere (the app drops taps within 800 ms of each other, by the wall clock). */
    public static void tap(View view) throws InterruptedException {
        assertTrue("tapped view is not clickable: " + view, AppScreen.tap(view));
    }

    static void tap(Activity a, int id) throws InterruptedException {
        tap(a.findViewById(id));
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps a view and answers the toast it shows (the checks and refusals speak through toasts). */
    static String tapForToast(Activity a, int id) throws InterruptedException {
        ShadowToast.reset();
        tap(a, id);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null, "no toast shown");
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the SMS stand-in to "send" a code to the number for the purpose, and answers it. */
    static String smsCode(String mobile, String purpose) throws InterruptedException {
        waitUntil(() -> AccountRoutes.sentCode(mobile, purpose) != null, "no code sent to " + mobile);
        return AccountRoutes.sentCode(mobile, purpose);
    }
}
