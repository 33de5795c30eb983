/*
 * Exercises the personal shop through pages the app opens by name from a logged-in start page,
 * against the backend's product and audit routes. The screen is tall so that rows below the usual
 * fold have a size and can be tapped. The management page's editors are started by hand from the
 * intent it asked for, and their result is fed back as Android would. Market lists are found among
 * nested fragments. Each test logs in its own account, so shop state such as audit status and
 * products does not carry between tests.
 */
package com.torvolor.v2.ui.fragments;

import static com.torvolor.v2.ui.fragments.ProductSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torvolor.v2.data.model.bean.httpresponse.ProductSerchInfo;
import com.torvolor.v2.data.provider.user.UserProvider;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torvolor.v2.utils.FloatWindowUtils;
import com.torvolor.v2.utils.WeixiShareUtil;

import backend.agent.ProductRoutes;
import testkit.AppScreen;

/** The personal shop: its home (preview, QR code, share), management with the audit, the product market and the shop's products by category. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class ShopTest {
    @BeforeClass
    public static void backend() throws Exception {
        startBackend();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens an editor page from the management page and hands its answer back, as Android does. */
    private static void edit(Activity manage, int row, java.util.function.Consumer<Activity> inEditor, int save) throws Exception {
        // Tap first, so the management page has asked for the editor before its intent is read.
        tap(manage, row);
        Intent request = started(manage);
        // The editor is built from the exact intent requested, so its extras and class match what
        // the app asked for.
        Activity editor = org.robolectric.Robolectric.buildActivity(Class.forName(request.getComponent().getClassName()).asSubclass(Activity.class), request).setup().get();
        inEditor.accept(editor);
        // Save must finish the editor; only then do its result code and intent hold what it sets.
        tap(editor, save);
        assertTrue(editor.isFinishing());
        // Hands the editor's result to the request that started it, which runs the management
        // page's result handling and updates its rows.
        shadowOf(manage).receiveResult(request, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        AppScreen.idle();
    }

    /**
     * Depth-first, in child order, so the list's order follows the layout; the confirm dialog's
     * last button is taken from it.
     */
    private static List<Button> buttons(View v, List<Button> out) {
        if (v instanceof Button) {
            out.add((Button) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                buttons(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    /**
     * The market's lists are child fragments of its pages, so top-level fragments and their
     * children are both searched. In the order found, index 0 has been the unadded list and 1 the
     * added list.
     */
    private static ListView listOf(Activity a, int fragmentIndex) {
        List<Fragment> lists = new ArrayList<>();
        List<Fragment> all = new ArrayList<>(((FragmentActivity) a).getSupportFragmentManager().getFragments());
        for (Fragment page : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            all.addAll(page.getChildFragmentManager().getFragments()); // the market's pages
        }
        for (Fragment f : all) {
            if (f instanceof ShopProductListFragment) {
                lists.add(f);
            }
        }
        // Takes the fragment's own list view, since both lists use the same id.
        return lists.get(fragmentIndex).getView().findViewById(R.id.shop_product_list_listview);
    }

    private static List<String> ids(ListAdapter a) {
        return ProductSteps.<ProductSerchInfo.ProductList>column(a, ProductSerchInfo.ProductList::getProductId);
    }

    /** A tap on a row of the page that has a size a person can see and tap. */
    private static void tapShown(Activity page, int id) {
        View row = page.findViewById(id);
        // Refuses to tap a view that was never laid out, as a person could not.
        assertTrue("no size to tap: " + row, row.getWidth() > 0 && row.getHeight() > 0);
        tap(row);
    }

    @Test
    public void renameTagSubmitForAuditAndTheAuditStates() throws Exception {
        Activity start = loggedIn("13900040031");
        Activity home = open(start, "ADBDistribution", null);
        // A new shop is named after its owner until it is renamed.
        assertTrue(await(() -> text(home, R.id.shop_main_tv_name).equals("欢迎光临代理0031的店铺")));

        tap(home, R.id.main_menu_headerLay);
        Activity manage = next(home);
        assertEquals("提交审核", text(manage, R.id.shop_manage_btn_submit));
        edit(manage, R.id.shop_manage_rl_name, editor -> {
            EditText et = editor.findViewById(R.id.shop_manage_text_edit_et);
            // One character too many: the editor cuts the name to 10 characters and shows a toast.
            et.setText("平安喜乐保险优选小店铺"); // 11 characters
            assertEquals("名称不能超过10个字", toast());
            assertEquals("平安喜乐保险优选小店", et.getText().toString());
            et.setText("喜乐保险小店");
        }, R.id.shop_manage_text_edit_btn_save);
        edit(manage, R.id.shop_manage_rl_announce, editor ->
                ((EditText) editor.findViewById(R.id.shop_manage_text_edit_et)).setText("欢迎咨询"), R.id.shop_manage_text_edit_btn_save);
        edit(manage, R.id.shop_manage_rl_tag, editor -> {
            GridView grid = editor.findViewById(R.id.shop_manage_tag_gridview);
            ListAdapter tags = grid.getAdapter();
            List<CheckBox> boxes = new ArrayList<>();
            // Takes the first four tag checkboxes from the grid's adapter.
            for (int i = 0; i < 4; i++) {
                boxes.add((CheckBox) tags.getView(i, null, grid).findViewById(R.id.shop_manage_tag_cb_item));
            }
            boxes.get(0).setChecked(true);
            boxes.get(1).setChecked(true);
            boxes.get(2).setChecked(true);
            boxes.get(3).setChecked(true); // a fourth tag
            // The fourth check is refused and undone, so three tags is the limit; unchecking the
            // third leaves the first two.
            assertEquals("只能设置三个标签", toast());
            assertTrue(!boxes.get(3).isChecked());
            boxes.get(2).setChecked(false); // two tags stay
        }, R.id.shop_manage_tag_btn_save);
        assertEquals("喜乐保险小店", text(manage, R.id.shop_manage_tv_name));
        // Each saved tag is followed by two spaces, giving this joined text for the first two
        // tags.
        assertEquals("定期寿险  健康医疗  ", text(manage, R.id.shop_manage_tv_tag));

        tap(manage, R.id.shop_manage_btn_submit);
        // Submitting moves the shop to pending: the alert text changes, the button becomes 返回, and
        // a dialog is shown.
        assertTrue(await(() -> text(manage, R.id.shop_manage_tv_alert1).equals("您好，您的申请正在审核中！")));
        assertEquals("返回", text(manage, R.id.shop_manage_btn_submit));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // pending: the page opens locked
        Activity home2 = open(start, "ADBDistribution", null);
        assertTrue(await(() -> text(home2, R.id.shop_main_tv_name).startsWith("欢迎光临")));
        tap(home2, R.id.main_menu_headerLay);
        Activity locked = next(home2);
        // While pending, the management page opens locked: the name row's arrow is gone.
        assertEquals(View.GONE, locked.findViewById(R.id.shop_manage_tv_name_next_arrow).getVisibility());
        assertEquals("返回", text(locked, R.id.shop_manage_btn_submit));

        // refused, then passed by the back office
        ProductRoutes.auditShop(UserProvider.getUserInfo().getMobile(), false, "名称含有不当用语");
        Activity home3 = open(start, "ADBDistribution", null);
        assertTrue(await(() -> text(home3, R.id.shop_main_tv_name).startsWith("欢迎光临")));
        tap(home3, R.id.main_menu_headerLay);
        Activity refused = next(home3);
        assertEquals("重新提交", text(refused, R.id.shop_manage_btn_submit));
        assertEquals("原因：名称含有不当用语", text(refused, R.id.shop_manage_tv_alert3));
        tap(refused, R.id.shop_manage_btn_submit);
        // Resubmitting puts the shop back to pending, so the button becomes 返回 again.
        assertTrue(await(() -> text(refused, R.id.shop_manage_btn_submit).equals("返回")));
        ProductRoutes.auditShop(UserProvider.getUserInfo().getMobile(), true, null);
        Activity passed = open(start, "ADBDistribution", null);
        // Once passed, the home page shows the new name, both tags and the announcement.
        assertTrue(await(() -> text(passed, R.id.shop_main_tv_name).equals("欢迎光临喜乐保险小店的店铺")));
        assertEquals("定期寿险", text(passed, R.id.shop_main_tv_tag_1).trim());
        assertEquals("健康医疗", text(passed, R.id.shop_main_tv_tag_2).trim());
        assertEquals("公告：欢迎咨询", text(passed, R.id.shop_main_tv_announce));
    }

    @Test
    public void addTwoProductsFromTheMarketAndDeleteOne() throws Exception {
        Activity start = loggedIn("13900040032");
        Activity home = open(start, "ADBDistribution", null);
        settle();
        // An empty shop offers an add-products entry, which opens the market.
        tap(home, R.id.promote_book_back_home); // the empty shop's "add products"
        Activity market = next(home);
        ListView unadded = listOf(market, 0);
        waitForRows(unadded, 5);
        tap(market, R.id.shop_product_market_btn_add);
        // Adding with nothing picked is refused with a toast.
        assertEquals("请选择产品", toast());
        tapRow(unadded, 1); // P101, a critical illness cover
        tapRow(unadded, 7); // P201, a medical one
        tap(market, R.id.shop_product_market_btn_add);
        assertTrue(await(() -> "成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));

        tapShown(home, R.id.shop_main_ll_all_products);
        Activity products = next(home);
        ListView lv = products.findViewById(R.id.shop_products_listview);
        // The product list fills asynchronously, so this waits for both ids before checking their
        // order.
        assertTrue(await(() -> lv.getAdapter() != null && ids(lv.getAdapter()).size() == 2));
        assertEquals(Arrays.asList("P101", "P201"), ids(lv.getAdapter()));
        assertEquals("2", text(products, R.id.shop_products_count));

        // the market's added tab: a tapped product opens its own page
        Activity manage = open(start, "ADBDistributionViewControllerManageProductMarket", null);
        ListView added = listOf(manage, 1);
        // The added list has a header row, so the two products are rows 1 and 2.
        waitForRows(added, 3); // its header, P101, P201
        tapRow(added, 1);
        // A tapped product opens its detail page, whose URL ends with the product id.
        assertTrue(openedUrl(manage).endsWith("/productDetailOnlineR/P101"));

        // the categories: 医疗险 lists the medical product alone
        ListView tabs = products.findViewById(R.id.shop_products_tab_listview);
        // Six category tabs are loaded; the tab panel opens from the title.
        assertTrue(await(() -> tabs.getAdapter() != null && tabs.getAdapter().getCount() == 6));
        tapShown(products, R.id.shop_products_ll_title);
        assertEquals(View.VISIBLE, products.findViewById(R.id.shop_products_tab_ll).getVisibility());
        // Picking a tab sets the title, closes the panel and filters the list to that category.
        tapRow(tabs, 2); // 全部宝贝, 重疾险, 医疗险, ...
        assertEquals("医疗险", text(products, R.id.shop_products_tv_title));
        assertEquals(View.GONE, products.findViewById(R.id.shop_products_tab_ll).getVisibility());
        assertTrue(await(() -> ids(lv.getAdapter()).equals(Arrays.asList("P201"))));
        assertEquals("1", text(products, R.id.shop_products_count));

        pause();
        // The long-press listener is called directly, with a null view, at position 1.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 0); // a long press on P201
        Dialog confirm = ShadowDialog.getLatestDialog();
        List<Button> buttons = buttons(confirm.getWindow().getDecorView(), new ArrayList<>());
        // The dialog's last button confirms the deletion.
        tap(buttons.get(buttons.size() - 1));
        assertTrue(await(() -> ids(lv.getAdapter()).isEmpty()));
        assertEquals("0", text(products, R.id.shop_products_count));

        Activity again = open(start, "ADBDistribution", null);
        ListView shelf = again.findViewById(R.id.shop_main_listview);
        // A fresh shop home shows only the product that was not deleted.
        assertTrue(await(() -> shelf.getAdapter() != null && ids(shelf.getAdapter()).size() == 1));
    }

    @Test
    public void previewAndQrCodeOpenTheShopPage() throws Exception {
        Activity start = loggedIn("13900080002");
        Activity home = open(start, "ADBDistribution", null);
        assertTrue(await(() -> text(home, R.id.shop_main_tv_name).startsWith("欢迎光临")));
        // Preview and the QR code's long press both open the shop's page, found by the user's
        // store id.
        String shopPage = "/adb/index.html#/shopPreviewR/" + UserProvider.getUserInfo().getStoreId();
        tapShown(home, R.id.shop_main_ll_preview);
        assertTrue(openedUrl(home).endsWith(shopPage));

        tapShown(home, R.id.shop_main_ll_2code);
        Dialog code = ShadowDialog.getLatestDialog();
        assertTrue(code.isShowing());
        // A long press on the code image opens the same shop page as the preview.
        code.findViewById(R.id.dl_2code_dialog_iv).performLongClick(); // a long press on the code
        assertTrue(openedUrl(home).endsWith(shopPage));
    }

    @Test
    public void shareTheShopToAWeChatChat() throws Exception {
        android.content.pm.PackageInfo wechat = new android.content.pm.PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // The WeChat package is registered before login, so it is present when the share button is
        // tapped.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        Activity start = loggedIn("13900040033");
        Activity home = open(start, "ADBDistribution", null);
        assertTrue(await(() -> text(home, R.id.shop_main_tv_name).startsWith("欢迎光临")));
        // The count of sent requests before the tap makes the new one the entry at that index.
        int before = WXAPIFactory.sentRequests().size();
        tap(FloatWindowUtils.mAttachView.findViewById(R.id.floatBtn));
        Dialog share = ShadowDialog.getLatestDialog();
        tap(share.getWindow().getDecorView().findViewById(R.id.share2WxFriendBtn));
        assertTrue(await(() -> WXAPIFactory.sentRequests().size() == before + 1));
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sentRequests().get(before);
        assertEquals(0, req.scene); // a chat, not the moments
        // This new shop has no name; removing "null" lets the check hold whether the missing name
        // prints as "null" or as nothing.
        assertEquals("欢迎光临的店铺", req.message.title.replace("null", ""));
        String url = ((WXWebpageObject) req.message.mediaObject).webpageUrl;
        // The shared link ends with the shop share path, the store id and the app id as a query
        // parameter.
        assertTrue(url, url.endsWith("/shopShareR/" + UserProvider.getUserInfo().getStoreId() + "?wxOpenId=" + WeixiShareUtil.getWeixinAppId()));
    }

    @Test
    public void aTapOnTheBlankSpaceBelowTheProductsOpensNothing() throws Exception {
        Activity start = loggedIn("13900040035");
        Activity market = open(start, "ADBDistributionViewControllerManageProductMarket", null);
        ListView unadded = listOf(market, 0);
        waitForRows(unadded, 5);
        tapRow(unadded, 1);
        tap(market, R.id.shop_product_market_btn_add);
        assertTrue(await(() -> "成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));

        Activity home = open(start, "ADBDistribution", null);
        ListView shelf = home.findViewById(R.id.shop_main_listview);
        assertTrue(await(() -> shelf.getAdapter() != null && ids(shelf.getAdapter()).size() == 1));
        // The last adapter row is a blank spacer below the products; tapping it must start
        // nothing.
        tapRow(shelf, shelf.getAdapter().getCount() - 1); // the white spacer below the product
        tapShown(home, R.id.shop_main_ll_all_products);
        Activity products = next(home);
        ListView lv = products.findViewById(R.id.shop_products_listview);
        assertTrue(await(() -> lv.getAdapter() != null && ids(lv.getAdapter()).size() == 1));
        tapRow(lv, lv.getAdapter().getCount() - 1);
        // Neither page may have started anything from the spacer taps; the products page started
        // earlier was already taken by next.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        assertEquals(null, shadowOf(products).getNextStartedActivity());
    }

    @Test
    public void theMarketAddsAPickedProductAfterTheScreenTurns() throws Exception {
        Activity start = loggedIn("13900040034");
        // Starts the market as the app does, then builds the started CommActivity by hand, so it
        // can be recreated.
        com.torvolor.v2.MainPageController.startActivity(start, "ADBDistributionViewControllerManageProductMarket", null);
        org.robolectric.android.controller.ActivityController<com.torvolor.v2.ui.pages.CommActivity> turned =
                org.robolectric.Robolectric.buildActivity(com.torvolor.v2.ui.pages.CommActivity.class, started(start)).setup();
        // Recreating destroys and rebuilds the page with its saved state, as a rotation does; the
        // add must still work afterwards.
        turned.recreate(); // the screen turns
        Activity market = turned.get();
        ListView unadded = listOf(market, 0);
        waitForRows(unadded, 5);
        tapRow(unadded, 1);
        tap(market, R.id.shop_product_market_btn_add);
        assertTrue(await(() -> "成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
    }
}
