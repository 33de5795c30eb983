/*
 * Tests the message centre opened from the main page's side menu, with messages seeded for each
 * mobile through ProfileRoutes. The first test checks the unread count, which tab is chosen on
 * open, each tab's unread dot, reading and deleting a system message, and that the backend kept
 * both after the page is reopened. The other two tests check that load-more appends a second page
 * of activity messages and that a long press on the footer row is refused. titles and waitVisible
 * read the list contents and poll views while the page loads in the background.
 */
package com.torvolor.v2.ui.fragments;

import static com.torvolor.v2.ui.fragments.ProfileScreens.follow;
import static com.torvolor.v2.ui.fragments.ProfileScreens.see;
import static com.torvolor.v2.ui.fragments.ProfileScreens.shows;
import static com.torvolor.v2.ui.fragments.ProfileScreens.tap;
import static com.torvolor.v2.ui.fragments.ProfileScreens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torvolor.v2.data.model.bean.httpresponse.MessageInfo;
import com.torvolor.v2.ui.pages.CommActivity;
import com.torvolor.v2.ui.widgets.XListView.XListView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

import java.util.List;

import backend.agent.ProfileRoutes;
import testkit.AppScreen;

/** Messages ("message_list" from the side menu): unread counts per category, the lists, read marks, delete. */
@RunWith(RobolectricTestRunner.class)
public class MessageListTest {
    /**
     * This mobile belongs to the first test only; the other tests use their own numbers so their
     * messages do not mix.
     */
    private static final String MOBILE = "13900050006";

    @BeforeClass
    public static void startBackend() throws Exception {
        ProductSteps.startBackend();
    }

    /**
     * Closes the pages a test left open, so each test starts again from a fresh main page.
     */
    @After
    public void closePages() {
        ProfileScreens.closeAll();
    }

    @Test
    public void readsAndDeletesASystemMessage() throws Exception {
        // As the checks below show, type "0" messages appear on the activity tab and type "1" on
        // the system tab. The message for the other mobile must never be counted or listed.
        ProfileRoutes.addMessage(MOBILE, "0", "端午活动", "报名送礼");
        ProfileRoutes.addMessage(MOBILE, "1", "系统维护", "今晚十点维护");
        ProfileRoutes.addMessage(MOBILE, "1", "新功能上线", "计划书可以分享了");
        ProfileRoutes.addMessage("13900050098", "1", "别人的消息", "不该看到");

        Activity main = ProfileScreens.startLoggedIn(MOBILE, "郑十");
        // The count of 3 covers only this user's three unread messages.
        shows(main, R.id.main_menu_msgcount, "3");
        tap(main, R.id.main_menu_msgLay);
        Activity page = follow(CommActivity.class);
        see(page, "端午活动");
        // the page opens on the activity tab, shown as chosen
        assertTrue(((android.widget.RadioButton) page.findViewById(R.id.activity_select_gb)).isChecked());
        assertTrue(page.findViewById(R.id.activity_select_gb_below).isShown());
        // The system tab's dot is visible while its messages are unread; the inform tab has no
        // messages, so its dot stays hidden.
        waitVisible(page, R.id.system_select_gb_im, View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.inform_select_gb_im).getVisibility());

        tap(page, R.id.system_select_gb);
        see(page, "新功能上线");
        ListView list = page.findViewById(R.id.message_sysytem_pullrefreshlay);
        // The message added later heads the list.
        assertEquals("[新功能上线, 系统维护]", titles(list).toString());
        // Opening the system tab marks its messages read, so its dot disappears.
        waitVisible(page, R.id.system_select_gb_im, View.GONE);

        // The long-click listener is called directly at position 1, which holds the first title
        // here, as the list left after the delete shows.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View delete = withText(dialog.getWindow().getDecorView(), "删除");
        assertNotNull(delete);
        AppScreen.tap(delete);
        // toast waits for the success message before the list is read again.
        toast("删除成功!");
        assertEquals("[系统维护]", titles(list).toString());

        // Opened again: the backend kept the read marks and the delete.
        page.finish();
        tap(main, R.id.main_menu_msgLay);
        page = follow(CommActivity.class);
        tap(page, R.id.system_select_gb);
        see(page, "系统维护");
        assertEquals("[系统维护]", titles(page.findViewById(R.id.message_sysytem_pullrefreshlay)).toString());
        // The dot is still hidden after the page is reopened, so the read marks came back from the
        // backend.
        assertEquals(View.GONE, page.findViewById(R.id.system_select_gb_im).getVisibility());
    }

    /** A pull-up on the activity tab adds page 2 below page 1. */
    @Test
    public void loadMoreKeepsTheFirstPageOfActivities() throws Exception {
        String mobile = "13900050007";
        // Twelve activity messages is more than the ten the first page holds, which leaves two for
        // load-more to add.
        for (int i = 1; i <= 12; i++) {
            ProfileRoutes.addMessage(mobile, "0", "活动" + i, "内容" + i);
        }
        Activity main = ProfileScreens.startLoggedIn(mobile, "钱七");
        tap(main, R.id.main_menu_msgLay);
        Activity page = follow(CommActivity.class);
        see(page, "活动12");
        XListView list = page.findViewById(R.id.message_activity_xListView);
        assertEquals(10, titles(list).size());
        list.startLoadMore();
        // Polls up to 200 times, 25 ms apart (about five seconds), letting the looper run between
        // checks until both extra rows arrive.
        for (int i = 0; i < 200 && titles(list).size() != 12; i++) {
            AppScreen.idle();
            Thread.sleep(25);
        }
        // A count of 12 means page 2 was appended below page 1 rather than replacing it.
        assertEquals(12, titles(list).size());
    }

    /** A long press on the footer row of the system list is ignored. */
    @Test
    public void longPressOnTheFooterIsIgnored() throws Exception {
        String mobile = "13900050008";
        ProfileRoutes.addMessage(mobile, "1", "系统维护", "今晚十点维护");
        Activity main = ProfileScreens.startLoggedIn(mobile, "孙八");
        tap(main, R.id.main_menu_msgLay);
        Activity page = follow(CommActivity.class);
        tap(page, R.id.system_select_gb);
        see(page, "系统维护");
        ListView list = page.findViewById(R.id.message_sysytem_pullrefreshlay);
        // The adapter's last position is the footer row. The listener must return false there and
        // leave the list unchanged.
        assertFalse(list.getOnItemLongClickListener().onItemLongClick(list, null, list.getCount() - 1, 0));
        assertEquals("[系统维护]", titles(list).toString());
    }

    /** The titles of the messages the list holds (rows below the fold included). */
    private static List<String> titles(ListView list) {
        List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof MessageInfo.DataBean.DataListBean) {
                titles.add(((MessageInfo.DataBean.DataListBean) item).getMsgTitle());
            }
        }
        return titles;
    }

    /**
     * Polls the view's visibility up to 200 times, 50 ms apart, idling the looper each round. The
     * final assert makes a timeout report the actual value.
     */
    private static void waitVisible(Activity page, int id, int visibility) throws InterruptedException {
        for (int i = 0; i < 200 && page.findViewById(id).getVisibility() != visibility; i++) {
            AppScreen.idle();
            Thread.sleep(50);
        }
        assertEquals(visibility, page.findViewById(id).getVisibility());
    }

    /**
     * Depth-first search for the first TextView whose text matches exactly; it returns null when
     * none does.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
