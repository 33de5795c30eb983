/*
 * Checks the district table the app downloads on reaching the client home and serves through
 * DistrictDAO. After polling until the province list is there, it compares the provinces, walks
 * parent-to-child queries by district code from a province down to a county, and looks one
 * district up by its code.
 */
package com.torvolor.v2.ui.fragments;

import static com.torvolor.v2.ui.fragments.ClientSteps.*;
import static com.torvolor.v2.ui.fragments.ProductSteps.startBackend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torvolor.v2.data.db.district.District;
import com.torvolor.v2.data.db.district.DistrictDAO;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The district table the app downloads at its start (branch.json) and stores in SQLite: province → city → county. */
@RunWith(RobolectricTestRunner.class)
public class DistrictPickerTest {
    @BeforeClass
    public static void backend() throws Exception {
        startBackend();
    }

    @Test
    public void downloadedTableAnswersParentChildQueries() throws Exception {
        clientHome("13900030051");
        DistrictDAO dao = DistrictDAO.getInstance();
        // clientHome starts the download without waiting for it, and getAllProvinces answers null
        // until the table is stored, so the test polls for it.
        assertTrue("no district table", ProductSteps.await(() -> dao.getAllProvinces() != null));
        assertEquals(List.of("北京市", "上海市", "广东省"), names(dao.getAllProvinces()));
        // Children are queried by the parent's code and come back in stored order, which the list
        // comparison fixes.
        assertEquals(List.of("广州市", "深圳市"), names(dao.queryChildsById("440000")));
        assertEquals(List.of("南山区", "福田区"), names(dao.queryChildsById("440300")));
        // A county is a leaf: its child query answers null, not an empty list.
        assertNull(dao.queryChildsById("440305"));
        assertEquals("浦东新区", dao.queryById("310115").getBranchName());
    }

    private static List<String> names(List<District> list) {
        List<String> names = new ArrayList<>();
        for (District d : list) {
            names.add(d.getBranchName());
        }
        return names;
    }
}
