/*
 * Adds, lists, reminds on and deletes a client's policies through the client info page, and checks
 * the add-policy validations in the order the page runs them. The static helpers chain: policyTab
 * creates a client and opens its info page on the policy tab, addPolicy opens the add page from
 * that tab, and pickInsurer completes the insurer list that the add page starts for a result.
 * addPolicy returns only once the new policy's name is shown in the tab, so later steps can rely
 * on it being listed. All dates are counted from today, so the reminder offsets hold on any run
 * date.
 */
package com.torvolor.v2.ui.fragments;

import static com.torvolor.v2.ui.fragments.ClientSteps.*;
import static com.torvolor.v2.ui.fragments.ProductSteps.next;
import static com.torvolor.v2.ui.fragments.ProductSteps.started;
import static com.torvolor.v2.ui.fragments.ProductSteps.startBackend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

import java.util.Calendar;
import java.util.List;

/** Policies of a client: adding them from client info ("insurance_add"), its list tab, deleting one, and the policy reminders. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddPolicyTest {
    @BeforeClass
    public static void backend() throws Exception {
        startBackend();
    }

    /** The client's info page with its policy tab shown. */
    static Activity policyTab(Activity home, String name, String phone) throws Exception {
        addClient(home, name, phone);
        tapRow(home.findViewById(R.id.client_list), name, false);
        Activity info = next(home);
        // The header format is name, gender and then phone, and the client is expected as female
        // here.
        await(info, name + ",女  | " + phone, true);
        // The title bar's right checkbox switches the info page to its policy tab; a new client
        // shows the no-policy hint there.
        tap(info, R.id.titlebar_right_checkbox);
        awaitIn(info, R.id.fragm_container, "暂无保单记录", true);
        return info;
    }

    /** Picks the insurer in "insurComList" (the page AddInsuranceFragment opens for a result). */
    static void pickInsurer(Activity add, String insurer) throws Exception {
        tap(add, R.id.insurance_company_selectLay);
        // Same pattern as any page started for a result: build it from the recorded intent, act on
        // it, then hand its result back.
        ShadowActivity.IntentForResult request = shadowOf(add).getNextStartedActivityForResult();
        Activity list = Robolectric.buildActivity(com.torvolor.v2.ui.pages.CommActivity.class, request.intent).setup().get();
        // The insurer rows load from the backend, so the wanted row is awaited before it is
        // tapped.
        awaitIn(list, R.id.indexListView, insurer, true);
        tapRow(list.findViewById(R.id.indexListView), insurer, false);
        assertTrue(list.isFinishing());
        shadowOf(add).receiveResult(request.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    /** Fills a policy starting {@code daysAgo} days ago for {@code years} years, paid yearly, and saves it. */
    static void addPolicy(Activity info, String insureName, int daysAgo, int years) throws Exception {
        tap(info, R.id.iv_client_info);
        Activity add = next(info);
        type(add, R.id.insurance_name_et, insureName);
        pickInsurer(add, "恒信保险");
        tap(add, R.id.insurance_class_selectLay);
        // The single-argument pick chooses an entry of the open class picker by position; position
        // 1 is used wherever a class is needed in these tests.
        pick(1);
        type(add, R.id.insurance_data_et, String.valueOf(years));
        // The start date is counted back from today. With daysAgo 355 and a yearly payment, the
        // next due date falls 365 − 355 = 10 days ahead.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, -daysAgo);
        tap(add, R.id.insurance_startDate_selectLay);
        // Calendar months are 0-based and pick takes them 1-based, hence the +1.
        pick(start.get(Calendar.YEAR), start.get(Calendar.MONTH) + 1, start.get(Calendar.DAY_OF_MONTH));
        tap(add, R.id.insurance_pay_way_selectLay);
        // Position 0 of the payment picker is the yearly payment named in this helper's doc.
        pick(0);
        tap(add, R.id.add_insurance_but);
        awaitIn(info, R.id.fragm_container, insureName, true);
        assertTrue(add.isFinishing());
    }

    @Test
    public void addsListsRemindsAndDeletesPolicies() throws Exception {
        Activity home = clientHome("13900030061");
        Activity info = policyTab(home, "吴静", "13966667777");
        // 365 − 10 days ago puts this policy's yearly due date 10 days out, which the reminder
        // list must show. The policy started 100 days ago is expected to stay out of the
        // reminders.
        addPolicy(info, "康宁终身寿险", 365 - 10, 20);
        addPolicy(info, "畅行意外险", 100, 5);
        List<String> texts = allTexts(info.findViewById(R.id.insurane_list));
        assertTrue(texts.toString(), texts.contains("康宁终身寿险") && texts.contains("畅行意外险"));

        tapRow(info.findViewById(R.id.insurane_list), "畅行意外险", false);
        // A policy row opens a web page, seen in the started intent's page params as a page code
        // and a detail URL.
        java.util.Map<?, ?> page = (java.util.Map<?, ?>) started(info).getSerializableExtra("enterpage_params");
        assertEquals("ADBWeb", page.get("INTENT_PARAM_PAGECODE"));
        assertTrue(String.valueOf(page.get("url")).contains("customerInsuranceDetailR/"));

        tap(home, R.id.client_day_remind_lay);
        Activity reminders = next(home);
        texts = awaitIn(reminders, R.id.lv_policy_remind, "康宁终身寿险", true);
        assertFalse(texts.contains("畅行意外险"));
        // Each reminder row shows its action label and the days left, "10天后" for the first policy.
        assertTrue(texts.contains("提醒") && texts.contains("10天后"));
        tapRow(reminders.findViewById(R.id.lv_policy_remind), "康宁终身寿险", false);
        // Sharing from the reminder's page marks the reminder as done, which the reopened reminder
        // list shows as "已提醒".
        ReminderTest.shareFromPage(reminders, next(reminders));
        tap(home, R.id.client_day_remind_lay);
        awaitIn(next(home), R.id.lv_policy_remind, "已提醒", true);

        // A long press (true) on the row asks to delete the policy; the dialog's second button
        // confirms it.
        tapRow(info.findViewById(R.id.insurane_list), "畅行意外险", true);
        tap(dialogButtons().get(1));
        awaitIn(info, R.id.fragm_container, "畅行意外险", false);
    }

    /** The add-policy checks, in their order: each shows its toast and the page stays. */
    @Test
    public void malformedPolicyIsCaught() throws Exception {
        Activity home = clientHome("13900030062");
        Activity info = policyTab(home, "郑洁", "13966668888");
        tap(info, R.id.iv_client_info);
        Activity add = next(info);
        tap(add, R.id.add_insurance_but);
        assertEquals("输入姓名不能为空", toast());
        type(add, R.id.insurance_name_et, "安康重疾");
        tap(add, R.id.add_insurance_but);
        assertEquals("请选择保险公司", toast());
        pickInsurer(add, "安康人寿");
        tap(add, R.id.add_insurance_but);
        assertEquals("请选择保险种类", toast());
        tap(add, R.id.insurance_class_selectLay);
        pick(1);
        tap(add, R.id.add_insurance_but);
        assertEquals("请选择保障开始日期", toast());
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DAY_OF_MONTH, 5);
        tap(add, R.id.insurance_startDate_selectLay);
        // A start five days from now fails the start-before-today check.
        pick(later.get(Calendar.YEAR), later.get(Calendar.MONTH) + 1, later.get(Calendar.DAY_OF_MONTH));
        tap(add, R.id.add_insurance_but);
        assertEquals("保障开始日期必须小于今天！", toast());
        tap(add, R.id.insurance_startDate_selectLay);
        // A start in 2015 passes the start check, and an end in 2020 fails the end-after-today
        // check. Moving the end to 2040 lets the period check run next.
        pick(2015, 3, 1);
        tap(add, R.id.insurance_endDate_selectLay);
        pick(2020, 3, 1);
        tap(add, R.id.add_insurance_but);
        assertEquals("保障结束日期必须大于今天！", toast());
        tap(add, R.id.insurance_endDate_selectLay);
        pick(2040, 3, 1);
        tap(add, R.id.add_insurance_but);
        assertEquals("请输入保障期间", toast());
        type(add, R.id.insurance_data_et, "25");
        tap(add, R.id.add_insurance_but);
        assertEquals("请选择缴费方式", toast());
        tap(add, R.id.insurance_pay_way_selectLay);
        pick(0);
        // The insured's mobile and ID are checked only after all the required fields pass: a
        // three-digit number and then a five-digit ID are each rejected.
        type(add, R.id.recognizee_mobile_et, "139");
        tap(add, R.id.add_insurance_but);
        assertEquals("请正确填写手机号！", toast());
        type(add, R.id.recognizee_mobile_et, "13966668888");
        type(add, R.id.recognizee_idNumber_et, "12345");
        tap(add, R.id.add_insurance_but);
        assertEquals("请填写正确身份证号！", toast());
        assertFalse(add.isFinishing());
        // The policy tab still shows its empty hint, so none of the rejected saves was stored.
        assertTrue(allTexts(info.findViewById(R.id.fragm_container)).contains("暂无保单记录"));
    }
}
