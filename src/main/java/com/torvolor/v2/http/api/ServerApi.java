/*
 * Declares the client-side contract for calls to the backend. Every method returns void and takes
 * an HttpResponse as its last parameter, so any outcome reaches the caller only through that
 * object. Some methods also take an Android Context, a Map of headers or a request bean from the
 * data model package, and implementations decide how these become a request. Nothing here fixes
 * threading, retries or call order; those belong to whatever class implements the interface.
 */
package com.torvolor.v2.http.api;

import android.content.Context;

import com.torvolor.v2.data.model.bean.CustomerHopeParams;
import com.torvolor.v2.data.model.bean.ModifyUserInfo;
import com.torvolor.v2.data.model.bean.ProductListParams;
import com.torvolor.v2.data.model.bean.SearchPlanProductsParams;
import com.torvolor.v2.data.model.bean.httpresponse.AddressInfo;
import com.torvolor.v2.data.model.bean.httpresponse.CustomerInfo;
import com.torvolor.v2.data.model.bean.httpresponse.FamilyMbList;
import com.torvolor.v2.data.model.bean.httpresponse.InsuranceInfo;
import com.torvolor.v2.data.model.bean.httpresponse.ProductSerchInfo;
import com.torvolor.v2.http.wrapper.HttpResponse;

import java.util.List;
import java.util.Map;

/**
 * None of the methods has a default body, so an implementer must supply every one of them. Adding
 * a method here breaks each existing implementation until the method is added there too.
 */
public interface ServerApi {
    /**
     * The filter comes as one CustomerHopeParams bean rather than loose arguments, so new filter
     * fields can be added to the bean without changing this signature.
     */
    void getRemindHopeUid(Context context, CustomerHopeParams params, HttpResponse callback);

    /**
     * category and isCurrYearHappy are plain ints with no range enforced by the type.
     * getPolicyRemindList below has the identical parameter list, so the same values can be passed
     * to either method.
     */
    void getBirthdayRemindList(Context context, int category, int isCurrYearHappy, HttpResponse callback);

    void getPolicyRemindList(Context context, int category, int isCurrYearHappy, HttpResponse callback);

    /**
     * Takes no Context, unlike the list calls around it, so it can be called where no Android
     * component is at hand.
     */
    void getUserBalance(String userId, HttpResponse callback);

    void getProductList(Context context, ProductListParams searchParams, HttpResponse callback);

    /**
     * authSMSCode and sendSMSCode share the signature (type, code, callback). Both arguments are
     * Strings, so swapping them still compiles, and callers must keep the declared order.
     */
    void authSMSCode(String type, String code, HttpResponse callback);

    void sendSMSCode(String type, String code, HttpResponse callback);

    /**
     * All six values are Strings, so the compiler cannot catch a misplaced argument. Pass mobile,
     * password, code, name, inviCode and type exactly in this order.
     */
    void regist(String mobile, String password, String code, String name, String inviCode, String type, HttpResponse callback);

    /**
     * Carries both a header map and a separate auth string; how the two are combined is left to
     * the implementation.
     */
    void getUserInfo(Map<String, String> headers, String user_idcard, String auth, HttpResponse callback);

    void login(String mobile, String password, HttpResponse callback);

    /**
     * page and pageSize are ints here, while getOrderList and getOrderListup take them as Strings,
     * so a caller paging both kinds of list must convert between the two.
     */
    void getShopProductList(int page, int pageSize, String uid, String status, String cateId, String type, String keyword, HttpResponse callback);

    /**
     * pic is a single String while pics is a List, so one picture and a set of further pictures
     * travel in the same call.
     */
    void updateShopInfo(String uid, String shopName, String bio, String pic, List<String> pics, HttpResponse callback);

    void getShopMainData(String uid, HttpResponse callback);

    /**
     * Removal takes plain Strings, while addProduct below takes whole ProductSerchInfo.ProductList
     * entries, so adding needs the full item objects.
     */
    void deleteProduct(String uesrid, List<String> goods, HttpResponse callback);
    //上架信贷
    void addProduct(String uid, List<ProductSerchInfo.ProductList> goods, HttpResponse callback);

    /**
     * Same parameter list as getOrderList below, so the two calls differ only in which method is
     * chosen.
     */
    void getOrderListup(Context context, String page, String pagesize, String status, String startTime, String endTime, String keyword, String user_idcard, HttpResponse callback);

    void getOrderList(Context context, String page, String pagesize, String status, String startTime, String endTime, String keyword, String user_idcard, HttpResponse callback);

    void getPromoteMaterialDetail(String id, HttpResponse callback);

    void getPromoteMaterialTypes(String status, HttpResponse callback);

    void getPromoteBooksArticles(HttpResponse callback);

    /**
     * cate is a single String while id is a String array; an empty array and a null are different
     * arguments for an implementation to handle.
     */
    void getPromoteBooksOrArticleList(int page, int type, String cate, String[] id, String uid, HttpResponse callback);

    void getPromoteBookOrArticleCount(String status, String[] typeFlag, HttpResponse callback);

    /**
     * type is a String array, as in getCollectionList and getMessCount, so several values can go
     * in one call.
     */
    void getCollectList(String flag, String status, String[] type, HttpResponse callback);

    void getCollectStatus(String flag, String metId, HttpResponse callback);

    void addCollect(String flag, String met_id, String status, HttpResponse callback);

    void cancelCollect(String flag, HttpResponse callback);

    void getCollectionList(Context context, Map<String, String> headers, String met_status, String met_cate, String[] type, HttpResponse callback);

    void modifyUserInfos(Map<String, String> headers, ModifyUserInfo info, HttpResponse callback);

    void resetPassword(String mobile, String msg_code, String password, String user_idcard, String status, HttpResponse callback);

    /**
     * uploadHeaderPic, uploadClientPic and uploadClientFamilyPic each take the picture as a path
     * String, not as file data.
     */
    void uploadHeaderPic(String userId, String path, HttpResponse callback);

    void uploadImage(Map<String, String> headers, String auth, String url, HttpResponse callback);

    void getDistrictList(HttpResponse callback);

    void getInsuranceList(Context context, String status, String cateId, Map<String, String> headers, String name, String mobile, HttpResponse callback);

    /**
     * Takes a whole List of CustomerInfo.CustomerList entries, so several customers can go in one
     * call. An empty list is still a valid argument as far as the compiler is concerned.
     */
    void clientAdd(Context context, List<CustomerInfo.CustomerList> customerList, String uid, Map<String, String> headers, HttpResponse callback);

    void postClientId(Context context, String flag, HttpResponse callback);

    //删除客户
    void clientDelect(Context context, String uid, String auth, Map<String, String> headers, HttpResponse callback);

    //查询客户
    void getClientList(Context content, String status, String cateId, Map<String, String> headers, String uid, String keyword, HttpResponse callback);

    void getFamilyMenberList(Context context, Map<String, String> headers, String auth, HttpResponse callback);

    void getClientInfo(String uid, HttpResponse callback);

    void getVehicleInformation(Context context, Map<String, String> header, String code, HttpResponse callback);

    void getDayRemindCount(Context context, Map<String, String> header, HttpResponse callback);

    void getBirthCount(Context context, Map<String, String> header, HttpResponse callback);

    void delectInsurance(String code, String uid, HttpResponse callback);

    void getMessCount(Context context, String[] str, Map<String, String> header, HttpResponse callback);

    void getInsurComList(Map<String, String> header, String code, HttpResponse callback);

    void getMessageList(Context context, String status, String code, String[] str, Map<String, String> header, HttpResponse callback);

    /**
     * status is a List<String> here, unlike the single String status used by most other methods.
     */
    void delectMessage(Context context, String code, List<String> status, Map<String, String> header, HttpResponse callback);

    void MessageIsRead(String code, HttpResponse callback);

    void SearchPlanProduction(String seachKey, String code, String status, HttpResponse callback);

    /**
     * The final modifiers on context and httpResponse do not bind implementers; an implementing
     * method may declare its parameters without them.
     */
    void AddInsurance(final Context context, InsuranceInfo entity, Map<String, String> maps, final HttpResponse httpResponse);

    /**
     * entity is one FamilyMbList.FamilyMenberList item, and form is a separate String passed
     * beside it.
     */
    void FamilyInfoAdd(Context context, String uidcode, FamilyMbList.FamilyMenberList entity, String form, Map<String, String> maps, final HttpResponse httpResponse);

    void FamilyInfoDelect(Context context, String uid, String uidcode, Map<String, String> maps, final HttpResponse httpResponse);

    void getProductCateList(Context context, Map<String, String> param, String id, String type, HttpResponse httpResponse);

    void getProductComparisonList(Context context, Map<String, String> param, String type, String cateId, String status, String o, String keyword, HttpResponse httpResponse);

    void getProductComparisonCount(Context context, HttpResponse httpResponse);

    void getHistoryPlan(Context context, String status, String cateId, String clientId, String uid, String keyword,HttpResponse httpResponse);

    void deleteHistoryPlanBook(Context context, String clientId, HttpResponse httpResponse);

    void getCompanyPlan(String status,HttpResponse httpResponse);

    void getHistoryHomeAnalysis(Context context, Map<String, String> maps, String onTime, String status, HttpResponse httpResponse);

    void DeleteHistoryHomeAnalysis(Context context, Map<String, String> maps, String id,HttpResponse httpResponse);

    void getMakePlanBookProductList(Context context, SearchPlanProductsParams searchParams, HttpResponse httpResponse);

    void getProductFilterMenu(Context context, String auth, String id, String addId, HttpResponse httpResponse);

    void uploadClientPic(String userId, String path, HttpResponse callback);
    void uploadClientFamilyPic(String userId,String uid,String path,HttpResponse callback);

    void  getUserPerformanceHome(Context context,String status,HttpResponse httpResponse);
    /**
     * The two msg_code/status pairs have the same types, so swapping msg_code with msg_code1, or
     * status1 with status2, still compiles. Keep them in the declared order.
     */
    void modifyNewMobile(Map<String, String> headers, String user_idcard,String msg_code, String status1,String msg_code1,String status2, String user_mobile, HttpResponse httpResponse);

    void getMainAgentData(HttpResponse httpResponse);

    void modifyRemindSend(Context context,String auth,HttpResponse httpResponse);

    void getMainMenuList(Context context,String status,String id,HttpResponse httpResponse);

    void getMainModuleList(Context content, String status, String cateId, HttpResponse httpResponse);

    void uploadIDCardPic(String auth,String status, String path, HttpResponse httpResponse);

    /**
     * check and check1 are both Strings following user_idcard, so argument order is the only thing
     * that tells them apart.
     */
    void submitRealInfo(Map<String, String> headers, String name, String idcard, String mobile, String user_idcard,String check,String check1,HttpResponse httpResponse);

    void modifyAddress(String auth, AddressInfo info, HttpResponse httpResponse);

    void getArticalRecommend(Context context,String q,String auth,String artical_cate,HttpResponse httpResponse);

    /**
     * Needs only a type String and the callback, with no Context, headers or auth.
     */
    void getDictionaryList(String type, HttpResponse httpResponse);

    void getMainAdList(Context context,String cateId,String id,HttpResponse httpResponse);
}
