/*
 * Runs the book download screen against a WidgetBackend server shared by the class and a
 * LoggedInApp started per test. open sends openOrDownLoadBook through the app's bridge and builds
 * the DownLoadActivity it starts. Clicking download and then calling finished waits until the
 * activity finishes before the file, the booksManagement row and the page callback are checked.
 * The failure case requests a file the server does not hold yet, waits for the error text and the
 * retry button, then adds the file and retries. closeApp closes the current LoggedInApp after each
 * test.
 */
package com.tr.talrolor.tools.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.tr.talrolor.common.update.service.LoggedInApp;
import com.tr.talrolor.common.utils.FileUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import backend.widget.WidgetBackend;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;
import testkit.AppScreen;

/**
 * Book download: the page's openOrDownLoadBook opens DownLoadActivity, which downloads the book
 * from the stand-in into the book folder, records it in booksManagement and tells the page
 * (event "14"); a failed download shows the page's error and a retry.
 */
@RunWith(RobolectricTestRunner.class)
public class DownLoadActivityTest {
    /**
     * Static so one server serves every test in the class; it is never stopped here.
     */
    private static WidgetBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Starts the server only when it is not already running, so a second setup call reuses it.
        if (backend == null) {
            backend = WidgetBackend.start();
        }
    }

    @After
    public void closeApp() {
        // Closing after each test lets the next one start its own LoggedInApp with a different
        // user.
        LoggedInApp.closeCurrent();
    }

    @Test
    public void bookDownloadsIsRecordedAndThePageIsTold() throws Exception {
        byte[] pdf = "%PDF-1.4 book one".getBytes(StandardCharsets.UTF_8);
        // putFile returns the path the file is served at, which is appended to the server's base
        // URL.
        String url = backend.getBaseUrl() + backend.sync.putFile("b1.pdf", pdf);
        // The user name "T5" is also the suffix of the booksManagement table queried below.
        final LoggedInApp app = LoggedInApp.start(backend, "T5");
        DownLoadActivity page = open(app, "b1", url);
        assertTrue(AppScreen.texts(page).contains("Book b1"));

        page.findViewById(R.id.btn_download).performClick();
        finished(app, page);
        // The downloaded file must match the served bytes exactly and be named after the book id.
        assertArrayEquals(pdf, Files.readAllBytes(new File(FileUtils.BOOK_TEMP_PATH, "b1.pdf").toPath()));
        // The query answers as a JSON row, and the stored path is the download URL, not the local
        // file.
        assertEquals("{\"path\":\"" + url + "\"}", app.query("select path from booksManagement_T5 where id='b1'"));
        // The page is told through the callback named in the request, with the book id as
        // argument.
        assertEquals("javascript:bookDone(\"b1\")", shadowOf(app.webView).getLastLoadedUrl());
    }

    @Test
    public void failedDownloadShowsTheErrorAndRetryFinishesIt() throws Exception {
        final LoggedInApp app = LoggedInApp.start(backend, "T6");
        // The URL is written by hand at the path the file will be served at once putFile adds it
        // later in this test.
        String url = backend.getBaseUrl() + "/files/b2.pdf";
        final DownLoadActivity page = open(app, "b2", url);
        page.findViewById(R.id.btn_download).performClick();
        // The stand-in does not hold the book yet.
        LoggedInApp.waitFor("the error", 10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppScreen.texts(page).contains("网络连接断开，请重试");
            }
        });
        assertEquals(View.VISIBLE, page.findViewById(R.id.download_retry).getVisibility());
        assertTrue(AppScreen.texts(page).contains("重试"));

        backend.sync.putFile("b2.pdf", "%PDF-1.4 book two".getBytes(StandardCharsets.UTF_8));
        // Retry downloads from the same URL, which now has the file.
        page.findViewById(R.id.download_retry).performClick();
        finished(app, page);
        assertEquals("{\"path\":\"" + url + "\"}", app.query("select path from booksManagement_T6 where id='b2'"));
    }

    /** The page asks for a book it has not downloaded; returns the download screen the app opens. */
    private static DownLoadActivity open(LoggedInApp app, String id, String url) {
        app.bridge.openOrDownLoadBook("{\"bookId\":\"" + id + "\",\"bookName\":\"Book " + id + "\",\"bookUrl\":\"" + url
                + "\",\"isDownLoad\":1,\"callback\":\"bookDone\"}");
        Intent started = app.nextStarted();
        // Fails early if the bridge started any screen other than the download screen.
        assertEquals(DownLoadActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(DownLoadActivity.class, started).setup().get();
    }

    private static void finished(LoggedInApp app, final DownLoadActivity page) throws Exception {
        // Finishing is the signal that the download ended and the callback was made; it waits up
        // to ten seconds.
        LoggedInApp.waitFor("the download to finish", 10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.isFinishing();
            }
        });
        // Idling runs work posted as the activity finished, such as the page callback, before the
        // checks read it.
        AppScreen.idle();
    }
}
