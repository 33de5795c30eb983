/*
 * Turns each ServerApi call into one HTTP request. Each method puts its arguments into a fresh
 * Params, picks an ICODE, and hands both to post. post joins the ICODE onto the base URL, adds any
 * headers to the client for the URL's scheme, and passes the JSON text and callback to the shared
 * request object. Two methods, clientAdd and FamilyInfoAdd, choose between two ICODEs by an
 * argument. All methods return void and report results only through the callback; apart from the
 * shared GSON field, the enum keeps no state between calls.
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
import com.torvolor.v2.http.wrapper.HttpClientWrapper;
import com.torvolor.v2.http.wrapper.HttpResponse;
import com.torvolor.v2.http.wrapper.RequestContext;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/**
 * 服务器接口实现。
 * Every call is one POST to {@link ServerApiUris#BASE_URL} + "/" + ICODE, whose body is a JSON
 * object (application/json, UTF-8) holding the call's parameters under their ServerApi names;
 * null values are left out, beans and lists go as nested JSON. The answer is the envelope
 * {"header":{"istatus","imsg"},"data":{...}} that CommResponseHandler reads. A headers map, when
 * given, is added to the shared client; the session cookie that login sets travels through the
 * client's cookie store.
 * getDistrictList is the one GET, of the static file URL_ADRESSLIST.
 */
public enum ServerApiImpl implements ServerApi {
    /**
     * SINGLETON is the only constant, so the JVM creates exactly one instance when the enum is
     * first used.
     */
    SINGLETON;

    /**
     * A default Gson with no naming policy: bean fields become JSON keys under their Java names,
     * and null fields are left out. Gson instances are thread-safe, so one shared instance serves
     * every call.
     */
    private static final Gson GSON = new Gson();

    /**
     * 请求参数，按名称写入JSON对象
     */
    private static final class Params {
        /**
         * Starts empty, so a Params that gets no put calls is sent as the text {}.
         */
        private final JsonObject json = new JsonObject();

        /**
         * The key is skipped entirely when value is null, but an empty string is still sent.
         * toJsonTree makes Strings and boxed ints into primitives, arrays and Lists into JSON
         * arrays, and beans into objects. For example, put("page", 2).put("keyword", null) gives
         * {"page":2}. An int argument is autoboxed and is never null, so it is always sent.
         */
        Params put(String key, Object value) {
            if (value != null) {
                json.add(key, GSON.toJsonTree(value));
            }
            return this;
        }
    }

    /**
     * Each request gets a fresh Params, so keys from one call never leak into the next.
     */
    private static Params params() {
        return new Params();
    }

    /**
     * context may be null, as the shorter overload passes. A null headers map leaves the clients
     * untouched.
     */
    private static void post(Context context, String icode, Map<String, String> headers, Params params, HttpResponse callback) {
        // The slash is added here, so each ICODE is appended as a bare path segment.
        String url = ServerApiUris.BASE_URL + "/" + icode;
        if (headers != null) {
            // Headers are added before the post, so this request already carries them. A URL
            // starting with "https" selects the https client and any other URL the plain one. The
            // URL is fixed before the loop, so every entry goes to the same client.
            for (Map.Entry<String, String> kv : headers.entrySet()) {
                (url.startsWith("https") ? HttpClientWrapper.getAsynchttpsclient() : HttpClientWrapper.getAsynchttpclient())
                        .addHeader(kv.getKey(), kv.getValue());
            }
        }
        // The body is the compact JSON text of the params; the outcome reaches the caller only
        // through callback.
        RequestContext.getHttpRequest().post(context, url, params.json.toString(), callback);
    }

    /**
     * Shorthand for calls that need neither a Context nor headers; it passes null for both.
     */
    private static void post(String icode, Params params, HttpResponse callback) {
        post(null, icode, null, params, callback);
    }

    @Override
    public void getRemindHopeUid(Context context, CustomerHopeParams params, HttpResponse callback) {
        // The whole CustomerHopeParams bean goes as one nested object under the key "params".
        post(context, ServerApiUris.ICODE_URL_CLIENT_REMINDHOPE, null, params().put("params", params), callback);
    }

    @Override
    public void getBirthdayRemindList(Context context, int category, int isCurrYearHappy, HttpResponse callback) {
        // ints travel as JSON numbers: category 1 and isCurrYearHappy 0 give
        // {"category":1,"isCurrYearHappy":0}.
        post(context, ServerApiUris.ICODE_URL_CLIENT_BIRTHDAYREMIND, null,
                params().put("category", category).put("isCurrYearHappy", isCurrYearHappy), callback);
    }

    @Override
    public void getPolicyRemindList(Context context, int category, int isCurrYearHappy, HttpResponse callback) {
        // Sends the same keys as getBirthdayRemindList; only the ICODE differs.
        post(context, ServerApiUris.ICODE_URL_CLIENT_POLICYREMIND, null,
                params().put("category", category).put("isCurrYearHappy", isCurrYearHappy), callback);
    }

    @Override
    public void getUserBalance(String userId, HttpResponse callback) {
        // A null userId leaves the body as {}.
        post(ServerApiUris.ICODE_USER_BALANCE, params().put("userId", userId), callback);
    }

    @Override
    public void getProductList(Context context, ProductListParams searchParams, HttpResponse callback) {
        // The bean's non-null fields become a nested object under "searchParams".
        post(context, ServerApiUris.ICODE_PRODUCT_LIST, null, params().put("searchParams", searchParams), callback);
    }

    @Override
    public void authSMSCode(String type, String code, HttpResponse callback) {
        // authSMSCode and sendSMSCode send identical keys and differ only in ICODE.
        post(ServerApiUris.ICODE_AUTH_SMSCODE, params().put("type", type).put("code", code), callback);
    }

    @Override
    public void sendSMSCode(String type, String code, HttpResponse callback) {
        post(ServerApiUris.ICODE_SEND_VALCODE, params().put("type", type).put("code", code), callback);
    }

    @Override
    public void regist(String mobile, String password, String code, String name, String inviCode, String type, HttpResponse callback) {
        // A null inviCode or name is left out of the body rather than sent as null.
        post(ServerApiUris.ICODE_REGIST, params().put("mobile", mobile).put("password", password).put("code", code)
                .put("name", name).put("inviCode", inviCode).put("type", type), callback);
    }

    @Override
    public void getUserInfo(Map<String, String> headers, String user_idcard, String auth, HttpResponse callback) {
        // The only call context is null here, while its headers are still applied.
        post(null, ServerApiUris.ICODE_GET_USERINFO, headers, params().put("user_idcard", user_idcard).put("auth", auth), callback);
    }

    @Override
    public void login(String mobile, String password, HttpResponse callback) {
        // mobile and password go into the JSON body exactly as given.
        post(ServerApiUris.ICODE_LOGIN, params().put("mobile", mobile).put("password", password), callback);
    }

    @Override
    public void getShopProductList(int page, int pageSize, String uid, String status, String cateId, String type, String keyword, HttpResponse callback) {
        // page and pageSize go as numbers and the rest as strings; the key here is camel-case
        // "pageSize".
        post(ServerApiUris.ICODE_URL_SHOP_PRODUCT_GET_LIST, params().put("page", page).put("pageSize", pageSize).put("uid", uid)
                .put("status", status).put("cateId", cateId).put("type", type).put("keyword", keyword), callback);
    }

    @Override
    public void updateShopInfo(String uid, String shopName, String bio, String pic, List<String> pics, HttpResponse callback) {
        // pics becomes a JSON array of strings next to the single pic.
        post(ServerApiUris.ICODE_URL_SHOP_INFO_UPDATE, params().put("uid", uid).put("shopName", shopName).put("bio", bio)
                .put("pic", pic).put("pics", pics), callback);
    }

    @Override
    public void getShopMainData(String uid, HttpResponse callback) {
        post(ServerApiUris.ICODE_URL_SHOP_MAIN_GET_DATA, params().put("uid", uid), callback);
    }

    @Override
    public void deleteProduct(String uesrid, List<String> goods, HttpResponse callback) {
        // The key is spelled "uesrid" and goods becomes an array of id strings; the server
        // receives the key exactly as written.
        post(ServerApiUris.ICODE_URL_SHOP_PRODUCT_DELETE, params().put("uesrid", uesrid).put("goods", goods), callback);
    }

    @Override
    public void addProduct(String uid, List<ProductSerchInfo.ProductList> goods, HttpResponse callback) {
        // Each ProductList is serialized field by field, so every non-null field of each product
        // is sent.
        post(ServerApiUris.ICODE_URL_SHOP_PRODUCT_ADD, params().put("uid", uid).put("goods", goods), callback);
    }

    @Override
    public void getOrderListup(Context context, String page, String pagesize, String status, String startTime, String endTime, String keyword, String user_idcard, HttpResponse callback) {
        // getOrderListup and getOrderList build the same body through orderParams and differ only
        // in ICODE.
        post(context, ServerApiUris.ICODE_URL_ORDERUP, null, orderParams(page, pagesize, status, startTime, endTime, keyword, user_idcard), callback);
    }

    @Override
    public void getOrderList(Context context, String page, String pagesize, String status, String startTime, String endTime, String keyword, String user_idcard, HttpResponse callback) {
        post(context, ServerApiUris.ICODE_URL_ORDERDOWN, null, orderParams(page, pagesize, status, startTime, endTime, keyword, user_idcard), callback);
    }

    /**
     * Every value is a String, so page "1" goes as "page":"1" and not as a number. The key is
     * lowercase "pagesize", unlike the "pageSize" of getShopProductList; keys are case-sensitive.
     */
    private static Params orderParams(String page, String pagesize, String status, String startTime, String endTime, String keyword, String user_idcard) {
        return params().put("page", page).put("pagesize", pagesize).put("status", status).put("startTime", startTime)
                .put("endTime", endTime).put("keyword", keyword).put("user_idcard", user_idcard);
    }

    @Override
    public void getPromoteMaterialDetail(String id, HttpResponse callback) {
        // Sends only the id of the item to fetch.
        post(ServerApiUris.ICODE_URL_CLIENT_PROMOTE_GET_BOOKS_ARTICLES_DETAIL, params().put("id", id), callback);
    }

    @Override
    public void getPromoteMaterialTypes(String status, HttpResponse callback) {
        // Sends only the status text.
        post(ServerApiUris.ICODE_URL_CLIENT_PROMOTE_GET_BOOKS_ARTICLES_TYPES, params().put("status", status), callback);
    }

    @Override
    public void getPromoteBooksArticles(HttpResponse callback) {
        // No arguments, so the body is {}.
        post(ServerApiUris.ICODE_URL_CLIENT_PROMOTE_GET_BOOKS_ARTICLES, params(), callback);
    }

    @Override
    public void getPromoteBooksOrArticleList(int page, int type, String cate, String[] id, String uid, HttpResponse callback) {
        // page and type go as numbers and the String[] id as an array, for example ["a","b"].
        post(ServerApiUris.ICODE_URL_CLIENT_PROMOTE_GET_BOOKS_ARTICLES_List, params().put("page", page).put("type", type)
                .put("cate", cate).put("id", id).put("uid", uid), callback);
    }

    @Override
    public void getPromoteBookOrArticleCount(String status, String[] typeFlag, HttpResponse callback) {
        // typeFlag becomes a JSON array; a null array drops the key.
        post(ServerApiUris.ICODE_URL_CLIENT_PROMOTE_GET_BOOKS_ARTICLES_COUNT, params().put("status", status).put("typeFlag", typeFlag), callback);
    }

    @Override
    public void getCollectList(String flag, String status, String[] type, HttpResponse callback) {
        // Shares its ICODE with getCollectionList but sends the keys flag, status and type instead
        // of met_status and met_cate.
        post(ServerApiUris.ICODE_URL_COLLECT_GET_LIST, params().put("flag", flag).put("status", status).put("type", type), callback);
    }

    @Override
    public void getCollectStatus(String flag, String metId, HttpResponse callback) {
        // The key here is "metId", while addCollect uses "met_id".
        post(ServerApiUris.ICODE_URL_COLLECT_GET_STATUS, params().put("flag", flag).put("metId", metId), callback);
    }

    @Override
    public void addCollect(String flag, String met_id, String status, HttpResponse callback) {
        // The key is "met_id" with an underscore, unlike getCollectStatus.
        post(ServerApiUris.ICODE_URL_COLLECT_ADD, params().put("flag", flag).put("met_id", met_id).put("status", status), callback);
    }

    @Override
    public void cancelCollect(String flag, HttpResponse callback) {
        // The body holds only flag.
        post(ServerApiUris.ICODE_URL_COLLECT_CANCEL, params().put("flag", flag), callback);
    }

    @Override
    public void getCollectionList(Context context, Map<String, String> headers, String met_status, String met_cate, String[] type, HttpResponse callback) {
        // Same ICODE as getCollectList, but this call also passes a Context and headers.
        post(context, ServerApiUris.ICODE_URL_COLLECT_GET_LIST, headers,
                params().put("met_status", met_status).put("met_cate", met_cate).put("type", type), callback);
    }

    @Override
    public void modifyUserInfos(Map<String, String> headers, ModifyUserInfo info, HttpResponse callback) {
        // The ModifyUserInfo bean is nested under "info"; its null fields are omitted.
        post(null, ServerApiUris.ICODE_MODIFY_USERINFO, headers, params().put("info", info), callback);
    }

    @Override
    public void resetPassword(String mobile, String msg_code, String password, String user_idcard, String status, HttpResponse callback) {
        // Every value is text; a null user_idcard or status is left out.
        post(ServerApiUris.ICODE_FORGETPW, params().put("mobile", mobile).put("msg_code", msg_code).put("password", password)
                .put("user_idcard", user_idcard).put("status", status), callback);
    }

    @Override
    public void uploadHeaderPic(String userId, String path, HttpResponse callback) {
        // Only the path string is sent in the JSON; this method attaches no file bytes.
        post(ServerApiUris.ICODE_UPLOAD_HEADER, params().put("userId", userId).put("path", path), callback);
    }

    @Override
    public void uploadImage(Map<String, String> headers, String auth, String url, HttpResponse callback) {
        // Like uploadHeaderPic, this sends a URL string, not image data.
        post(null, ServerApiUris.ICODE_UPLOAD_IMG, headers, params().put("auth", auth).put("url", url), callback);
    }

    @Override
    public void getDistrictList(HttpResponse callback) {
        // Builds no Params and uses no context or headers.
        RequestContext.getHttpRequest().get(ServerApiUris.URL_ADRESSLIST, callback);
    }

    @Override
    public void getInsuranceList(Context context, String status, String cateId, Map<String, String> headers, String name, String mobile, HttpResponse callback) {
        // The headers map comes before name and mobile in the argument list, but it goes to the
        // client, not into the body.
        post(context, ServerApiUris.ICODE_URL_CLIENT_INSURANCELIST, headers, params().put("status", status).put("cateId", cateId)
                .put("name", name).put("mobile", mobile), callback);
    }

    /**
     * uid "2" edits the clients (客户详情页), any other value adds them.
     */
    @Override
    public void clientAdd(Context context, List<CustomerInfo.CustomerList> customerList, String uid, Map<String, String> headers, HttpResponse callback) {
        // The check is null-safe: uid "2" selects CHANGE, while "1", null or any other value
        // selects ADD.
        String icode = "2".equals(uid) ? ServerApiUris.ICODE_URL_CLIENT_CHANGE : ServerApiUris.ICODE_URL_CLIENT_ADD;
        // uid also goes in the body, so an edit sends "uid":"2". A null uid is dropped along with
        // the ADD choice.
        post(context, icode, headers, params().put("customerList", customerList).put("uid", uid), callback);
    }

    @Override
    public void postClientId(Context context, String flag, HttpResponse callback) {
        // Sends only flag, with no headers.
        post(context, ServerApiUris.ICODE_CLIENT_ID, null, params().put("flag", flag), callback);
    }

    @Override
    public void clientDelect(Context context, String uid, String auth, Map<String, String> headers, HttpResponse callback) {
        // uid and auth go in the body; headers go to the client.
        post(context, ServerApiUris.ICODE_URL_CLIENT_DELECT, headers, params().put("uid", uid).put("auth", auth), callback);
    }

    @Override
    public void getClientList(Context content, String status, String cateId, Map<String, String> headers, String uid, String keyword, HttpResponse callback) {
        // The Context parameter is named content; it is passed to post like any other context.
        post(content, ServerApiUris.ICODE_URL_CLIENT_HOME_LIST, headers, params().put("status", status).put("cateId", cateId)
                .put("uid", uid).put("keyword", keyword), callback);
    }

    @Override
    public void getFamilyMenberList(Context context, Map<String, String> headers, String auth, HttpResponse callback) {
        // The body holds only auth.
        post(context, ServerApiUris.ICODE_URL_CLIENT_FAMILYMBLIST, headers, params().put("auth", auth), callback);
    }

    @Override
    public void getClientInfo(String uid, HttpResponse callback) {
        // The body holds only the client uid.
        post(ServerApiUris.ICODE_URL_CLIENT_INFO, params().put("uid", uid), callback);
    }

    @Override
    public void getVehicleInformation(Context context, Map<String, String> header, String code, HttpResponse callback) {
        // code is the only body key; the header map is named header here.
        post(context, ServerApiUris.ICODE_URL_CLIENT_GETCARLIST, header, params().put("code", code), callback);
    }

    @Override
    public void getDayRemindCount(Context context, Map<String, String> header, HttpResponse callback) {
        // Empty body {}; the call is told apart only by its ICODE and headers.
        post(context, ServerApiUris.ICODE_URL_CLIENT_DAYREMIND_COUNT, header, params(), callback);
    }

    @Override
    public void getBirthCount(Context context, Map<String, String> header, HttpResponse callback) {
        // Empty body, like getDayRemindCount, under a different ICODE.
        post(context, ServerApiUris.ICODE_URL_CLIENT_BIRTH_COUNT, header, params(), callback);
    }

    @Override
    public void delectInsurance(String code, String uid, HttpResponse callback) {
        // Both code and uid are sent as text.
        post(ServerApiUris.ICODE_URL_CLIENT_DELECT_INSURANCE, params().put("code", code).put("uid", uid), callback);
    }

    @Override
    public void getMessCount(Context context, String[] str, Map<String, String> header, HttpResponse callback) {
        // str becomes a JSON array of catalog codes, for example ["0","1"].
        post(context, ServerApiUris.ICODE_MESSAGE_NEW_COUNT, header, params().put("str", str), callback);
    }

    @Override
    public void getInsurComList(Map<String, String> header, String code, HttpResponse callback) {
        // Shares its ICODE with getCompanyPlan, but this call sends "code" and headers where that
        // one sends "status".
        post(null, ServerApiUris.ICODE_GET_INSURCOM_LIST, header, params().put("code", code), callback);
    }

    @Override
    public void getMessageList(Context context, String status, String code, String[] str, Map<String, String> header, HttpResponse callback) {
        // Same str array as getMessCount, plus status and code.
        post(context, ServerApiUris.ICODE_MESSAGE_LIST, header, params().put("status", status).put("code", code).put("str", str), callback);
    }

    @Override
    public void delectMessage(Context context, String code, List<String> status, Map<String, String> header, HttpResponse callback) {
        // The List<String> status becomes a JSON array under the key "status".
        post(context, ServerApiUris.ICODE_MESSAGE_DELECT, header, params().put("code", code).put("status", status), callback);
    }

    @Override
    public void MessageIsRead(String code, HttpResponse callback) {
        // Sends only code, with no context or headers.
        post(ServerApiUris.ICODE_MESSAGE_ISREAD, params().put("code", code), callback);
    }

    @Override
    public void SearchPlanProduction(String seachKey, String code, String status, HttpResponse callback) {
        // The key is spelled "seachKey", exactly as the server receives it.
        post(ServerApiUris.ICODE_PLAN_PRODUCT_SEARCH, params().put("seachKey", seachKey).put("code", code).put("status", status), callback);
    }

    @Override
    public void AddInsurance(Context context, InsuranceInfo entity, Map<String, String> maps, HttpResponse httpResponse) {
        // The InsuranceInfo bean is nested under "entity"; maps holds the request headers.
        post(context, ServerApiUris.ICODE_URL_CLIENT_INSURANCE_ADD, maps, params().put("entity", entity), httpResponse);
    }

    /**
     * form "1" adds the member, any other value changes it.
     */
    @Override
    public void FamilyInfoAdd(Context context, String uidcode, FamilyMbList.FamilyMenberList entity, String form, Map<String, String> maps, HttpResponse httpResponse) {
        // Null-safe: form "1" selects ADD, while null or any other value selects CHANGE.
        String icode = "1".equals(form) ? ServerApiUris.ICODE_URL_CLIENT_FAMILYMB_ADD : ServerApiUris.ICODE_URL_CLIENT_FAMILYMB_CHANGE;
        // form is also sent, so the server sees the same value that chose the ICODE; a null form
        // is dropped.
        post(context, icode, maps, params().put("uidcode", uidcode).put("entity", entity).put("form", form), httpResponse);
    }

    @Override
    public void FamilyInfoDelect(Context context, String uid, String uidcode, Map<String, String> maps, HttpResponse httpResponse) {
        // uid and uidcode go in the body; maps holds the headers.
        post(context, ServerApiUris.ICODE_URL_CLIENT_FAMILYMB_DELECT, maps, params().put("uid", uid).put("uidcode", uidcode), httpResponse);
    }

    @Override
    public void getProductCateList(Context context, Map<String, String> param, String id, String type, HttpResponse httpResponse) {
        // The map named param holds headers, not body values; only id and type go in the JSON.
        post(context, ServerApiUris.ICODE_PRODUCE_CATE_LIST, param, params().put("id", id).put("type", type), httpResponse);
    }

    @Override
    public void getProductComparisonList(Context context, Map<String, String> param, String type, String cateId, String status, String o, String keyword, HttpResponse httpResponse) {
        // The single-letter key "o" is sent alongside the other filters; null filters are dropped.
        post(context, ServerApiUris.ICODE_PRODUCT_COMPARISON_LIST, param, params().put("type", type).put("cateId", cateId)
                .put("status", status).put("o", o).put("keyword", keyword), httpResponse);
    }

    @Override
    public void getProductComparisonCount(Context context, HttpResponse httpResponse) {
        // Empty body {}.
        post(context, ServerApiUris.ICODE_PRODUCT_COMPARISON_COUNT, null, params(), httpResponse);
    }

    @Override
    public void getHistoryPlan(Context context, String status, String cateId, String clientId, String uid, String keyword, HttpResponse httpResponse) {
        // Five text filters; any that are null are left out.
        post(context, ServerApiUris.ICODE_URL_CLIENT_PROSPECTUSLIST, null, params().put("status", status).put("cateId", cateId)
                .put("clientId", clientId).put("uid", uid).put("keyword", keyword), httpResponse);
    }

    @Override
    public void deleteHistoryPlanBook(Context context, String clientId, HttpResponse httpResponse) {
        // Sends only clientId.
        post(context, ServerApiUris.ICODE_URL_CLIENT_PROSPECTUS_DELETE, null, params().put("clientId", clientId), httpResponse);
    }

    @Override
    public void getCompanyPlan(String status, HttpResponse httpResponse) {
        // Same ICODE as getInsurComList, sending status instead of code and no headers.
        post(ServerApiUris.ICODE_GET_INSURCOM_LIST, params().put("status", status), httpResponse);
    }

    @Override
    public void getHistoryHomeAnalysis(Context context, Map<String, String> maps, String onTime, String status, HttpResponse httpResponse) {
        // onTime and status go in the body; maps holds the headers.
        post(context, ServerApiUris.ICODE_URL_GET_HISTORY_HOME_ANYALS, maps, params().put("onTime", onTime).put("status", status), httpResponse);
    }

    @Override
    public void DeleteHistoryHomeAnalysis(Context context, Map<String, String> maps, String id, HttpResponse httpResponse) {
        // Sends only the id of the analysis to delete.
        post(context, ServerApiUris.ICODE_URL_DELETE_HISTORY_HOME_ANYALS, maps, params().put("id", id), httpResponse);
    }

    @Override
    public void getMakePlanBookProductList(Context context, SearchPlanProductsParams searchParams, HttpResponse httpResponse) {
        // The SearchPlanProductsParams bean is nested under "searchParams".
        post(context, ServerApiUris.ICODE_PLAN_PRODUCT_LIST, null, params().put("searchParams", searchParams), httpResponse);
    }

    @Override
    public void getProductFilterMenu(Context context, String auth, String id, String addId, HttpResponse httpResponse) {
        // auth, id and addId are all text; null values are dropped.
        post(context, ServerApiUris.ICODE_URL_CLIENT_PRODUCT_FILTER_MENU, null, params().put("auth", auth).put("id", id).put("addId", addId), httpResponse);
    }

    @Override
    public void uploadClientPic(String userId, String path, HttpResponse callback) {
        // Only the path text is sent, with no file bytes, as in uploadHeaderPic.
        post(ServerApiUris.ICODE_URL_CLIENT_HEADER, params().put("userId", userId).put("path", path), callback);
    }

    @Override
    public void uploadClientFamilyPic(String userId, String uid, String path, HttpResponse callback) {
        // Adds the member uid to userId and path.
        post(ServerApiUris.ICODE_URL_CLIENT_FAMILY_HEADER, params().put("userId", userId).put("uid", uid).put("path", path), callback);
    }

    @Override
    public void getUserPerformanceHome(Context context, String status, HttpResponse httpResponse) {
        // Sends only status.
        post(context, ServerApiUris.ICODE_URL_USER_PERFORMANCE, null, params().put("status", status), httpResponse);
    }

    @Override
    public void modifyNewMobile(Map<String, String> headers, String user_idcard, String msg_code, String status1, String msg_code1, String status2, String user_mobile, HttpResponse httpResponse) {
        // Two code/status pairs, msg_code with status1 and msg_code1 with status2, travel under
        // their own keys.
        post(null, ServerApiUris.ICODE_MODIFY_MOBILE, headers, params().put("user_idcard", user_idcard).put("msg_code", msg_code)
                .put("status1", status1).put("msg_code1", msg_code1).put("status2", status2).put("user_mobile", user_mobile), httpResponse);
    }

    @Override
    public void getMainAgentData(HttpResponse httpResponse) {
        // No arguments, so the body is {}.
        post(ServerApiUris.ICODE_MAIN_AGENT_DATA, params(), httpResponse);
    }

    @Override
    public void modifyRemindSend(Context context, String auth, HttpResponse httpResponse) {
        // Sends only auth.
        post(context, ServerApiUris.ICODE_URL_CLIENT_REMIND_SEND, null, params().put("auth", auth), httpResponse);
    }

    @Override
    public void getMainMenuList(Context context, String status, String id, HttpResponse httpResponse) {
        // status and id are sent as text.
        post(context, ServerApiUris.ICODE_MAIN_MENU_LIST, null, params().put("status", status).put("id", id), httpResponse);
    }

    @Override
    public void getMainModuleList(Context content, String status, String cateId, HttpResponse httpResponse) {
        // The Context parameter is named content here as well.
        post(content, ServerApiUris.ICODE_MAIN_MODULE_LIST, null, params().put("status", status).put("cateId", cateId), httpResponse);
    }

    @Override
    public void uploadIDCardPic(String auth, String status, String path, HttpResponse httpResponse) {
        // status and path are sent as text; no image bytes are attached.
        post(ServerApiUris.ICODE_UPLOAD_IDCARD, params().put("auth", auth).put("status", status).put("path", path), httpResponse);
    }

    @Override
    public void submitRealInfo(Map<String, String> headers, String name, String idcard, String mobile, String user_idcard, String check, String check1, HttpResponse httpResponse) {
        // check and check1 are separate keys; null values are dropped.
        post(null, ServerApiUris.ICODE_REALINFO_AUTH, headers, params().put("name", name).put("idcard", idcard).put("mobile", mobile)
                .put("user_idcard", user_idcard).put("check", check).put("check1", check1), httpResponse);
    }

    @Override
    public void modifyAddress(String auth, AddressInfo info, HttpResponse httpResponse) {
        // The AddressInfo bean is nested under "info".
        post(ServerApiUris.ICODE_URL_MODIFY_ADDRESS, params().put("auth", auth).put("info", info), httpResponse);
    }

    @Override
    public void getArticalRecommend(Context context, String q, String auth, String artical_cate, HttpResponse httpResponse) {
        // q, auth and artical_cate go under those exact keys.
        post(context, ServerApiUris.ICODE_ARTICAL_REMIND, null, params().put("q", q).put("auth", auth).put("artical_cate", artical_cate), httpResponse);
    }

    @Override
    public void getDictionaryList(String type, HttpResponse httpResponse) {
        // Sends only type.
        post(ServerApiUris.ICODE_URL_DICTIONARY_GET_LIST, params().put("type", type), httpResponse);
    }

    @Override
    public void getMainAdList(Context context, String cateId, String id, HttpResponse httpResponse) {
        // Sends cateId and id; null values are dropped.
        post(context, ServerApiUris.ICODE_MAIN_AD_LIST, null, params().put("cateId", cateId).put("id", id), httpResponse);
    }
}
