/*
 * Searches a logged-in agent's clients by keyword from the client home page. The keyword matches
 * names as well as part of a phone number. A hit in the list opens that client's info page. A
 * search with no hit hides the rows, shows the empty layout, and offers adding a client through a
 * dialog.
 */
package com.torvolor.v2.ui.fragments;

import static com.torvolor.v2.ui.fragments.ClientSteps.*;
import static com.torvolor.v2.ui.fragments.ProductSteps.next;
import static com.torvolor.v2.ui.fragments.ProductSteps.startBackend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

import java.util.List;

/** Searching clients ("searchContacts"): by keyword, a hit opens client info, no hit offers AddClientDialog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchClientsTest {
    @BeforeClass
    public static void backend() throws Exception {
        startBackend();
    }

    @Test
    public void searchByKeyword() throws Exception {
        Activity home = clientHome("13900030041");
        // Two names share a character and the third does not, so one keyword can prove both
        // inclusion and exclusion.
        addClient(home, "张伟", "13933334444");
        addClient(home, "张敏", "13933335555");
        addClient(home, "刘洋", "13933336666");
        tap(home, R.id.client_contacts_search_im);
        Activity search = next(home);

        // 张 matches 张伟 and 张敏 but not 刘洋.
        type(search, R.id.search_contacts_et, "张");
        tap(search, R.id.contact_sercher_Im);
        List<String> texts = await(search, "张伟", true);
        assertTrue(texts.contains("张敏"));
        assertFalse(texts.contains("刘洋"));

        // Digits from the end of 刘洋's phone number match that client alone, so the search covers
        // phone numbers too.
        type(search, R.id.search_contacts_et, "36666");
        tap(search, R.id.contact_sercher_Im);
        await(search, "刘洋", true);
        tapRow(search.findViewById(R.id.search_contacts_list), "刘洋", false);
        Activity info = next(search);
        // The info page shows name, gender and phone in one line.
        await(info, "刘洋,女  | 13933336666", true);

        // With no hit the old row must disappear, and the empty layout with its add button shows
        // instead.
        type(search, R.id.search_contacts_et, "无此人");
        tap(search, R.id.contact_sercher_Im);
        await(search, "刘洋", false);
        assertEquals(View.VISIBLE, search.findViewById(R.id.not_have_contacts_lay).getVisibility());
        tap(search, R.id.more_add_contacts_bt);
        // The add button opens a dialog offering manual entry.
        assertTrue(allTexts(dialog().getWindow().getDecorView()).contains("手动添加"));
    }
}
