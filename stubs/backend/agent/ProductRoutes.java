/*
 * Maps each call code to a handler that reads the request's parameters and builds a Gson reply
 * from the fixed product, category and insurer lists, with replies shaped and paged per call. Plan
 * books and shops are keyed by the logged-in agent's mobile and kept across calls: savePlanBook
 * turns a plan URL of underscore-joined product ids into a book, put first in that agent's list so
 * getHistoryPlan later sees it newest first. Shop handlers pass through shop(), which refuses a
 * store id other than "S" plus the account's regId. updateShopInfo writes only the audit fields,
 * sets status "0" and refuses further edits until auditShop passes them (copying them to the shown
 * name, bulletin and tags) or refuses them. In productList the sort by id runs before the optional
 * premium or rebate sort, and that sort is stable, so equal premiums or rebates keep id order.
 */
package backend.agent;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The agent backend stand-in's calls for the product catalogue, comparison, plan books and the personal shop
 * (see AgentBackend). The catalogue is a small one of its own (categories, insurers, products with premiums,
 * rebates and ages); the lists are filtered, sorted and paged from it. Plan books are kept per agent.
 * "0" or a missing filter code means "all".
 */
public final class ProductRoutes {
    private ProductRoutes() {
    }

    static void register(Map<String, AgentBackend.Route> routes) {
        routes.put("I181018", ProductRoutes::categories);
        routes.put("I181010", ProductRoutes::productList);
        routes.put("I181019", ProductRoutes::filterMenu);
        routes.put("I227010", ProductRoutes::insurers);
        routes.put("I181021", ProductRoutes::comparisonCount);
        routes.put("I181020", ProductRoutes::comparisonList);
        routes.put("I181011", ProductRoutes::planProducts);
        routes.put("I181012", ProductRoutes::planSearch);
        routes.put("I231011", ProductRoutes::planBooks);
        routes.put("I231014", ProductRoutes::deletePlanBook);
        routes.put("I161015", ProductRoutes::shopMain);
        routes.put("I161014", ProductRoutes::updateShop);
        routes.put("I161010", ProductRoutes::shopProducts);
        routes.put("I161011", ProductRoutes::addShopProducts);
        routes.put("I161019", ProductRoutes::deleteShopProducts);
    }

    // ---------------------------------------------------------------- catalogue

    static final class Category {
        final String id, title;
        final boolean valid;
        final String[][] subs; // {code, name}

        Category(String id, String title, boolean valid, String[]... subs) {
            this.id = id;
            this.title = title;
            this.valid = valid;
            this.subs = subs;
        }
    }

    static final class Insurer {
        final String code, name;

        Insurer(String code, String name) {
            this.code = code;
            this.name = name;
        }
    }

    static final class Product {
        final String id, name, shortName, category, sub, company;
        final int minPremium, maxPremium, rebate, minAge, maxAge;
        final boolean promotion, main;
        final String type; // "2" and "4" are annuities

        Product(String id, String name, String shortName, String category, String sub, String company,
                int minPremium, int maxPremium, int rebate, int minAge, int maxAge, boolean promotion, boolean main, String type) {
            this.id = id;
            this.name = name;
            this.shortName = shortName;
            this.category = category;
            this.sub = sub;
            this.company = company;
            this.minPremium = minPremium;
            this.maxPremium = maxPremium;
            this.rebate = rebate;
            this.minAge = minAge;
            this.maxAge = maxAge;
            this.promotion = promotion;
            this.main = main;
            this.type = type;
        }

        Insurer insurer() {
            for (Insurer i : INSURERS) {
                if (i.code.equals(company)) {
                    return i;
                }
            }
            throw new IllegalStateException(company);
        }

        String subName() {
            for (Category c : CATEGORIES) {
                for (String[] s : c.subs) {
                    if (s[0].equals(sub)) {
                        return s[1];
                    }
                }
            }
            return null;
        }
    }

    static final List<Category> CATEGORIES = Arrays.asList(
            new Category("1", "重疾险", true, new String[]{"11", "成人重疾"}, new String[]{"12", "少儿重疾"}),
            new Category("2", "医疗险", true, new String[]{"21", "百万医疗"}, new String[]{"22", "住院津贴"}),
            new Category("3", "意外险", true, new String[]{"31", "综合意外"}, new String[]{"32", "交通意外"}),
            new Category("4", "年金险", true, new String[]{"41", "养老年金"}, new String[]{"42", "教育年金"}),
            new Category("5", "家财险", false));

    static final List<Insurer> INSURERS = Arrays.asList(
            new Insurer("AK", "安康人寿"), new Insurer("HX", "恒信保险"), new Insurer("RT", "瑞泰人寿"));

    static final List<Product> PRODUCTS = Arrays.asList(
            new Product("P101", "安康守护重疾险", "安康守护", "1", "11", "AK", 3000, 12000, 30, 18, 55, true, true, "1"),
            new Product("P102", "恒信康宁重疾险", "恒信康宁", "1", "11", "HX", 2500, 9000, 35, 18, 60, false, true, "1"),
            new Product("P103", "瑞泰小英雄少儿重疾", "瑞泰小英雄", "1", "12", "RT", 800, 3000, 40, 0, 17, true, true, "1"),
            new Product("P104", "安康宝贝少儿重疾", "安康宝贝", "1", "12", "AK", 600, 2500, 25, 0, 17, false, true, "1"),
            new Product("P201", "恒信百万医疗", "恒信医疗", "2", "21", "HX", 300, 1500, 20, 0, 65, true, true, "3"),
            new Product("P202", "瑞泰住院津贴", "瑞泰津贴", "2", "22", "RT", 200, 800, 15, 18, 60, false, false, "3"),
            new Product("P301", "安康综合意外险", "安康意外", "3", "31", "AK", 100, 500, 45, 18, 65, true, true, "5"),
            new Product("P302", "恒信出行无忧", "恒信出行", "3", "32", "HX", 50, 300, 50, 18, 70, false, true, "5"),
            new Product("P401", "瑞泰金色晚年年金", "瑞泰晚年", "4", "41", "RT", 10000, 50000, 10, 30, 60, true, true, "2"),
            new Product("P402", "安康状元教育年金", "安康状元", "4", "42", "AK", 5000, 20000, 12, 0, 12, false, true, "4"),
            new Product("P105", "恒信童佑少儿重疾", "恒信童佑", "1", "12", "HX", 700, 2800, 28, 0, 17, false, true, "1"),
            new Product("P106", "瑞泰康顺重疾险", "瑞泰康顺", "1", "11", "RT", 2800, 11000, 32, 18, 50, false, true, "1"),
            new Product("P203", "安康住院补贴", "安康补贴", "2", "22", "AK", 150, 600, 18, 18, 60, false, false, "3"),
            new Product("P204", "瑞泰安心医疗", "瑞泰医疗", "2", "21", "RT", 400, 1800, 22, 0, 60, false, true, "3"),
            new Product("P303", "瑞泰驾乘意外险", "瑞泰驾乘", "3", "32", "RT", 80, 400, 48, 18, 70, false, true, "5"),
            new Product("P304", "恒信综合意外险", "恒信意外", "3", "31", "HX", 120, 600, 42, 18, 65, false, true, "5"),
            new Product("P403", "恒信福寿养老年金", "恒信福寿", "4", "41", "HX", 12000, 60000, 9, 30, 55, false, true, "2"),
            new Product("P404", "瑞泰学子教育年金", "瑞泰学子", "4", "42", "RT", 4000, 18000, 11, 0, 10, false, true, "4"));

    private static JsonObject productJson(Product p) {
        JsonObject o = new JsonObject();
        o.addProperty("productId", p.id);
        o.addProperty("productName", p.name);
        o.addProperty("mainTitle", p.name);
        o.addProperty("subTitle", p.insurer().name);
        o.addProperty("productDesc", p.name + "，" + p.minAge + "-" + p.maxAge + "周岁可投保");
        o.addProperty("imgUrl", "");
        o.addProperty("minPremium", String.valueOf(p.minPremium));
        o.addProperty("maxPremium", String.valueOf(p.maxPremium));
        o.addProperty("maxRebate", String.valueOf(p.rebate));
        o.addProperty("promotion", p.promotion ? "Y" : "N");
        o.addProperty("subCategoryName", p.subName());
        return o;
    }

    private static JsonObject planProductJson(Product p) {
        JsonObject o = new JsonObject();
        o.addProperty("_id", p.id);
        o.addProperty("productId", p.id);
        o.addProperty("productCompany", p.company);
        o.addProperty("productName", p.name);
        o.addProperty("productShortName", p.shortName);
        o.addProperty("productDesc", p.insurer().name + " " + p.minAge + "-" + p.maxAge + "周岁");
        o.addProperty("minPremium", String.valueOf(p.minPremium));
        o.addProperty("minAge", String.valueOf(p.minAge));
        o.addProperty("maxAge", String.valueOf(p.maxAge));
        o.addProperty("isMain", p.main ? "Y" : "N");
        o.addProperty("productType", p.type);
        o.addProperty("productHot", p.promotion ? "Y" : "N");
        return o;
    }

    static Product product(String id) {
        for (Product p : PRODUCTS) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        return null;
    }

    private static boolean all(String code) {
        return code == null || code.isEmpty() || "0".equals(code);
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int intOr(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** One page (numbered from 1) of a list. */
    static <T> List<T> page(List<T> list, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= list.size() ? Collections.<T>emptyList() : list.subList(from, Math.min(list.size(), from + size));
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) {
            a.add(o);
        }
        return a;
    }

    // ---------------------------------------------------------------- product calls

    /** I181018 getProductCateList: the categories, each leading to the product list of its own. */
    private static JsonObject categories(AgentBackend.Request req) {
        JsonArray items = new JsonArray();
        for (Category c : CATEGORIES) {
            JsonObject o = new JsonObject();
            o.addProperty("cateId", c.id);
            o.addProperty("title", c.title);
            o.addProperty("imgUrl", "");
            o.addProperty("targetUrl", "");
            o.addProperty("valid", c.valid);
            JsonObject tp = new JsonObject();
            tp.addProperty("page", "ADCategoryShow");
            tp.addProperty("args", "{}");
            o.add("trackParam", tp);
            items.add(o);
        }
        JsonObject data = new JsonObject();
        data.addProperty("version", "1.0");
        data.add("items", items);
        return data;
    }

    /** I181010 getProductList: searchParams {pageNum, pageSize, promotion, searchItem, sortItem}. */
    private static JsonObject productList(AgentBackend.Request req) {
        JsonObject sp = req.params.has("searchParams") ? req.params.getAsJsonObject("searchParams") : new JsonObject();
        JsonObject search = sp.has("searchItem") ? sp.getAsJsonObject("searchItem") : null;
        JsonObject sort = sp.has("sortItem") ? sp.getAsJsonObject("sortItem") : null;
        String category = str(search, "productCategory");
        String sub = str(search, "productSubCategory");
        String company = str(search, "productCompany");
        String name = str(search, "productName");
        boolean promotion = "Y".equals(str(sp, "promotion")) || "Y".equals(str(search, "promotion"));
        List<Product> found = new ArrayList<>();
        for (Product p : PRODUCTS) {
            if ((all(category) || p.category.equals(category)) && (all(sub) || p.sub.equals(sub))
                    && (all(company) || p.company.equals(company) || p.insurer().name.equals(company))
                    && (name == null || name.isEmpty() || p.name.contains(name))
                    && (!promotion || p.promotion)) {
                found.add(p);
            }
        }
        found.sort(Comparator.comparing(p -> p.id));
        final String premium = str(sort, "premium");
        final String rebate = str(sort, "rebate");
        if (!all(premium)) {
            final int sign = "-1".equals(premium) ? -1 : 1;
            found.sort((a, b) -> sign * Integer.compare(a.minPremium, b.minPremium));
        } else if (!all(rebate)) {
            final int sign = "-1".equals(rebate) ? -1 : 1;
            found.sort((a, b) -> sign * Integer.compare(a.rebate, b.rebate));
        }
        List<JsonObject> items = new ArrayList<>();
        for (Product p : page(found, intOr(str(sp, "pageNum"), 1), intOr(str(sp, "pageSize"), 20))) {
            items.add(productJson(p));
        }
        JsonObject data = new JsonObject();
        data.add("productList", array(items));
        return data;
    }

    /** I181019 getProductFilterMenu(auth = category, id, addId = company): insurers and the company's sub-categories. */
    private static JsonObject filterMenu(AgentBackend.Request req) {
        String category = req.param("auth");
        String company = req.param("addId");
        Set<String> companies = new LinkedHashSet<>();
        Set<String> subs = new LinkedHashSet<>();
        for (Product p : PRODUCTS) {
            if (all(category) || p.category.equals(category)) {
                companies.add(p.company);
                if (all(company) || p.company.equals(company)) {
                    subs.add(p.sub);
                }
            }
        }
        List<JsonObject> companyList = new ArrayList<>();
        companyList.add(codeName("0", "全部"));
        for (Insurer i : INSURERS) {
            if (companies.contains(i.code)) {
                companyList.add(codeName(i.code, i.name));
            }
        }
        List<JsonObject> subList = new ArrayList<>();
        subList.add(codeName("0", "全部"));
        for (Category c : CATEGORIES) {
            for (String[] s : c.subs) {
                if (subs.contains(s[0])) {
                    subList.add(codeName(s[0], s[1]));
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("companyList", array(companyList));
        data.add("subCategoryList", array(subList));
        return data;
    }

    private static JsonObject codeName(String code, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("name", name);
        return o;
    }

    /** I227010 getInsurComList / getCompanyPlan: the insurers. */
    private static JsonObject insurers(AgentBackend.Request req) {
        List<JsonObject> list = new ArrayList<>();
        for (Insurer i : INSURERS) {
            JsonObject o = new JsonObject();
            o.addProperty("_id", i.code);
            o.addProperty("title", i.name);
            o.addProperty("brokerCode", i.code);
            o.addProperty("name", i.name);
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.addProperty("version", "1.0");
        data.add("dataList", array(list));
        return data;
    }

    /** I181021 getProductComparisonCount: each category with how many products can be compared. */
    private static JsonObject comparisonCount(AgentBackend.Request req) {
        List<JsonObject> list = new ArrayList<>();
        for (Category c : CATEGORIES) {
            int n = 0;
            for (Product p : PRODUCTS) {
                if (p.category.equals(c.id)) {
                    n++;
                }
            }
            if (n > 0) {
                JsonObject o = new JsonObject();
                o.addProperty("classId", c.id);
                o.addProperty("className", c.title);
                o.addProperty("count", String.valueOf(n));
                o.addProperty("imgUrl", "");
                list.add(o);
            }
        }
        JsonObject data = new JsonObject();
        data.add("compareCollects", array(list));
        return data;
    }

    /**
     * I181020 getProductComparisonList(type = class, cateId = page, status = page size, o = sort field
     * "1" company / "2" name, keyword = "1" ascending / "-1" descending).
     */
    private static JsonObject comparisonList(AgentBackend.Request req) {
        String classId = req.param("type");
        List<Product> found = new ArrayList<>();
        for (Product p : PRODUCTS) {
            if (p.category.equals(classId)) {
                found.add(p);
            }
        }
        final Collator collator = Collator.getInstance(Locale.CHINA);
        Comparator<Product> by = "2".equals(req.param("o"))
                ? (a, b) -> collator.compare(a.name, b.name)
                : (a, b) -> collator.compare(a.insurer().name, b.insurer().name);
        found.sort("-1".equals(req.param("keyword")) ? by.reversed() : by);
        List<JsonObject> list = new ArrayList<>();
        for (Product p : page(found, intOr(req.param("cateId"), 1), intOr(req.param("status"), 15))) {
            JsonObject o = new JsonObject();
            o.addProperty("productId", p.id);
            o.addProperty("productName", p.name);
            o.addProperty("imgUrl", "");
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("compareList", array(list));
        return data;
    }

    // ---------------------------------------------------------------- plan books

    /** I181011 getMakePlanBookProductList: searchParams {pageNum, pageSize, isMain, productCompany}. */
    private static JsonObject planProducts(AgentBackend.Request req) {
        JsonObject sp = req.params.has("searchParams") ? req.params.getAsJsonObject("searchParams") : new JsonObject();
        String company = str(sp, "productCompany");
        boolean mainOnly = "Y".equals(str(sp, "isMain"));
        List<Product> found = new ArrayList<>();
        for (Product p : PRODUCTS) {
            if ((all(company) || p.company.equals(company)) && (!mainOnly || p.main)) {
                found.add(p);
            }
        }
        return planPage(found, intOr(str(sp, "pageNum"), 1), intOr(str(sp, "pageSize"), 20));
    }

    /** I181012 SearchPlanProduction(seachKey = page, code = page size, status = keyword). */
    private static JsonObject planSearch(AgentBackend.Request req) {
        String keyword = req.param("status");
        List<Product> found = new ArrayList<>();
        for (Product p : PRODUCTS) {
            if (keyword != null && (p.name.contains(keyword) || p.shortName.contains(keyword))) {
                found.add(p);
            }
        }
        return planPage(found, intOr(req.param("seachKey"), 1), intOr(req.param("code"), 100));
    }

    private static JsonObject planPage(List<Product> found, int page, int size) {
        found.sort(Comparator.comparing(p -> p.id));
        List<JsonObject> list = new ArrayList<>();
        for (Product p : page(found, page, size)) {
            list.add(planProductJson(p));
        }
        JsonObject data = new JsonObject();
        data.add("productInfo", array(list));
        return data;
    }

    static final class PlanBook {
        final String id, planName, customerId, insuredName, gender, age;
        final long createTime = System.currentTimeMillis();

        PlanBook(String id, String planName, String customerId, String insuredName, String gender, String age) {
            this.id = id;
            this.planName = planName;
            this.customerId = customerId;
            this.insuredName = insuredName;
            this.gender = gender;
            this.age = age;
        }
    }

    private static final Map<String, List<PlanBook>> PLAN_BOOKS = new ConcurrentHashMap<>();
    private static final AtomicInteger PLAN_SEQ = new AtomicInteger();

    /**
     * What the plan-book web page (planBookDemonstrationR, not part of the app) does when the agent saves the
     * plan it opened with: "…?id=P101_P102[&customerId=C]" becomes a plan book of that agent for the insured.
     * Returns the plan book's id.
     */
    public static String savePlanBook(String mobile, String planUrl, String insuredName, String gender, String age) {
        String query = planUrl.substring(planUrl.indexOf("?id=") + 4);
        String customerId = null;
        int amp = query.indexOf("&customerId=");
        if (amp >= 0) {
            customerId = query.substring(amp + "&customerId=".length());
            query = query.substring(0, amp);
        }
        StringBuilder name = new StringBuilder();
        for (String id : query.split("_")) {
            Product p = product(id);
            if (p == null) {
                throw new IllegalArgumentException("no such product: " + id);
            }
            name.append(name.length() == 0 ? "" : "+").append(p.shortName);
        }
        PlanBook book = new PlanBook("B" + PLAN_SEQ.incrementAndGet(), name.toString(), customerId, insuredName, gender, age);
        PLAN_BOOKS.computeIfAbsent(mobile, k -> new CopyOnWriteArrayList<>()).add(0, book);
        return book.id;
    }

    /**
     * I231011 getHistoryPlan(status "P": the agent's plan books, "K": a client's, keyword = client id;
     * cateId = page, clientId = page size), newest first.
     */
    private static JsonObject planBooks(AgentBackend.Request req) throws AgentBackend.Failure {
        String mobile = req.account().mobile;
        boolean ofClient = "K".equals(req.param("status"));
        String client = req.param("keyword");
        List<JsonObject> list = new ArrayList<>();
        List<PlanBook> mine = new ArrayList<>(PLAN_BOOKS.getOrDefault(mobile, Collections.<PlanBook>emptyList()));
        List<PlanBook> found = new ArrayList<>();
        for (PlanBook b : mine) {
            if (!ofClient || (client != null && client.equals(b.customerId))) {
                found.add(b);
            }
        }
        for (PlanBook b : page(found, intOr(req.param("cateId"), 1), intOr(req.param("clientId"), 10))) {
            JsonObject o = new JsonObject();
            o.addProperty("_id", b.id);
            o.addProperty("planName", b.planName);
            o.addProperty("createTime", b.createTime);
            JsonObject insured = new JsonObject();
            insured.addProperty("name", b.insuredName);
            insured.addProperty("gender", b.gender);
            insured.addProperty("age", b.age);
            o.add("insureInfo", insured);
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("customerInfo", array(list));
        return data;
    }

    /** I231014 deleteHistoryPlanBook(clientId = the plan book's id); only the agent's own. */
    private static JsonObject deletePlanBook(AgentBackend.Request req) throws AgentBackend.Failure {
        String id = req.param("clientId");
        List<PlanBook> mine = PLAN_BOOKS.getOrDefault(req.account().mobile, Collections.<PlanBook>emptyList());
        for (PlanBook b : mine) {
            if (b.id.equals(id)) {
                mine.remove(b);
                return new JsonObject();
            }
        }
        throw new AgentBackend.Failure("计划书不存在");
    }

    // ---------------------------------------------------------------- the agents' shops

    /**
     * One agent's shop: the name, bulletin and tags shown, the ones last submitted for audit with the
     * audit's status ("-1" never submitted, "0" pending, "1" passed, "2" refused) and note, and its products.
     */
    static final class Shop {
        String name = "", bulletin = "";
        List<String> tags = new ArrayList<>();
        String auditName = "", auditBulletin = "";
        List<String> auditTags = new ArrayList<>();
        String auditStatus = "-1", auditNote = "";
        final List<String> products = new ArrayList<>();
    }

    private static final Map<String, Shop> SHOPS = new ConcurrentHashMap<>();

    /** The store id of an agent's shop (login hands it to the app). */
    static String storeId(AgentBackend.Account a) {
        return "S" + a.regId;
    }

    /** The logged-in agent's shop; a store id of another agent is refused. */
    private static Shop shop(AgentBackend.Request req, String storeId) throws AgentBackend.Failure {
        AgentBackend.Account a = req.account();
        if (storeId != null && !storeId.equals(storeId(a))) {
            throw new AgentBackend.Failure("无权操作该店铺");
        }
        return SHOPS.computeIfAbsent(a.mobile, k -> new Shop());
    }

    /**
     * What the back office does with a shop submitted for audit: passed, it shows the submitted name,
     * bulletin and tags; refused, the note says why.
     */
    public static void auditShop(String mobile, boolean passed, String note) {
        Shop s = SHOPS.get(mobile);
        synchronized (s) {
            s.auditStatus = passed ? "1" : "2";
            s.auditNote = note == null ? "" : note;
            if (passed) {
                s.name = s.auditName;
                s.bulletin = s.auditBulletin;
                s.tags = new ArrayList<>(s.auditTags);
            }
        }
    }

    private static JsonArray strings(List<String> list) {
        JsonArray a = new JsonArray();
        for (String x : list) {
            a.add(x);
        }
        return a;
    }

    /** I161015 getShopMainData(uid = store id): storeInfo, audit and the shop's products. */
    private static JsonObject shopMain(AgentBackend.Request req) throws AgentBackend.Failure {
        Shop s = shop(req, req.param("uid"));
        JsonObject data = new JsonObject();
        synchronized (s) {
            JsonObject info = new JsonObject();
            info.addProperty("name", s.name);
            info.addProperty("bulletin", s.bulletin);
            info.add("lables", strings(s.tags));
            JsonObject audit = new JsonObject();
            audit.addProperty("name", s.auditName);
            audit.addProperty("bulletin", s.auditBulletin);
            audit.add("lables", strings(s.auditTags));
            audit.addProperty("auditStatus", s.auditStatus);
            audit.addProperty("auditNote", s.auditNote);
            List<JsonObject> products = new ArrayList<>();
            for (String id : s.products) {
                products.add(productJson(product(id)));
            }
            data.add("storeInfo", info);
            data.add("audit", audit);
            data.add("product", array(products));
        }
        return data;
    }

    /** I161014 updateShopInfo(uid, shopName, bio, pic, pics = tags): submits them for audit. */
    private static JsonObject updateShop(AgentBackend.Request req) throws AgentBackend.Failure {
        Shop s = shop(req, req.param("uid"));
        String name = req.param("shopName") == null ? "" : req.param("shopName");
        String bulletin = req.param("bio") == null ? "" : req.param("bio");
        List<String> tags = new ArrayList<>();
        if (req.params.has("pics") && req.params.get("pics").isJsonArray()) {
            for (JsonElement e : req.params.getAsJsonArray("pics")) {
                tags.add(e.getAsString());
            }
        }
        if (name.isEmpty() || name.length() > 10) {
            throw new AgentBackend.Failure("店铺名称须为1到10个字");
        }
        if (bulletin.length() > 20) {
            throw new AgentBackend.Failure("公告不能超过20个字");
        }
        if (tags.size() > 3) {
            throw new AgentBackend.Failure("标签最多选择3个");
        }
        synchronized (s) {
            if ("0".equals(s.auditStatus)) {
                throw new AgentBackend.Failure("店铺信息审核中，请耐心等待");
            }
            s.auditName = name;
            s.auditBulletin = bulletin;
            s.auditTags = tags;
            s.auditStatus = "0";
            s.auditNote = "";
        }
        return new JsonObject();
    }

    /**
     * I161010 getShopProductList(page, pageSize, uid = store id, status, cateId = category, type,
     * keyword "0": the catalogue's products not in the shop, "1": those in it) with productCount.
     */
    private static JsonObject shopProducts(AgentBackend.Request req) throws AgentBackend.Failure {
        Shop s = shop(req, req.param("uid"));
        String category = req.param("cateId");
        boolean added = "1".equals(req.param("keyword"));
        List<Product> found = new ArrayList<>();
        synchronized (s) {
            for (Product p : PRODUCTS) {
                if ((all(category) || p.category.equals(category)) && s.products.contains(p.id) == added) {
                    found.add(p);
                }
            }
        }
        found.sort(Comparator.comparing(p -> p.id));
        List<JsonObject> list = new ArrayList<>();
        for (Product p : page(found, intOr(req.param("page"), 1), intOr(req.param("pageSize"), 20))) {
            list.add(productJson(p));
        }
        JsonObject data = new JsonObject();
        data.add("productList", array(list));
        data.addProperty("productCount", found.size());
        return data;
    }

    /** I161011 addProduct(uid, goods = the chosen products). */
    private static JsonObject addShopProducts(AgentBackend.Request req) throws AgentBackend.Failure {
        Shop s = shop(req, req.param("uid"));
        List<String> ids = new ArrayList<>();
        if (req.params.has("goods") && req.params.get("goods").isJsonArray()) {
            for (JsonElement e : req.params.getAsJsonArray("goods")) {
                String id = str(e.getAsJsonObject(), "productId");
                if (product(id) == null) {
                    throw new AgentBackend.Failure("产品不存在: " + id);
                }
                ids.add(id);
            }
        }
        if (ids.isEmpty()) {
            throw new AgentBackend.Failure("请选择产品");
        }
        synchronized (s) {
            for (String id : ids) {
                if (!s.products.contains(id)) {
                    s.products.add(id);
                }
            }
        }
        return new JsonObject();
    }

    /** I161019 deleteProduct(uesrid = store id, goods = product ids). */
    private static JsonObject deleteShopProducts(AgentBackend.Request req) throws AgentBackend.Failure {
        Shop s = shop(req, req.param("uesrid"));
        if (!req.params.has("goods") || !req.params.get("goods").isJsonArray() || req.params.getAsJsonArray("goods").size() == 0) {
            throw new AgentBackend.Failure("请选择产品");
        }
        synchronized (s) {
            for (JsonElement e : req.params.getAsJsonArray("goods")) {
                s.products.remove(e.getAsString());
            }
        }
        return new JsonObject();
    }
}
