/*
 * Gathers in one constants class the backend roots, the page links built on them, and the ICODE
 * strings that name individual requests; other classes read them through static access. Links fall
 * into two groups: BASE_URL and three more are joined to SERVER_HOTST, while the page links are
 * joined to SERVER_HOTST_H5. Pointing SERVER_HOTST elsewhere therefore does not move the H5 pages.
 * Every root is joined to a path that begins with "/", so a root must not end with a slash, or the
 * result holds a double slash.
 */
package com.torvolor.v2.http.api;

/**
 * Holds server roots, page links built from them, and the ICODE request codes. These are
 * compile-time constant Strings, so javac copies their values into the classes that use them.
 * After changing one, rebuild every dependent class, not just this one. SERVER_HOTST and the
 * links built on it are the exception: they are read at class load, from the Java system
 * property "agent.host" when it is set (e.g. the local backend stand-in), else SERVER_HOTST_ONLINE.
 */
public class ServerApiUris {
    public static final String SERVER_HOTST_DEBUG = "http://192.168.11.29:3000";
    public static final String SERVER_HOTST_ONLINE = "https://app.example";
    /**
     * Kept separate from SERVER_HOTST_ONLINE even though the values are equal, so the H5 pages can
     * point at a different host than the API without touching the API root.
     */
    public static final String SERVER_HOTST_H5="https://app.example";
    /**
     * System.getProperty returns the default only when the property is absent. This runs once
     * during static initialization, so setting "agent.host" after the class has loaded changes
     * nothing; it must be set before the first access to ServerApiUris.
     */
    public static final String SERVER_HOTST = System.getProperty("agent.host", SERVER_HOTST_ONLINE);//TODO 一键切换正式环境
    /**
     * With agent.host unset, BASE_URL is SERVER_HOTST_ONLINE followed by "/adbapi". With
     * agent.host set to some root R, it is R followed by "/adbapi".
     */
    public final static String BASE_URL = SERVER_HOTST + "/adbapi";

    public static final String URL_ADRESSLIST = SERVER_HOTST + "/adb/json/branch.json";
    /**
     * The value ends with "shop=", so callers append the shop value to complete the query.
     * URL_USER_SHOP_IMGURL below holds the same string, so both produce identical links for the
     * same shop.
     */
    public static final String URL_SHOP_QR_CODE = SERVER_HOTST+"/pub/qrcode?shop=";
    public static final String URL_USER_SHOP_IMGURL = SERVER_HOTST+"/pub/qrcode?shop=";
    /**
     * Everything after "#" is a fragment, which browsers keep on the client and do not send to the
     * server. The server sees only the share.html or index.html path, and the page script reads
     * the route. Links ending in "/" expect a trailing segment to be appended.
     */
    public static final String URL_SHARE_VISITCARD = SERVER_HOTST_H5+"/adb/share.html#/cardPreviewR/";
    public static final String URL_SHOP_REVIEW = SERVER_HOTST_H5+"/adb/index.html#/shopPreviewR/";
    public static final String URL_SHOP_SHARE = SERVER_HOTST_H5+"/adb/share.html#/shopShareR/";
    /**
     * Holds the same value as URL_PRODUCT_DETAIL, so either constant gives the same link.
     */
    public static final String URL_SHOP_PRODUCT_DETAIL_URL = SERVER_HOTST_H5+"/adb/index.html#/productR/productDetailOnlineR/";
    public static final String URL_UPGRADE = SERVER_HOTST_H5+"/adb/index.html#/downloadR";
    public static final String URL_INSURANCE_DETAIL = SERVER_HOTST_H5+"/adb/index.html#/customerInsuranceDetailR/";
    public static final String URL_CLIENAT_PORTRAYAL = SERVER_HOTST_H5+"/adb/index.html#/customerPortrayalR";
    public static final String URL_CIRCLE = SERVER_HOTST_H5+"/adb/index.html#/buildCircleR";
    public static final String URL_PRODUCT_DETAIL = SERVER_HOTST_H5+"/adb/index.html#/productR/productDetailOnlineR/";
    /**
     * The only H5 link ending in "?id=", a query inside the fragment, so the appended value goes
     * after "id=" rather than as a path segment.
     */
    public static final String URL_PLAN_BOOK = SERVER_HOTST_H5+"/adb/index.html#/planBookDemonstrationR?id=";
    public static final String URL_PLAN_BOOK_DETAIL = SERVER_HOTST_H5+"/adb/index.html#/planBookResultR/";
    public static final String URL_PROMOTE_ARTICLE_DETAIL = SERVER_HOTST_H5+"/adb/index.html#/articlePreviewR/";
    public static final String URL_PROMOTE_ARTICLE_SHARE = SERVER_HOTST_H5+"/adb/share.html#/articlePreviewR/";
    /**
     * Both comment routes end in the fixed segment "/A/", and the appended value follows it.
     */
    public static final String URL_PROMOTE_COMMENT_PUBLISH = SERVER_HOTST_H5+"/adb/index.html#/publishCommentR/A/";
    public static final String URL_PROMOTE_COMMENT_ALL = SERVER_HOTST_H5+"/adb/index.html#/commentListR/A/";

    /**
     * Every ICODE value is "I" followed by six digits. They are plain Strings, so two constants
     * can hold the same code with no compiler warning, as ICODE_UPLOAD_IMG and ICODE_UPLOAD_HEADER
     * do.
     */
    public final static String ICODE_LOGIN = "I170101"; //登录
    public final static String ICODE_REGIST = "I170201";//注册
    public final static String ICODE_GET_USERINFO = "I110106";//用户信息查询
    public final static String ICODE_MODIFY_USERINFO = "I110101";//修改用户信息
    public final static String ICODE_PRODUCE_CATE_LIST = "I181018"; //客户计划书，产品分类
    public final static String ICODE_GET_INSURCOM_LIST= "I227010"; //获取客户计划书保险公司
    public static final String ICODE_PRODUCT_LIST = "I181010";  // 获取产品列表
    /**
     * Shares "I110102" with ICODE_UPLOAD_HEADER, so a handler comparing codes cannot tell which of
     * the two constants a request used.
     */
    public final static String ICODE_UPLOAD_IMG = "I110102";//上传图片
    public final static String ICODE_USER_BALANCE = "I201010";//余额查询
    public final static String ICODE_AUTH_SMSCODE = "I225011";//验证短信验证码
    public final static String ICODE_SEND_VALCODE = "I225010";
    public final static String ICODE_FORGETPW = "I170501";//验证短信验证码 忘记密码修改
    public final static String ICODE_UPLOAD_HEADER = "I110102";//上传图片
    public final static String ICODE_CLIENT_ID = "I170601";//上传个推cid
    public final static String ICODE_MODIFY_MOBILE = "I110104";//修改手机号
    public final static String ICODE_REALINFO_AUTH = "I110105";//实名认证
    public final static String ICODE_UPLOAD_IDCARD = "I110108";//上传身份证照片
    public final static String ICODE_URL_MODIFY_ADDRESS = "I110107";//修改地址
    public final static String ICODE_URL_SHOP_INFO_UPDATE = "I161014";//更新店铺信息
    public final static String ICODE_URL_SHOP_PRODUCT_ADD = "I161011";//上架信贷
    public final static String ICODE_URL_USER_PERFORMANCE = "I121010"; //个人绩效
    /**
     * ORDERUP and ORDERDOWN differ only in the last digit, I110206 against I110205, so an
     * exchanged constant still looks valid.
     */
    public final static String ICODE_URL_ORDERUP = "I110206";  // 获取订单查询
    public final static String ICODE_URL_ORDERDOWN = "I110205";  // 获取订单查询
    public final static String ICODE_URL_SHOP_MAIN_GET_DATA = "I161015";//店铺首页信息查询
    public final static String ICODE_URL_SHOP_PRODUCT_GET_LIST = "I161010";
    public final static String ICODE_URL_SHOP_PRODUCT_DELETE="I161019";//下架产品信贷
    public final static String ICODE_URL_CLIENT_PROMOTE_GET_BOOKS_ARTICLES_DETAIL = "I191011";//文章详情
    public final static String ICODE_URL_CLIENT_PROMOTE_GET_BOOKS_ARTICLES_List = "I191010";  // 文章列表
    public final static String ICODE_URL_CLIENT_PROMOTE_GET_BOOKS_ARTICLES_TYPES = "I191013";//文章主题
    public final static String ICODE_URL_CLIENT_PROMOTE_GET_BOOKS_ARTICLES = "I191014";//热门文章
    public final static String ICODE_URL_CLIENT_PROMOTE_GET_BOOKS_ARTICLES_COUNT = "I191012";  // 文章数量
    public final static String ICODE_URL_COLLECT_GET_LIST = "I223012";//查询收藏列表
    public final static String ICODE_URL_COLLECT_GET_STATUS ="I223013";//获取文章收藏状态
    public final static String ICODE_URL_COLLECT_ADD = "I223010";//加入收藏
    public final static String ICODE_URL_COLLECT_CANCEL = "I223011";//取消收藏
    public final static String ICODE_URL_CLIENT_HOME_LIST = "I131011";  // 查询客户
    public final static String ICODE_URL_CLIENT_ADD = "I131015";  // 新增客户d
    public final static String ICODE_URL_CLIENT_CHANGE = "I131016";//编辑客户
    public final static String ICODE_URL_CLIENT_FAMILYMBLIST = "I131021"; //获取家庭成员
    public final static String ICODE_URL_CLIENT_INFO = "I131017";  // 查询客户基本信息d
    public final static String ICODE_URL_CLIENT_BIRTH_COUNT = "I131013"; //获取近3天生日客户信息（待办事项） 生日提醒用
    public final static String ICODE_URL_CLIENT_BIRTHDAYREMIND = "I131014";//获取有3天有生日客户信息（待办事项） 生日提醒详情用
    public final static String ICODE_URL_CLIENT_DAYREMIND_COUNT = "I131028"; //获取近1月保险提醒信息（待办事项） 保险提醒用
    public final static String ICODE_URL_CLIENT_POLICYREMIND = "I131025"; //获取一月保险信息（待办事项） 保险提醒用
    public final static String ICODE_URL_CLIENT_INSURANCELIST = "I131019";  //   获取保单信息d
    /**
     * Add, change and delete of family members take the consecutive codes I131030, I131031 and
     * I131032.
     */
    public final static String ICODE_URL_CLIENT_FAMILYMB_ADD = "I131030";
    public final static String ICODE_URL_CLIENT_FAMILYMB_CHANGE = "I131031";
    public final static String ICODE_URL_CLIENT_FAMILYMB_DELECT = "I131032";
    public final static String ICODE_MESSAGE_DELECT = "I222010";//删除消息
    public final static String ICODE_MESSAGE_ISREAD = "I222016";//消息已读
    public final static String ICODE_MESSAGE_NEW_COUNT = "I222011";//查询未读消息条数
    public final static String ICODE_MESSAGE_LIST = "I222013";//查询消息列表
    public final static String ICODE_URL_CLIENT_DELECT = "I131033";

    public final static String ICODE_URL_CLIENT_GETCARLIST = "I131023";//获取车辆信息

    public final static String ICODE_URL_CLIENT_REMINDHOPE = "I131026";//获取客户期望类型

    public final static String ICODE_URL_GET_HISTORY_HOME_ANYALS = "I151011";//查询家庭保障分析历史纪录

    public final static String ICODE_URL_DELETE_HISTORY_HOME_ANYALS = "I151014";//删除家庭保障分析历史纪录

    public final static String ICODE_MAIN_AGENT_DATA = "I110701";

    public final static String ICODE_MAIN_MODULE_LIST = "I110501";  //获取主页板块信息
    public final static String ICODE_MAIN_MENU_LIST = "I110401";  //获取主页菜单信息
    public final static String ICODE_MAIN_AD_LIST = "I110402";  //获取主页广告信息
    public final static String ICODE_URL_CLIENT_PROSPECTUSLIST ="I231011";//获取产品手册
    public final static String ICODE_URL_DICTIONARY_GET_LIST ="I101011";//获取字典列表

    //客户计划书
    public final static String ICODE_URL_CLIENT_PRODUCT_FILTER_MENU = "I181019";//客户计划书，产品筛选
    //文章推荐查询
    public final static String ICODE_ARTICAL_REMIND = "I191016";
    public final static String ICODE_URL_CLIENT_HEADER = "I131040";
    public final static String ICODE_URL_CLIENT_INSURANCE_ADD = "I131037";
    public final static String ICODE_URL_CLIENT_FAMILY_HEADER = "I131047";
    public final static String ICODE_URL_CLIENT_DELECT_INSURANCE = "I131041";
    // Codes below are chosen in this project for calls that had none (each unused elsewhere).
    public final static String ICODE_URL_CLIENT_REMIND_SEND = "I131027";//提醒已发送
    public final static String ICODE_URL_CLIENT_PROSPECTUS_DELETE = "I231014";//删除计划书
    public final static String ICODE_PLAN_PRODUCT_LIST = "I181011";//计划书产品列表
    public final static String ICODE_PLAN_PRODUCT_SEARCH = "I181012";//计划书产品搜索
    public final static String ICODE_PRODUCT_COMPARISON_LIST = "I181020";//产品对比列表
    /**
     * Any constant added after this one must differ from every value above, since nothing in this
     * class checks for a clash.
     */
    public final static String ICODE_PRODUCT_COMPARISON_COUNT = "I181021";//产品对比分类数量



}
