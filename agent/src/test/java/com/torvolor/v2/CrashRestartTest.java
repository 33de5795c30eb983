/*
 * Drives the crash handling that MyApplication installs, in two ways. The first test opens two
 * pages above the guide, then throws an uncaught exception on its own thread. It checks that the
 * process kill was recorded and that a wake-up alarm was scheduled whose broadcast goes to
 * StartAppReceiver. Firing that alarm must start GuideActivity as a launcher start. The second
 * test calls the private handling step directly, then checks the single crash log it writes and
 * SeeCrashInfoActivity, both with the trace text and later reading the kept log.
 */
package com.torvolor.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;
import android.os.Process;
import android.widget.EditText;

import com.torvolor.v2.ui.fragments.AccountSteps;
import com.torvolor.v2.ui.pages.GuideActivity;
import com.torvolor.v2.ui.pages.SeeCrashInfoActivity;
import com.torvolor.v2.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowProcess;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

import java.io.File;
import java.lang.reflect.Method;

import testkit.AppScreen;

/**
 * Crash capture and restart, as MyApplication installs them. The handlers end the process
 * (Process.killProcess, and AppCrashHandler's quitAll also System.exit), which must not run in the
 * test JVM: the restart is driven by a real uncaught exception (Robolectric only records the kill),
 * AppCrashHandler up to its quit, through its handling step.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashRestartTest {

    @Test
    public void uncaughtExceptionSchedulesRestartThroughStartAppReceiver() throws Exception {
        // MainPageTest.startBackend starts a backend and sets agent.host only when none is running
        // yet, so every test class in the JVM shares one.
        MainPageTest.startBackend();
        Activity guide = AppScreen.launch().get();
        // Each AccountSteps.open builds the page named by the intent the previous tap started;
        // startedIntent polls up to 400 rounds of idle plus 25 ms for it.
        AccountSteps.tap(guide.findViewById(R.id.goLoginTV));
        Activity login = AccountSteps.open(AccountSteps.startedIntent());
        AccountSteps.tap(login.findViewById(R.id.login_forget_pw));
        AccountSteps.open(AccountSteps.startedIntent()); // two screens up: the restart is for an app in use

        // Throwing on a separate thread lets the exception reach the app's default
        // uncaught-exception handler instead of failing the JUnit thread; join waits until the
        // handler has returned before the checks run.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        worker.start();
        worker.join();

        // ShadowProcess only records killProcess, so the JVM keeps running and the kill can be
        // asserted.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        ShadowAlarmManager alarms = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
        // A null alarm here means the handler scheduled no restart.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull("no restart scheduled", alarm);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertTrue(shadowOf(alarm.operation).isBroadcastIntent());
        assertEquals(StartAppReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Sending the alarm's PendingIntent delivers the broadcast to StartAppReceiver, whose
        // activity start startedIntent then picks up.
        alarm.operation.send();
        Intent restart = AccountSteps.startedIntent();
        assertEquals(GuideActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void handledCrashLeavesLogThatCrashPageShows() throws Exception {
        // handleException is private; calling it by reflection runs the handling without the later
        // quit that would end the JVM.
        Method handle = AppCrashHandler.class.getDeclaredMethod("handleException", Throwable.class);
        handle.setAccessible(true);
        assertTrue((Boolean) handle.invoke(AppCrashHandler.getInstance(), new IllegalStateException("boom-42")));

        String[] logs = AppCrashHandler.getInstance().getCrashReportFiles();
        assertEquals(1, logs.length);
        // The name must be "crash-", exactly twelve digits, then ".txt".
        assertTrue(logs[0], logs[0].matches("crash-\\d{12}\\.txt"));
        String log = FileUtils.readFile(new File(AppCrashHandler.CRASH_FILE_DIR, logs[0]).getPath(), "UTF-8").toString();
        // In the log the colon after the exception class is written escaped, so the expected text
        // holds a backslash before it.
        assertTrue(log, log.contains("STACK_TRACE=java.lang.IllegalStateException\\: boom-42"));

        // The handling also starts the crash page, which shows the plain trace with no escaping.
        Intent page = AccountSteps.startedIntent();
        assertEquals(SeeCrashInfoActivity.class.getName(), page.getComponent().getClassName());
        Activity shown = AccountSteps.open(page);
        assertTrue(((EditText) shown.findViewById(R.id.seecrashinfo_et)).getText().toString().startsWith("java.lang.IllegalStateException: boom-42"));

        // after the restart, opened without the text, the page reads the kept log
        Activity later = AccountSteps.open(new Intent(RuntimeEnvironment.getApplication(), SeeCrashInfoActivity.class));
        assertTrue(((EditText) later.findViewById(R.id.seecrashinfo_et)).getText().toString().contains("boom-42"));
    }
}
