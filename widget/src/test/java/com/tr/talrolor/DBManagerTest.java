package com.tr.talrolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {
    @Test
    public void serverInfoIsStoredReplacedAndFilteredByTime() {
        DBManager db = new DBManager(RuntimeEnvironment.getApplication());
        db.savServerInfo("/adbapi", "I170101", "2", "old");
        db.savServerInfo("/adbapi", "I170101", "5", "cookie");
        Object[] info = db.getServerInfo("/adbapi", "I170101", "1");
        assertEquals("5", info[0]);
        assertEquals("cookie", info[1]);
        assertNull(db.getServerInfo("/adbapi", "I170101", "5"));
        db.updateVersion(3);
    }
}
