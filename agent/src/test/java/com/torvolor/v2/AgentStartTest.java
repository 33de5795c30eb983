package com.torvolor.v2;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.torvolor.v2.ui.pages.GuideActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

import backend.agent.AgentBackend;
import testkit.AppScreen;

/**
 * The start: the agent app as Android starts it (MyApplication from the manifest, then the launcher
 * GuideActivity) against the backend stand-in. Prints what the screen shows and saves a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AgentStartTest {
    /** One backend for the whole test JVM; the app reads its address once (ServerApiUris). */
    @BeforeClass
    public static void startBackend() throws Exception {
        if (AgentBackend.hostUrl() == null) {
            System.setProperty("agent.host", AgentBackend.start(0));
        }
    }

    @Test
    public void firstLaunchShowsGuideWithFiguresFromBackend() throws Exception {
        AgentBackend.store().addAccount("13800000001", "secret1", "张三");
        AgentBackend.store().addAccount("13800000002", "secret2", "李四");
        AgentBackend.store().addPremium("13800000001", "1000");
        AgentBackend.store().addPremium("13800000002", "234.5");

        Activity guide = AppScreen.launch().get();
        assertTrue(guide instanceof GuideActivity);
        List<String> texts = AppScreen.waitForText(guide, "位代理人产生", 10000);
        AppScreen.waitForText(guide, "(the guide picture loads meanwhile)", 1000);
        AppScreen.show(guide, new File("target/agent-start.png"));
        assertTrue(texts.toString(), texts.contains("为2位代理人产生"));
        assertTrue(texts.toString(), texts.contains("\uffe51,234.5"));
    }
}
