package com.tr.talrolor.common.update.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tr.talrolor.MyApplication;
import com.tr.talrolor.tools.update.UpdateActivity;
import com.tr.talrolor.utils.MD5Utils;
import com.tr.talrolor.utils.PrefUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import backend.widget.WidgetBackend;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;
import testkit.AppScreen;

/**
 * The heartbeat after login (APP1012 every 120 s) against the stand-in: a newer component version is
 * offered, downloaded, unzipped and its SQL applied; a newer app opens the download page; commands
 * run and their results go back (S171014); SCM0009 and S151011 carry records up and down.
 */
@RunWith(RobolectricTestRunner.class)
public class HeartBeatServiceTest {
    private static WidgetBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        if (backend == null) {
            backend = WidgetBackend.start();
        }
    }

    @After
    public void stopHeartBeat() {
        LoggedInApp.closeCurrent();
        // Clears the app version that newerAppOpensTheDownloadPage sets, so later tests are not
        // offered an app update.
        backend.sync.setApp(null, null);
    }

    @Test
    public void newerComponentIsOfferedDownloadedUnzippedAndItsSqlApplied() throws Exception {
        // 1.0.10 is newer than the installed 1.0.9 (part by part, not as text).
        backend.sync.putComponent("compA", "1.0.10", "A", false, zip(
                "1.0.10.sql", "CREATE TABLE IF NOT EXISTS compA_data(id String, v String);\nINSERT INTO compA_data VALUES('k','v1');\n",
                "saas/compA/index.html", "<html>A 1.0.10</html>"));
        final LoggedInApp app = LoggedInApp.start(backend, "T1");
        // The login made the tenant's version table; compA 1.0.9 is installed.
        assertTrue(app.bridge.DbExecUpdate("replace into versionManagement_T1 values('compA','Vs:1.0.9')"));
        // 2100 ms lets the first beat, 2 s after login, go out.
        app.beat(2100);
        final Intent[] started = new Intent[1];
        LoggedInApp.waitFor("the update page", 10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = app.nextStarted();
                return started[0] != null;
            }
        });
        assertEquals(UpdateActivity.class.getName(), started[0].getComponent().getClassName());
        final UpdateActivity page = Robolectric.buildActivity(UpdateActivity.class, started[0]).setup().get();
        assertTrue(AppScreen.texts(page).contains("发现新的资源包需要更新"));
        // The cancel button shows for a component update; for an app update it is GONE.
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_cancle).getVisibility());

        // A direct performClick skips AppScreen.tap and its one-second spacing between taps.
        page.findViewById(R.id.btn_download).performClick();
        LoggedInApp.waitFor("the update to finish", 15000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.isFinishing();
            }
        });
        String serverPath = MyApplication.getInstance().getServerPath();
        assertTrue(new File(serverPath, "saas/compA/index.html").isFile());
        assertFalse(new File(serverPath, "1.0.10.sql").exists());
        // app.query answers a row as a JSON object of its columns, and the last two checks show
        // the SQL ran and the version row was rewritten with its Vs: prefix.
        assertEquals("{\"v\":\"v1\"}", app.query("select v from compA_data where id='k'"));
        assertEquals("{\"version\":\"Vs:1.0.10\"}", app.query("select version from versionManagement_T1 where id='compA'"));

        // The next beat sends 1.0.10: nothing newer is held, so nothing is offered.
        final int beats = count("APP1012");
        // 120000 ms is one full heartbeat interval, so the second beat goes out.
        app.beat(120000);
        LoggedInApp.waitFor("the next beat", 10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count("APP1012") > beats;
            }
        });
        // A beat that offers nothing leaves no sign, so the test waits a fixed 300 ms and runs the
        // main thread before checking that no screen started.
        Thread.sleep(300);
        AppScreen.idle();
        assertNull(app.nextStarted());
    }

    @Test
    public void newerAppOpensTheDownloadPage() throws Exception {
        // 99.1 is the version offered; the APK URL is never fetched here, because the download
        // button only hands it to a VIEW intent, as checked below.
        backend.sync.setApp("99.1", "http://127.0.0.1:9/app.apk");
        final LoggedInApp app = LoggedInApp.start(backend, "T3");
        app.beat(2100);
        final Intent[] started = new Intent[1];
        LoggedInApp.waitFor("the update page", 10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = app.nextStarted();
                return started[0] != null;
            }
        });
        assertEquals(2, started[0].getIntExtra("type", -1));
        UpdateActivity page = Robolectric.buildActivity(UpdateActivity.class, started[0]).setup().get();
        // GONE here, while a component update shows the button, so this update page gives no
        // cancel choice.
        assertEquals(View.GONE, page.findViewById(R.id.btn_cancle).getVisibility());
        page.findViewById(R.id.btn_download).performClick();
        Intent view = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1:9/app.apk", view.getDataString());
    }

    @Test
    public void commandsRunAndTheirResultsGoBack() throws Exception {
        // utype 1 runs a component's SQL and sets its version; c2 has an empty version and is
        // expected back with state 0 and that reason.
        backend.sync.queueCommand(jsonObject("{uid:'u1',utype:'1',data:["
                + "{childId:'c1',comId:'compB',version:'2.0.0',sql:['CREATE TABLE IF NOT EXISTS cmd_T2(x String)',\"INSERT INTO cmd_T2 VALUES('done')\"]},"
                + "{childId:'c2',comId:'compB',version:''}]}"));
        // utype 2 asks for file MD5s; m2's path climbs out of the server folder and is expected
        // back with state 0.
        backend.sync.queueCommand(jsonObject("{uid:'u2',utype:'2',data:[{childId:'m1',path:'cmd/a.txt'},{childId:'m2',path:'../../../x'}]}"));
        // utype 3 asks for a file's contents, which come back Base64-encoded with the file type.
        backend.sync.queueCommand(jsonObject("{uid:'u3',utype:'3',data:[{childId:'f1',path:'cmd/a.txt'}]}"));
        // utype 4 deletes files: d1 exists and comes back with state 1, while d2 is missing and
        // comes back with state 0.
        backend.sync.queueCommand(jsonObject("{uid:'u4',utype:'4',data:[{childId:'d1',path:'cmd/b.txt'},{childId:'d2',path:'cmd/none.txt'}]}"));
        String patch = backend.sync.putFile("patch1.zip", zip("cmd/patched.txt", "p"));
        backend.sync.queueCommand(jsonObject("{uid:'u5',utype:'5',data:[{childId:'p1',path:'" + patch + "'}]}"));
        final LoggedInApp app = LoggedInApp.start(backend, "T2");
        // compB 1.0.0 is installed, so c1's version 2.0.0 must replace it.
        app.bridge.DbExecUpdate("replace into versionManagement_T2 values('compB','Vs:1.0.0')");
        File dir = new File(MyApplication.getInstance().getServerPath(), "cmd");
        dir.mkdirs();
        Files.write(new File(dir, "a.txt").toPath(), "<title>A</title>".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "b.txt").toPath(), "b".getBytes(StandardCharsets.UTF_8));
        // The MD5 is taken from the file before the beat, so it must match what the m1 command
        // reports.
        String md5 = MD5Utils.getFileMD5(new File(dir, "a.txt"));
        app.beat(2100);
        LoggedInApp.waitFor("the command results", 10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for five results; the patch's own result comes only after its update page
                // has run, and it lands as the sixth, at index 5.
                return backend.sync.getCommandResults().size() == 5;
            }
        });
        List<JsonObject> results = backend.sync.getCommandResults();
        assertEquals(json("[{childId:'c1',state:'1',desc:'成功'},{childId:'c2',state:'0',desc:'修改版本数据不合法:comId-compB、version-'}]"),
                results.get(0).get("data"));
        assertEquals("{\"x\":\"done\"}", app.query("select x from cmd_T2"));
        assertEquals("{\"version\":\"2.0.0\"}", app.query("select version from versionManagement_T2 where id='compB'"));

        JsonObject m1 = results.get(1).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(md5, m1.get("md5").getAsString());
        assertEquals("0", results.get(1).getAsJsonArray("data").get(1).getAsJsonObject().get("state").getAsString());

        JsonObject f1 = results.get(2).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("txt", f1.get("fileType").getAsString());
        // fileData decodes with Base64 flag 0 (DEFAULT) back to the file's exact text.
        assertEquals("<title>A</title>", new String(android.util.Base64.decode(f1.get("fileData").getAsString(), 0), StandardCharsets.UTF_8));

        assertEquals("1", results.get(3).getAsJsonArray("data").get(0).getAsJsonObject().get("state").getAsString());
        assertEquals("0", results.get(3).getAsJsonArray("data").get(1).getAsJsonObject().get("state").getAsString());
        assertFalse(new File(dir, "b.txt").exists());

        // The patch (utype 5) opens the update page; once it is in, its result goes back too.
        Intent started = app.nextStarted();
        // Type 3 opens the update page for a patch, unlike 1 for a component and 2 for the app.
        assertEquals(3, started.getIntExtra("type", -1));
        final UpdateActivity page = Robolectric.buildActivity(UpdateActivity.class, started).setup().get();
        page.findViewById(R.id.btn_download).performClick();
        LoggedInApp.waitFor("the patch result", 10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return backend.sync.getCommandResults().size() >= 6;
            }
        });
        assertTrue(page.isFinishing());
        assertTrue(new File(dir, "patched.txt").isFile());
        assertEquals(json("{uid:'u5',utype:'5',data:[{childId:'p1',state:'1'}]}"), backend.sync.getCommandResults().get(5));
    }

    @Test
    public void recordsWrittenThroughTheBridgeReachTheBackendAndComeBack() throws Exception {
        final LoggedInApp app = LoggedInApp.start(backend, "T4");
        final String r = app.regId;
        backend.sync.putRecord(r, "saas_productInfo", "p1", "{\"title\":\"Plan P\"}");
        backend.sync.putRecord(r, "saas_bookSchema", "bk1", "{\"bookName\":\"Book 1\"}");
        // The page writes a changed customer into the sync table.
        app.bridge.DbExecUpdate("CREATE TABLE IF NOT EXISTS syncData_" + r + "(tableName String,id String,op String,data JSON,opTime TimeStamp,"
                + "constraint pk_syncData_" + r + " primary key(tableName, id));"
                + "insert into syncData_" + r + " values('customerschemas','cust1','add','{\"name\":\"Li\"}',1)");
        app.beat(2100);
        LoggedInApp.waitFor("the product to arrive", 10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.query("select data from saas_productInfo_" + r + " where id='p1'") != null;
            }
        });
        assertEquals("{\"name\":\"Li\"}", backend.sync.getRecord(r, "customerschemas", "cust1").get("data").toString());
        // The data column holds the record as a JSON string, which is why the expected text is
        // escaped twice.
        assertEquals("{\"data\":\"{\\\"name\\\":\\\"Li\\\"}\"}", app.query("select data from customerschemas_" + r + " where id='cust1'"));
        // A null answer means no rows remain, so the uploaded change was removed from the sync
        // table.
        assertNull(app.query("select * from syncData_" + r));
        assertEquals("{\"data\":\"{\\\"title\\\":\\\"Plan P\\\"}\"}", app.query("select data from saas_productInfo_" + r + " where id='p1'"));

        // The book sync reports completion by loading javascript: plus the given callback name
        // into the WebView, which is what the wait watches.
        app.bridge.synchroBookData("booksDone");
        LoggedInApp.waitFor("the book sync callback", 10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "javascript:booksDone()".equals(shadowOf(app.webView).getLastLoadedUrl());
            }
        });
        assertEquals("{\"data\":\"{\\\"bookName\\\":\\\"Book 1\\\"}\"}", app.query("select data from saas_bookSchema_" + r + " where id='bk1'"));
        assertTrue(app.bridge.isSynchronized("saas_bookSchema"));
    }

    @Test
    public void aChangeSavedWhileTheUploadIsUnderwayGoesUpWithTheNextSync() throws Exception {
        final LoggedInApp app = LoggedInApp.start(backend, "T7");
        final String r = app.regId;
        app.bridge.DbExecUpdate("CREATE TABLE IF NOT EXISTS syncData_" + r + "(tableName String,id String,op String,data JSON,opTime TimeStamp,"
                + "constraint pk_syncData_" + r + " primary key(tableName, id));"
                + "insert into syncData_" + r + " values('customerschemas','cust2','add','{\"name\":\"Li\"}',1)");
        // Starts an upload of cust2's add row; the answer is handled later.
        HeartBeatService.UpdateCustomerData(app.main);
        // The page saves a newer edit of the same customer before the app handles the answer.
        app.bridge.DbExecUpdate("replace into syncData_" + r + " values('customerschemas','cust2','edit','{\"name\":\"Wang\"}',2)");
        LoggedInApp.waitFor("the answer", 10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A non-zero time under customerschemas_ plus the regId marks that the answer to
                // the first upload has been handled.
                return PrefUtils.getInstance(app.app).getLong("customerschemas_" + r, 0) != 0;
            }
        });
        // The second sync must carry the Wang edit, which was saved while the first upload was
        // underway.
        HeartBeatService.UpdateCustomerData(app.main);
        LoggedInApp.waitFor("the newer edit at the stand-in", 10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                JsonObject up = backend.sync.getRecord(r, "customerschemas", "cust2");
                return up != null && up.get("data").toString().contains("Wang");
            }
        });
    }

    private static int count(String icode) {
        int n = 0;
        for (String c : backend.getIcodes()) {
            if (c.equals(icode)) {
                n++;
            }
        }
        return n;
    }

    /**
     * Gson's JsonParser.parse reads leniently, which is why the test literals can use single
     * quotes and unquoted names.
     */
    static com.google.gson.JsonElement json(String text) {
        return new JsonParser().parse(text);
    }

    private static JsonObject jsonObject(String text) {
        return json(text).getAsJsonObject();
    }

    /**
     * Takes name and text pairs, so zip("a.txt", "x") gives one entry holding x in UTF-8; an odd
     * count of arguments fails with an index error on the last name.
     */
    static byte[] zip(String... namesAndTexts) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(bytes)) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                z.putNextEntry(new ZipEntry(namesAndTexts[i]));
                z.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
                z.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}
