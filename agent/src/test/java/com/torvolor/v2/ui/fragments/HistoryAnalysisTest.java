/*
 * Checks the history of family protection analyses: two analyses are seeded through ClientRoutes
 * for the agent, the history page is opened from the client home by its turn code, and the test
 * checks the listing, the gender shown on a row, and deletion by long press with its success
 * toast.
 */
package com.torvolor.v2.ui.fragments;

import static com.torvolor.v2.ui.fragments.ClientSteps.*;
import static com.torvolor.v2.ui.fragments.ProductSteps.next;
import static com.torvolor.v2.ui.fragments.ProductSteps.startBackend;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.torvolor.v2.MainPageController;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

import java.util.List;

import backend.agent.ClientRoutes;

/** The history of family protection analyses ("ADBProtectAnalyHis"): listed newest first, one deleted on long press. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HistoryAnalysisTest {
    private static final String AGENT = "13900030081";

    @BeforeClass
    public static void backend() throws Exception {
        startBackend();
    }

    @Test
    public void listsAndDeletesAnalyses() throws Exception {
        Activity home = clientHome(AGENT);
        // The second seed carries the later timestamp, so it is the newer analysis.
        ClientRoutes.addAnalysis(AGENT, "蒋华", "M", 1700000000000L);
        ClientRoutes.addAnalysis(AGENT, "沈梅", "F", 1710000000000L);
        MainPageController.startActivity(home, MainPageController.TURNCODE_HISTORYANALYSIS, null);
        Activity history = next(home);
        List<String> texts = awaitIn(history, R.id.lv_historyhome_analysis, "蒋华", true);
        // allTexts collects texts in view order, so 女 must directly follow the name seeded with F,
        // which ties the gender to its row.
        assertEquals(texts.toString(), texts.indexOf("沈梅") + 1, texts.indexOf("女"));
        // A long press on the row opens a dialog whose second button confirms the delete.
        tapRow(history.findViewById(R.id.lv_historyhome_analysis), "蒋华", true);
        tap(dialogButtons().get(1));
        // Polls until the deleted name is gone from the list.
        awaitIn(history, R.id.lv_historyhome_analysis, "蒋华", false);
        // The toast is read without another idle because awaitIn already ran pending tasks on each
        // pass.
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }
}
