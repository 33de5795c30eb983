/*
 * Maps string page codes to a pair of classes, a fragment and its host activity. It then uses that
 * table either to swap fragments inside the main activity's content container or to launch the
 * host activity. Each public entry point resolves a code through the static table, which is filled
 * once when the class loads; an unknown code gives null, or a toast when launching an activity.
 * Fragment switching and the pop helpers read the top fragment and the support fragment manager
 * from MainActivity.getInstance(), so that activity must already exist; only getMainFragmStackSize
 * checks it for null. The pop helpers and pop2MainFragm undo back-stack entries that switching
 * with isNoPush2Stack false adds.
 */
package com.torvolor.v2;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.torvolor.v2.ui.fragments.AboutUsFragment;
import com.torvolor.v2.ui.fragments.AddClientFragment;
import com.torvolor.v2.ui.fragments.AddInsuranceFragment;
import com.torvolor.v2.ui.fragments.AppIntroduceFragment;
import com.torvolor.v2.ui.fragments.BaseFragment;
import com.torvolor.v2.ui.fragments.BirthdayReminderFragment;
import com.torvolor.v2.ui.fragments.ClientFragment;
import com.torvolor.v2.ui.fragments.ClientInfoFragment;
import com.torvolor.v2.ui.fragments.ContactUsFragment;
import com.torvolor.v2.ui.fragments.ContactsImportFragnent;
import com.torvolor.v2.ui.fragments.FamilyInfoFragment;
import com.torvolor.v2.ui.fragments.FamilyMbListFragnent;
import com.torvolor.v2.ui.fragments.HistoryHomeAnalysisFragment;
import com.torvolor.v2.ui.fragments.InsurComListFragnent;
import com.torvolor.v2.ui.fragments.LoginFragment;
import com.torvolor.v2.ui.fragments.MainFragment;
import com.torvolor.v2.ui.fragments.MakeMoneyHomeFragment;
import com.torvolor.v2.ui.fragments.MessageListFragment;
import com.torvolor.v2.ui.fragments.ModifyMobileFragment;
import com.torvolor.v2.ui.fragments.ModifyPwdFragment;
import com.torvolor.v2.ui.fragments.MyPerformanceHomeFragment;
import com.torvolor.v2.ui.fragments.PersonalCenterCollectionFragment;
import com.torvolor.v2.ui.fragments.PersonalCenterOrderFragment;
import com.torvolor.v2.ui.fragments.PersonalDataFragment;
import com.torvolor.v2.ui.fragments.PlanBookHistoryFragment;
import com.torvolor.v2.ui.fragments.PolicyRemindFragment;
import com.torvolor.v2.ui.fragments.ProductComparisonFragment;
import com.torvolor.v2.ui.fragments.ProductComparisonHomeFragment;
import com.torvolor.v2.ui.fragments.ProductDetailFragment;
import com.torvolor.v2.ui.fragments.ProductListFragment;
import com.torvolor.v2.ui.fragments.ProductSearchFragment;
import com.torvolor.v2.ui.fragments.ProductionPlanFragment;
import com.torvolor.v2.ui.fragments.PromoteArticleDetailFragment;
import com.torvolor.v2.ui.fragments.PromoteArticleListFragment;
import com.torvolor.v2.ui.fragments.PromoteBookDetailFragment;
import com.torvolor.v2.ui.fragments.PromoteBookListFragment;
import com.torvolor.v2.ui.fragments.PromoteMainFragment;
import com.torvolor.v2.ui.fragments.RealInfoAuthFragment;
import com.torvolor.v2.ui.fragments.RegistFragment;
import com.torvolor.v2.ui.fragments.ResetPasswordFragment;
import com.torvolor.v2.ui.fragments.SalesPracticesFragment;
import com.torvolor.v2.ui.fragments.SearchContactsFragment;
import com.torvolor.v2.ui.fragments.ShopMainFragment;
import com.torvolor.v2.ui.fragments.ShopManageFragment;
import com.torvolor.v2.ui.fragments.ShopManageTagEditFragment;
import com.torvolor.v2.ui.fragments.ShopManageTextEditFragment;
import com.torvolor.v2.ui.fragments.ShopProductMarketFragment;
import com.torvolor.v2.ui.fragments.ShopProductsFragment;
import com.torvolor.v2.ui.fragments.SystemSettingFragment;
import com.torvolor.v2.ui.fragments.VehicleInfoListFragment;
import com.torvolor.v2.ui.fragments.VisitCardFragment;
import com.torvolor.v2.ui.fragments.VisitCardPreviewFragment;
import com.torvolor.v2.ui.fragments.WebViewFragment;
import com.torvolor.v2.ui.pages.BaseActivity;
import com.torvolor.v2.ui.pages.CommActivity;
import com.torvolor.v2.ui.pages.LoginActivity;
import com.torvolor.v2.ui.pages.MyPerformanceHomeActivity;
import com.torvolor.v2.ui.pages.PersonalCenterOrderActivity;
import com.torvolor.v2.ui.pages.ProductComparisonActivity;
import com.torvolor.v2.ui.pages.ProductDetailActivity;
import com.torvolor.v2.ui.pages.ProductListActivity;
import com.torvolor.v2.ui.pages.ProductionPlanActivity;
import com.torvolor.v2.ui.pages.RegistActivity;
import com.torvolor.v2.ui.pages.ResetPwdActivity;
import com.torvolor.v2.ui.pages.WebViewActivity;
import com.torvolor.v2.utils.LogUtil;
import com.torvolor.v2.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

/**
 * 描述:首页框架页面交互控制符
 *
 */
public final class MainPageController {


    /**
     * Tag passed to LogUtil.e when swithFragment cannot instantiate a fragment class.
     */
    public static final String LOG_TAG = MainPageController.class.getSimpleName();

    /**
     * Page codes are the keys of FRAGM_MAPPING and are matched by exact, case-sensitive string
     * equality. A code defined here leads to a page only if the static block below registers it;
     * for example JS_TURNCODE_MAIN and TURNCODE_MAIN are different strings, and only TURNCODE_MAIN
     * is put into the table.
     */
    public static final String JS_TURNCODE_MAIN = "ADBHome";                                //主页面
    public static final String TURNCODE_MAIN = "ADBFirstPage";                            //主页面
    public static final String TURNCODE_WEBVIEW = "ADBWeb";                                //网页
    public static final String TURNCODE_RESETPW = "resetPw";                                //"找回密码"页面
    public static final String TURNCODE_MODIFYPW = "modifyPw";                            //"修改密码"页面
    public static final String TURNCODE_PERSONALDATA = "personalData";                    //"完善个人资料"页面
    public static final String TURNCODE_PERFORMANCE = "ADBAchievement";                //我的业绩
    public static final String TURNCODE_REMINDER = "reminder";                            //保单签收提醒
    public static final String TURNCODE_HISTORYANALYSIS = "ADBProtectAnalyHis";        //保障分析历史
    public static final String TURNCODE_REGIST = "regist";                                //注册
    public static final String TURNCODE_LOGIN = "login";                                //登录
    public static final String TURNCODE_MAKEMONRY_HOME = "ADBMakeMoney";                    //赚钱首页Tab
    public static final String TURNCODE_PRODUCT_DETAIL = "ADBProductDetail";                    //产品详情
    public static final String TURNCODE_MAKEMONRY_PROTLIST = "ADCategoryShow";        //产品列表页面
    public static final String TURNCODE_BIRTHDAY = "birthday";                                //生日提醒
    public static final String TURNCODE_CONTACTUS = "contactus";                            //联系我们
    public static final String TURNCODE_CARLISTINFO = "carListInfo";                        //车辆列表信息
    public static final String TURNCODE_ADDCLIENT = "addClient";                            //添加客户

    public static final String TURNCODE_CLIENTINFO = "clientInfo";                            //客户信息
    public static final String TURNCODE_CONTACTSIMPORT = "contactsImport";                    //通讯录导入
    public static final String TURNCODE_FAMILYINFOLIST = "familyInfoList";                //家庭信息列表
    public static final String TURNCODE_SEAECHCONTACTS = "searchContacts";                //搜索联系人
    public static final String TURNCODE_SALESPRACTICES = "ADBBusiness";            //业务实操
    public static final String TURNCODE_MYCOLLECT = "ADBFavorite";            //我的收藏
    public static final String TURNCODE_FAMILYINFO = "familyInfo";                    //家庭信息
    public static final String TURNCODE_CLIENT_HOME = "ADBMyCustomer";                    //我的客户Tab
    public static final String TURNCODE_PLANBOOK_HISTORY = "ADBDraftViewControllerHistory";//计划书历史
    public static final String TURNCODE_PRODUCTCOMPARISON_HOME = "ADBProductCompare";        //产品对比Home
    public static final String TURNCODE_PRODUCTCOMPARISON = "ADBProductCompareViewController";//产品对比
    public static final String TURNCODE_PROTECTANALYSIS_HOME = "ADBProtectAnaly";//保障自测首页
    public static final String TURNCODE_CIRCLE_HOME = "ADBCircle";//销售圈首页
    public static final String TURNCODE_PRODUCTIONPLAN = "ADBMakePlanList";//制定保障方案
    public static final String TURNCODE_SYSTEMSETTING = "systemsetting";                    //系统设置
    public static final String TURNCODE_MYVISITCARD = "ADBShareCard";                    //我的电子名片
    public static final String TURNCODE_MYVISITCARD_PREVIEW = "visistCardPreview";                    //我的电子名片预览
    public static final String TURNCODE_PERSONALORDER = "personalorder";                    //个人中心订单

    public static final String TURNCODE_REALINFO_AUTH = "ADBRealInfoAuth";                    //实名认证
    public static final String TURNCODE_MODIFY_MOBILE = "modifyMobile";                        //修改手机号
    public static final String TURNCODE_INSURCOMLIST = "insurComList";                        //保险公司
    public static final String TURNCODE_INSURANCE_ADD = "insurance_add";                // 添加保单
    public static final String TURNCODE_MESSAGE_LIST = "message_list";                    //推送消息列表
    public static final String TURNCODE_ORDERLIST = "ADBOrder";                    //订单列表
    public static final String TURNCODE_SEARCH_PRODUCT = "ADBSearch";                    //搜索产品

    //主页--“推广”模块
    public static final String TURNCODE_PROMOTE_MAIN = "ADBStudyUp";                    //首页
    public static final String TURNCODE_PROMOTE_BOOK_LIST = "ADBStudyUpViewControllerBookList";//销售书籍列表
    public static final String TURNCODE_PROMOTE_BOOK_DETAIL = "ADBStudyUpViewControllerBookDetail";//销售书籍详情
    public static final String TURNCODE_PROMOTE_ARTICLE_LIST = "ADBStudyUpViewControllerArticleList";//文章列表
    public static final String TURNCODE_PROMOTE_ARTICLE_DETAIL = "ADBStudyUpViewControllerArticleDetail";//文章详情


    //主页--销售分销模块
    public static final String TURNCODE_SHOP_MAIN = "ADBDistribution";//首页
    public static final String TURNCODE_SHOP_MANAGE = "ADBDistributionViewControllerManage";//管理界面
    public static final String TURNCODE_SHOP_MANAGE_TEXT_EDIT = "ADBDistributionViewControllerManageTextEdit";//管理界面
    public static final String TURNCODE_SHOP_MANAGE_TAG_EDIT = "ADBDistributionViewControllerManageTagEdit";//管理界面
    public static final String TURNCODE_SHOP_PRODUCT_MARKET = "ADBDistributionViewControllerManageProductMarket";//管理界面
    public static final String TURNCODE_SHOP_PRODUCTS = "ADBDistributionViewControllerProducts";//商品界面
    //关于我们
    public static final String TURNCODE_ABOUT_US = "aboutus";
    public static final String TURNCODE_APPINSTODUCE = "ADBAppInstoduce";//应用介绍页面


    /**
     * Each value put in the static block is a two-element raw Class array: getFragmentByPageCode
     * reads index 0 and getActivityByPageCode reads index 1. Because the arrays are raw, a class
     * of the wrong kind in a slot would only fail where it is used. Two codes may share one pair:
     * TURNCODE_ORDERLIST and TURNCODE_PERSONALORDER both give PersonalCenterOrderFragment in
     * PersonalCenterOrderActivity. The HashMap is written only here and only read afterwards.
     */
    private static final Map<String, Class[]> FRAGM_MAPPING = new HashMap<>();
    //索引0表示映射的fragment  索引1表示页面所属的activity

    static {
        // Adding a page takes a constant plus a put here. The second class decides where
        // startActivity goes, and a CommActivity entry makes startActivity add the page code to
        // the params.
        FRAGM_MAPPING.put(TURNCODE_MAIN, new Class[]{MainFragment.class, MainActivity.class});
        FRAGM_MAPPING.put(TURNCODE_WEBVIEW, new Class[]{WebViewFragment.class, WebViewActivity.class});
        FRAGM_MAPPING.put(TURNCODE_RESETPW, new Class[]{ResetPasswordFragment.class, ResetPwdActivity.class});
        FRAGM_MAPPING.put(TURNCODE_MODIFYPW, new Class[]{ModifyPwdFragment.class, CommActivity.class});
        FRAGM_MAPPING.put(TURNCODE_PERSONALDATA, new Class[]{PersonalDataFragment.class, CommActivity.class});
        FRAGM_MAPPING.put(TURNCODE_BIRTHDAY, new Class[]{BirthdayReminderFragment.class, CommActivity.class});
        FRAGM_MAPPING.put(TURNCODE_PERFORMANCE, new Class[]{MyPerformanceHomeFragment.class, MyPerformanceHomeActivity.class});
        FRAGM_MAPPING.put(TURNCODE_REMINDER, new Class[]{PolicyRemindFragment.class, CommActivity.class});
        FRAGM_MAPPING.put(TURNCODE_HISTORYANALYSIS, new Class[]{HistoryHomeAnalysisFragment.class, CommActivity.class});
        FRAGM_MAPPING.put(TURNCODE_REGIST, new Class[]{RegistFragment.class, RegistActivity.class});
        FRAGM_MAPPING.put(TURNCODE_LOGIN, new Class[]{LoginFragment.class, LoginActivity.class});
        FRAGM_MAPPING.put(TURNCODE_MAKEMONRY_HOME, new Class[]{MakeMoneyHomeFragment.class, CommActivity.class});
        FRAGM_MAPPING.put(TURNCODE_PRODUCT_DETAIL, new Class[]{ProductDetailFragment.class, ProductDetailActivity.class});
        FRAGM_MAPPING.put(TURNCODE_MAKEMONRY_PROTLIST, new Class[]{ProductListFragment.class, ProductListActivity.class});
        FRAGM_MAPPING.put(TURNCODE_CONTACTUS, new Class[]{ContactUsFragment.class, CommActivity.class});
        FRAGM_MAPPING.put(TURNCODE_CARLISTINFO, new Class[]{VehicleInfoListFragment.class, CommActivity.class});
        FRAGM_MAPPING.put(TURNCODE_ADDCLIENT, new Class[]{AddClientFragment.class, CommActivity.class});
        FRAGM_MAPPING.put(TURNCODE_CLIENTINFO, new Class[]{ClientInfoFragment.class, CommActivity.class});
        FRAGM_MAPPING.put(TURNCODE_CONTACTSIMPORT, new Class[]{ContactsImportFragnent.class, CommActivity.class});
        FRAGM_MAPPING.put(TURNCODE_FAMILYINFOLIST, new Class[]{FamilyMbListFragnent.class, CommActivity.class});
        FRAGM_MAPPING.put(TURNCODE_SEAECHCONTACTS, new Class[]{SearchContactsFragment.class, CommActivity.class});
        FRAGM_MAPPING.put(TURNCODE_SALESPRACTICES, new Class[]{SalesPracticesFragment.class, CommActivity.class});
        FRAGM_MAPPING.put(TURNCODE_FAMILYINFO, new Class[]{FamilyInfoFragment.class, CommActivity.class});
        FRAGM_MAPPING.put(TURNCODE_CLIENT_HOME, new Class[]{ClientFragment.class, CommActivity.class});
        FRAGM_MAPPING.put(TURNCODE_PLANBOOK_HISTORY, new Class[]{PlanBookHistoryFragment.class, CommActivity.class});
        FRAGM_MAPPING.put(TURNCODE_PRODUCTCOMPARISON_HOME, new Class[]{ProductComparisonHomeFragment.class, CommActivity.class});
        FRAGM_MAPPING.put(TURNCODE_PRODUCTCOMPARISON, new Class[]{ProductComparisonFragment.class, ProductComparisonActivity.class});
        FRAGM_MAPPING.put(TURNCODE_PRODUCTIONPLAN, new Class[]{ProductionPlanFragment.class, ProductionPlanActivity.class});
        FRAGM_MAPPING.put(TURNCODE_SYSTEMSETTING, new Class[]{SystemSettingFragment.class, CommActivity.class});
        FRAGM_MAPPING.put(TURNCODE_PERSONALORDER, new Class[]{PersonalCenterOrderFragment.class, PersonalCenterOrderActivity.class});
        FRAGM_MAPPING.put(TURNCODE_REALINFO_AUTH, new Class[]{RealInfoAuthFragment.class, CommActivity.class});
        FRAGM_MAPPING.put(TURNCODE_MODIFY_MOBILE, new Class[]{ModifyMobileFragment.class, CommActivity.class});
        FRAGM_MAPPING.put(TURNCODE_MYVISITCARD, new Class[]{VisitCardFragment.class, CommActivity.class});
        FRAGM_MAPPING.put(TURNCODE_INSURANCE_ADD, new Class[]{AddInsuranceFragment.class, CommActivity.class});
        FRAGM_MAPPING.put(TURNCODE_MYVISITCARD_PREVIEW, new Class[]{VisitCardPreviewFragment.class, CommActivity.class});
        FRAGM_MAPPING.put(TURNCODE_INSURCOMLIST, new Class[]{InsurComListFragnent.class, CommActivity.class});
        FRAGM_MAPPING.put(TURNCODE_MESSAGE_LIST, new Class[]{MessageListFragment.class, CommActivity.class});
        FRAGM_MAPPING.put(TURNCODE_ORDERLIST, new Class[]{PersonalCenterOrderFragment.class, PersonalCenterOrderActivity.class});
        FRAGM_MAPPING.put(TURNCODE_MYCOLLECT, new Class[]{PersonalCenterCollectionFragment.class, CommActivity.class});

        FRAGM_MAPPING.put(TURNCODE_SEARCH_PRODUCT, new Class[]{ProductSearchFragment.class, CommActivity.class});
        FRAGM_MAPPING.put(TURNCODE_PROMOTE_MAIN, new Class[]{PromoteMainFragment.class, CommActivity.class});

        FRAGM_MAPPING.put(TURNCODE_PROMOTE_BOOK_LIST, new Class[]{PromoteBookListFragment.class, CommActivity.class});
        FRAGM_MAPPING.put(TURNCODE_PROMOTE_BOOK_DETAIL, new Class[]{PromoteBookDetailFragment.class, CommActivity.class});
        FRAGM_MAPPING.put(TURNCODE_PROMOTE_ARTICLE_LIST, new Class[]{PromoteArticleListFragment.class, CommActivity.class});
        FRAGM_MAPPING.put(TURNCODE_PROMOTE_ARTICLE_DETAIL, new Class[]{PromoteArticleDetailFragment.class, CommActivity.class});

        FRAGM_MAPPING.put(TURNCODE_SHOP_MAIN, new Class[]{ShopMainFragment.class, CommActivity.class});
        FRAGM_MAPPING.put(TURNCODE_SHOP_MANAGE, new Class[]{ShopManageFragment.class, CommActivity.class});
        FRAGM_MAPPING.put(TURNCODE_SHOP_PRODUCTS, new Class[]{ShopProductsFragment.class, CommActivity.class});
        FRAGM_MAPPING.put(TURNCODE_ABOUT_US, new Class[]{AboutUsFragment.class, CommActivity.class});
        FRAGM_MAPPING.put(TURNCODE_PRODUCTCOMPARISON_HOME, new Class[]{ProductComparisonHomeFragment.class, CommActivity.class});
        FRAGM_MAPPING.put(TURNCODE_SHOP_MANAGE_TEXT_EDIT, new Class[]{ShopManageTextEditFragment.class, CommActivity.class});
        FRAGM_MAPPING.put(TURNCODE_SHOP_MANAGE_TAG_EDIT, new Class[]{ShopManageTagEditFragment.class, CommActivity.class});
        FRAGM_MAPPING.put(TURNCODE_SHOP_PRODUCT_MARKET, new Class[]{ShopProductMarketFragment.class, CommActivity.class});
        FRAGM_MAPPING.put(TURNCODE_APPINSTODUCE, new Class[]{AppIntroduceFragment.class, CommActivity.class});

    }


    /**
     * Page-code overload that defaults isNoPush2Stack to true, so the resolved fragment replaces
     * the content without adding a back-stack entry; an unknown code ends as a null return.
     */
    public static BaseFragment swithFragment(final String page, final HashMap<String, String> params) {
        getFragmentByPageCode(page);
        return swithFragment(page, params, true);
    }


    /**
     * Resolves the code to its fragment class and delegates. The result is null when the code is
     * unknown, when instantiation fails, or when the switch is skipped because the same page with
     * the same params is already on top.
     */
    public static BaseFragment swithFragment(final String page, final HashMap<String, String> params, boolean isNoPush2Stack) {
        Class<? extends BaseFragment> fragmClazz = getFragmentByPageCode(page);
        return swithFragment(fragmClazz, params, isNoPush2Stack);
    }


    /**
     * 描述:切换子页面
     */
    public static BaseFragment swithFragment(final Class<? extends BaseFragment> fragmentClass, HashMap<String, String> params) {
        // Class overload that defaults to replacing the content without a back-stack entry.
        return swithFragment(fragmentClass, params, true);
    }

    /**
     * Returns the new fragment when a transaction was committed, the existing top WebViewFragment
     * when it was reloaded in place, or null when nothing changed.
     */
    public static BaseFragment swithFragment(final Class<? extends BaseFragment> fragmentClass, HashMap<String, String> params, boolean isNoPush2Stack) {
        if (fragmentClass == null) {
            return null;
        }
        BaseFragment fragment = null;
        try {
            // newInstance needs an accessible no-argument constructor. InstantiationException and
            // IllegalAccessException are only logged, and the null check below turns them into a
            // null return; an exception thrown by the constructor itself is not caught here.
            fragment = fragmentClass.newInstance();
        } catch (InstantiationException e) {
            LogUtil.e(LOG_TAG, e);
        } catch (IllegalAccessException e) {
            LogUtil.e(LOG_TAG, e);
        }
        if (fragment == null) {
            return null;
        }
        // MainActivity must already report a current fragment, because its class is read below
        // without a null check.
        BaseFragment topFragment = MainActivity.getInstance().getmFragment();
        // Only an exact class match counts, so a subclass instance on top never matches. For
        // example, with ProductDetailFragment on top holding {id=5}, a request for the same class
        // with {id=5} returns null and commits nothing. With {id=6} it falls through, and a new
        // instance replaces the old one.
        if (topFragment.getClass() == fragmentClass) {
            if (isParamsSame(topFragment, params)) {
                return null;
            }
            //如果是打开网页
            if (topFragment instanceof WebViewFragment) {
                // For web pages the existing fragment loads the new "url" value in place, and the
                // instance created above is dropped. params must be non-null on this path, since
                // get is called on it directly.
                WebViewFragment fragm = ((WebViewFragment) topFragment);
                fragm.reload(params.get("url"));
                return topFragment;
            }
        }
        //设置参数
        if (params != null && params.size() > 0) {
            // Arguments are set only when there is at least one entry, so a null or empty map
            // leaves the fragment without arguments. A receiving fragment reads the map from
            // getArguments() under this key.
            Bundle b = new Bundle();
            b.putSerializable("enterpage_params", params);
            fragment.setArguments(b);
        }
        FragmentManager fm = MainActivity.getInstance().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        if (isNoPush2Stack) {
            // No back-stack entry is added here, so Back does not restore the previous fragment
            // through the fragment manager. The tag is the fully qualified class name, unlike the
            // simple name used on the push branch, so findFragmentByTag must use the form of the
            // branch that added the fragment.
            ft.replace(R.id.main_content, fragment, fragment.getClass().getName());
        } else {
            // Worked trace: with MainFragment on top and an empty stack, pushing A adds one entry.
            // Pushing B while A is on top removes A, pops A's entry and adds B, so the count stays
            // at one. When the top is MainFragment, nothing is removed first.
            boolean isTopMainFragm = topFragment instanceof MainFragment;
            if (!isTopMainFragm) {
                ft.remove(topFragment);
                ft.commit();
                // The removal is committed and its back-stack entry popped before the new replace.
                // A fresh transaction is begun because a committed transaction cannot be committed
                // again; a second commit throws IllegalStateException.
                fm.popBackStackImmediate();
                ft = fm.beginTransaction();
            }
            ft.replace(R.id.main_content, fragment, fragment.getClass().getSimpleName());
            // New pages slide in from the right and slide out to the right when popped; the two
            // zeros mean no animation for the page underneath.
            ft.setCustomAnimations(R.anim.page_anima_right_in, 0, 0, R.anim.page_anima_right_out);
            // The entry has a null name, so a Back press or popBackStack reverses this replace and
            // shows what was under it.
            ft.addToBackStack(null);
        }

        // commit runs asynchronously, and unlike commitAllowingStateLoss in the pop helpers it
        // throws IllegalStateException after the activity has saved its state.
        ft.commit();
        return fragment;
    }

    /**
     * 描述：判断提供的参数跟Fragment之前保持的参数是否相同
     */
    private static boolean isParamsSame(BaseFragment topFragment, HashMap<String, String> params) {
        // Compared with the params the top fragment holds. If both are null the pages count as the
        // same, so swithFragment returns null. An empty map and null count as different, even
        // though an empty map sets no arguments. HashMap.equals ignores entry order: {a=1, b=2}
        // equals {b=2, a=1}.
        HashMap<String, String> oldParams = topFragment.getmParamValues();
        if (oldParams == null && params == null) {
            return true;
        }
        if (oldParams == null || params == null) {
            return false;
        }
        return oldParams.equals(params);
    }

    /**
     * 描述：根据页面编码启动对应的activity
     */
    public static void startActivity(Context context, String page, HashMap<String, String> params) {
        // Uses index 1 of the table entry, the host activity.
        Class clazz = getActivityByPageCode(page);
        if (clazz != null) {
            // Many codes share CommActivity, so the page code travels with the params under
            // INTENT_PARAM_PAGECODE. A null map is replaced by a new one. A caller's non-null map
            // is changed in place and keeps the entry after the call, and any existing value under
            // that key is overwritten.
            if (clazz == CommActivity.class) {
                if (params == null) {
                    params = new HashMap<>();
                }
                params.put("INTENT_PARAM_PAGECODE", page);
            }
            BaseActivity.startPage(params, context, clazz);
        } else {
            // An unknown code, or null, which HashMap.get accepts, shows this toast; nothing is
            // thrown and no activity starts.
            ToastUtil.showSingleToast("跳转页面错误，没有对应的页面！");

        }
    }

    /**
     * 描述:根据页面编码获取页面对应的Fragment
     */
    public static Class<? extends BaseFragment> getFragmentByPageCode(String page) {
        // HashMap permits a null key, so a null page returns null instead of throwing. Any code
        // without a put in the static block also gives null.
        Class[] pageMap = FRAGM_MAPPING.get(page);
        return pageMap != null && pageMap.length > 0 ? pageMap[0] : null;
    }

    /**
     * 根据页面编码获取页面对应的activity
     *
     * @param page 页面编码
     */
    public static Class<? extends BaseActivity> getActivityByPageCode(String page) {
        Class[] pageMap = FRAGM_MAPPING.get(page);
        // Only length > 0 is checked before index 1 is read. Every array in the static block has
        // two elements, and new entries must keep both to avoid an ArrayIndexOutOfBoundsException.
        return pageMap != null && pageMap.length > 0 ? pageMap[1] : null;
    }

    /**
     * 描述:弹出当前子页面
     */
    public static void popFragmentFromStackImmediate(BaseFragment baseFragment) {
        // Removes the given fragment and then pops the stack, with the pop done before this method
        // returns. commitAllowingStateLoss lets the removal go through even after the activity has
        // saved its state, but the change may be lost if that state is restored.
        FragmentManager fm = MainActivity.getInstance().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(baseFragment);
        ft.commitAllowingStateLoss();
        fm.popBackStackImmediate();
    }

    /**
     * 描述:弹出当前子页面
     */
    public static void popFragmentFromStack(BaseFragment baseFragment) {
        // Same as popFragmentFromStackImmediate except that popBackStack only enqueues the pop, so
        // getMainFragmStackSize called right after may still count the popped entry.
        FragmentManager fm = MainActivity.getInstance().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(baseFragment);
        ft.commitAllowingStateLoss();
        fm.popBackStack();
    }

    /**
     * 描述:回到首页框架主页
     */
    public static boolean pop2MainFragm() {
        // Pops the top entry once, not all entries. It reaches the main page only when at most one
        // entry is on the stack, which the push branch of swithFragment keeps in the trace above.
        // The result is always true: a count of 0 pops nothing and returns true, and a count of 1
        // pops and returns true.
        FragmentManager fm = MainActivity.getInstance().getSupportFragmentManager();
        int size = fm.getBackStackEntryCount();
        if (size > 0) {
            fm.popBackStackImmediate();
        }
        return true;
    }

    /**
     * 描述:获取fragment栈的大小
     */
    public static int getMainFragmStackSize() {
        // Unlike the other helpers, this one tolerates a missing MainActivity and reports 0
        // entries.
        if (MainActivity.getInstance() == null) {
            return 0;
        }
        FragmentManager fm = MainActivity.getInstance().getSupportFragmentManager();
        return fm.getBackStackEntryCount();
    }


}
