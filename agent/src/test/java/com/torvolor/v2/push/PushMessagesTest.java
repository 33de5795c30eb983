/*
 * Covers push: after a login MainActivity starts the push service, and the client id the SDK
 * reports must end up at the backend under that agent's mobile. Messages are sent as broadcasts in
 * the push SDK's format. One with a payload starts no page and leaves the guide open. One without
 * a payload starts GuideActivity in a new task and finishes the running guide.
 */
package com.torvolor.v2.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.PushManager;
import com.torvolor.v2.MainPageTest;
import com.torvolor.v2.ui.fragments.AccountSteps;
import com.torvolor.v2.ui.pages.GuideActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.agent.AccountRoutes;
import backend.agent.AgentBackend;
import testkit.AppScreen;

/** Push: the client id the push service hands the app is posted to the backend; messages as PushReceiver handles them. */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {
    @BeforeClass
    public static void backend() throws Exception {
        // Shares one backend with the other test classes, so a backend running already is reused.
        MainPageTest.startBackend();
    }

    @Test
    public void clientIdReachesBackendForLoggedInAgent() throws Exception {
        String mobile = "13900010701";
        AgentBackend.store().addAccount(mobile, "pass-701", "");
        AccountSteps.open(AccountSteps.logIn(mobile, "pass-701")); // MainActivity starts the push service
        // The app's client id comes straight from the push SDK, so the backend's record can be
        // looked up by it.
        String cid = PushManager.getInstance().getClientid(RuntimeEnvironment.getApplication());
        // Waits up to 400 rounds of idle plus 25 ms for the backend to record an owner for that
        // id.
        for (int i = 0; i < 400 && AccountRoutes.clientIdOwner(cid) == null; i++) {
            AppScreen.idle();
            Thread.sleep(25);
        }
        assertEquals(mobile, AccountRoutes.clientIdOwner(cid));
    }

    @Test
    public void messageWithPayloadStaysInAppAndOneWithoutOpensGuide() throws Exception {
        Activity guide = AppScreen.launch().get();
        message("{\"title\":\"新消息\"}".getBytes("UTF-8"));
        // The application-level shadow covers starts from any context, so null means no page was
        // started anywhere.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(guide.isFinishing());

        message(null); // a tapped notification
        Intent start = AccountSteps.startedIntent();
        assertEquals(GuideActivity.class.getName(), start.getComponent().getClassName());
        // A start outside an Activity needs FLAG_ACTIVITY_NEW_TASK, so the flag must be set.
        assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(guide.isFinishing());
    }

    /** What the push service sends the app for a message (action 10001). */
    private static void message(byte[] payload) {
        Context app = RuntimeEnvironment.getApplication();
        // The action is the SDK's prefix plus the app's package name, and setPackage keeps the
        // broadcast within the app.
        Intent intent = new Intent("com.igexin.sdk.action." + app.getPackageName()).setPackage(app.getPackageName());
        intent.putExtra("action", 10001).putExtra("taskid", "task-1").putExtra("messageid", "msg-1");
        // A null payload adds no payload extra at all, unlike an empty array.
        if (payload != null) {
            intent.putExtra("payload", payload);
        }
        app.sendBroadcast(intent);
        // idle lets the broadcast reach the receiver and any start it makes happen before the
        // caller checks.
        AppScreen.idle();
    }
}
