package com.tr.talrolor.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tr.talrolor.AppConfig;
import com.tr.talrolor.MyApplication;
import com.tr.talrolor.common.utils.AppUtils;
import com.tr.talrolor.common.utils.FileUtils;
import com.tr.talrolor.utils.PrefUtils;
import com.tr.talrolor.web.script.BridgePage;
import com.tr.talrolor.web.script.RunningPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import testkit.AppScreen;

/** The welcome step: left right after the unzip, and when the web content can't be copied, its panel's buttons retry the update or quit. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WelcomeTest {

    @Test
    public void retryAfterAFailedCopyUnzipsTheContent() throws Exception {
        MainContainer main = startWithoutRoom();
        // The broken link gone, the retry runs the update once more and the welcome step ends.
        Files.delete(Paths.get(FileUtils.DEL_TEMP_PATH));
        AppScreen.tap(main.findViewById(R.id.down_load));
        assertFalse(main.findViewById(R.id.exit).isShown() || main.findViewById(R.id.down_load).isShown());
        assertNotNull(BridgePage.webViewLoading(main));
        assertTrue(new File(MyApplication.getInstance().getServerPath(), "nativeJs/server/adbapi.js").exists());
    }

    @Test
    public void quitAfterAFailedCopyClosesTheApp() throws Exception {
        MainContainer main = startWithoutRoom();
        AppScreen.tap(main.findViewById(R.id.exit));
        assertTrue(main.isFinishing());
    }

    @Test
    public void leavingJustAfterTheUnzipDoesNotCrash() throws Exception {
        BridgePage.freshInstall();
        // The broken link an earlier test of this JVM may have left goes, so the copy works.
        if (Files.isSymbolicLink(Paths.get(FileUtils.DEL_TEMP_PATH))) {
            Files.delete(Paths.get(FileUtils.DEL_TEMP_PATH));
        }
        ActivityController<MainContainer> controller = AppScreen.launch();
        String unzipped = AppConfig.ISUNZIP + AppUtils.getVersionName(controller.get());
        for (int i = 0; i < 1000 && !PrefUtils.getInstance(controller.get()).getBoolean(unzipped, false); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(20);
        }
        assertTrue(PrefUtils.getInstance(controller.get()).getBoolean(unzipped, false));
        // The person leaves before the welcome step moves on by itself.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /** A fresh install started where the web content's copy fails: a broken link stands where its folder goes, and stays. */
    private static MainContainer startWithoutRoom() throws Exception {
        BridgePage.freshInstall();
        new File(FileUtils.DIR_PATH).mkdirs();
        Files.createSymbolicLink(Paths.get(FileUtils.DEL_TEMP_PATH), Paths.get("gone"));
        MainContainer main = AppScreen.<MainContainer>launch().get();
        List<String> texts = AppScreen.waitForText(main, "重试", 10000);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("退出", "重试")));
        RunningPage.assertShown(main.findViewById(R.id.exit));
        RunningPage.assertShown(main.findViewById(R.id.down_load));
        return main;
    }
}
