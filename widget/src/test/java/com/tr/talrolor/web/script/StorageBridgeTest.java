/*
 * Exercises the storage methods the page's native object exposes: string values by key, and SQL
 * queries, updates and batches run on the app's own database, plus the per-user sync check. A
 * fresh BridgePage is started before the test and stopped after it. The single test is
 * order-dependent: each SQL step relies on the rows left by the one before.
 */
package com.tr.talrolor.web.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tr.talrolor.utils.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The page's storage calls: preferences by key and SQL on the app's database. */
@RunWith(RobolectricTestRunner.class)
public class StorageBridgeTest {
    private BridgePage page;

    @Before
    public void start() throws Exception {
        page = BridgePage.start();
    }

    @After
    public void stop() {
        page.stop();
    }

    @Test
    public void valuesByKeyAndSqlOnTheAppsDatabase() throws Exception {
        JavaScriptinterface n = page.nativeObject;
        // A removed key reads back as an empty string, not null.
        n.setDataByKey("bridge_note_key", "一二三");
        assertEquals("一二三", n.getDataByKey("bridge_note_key"));
        n.removeDataByKey("bridge_note_key");
        assertEquals("", n.getDataByKey("bridge_note_key"));

        // The app's own database: the table its start SQL made is there.
        assertEquals("0", obj(n.DbExecQuery("select verNo from Version")).get("verNo").getAsString());
        // One call runs several semicolon-separated statements; the delete makes the table start
        // empty, so it holds exactly one row here.
        assertTrue(n.DbExecUpdate("create table if not exists bridge_note(id integer primary key, text String);"
                + "delete from bridge_note;insert into bridge_note(text) values('一')"));
        // The batch takes its statements as a JSON array string.
        assertTrue(n.DbExecBatchUpdate("[\"insert into bridge_note(text) values('二')\","
                + "\"insert into bridge_note(text) values('三')\"]"));
        assertEquals("一", obj(n.DbExecQuery("select text from bridge_note order by id")).get("text").getAsString());
        // DbExecQueryAll answers with "len" (row count) and "set" (row objects); rows one, two and
        // three give len 3, with 三 at index 2.
        JsonObject all = obj(n.DbExecQueryAll("select text from bridge_note order by id"));
        assertEquals(3, all.get("len").getAsInt());
        assertEquals("三", all.getAsJsonArray("set").get(2).getAsJsonObject().get("text").getAsString());
        // A query that matches no row answers null, not an empty object.
        assertNull(n.DbExecQuery("select text from bridge_note where text='四'"));

        // A bad statement answers false; a batch with one leaves nothing applied.
        assertFalse(n.DbExecUpdate("insert into no_such_table values(1)"));
        assertFalse(n.DbExecBatchUpdate("[\"insert into bridge_note(text) values('四')\",\"delete frm bridge_note\"]"));
        // Still 3 rows, so the 四 insert in the failed batch was not kept.
        assertEquals(3, obj(n.DbExecQueryAll("select text from bridge_note")).get("len").getAsInt());
        // A semicolon inside a quoted value does not end the statement.
        assertTrue(n.DbExecUpdate("update bridge_note set text='一;二' where text='一'"));
        assertNotNull(n.DbExecQuery("select text from bridge_note where text='一;二'"));

        // isSynchronized: whether the logged-in user's copy of a table has a sync time.
        BridgePage.backend.bridge.addAccount("13900000152", "pw152", "赵六", "T15");
        BridgePage.login("13900000152", "pw152");
        assertFalse(n.isSynchronized("saas_customer"));
        String regId = PrefUtils.getInstance(page.main).getUserInfo().getRegId();
        // Any time stored under the table name, an underscore and the user's regId makes the table
        // count as synchronized.
        PrefUtils.getInstance(page.main).put("saas_customer_" + regId, 1700000000000L);
        assertTrue(n.isSynchronized("saas_customer"));
    }

    /**
     * Parses the bridge's JSON answer into an object.
     */
    private static JsonObject obj(String json) {
        return new JsonParser().parse(json).getAsJsonObject();
    }
}
