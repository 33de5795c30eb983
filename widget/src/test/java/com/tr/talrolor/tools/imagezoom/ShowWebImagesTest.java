/*
 * Opens the image viewer from the page's showWebImages call with two solid-colour local files and
 * drives it only through its on-screen buttons. The intent the bridge started from page.main is
 * built into a PagerActivity by Robolectric. After each click the test checks the count text, the
 * ViewPager's current item, the toast shown at either end and the zoom of the PinchImageView.
 * largestScale reads the scale of every child the pager holds, so the zoom check does not depend
 * on which child shows the current image.
 */
package com.tr.talrolor.tools.imagezoom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.tr.talrolor.tools.imagezoom.view.PinchImageView;
import com.tr.talrolor.web.script.RunningPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

/** showWebImages: the page's images in PagerActivity, paged left and right, zoomed with the buttons shown over them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowWebImagesTest {

    @Test
    public void imagesArePagedAndZoomed() throws Exception {
        RunningPage page = RunningPage.start();
        String a = Uri.fromFile(RunningPage.picture("a.png", Color.RED)).toString();
        String b = Uri.fromFile(RunningPage.picture("b.png", Color.BLUE)).toString();
        page.js.showWebImages("[\"" + a + "\",\"" + b + "\"]");
        PagerActivity pager = Robolectric.buildActivity(PagerActivity.class, shadowOf(page.main).getNextStartedActivity()).setup().get();
        // Idling lets the pager lay out its pages before the count is read.
        RunningPage.idle(200);
        TextView count = pager.findViewById(R.id.tv_zoom_num);
        ViewPager views = pager.findViewById(R.id.pager);
        assertEquals("1/2", count.getText().toString());
        // The buttons and the count stand over the pager, each with its placeholder picture.
        for (int id : new int[]{R.id.im_zoom_back, R.id.im_zoom_plus, R.id.im_zoom_minus, R.id.im_zoom_left, R.id.im_zoom_right, R.id.tv_zoom_num}) {
            RunningPage.assertShown(pager.findViewById(id));
        }

        pager.findViewById(R.id.im_zoom_left).performClick();
        // Left on the first image stays on "1/2" and only shows this toast.
        assertEquals("已经是第一张，前面没有了", ShadowToast.getTextOfLatestToast());
        pager.findViewById(R.id.im_zoom_right).performClick();
        // The right click scrolls the pager; idling lets that finish before the count and current
        // item are read.
        RunningPage.idle(500);
        assertEquals("2/2", count.getText().toString());
        assertEquals(1, views.getCurrentItem());
        pager.findViewById(R.id.im_zoom_right).performClick();
        assertEquals("已经是最后一张，后面没有了", ShadowToast.getTextOfLatestToast());

        // Plus twice zooms the shown image in by half a step each; minus once zooms back a step.
        pager.findViewById(R.id.im_zoom_plus).performClick();
        pager.findViewById(R.id.im_zoom_plus).performClick();
        // From scale 1, each plus adds half a step: 1 + 0.5 + 0.5 = 2.
        assertEquals(2f, largestScale(views), 0.01f);
        pager.findViewById(R.id.im_zoom_minus).performClick();
        // One minus takes 2 back to 1.5.
        assertEquals(1.5f, largestScale(views), 0.01f);

        pager.findViewById(R.id.im_zoom_back).performClick();
        // The back button finishes the activity rather than only closing the zoom.
        assertTrue(pager.isFinishing());
    }

    private static float largestScale(ViewPager views) {
        float largest = 0;
        for (int i = 0; i < views.getChildCount(); i++) {
            largest = Math.max(largest, ((PinchImageView) views.getChildAt(i)).getCurrentScale());
        }
        return largest;
    }
}
