package backend.agent;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The agent backend stand-in's calls for clients, family members, vehicles, policies and reminders
 * (see AgentBackend), kept per agent in memory, and the district file (branch.json) built from the
 * small district table below.
 */
public final class ClientRoutes {
    /** How many days ahead a birthday counts as due. */
    static final int BIRTHDAY_DAYS = 3;

    private static final Map<String, Book> BOOKS = new ConcurrentHashMap<>();
    private static final AtomicLong IDS = new AtomicLong();

    /** branchCode, parentCode, branchLevel, branchName: the districts the stand-in serves. */
    private static final String[][] DISTRICTS = {
            {"110000", "0", "1", "北京市"},
            {"110100", "110000", "2", "北京市"},
            {"110101", "110100", "3", "东城区"},
            {"110105", "110100", "3", "朝阳区"},
            {"310000", "0", "1", "上海市"},
            {"310100", "310000", "2", "上海市"},
            {"310104", "310100", "3", "徐汇区"},
            {"310115", "310100", "3", "浦东新区"},
            {"440000", "0", "1", "广东省"},
            {"440100", "440000", "2", "广州市"},
            {"440106", "440100", "3", "天河区"},
            {"440300", "440000", "2", "深圳市"},
            {"440305", "440300", "3", "南山区"},
            {"440304", "440300", "3", "福田区"},
    };

    private ClientRoutes() {
    }

    /** One agent's clients, with their family members and vehicles, in the order added. */
    static final class Book {
        final Map<String, JsonObject> clients = new LinkedHashMap<>();
        final Map<String, Map<String, JsonObject>> families = new LinkedHashMap<>();
        final Map<String, List<JsonObject>> vehicles = new LinkedHashMap<>();
        /** Policies by client id, each by its _id. */
        final Map<String, Map<String, JsonObject>> policies = new LinkedHashMap<>();
        /** Reminders sent: "B" + client id + year for a birthday card, "P" + policy id + due day for a policy. */
        final Set<String> sent = new HashSet<>();
        /** Notices asked for by getRemindHopeUid, by uid: the client and its noticeMsg. */
        final Map<String, JsonObject> notices = new LinkedHashMap<>();
        /** Family protection analyses, newest last, by familyPlanId. */
        final Map<String, JsonObject> analyses = new LinkedHashMap<>();
    }

    static void register(Map<String, AgentBackend.Route> routes) {
        routes.put("I131011", ClientRoutes::clientList);
        routes.put("I131015", req -> saveClients(req, false));
        routes.put("I131016", req -> saveClients(req, true));
        routes.put("I131017", ClientRoutes::clientInfo);
        routes.put("I131033", ClientRoutes::deleteClient);
        routes.put("I131040", ClientRoutes::clientPic);
        routes.put("I131021", ClientRoutes::familyList);
        routes.put("I131030", req -> saveFamily(req, false));
        routes.put("I131031", req -> saveFamily(req, true));
        routes.put("I131032", ClientRoutes::deleteFamily);
        routes.put("I131047", ClientRoutes::familyPic);
        routes.put("I131023", ClientRoutes::vehicles);
        routes.put("I131013", ClientRoutes::birthCount);
        routes.put("I131037", ClientRoutes::addPolicy);
        routes.put("I131019", ClientRoutes::policyList);
        routes.put("I131041", ClientRoutes::deletePolicy);
        routes.put("I131014", ClientRoutes::birthdayReminders);
        routes.put("I131025", ClientRoutes::policyReminders);
        routes.put("I131028", ClientRoutes::policyRemindCount);
        routes.put("I131026", ClientRoutes::newNotice);
        routes.put("I131027", ClientRoutes::noticeSent);
        routes.put("I151011", ClientRoutes::analyses);
        routes.put("I151014", ClientRoutes::deleteAnalysis);
    }

    /** The logged-in agent's book (kept by the account's regId, which a mobile change keeps). */
    static Book book(AgentBackend.Request req) throws AgentBackend.Failure {
        return BOOKS.computeIfAbsent(req.account().regId, m -> new Book());
    }

    static Book book(String mobile) {
        return BOOKS.computeIfAbsent(AgentBackend.store().account(mobile).regId, m -> new Book());
    }

    static String newId(String prefix) {
        return prefix + String.format("%08d", IDS.incrementAndGet());
    }

    /** Records a vehicle of an agent's client (the app only reads them). */
    public static void addVehicle(String agentMobile, String clientId, String plate, String brand, String engine, String city) {
        JsonObject v = new JsonObject();
        v.addProperty("licensePlate", plate);
        v.addProperty("brandModel", brand);
        v.addProperty("engineNumber", engine);
        v.addProperty("city", city);
        Book b = book(agentMobile);
        synchronized (b) {
            b.vehicles.computeIfAbsent(clientId, k -> new ArrayList<>()).add(v);
        }
    }

    /** Records a family protection analysis an agent made for a client (the app's web pages make them). */
    public static void addAnalysis(String agentMobile, String customerName, String genderCode, long time) {
        JsonObject customer = new JsonObject();
        customer.addProperty("name", customerName);
        customer.addProperty("genderCode", genderCode);
        JsonObject a = new JsonObject();
        a.addProperty("familyPlanId", newId("A"));
        a.addProperty("time", time);
        a.add("customer", customer);
        Book b = book(agentMobile);
        synchronized (b) {
            b.analyses.put(str(a, "familyPlanId"), a);
        }
    }

    /** The ids of an agent's clients with this name. */
    public static List<String> clientIds(String agentMobile, String name) {
        List<String> ids = new ArrayList<>();
        Book b = book(agentMobile);
        synchronized (b) {
            for (JsonObject c : b.clients.values()) {
                if (name.equals(str(c, "name"))) {
                    ids.add(str(c, "_id"));
                }
            }
        }
        return ids;
    }

    // ---------------------------------------------------------------- clients

    /** I131011: status is the page, cateId its size, uid a keyword on name or phone, keyword an insurer code. */
    private static JsonObject clientList(AgentBackend.Request req) throws AgentBackend.Failure {
        Book b = book(req);
        int page = number(req.param("status"), 1);
        int size = number(req.param("cateId"), 20);
        String word = req.param("uid");
        String company = req.param("keyword");
        JsonArray list = new JsonArray();
        synchronized (b) {
            int skip = (Math.max(page, 1) - 1) * size;
            for (JsonObject c : b.clients.values()) {
                if (!empty(word) && !str(c, "name").contains(word) && !c.getAsJsonArray("contactValue").toString().contains(word)) {
                    continue;
                }
                if (!empty(company) && !hasPolicyOf(b, str(c, "_id"), company)) {
                    continue;
                }
                if (skip-- > 0) {
                    continue;
                }
                if (list.size() < size) {
                    list.add(withAge(c));
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("customerList", list);
        return data;
    }

    /** I131015 adds each client of customerList; I131016 changes the given fields of each (by _id). */
    private static JsonObject saveClients(AgentBackend.Request req, boolean change) throws AgentBackend.Failure {
        Book b = book(req);
        JsonElement e = req.params.get("customerList");
        if (e == null || !e.isJsonArray() || e.getAsJsonArray().size() == 0) {
            throw new AgentBackend.Failure("没有客户信息");
        }
        JsonArray ids = new JsonArray();
        synchronized (b) {
            for (JsonElement item : e.getAsJsonArray()) {
                JsonObject c = item.getAsJsonObject().deepCopy();
                c.remove("check");
                c.remove("choose");
                String photo = str(c, "photo");
                c.remove("photo");
                if (change) {
                    JsonObject old = b.clients.get(str(c, "_id"));
                    if (old == null) {
                        throw new AgentBackend.Failure("客户不存在");
                    }
                    for (Map.Entry<String, JsonElement> f : c.entrySet()) {
                        old.add(f.getKey(), f.getValue());
                    }
                    c = old;
                } else {
                    if (empty(str(c, "name"))) {
                        throw new AgentBackend.Failure("请填写姓名！");
                    }
                    c.addProperty("_id", newId("C"));
                    if (!c.has("contactValue")) {
                        c.add("contactValue", new JsonArray());
                    }
                    b.clients.put(str(c, "_id"), c);
                }
                if (!empty(photo)) {
                    c.addProperty("headPortrait", "/pic/client/" + str(c, "_id") + ".jpg");
                }
                ids.add(str(c, "_id"));
            }
        }
        JsonObject data = new JsonObject();
        data.add("ids", ids);
        return data;
    }

    /** I131017: one client, by uid. */
    private static JsonObject clientInfo(AgentBackend.Request req) throws AgentBackend.Failure {
        Book b = book(req);
        synchronized (b) {
            return withAge(client(b, req.param("uid")));
        }
    }

    /** I131033: removes the client uid with its family members, vehicles and policies. */
    private static JsonObject deleteClient(AgentBackend.Request req) throws AgentBackend.Failure {
        Book b = book(req);
        String id = req.param("uid");
        synchronized (b) {
            client(b, id);
            b.clients.remove(id);
            b.families.remove(id);
            b.vehicles.remove(id);
            b.policies.remove(id);
        }
        return new JsonObject();
    }

    /** I131040: a new portrait (path, Base64) of the client userId; answers its picture path. */
    private static JsonObject clientPic(AgentBackend.Request req) throws AgentBackend.Failure {
        Book b = book(req);
        if (empty(req.param("path"))) {
            throw new AgentBackend.Failure("无效图片");
        }
        JsonObject data = new JsonObject();
        synchronized (b) {
            JsonObject c = client(b, req.param("userId"));
            c.addProperty("headPortrait", "/pic/client/" + str(c, "_id") + "-" + IDS.incrementAndGet() + ".jpg");
            data.addProperty("headPortrait", str(c, "headPortrait"));
        }
        return data;
    }

    static JsonObject client(Book b, String id) throws AgentBackend.Failure {
        JsonObject c = id == null ? null : b.clients.get(id);
        if (c == null) {
            throw new AgentBackend.Failure("客户不存在");
        }
        return c;
    }

    private static JsonObject withAge(JsonObject c) {
        JsonObject copy = c.deepCopy();
        String birthday = str(c, "birthday");
        if (!empty(birthday)) {
            Calendar born = Calendar.getInstance();
            born.setTimeInMillis(Long.parseLong(birthday));
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
            if (now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR)) {
                age--;
            }
            copy.addProperty("age", String.valueOf(age));
        }
        return copy;
    }

    // ---------------------------------------------------------------- family members

    /** I131021: the family members of the client auth. */
    private static JsonObject familyList(AgentBackend.Request req) throws AgentBackend.Failure {
        Book b = book(req);
        JsonArray list = new JsonArray();
        synchronized (b) {
            String id = str(client(b, req.param("auth")), "_id");
            for (JsonObject m : b.families.getOrDefault(id, new LinkedHashMap<>()).values()) {
                list.add(m.deepCopy());
            }
        }
        JsonObject data = new JsonObject();
        data.add("familyList", list);
        return data;
    }

    /** I131030 adds entity to the client uidcode; I131031 changes the member entity.uid. */
    private static JsonObject saveFamily(AgentBackend.Request req, boolean change) throws AgentBackend.Failure {
        Book b = book(req);
        JsonElement e = req.params.get("entity");
        if (e == null || !e.isJsonObject()) {
            throw new AgentBackend.Failure("没有家庭成员信息");
        }
        JsonObject m = e.getAsJsonObject().deepCopy();
        String photo = str(m, "photo");
        m.remove("photo");
        synchronized (b) {
            String clientId = str(client(b, req.param("uidcode")), "_id");
            Map<String, JsonObject> members = b.families.computeIfAbsent(clientId, k -> new LinkedHashMap<>());
            if (change) {
                JsonObject old = members.get(str(m, "uid"));
                if (old == null) {
                    throw new AgentBackend.Failure("家庭成员不存在");
                }
                for (Map.Entry<String, JsonElement> f : m.entrySet()) {
                    old.add(f.getKey(), f.getValue());
                }
                m = old;
            } else {
                if (empty(str(m, "name"))) {
                    throw new AgentBackend.Failure("请填写姓名！");
                }
                m.addProperty("uid", newId("F"));
                members.put(str(m, "uid"), m);
            }
            if (!empty(photo)) {
                m.addProperty("familyHeadPortrait", "/pic/family/" + str(m, "uid") + ".jpg");
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("uid", str(m, "uid"));
        return data;
    }

    /** I131032: removes the member uidcode of the client uid. */
    private static JsonObject deleteFamily(AgentBackend.Request req) throws AgentBackend.Failure {
        Book b = book(req);
        synchronized (b) {
            Map<String, JsonObject> members = b.families.get(str(client(b, req.param("uid")), "_id"));
            if (members == null || members.remove(req.param("uidcode")) == null) {
                throw new AgentBackend.Failure("家庭成员不存在");
            }
        }
        return new JsonObject();
    }

    /** I131047: a new portrait (path, Base64) of the member uid of the client userId. */
    private static JsonObject familyPic(AgentBackend.Request req) throws AgentBackend.Failure {
        Book b = book(req);
        if (empty(req.param("path"))) {
            throw new AgentBackend.Failure("无效图片");
        }
        JsonObject data = new JsonObject();
        synchronized (b) {
            Map<String, JsonObject> members = b.families.get(str(client(b, req.param("userId")), "_id"));
            JsonObject m = members == null ? null : members.get(req.param("uid"));
            if (m == null) {
                throw new AgentBackend.Failure("家庭成员不存在");
            }
            m.addProperty("familyHeadPortrait", "/pic/family/" + req.param("uid") + "-" + IDS.incrementAndGet() + ".jpg");
            data.addProperty("familyHeadPortrait", str(m, "familyHeadPortrait"));
        }
        return data;
    }

    // ---------------------------------------------------------------- vehicles, counts

    /** I131023: the vehicles of the client code. */
    private static JsonObject vehicles(AgentBackend.Request req) throws AgentBackend.Failure {
        Book b = book(req);
        JsonArray list = new JsonArray();
        synchronized (b) {
            for (JsonObject v : b.vehicles.getOrDefault(str(client(b, req.param("code")), "_id"), new ArrayList<>())) {
                list.add(v.deepCopy());
            }
        }
        JsonObject data = new JsonObject();
        data.add("vehicleList", list);
        return data;
    }

    /** I131013: how many clients have a birthday within BIRTHDAY_DAYS days with no card sent. */
    private static JsonObject birthCount(AgentBackend.Request req) throws AgentBackend.Failure {
        Book b = book(req);
        int n = 0;
        synchronized (b) {
            for (JsonObject r : birthdaysDue(b)) {
                if (!"1".equals(str(r, "isSend"))) {
                    n++;
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", String.valueOf(n));
        return data;
    }

    // ---------------------------------------------------------------- policies, reminders

    static boolean hasPolicyOf(Book b, String clientId, String companyCode) {
        for (JsonObject p : b.policies.getOrDefault(clientId, new LinkedHashMap<>()).values()) {
            if (companyCode.equals(str(p, "companyCode"))) {
                return true;
            }
        }
        return false;
    }

    /** Days from today to the next yearly return of the date ms (0 = today). */
    static int daysToNext(long ms) {
        Calendar today = midnight(System.currentTimeMillis());
        Calendar d = midnight(ms);
        d.set(Calendar.YEAR, today.get(Calendar.YEAR));
        if (d.before(today)) {
            d.add(Calendar.YEAR, 1);
        }
        return (int) Math.round((d.getTimeInMillis() - today.getTimeInMillis()) / 86400000.0);
    }

    static Calendar midnight(long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** Clients whose birthday comes within BIRTHDAY_DAYS days, soonest first, as birthday reminders. */
    static List<JsonObject> birthdaysDue(Book b) {
        List<JsonObject> due = new ArrayList<>();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        for (JsonObject c : b.clients.values()) {
            String birthday = str(c, "birthday");
            if (empty(birthday)) {
                continue;
            }
            int days = daysToNext(Long.parseLong(birthday));
            if (days <= BIRTHDAY_DAYS) {
                JsonObject r = new JsonObject();
                r.addProperty("_id", str(c, "_id"));
                r.addProperty("name", str(c, "name"));
                r.addProperty("birthday", Long.parseLong(birthday));
                r.addProperty("isSend", b.sent.contains("B" + str(c, "_id") + year) ? "1" : "0");
                r.addProperty("sDate", days);
                due.add(r);
            }
        }
        due.sort((x, y) -> x.get("sDate").getAsInt() - y.get("sDate").getAsInt());
        return due;
    }

    /** How many days ahead a policy's renewal counts as due. */
    static final int POLICY_DAYS = 30;

    /** I131037: adds the policy entity to its client (entity.customerId). */
    private static JsonObject addPolicy(AgentBackend.Request req) throws AgentBackend.Failure {
        Book b = book(req);
        JsonElement e = req.params.get("entity");
        if (e == null || !e.isJsonObject()) {
            throw new AgentBackend.Failure("没有保单信息");
        }
        JsonObject p = e.getAsJsonObject().deepCopy();
        if (empty(str(p, "insureName")) || empty(str(p, "payTime")) || empty(str(p, "endTime"))) {
            throw new AgentBackend.Failure("保单信息不全");
        }
        synchronized (b) {
            JsonObject c = client(b, str(p, "customerId"));
            p.addProperty("_id", newId("P"));
            p.addProperty("customerName", str(c, "name"));
            p.addProperty("resource", "1");
            JsonElement holder = p.get("policyHolder");
            p.addProperty("policyHolderName", holder != null && holder.isJsonObject() ? str(holder.getAsJsonObject(), "name") : "");
            b.policies.computeIfAbsent(str(c, "_id"), k -> new LinkedHashMap<>()).put(str(p, "_id"), p);
        }
        JsonObject data = new JsonObject();
        data.addProperty("_id", str(p, "_id"));
        return data;
    }

    /** I131019: the policies of the client name (its id); status is the page, cateId its size. */
    private static JsonObject policyList(AgentBackend.Request req) throws AgentBackend.Failure {
        Book b = book(req);
        int page = number(req.param("status"), 1);
        int size = number(req.param("cateId"), 10);
        JsonArray list = new JsonArray();
        synchronized (b) {
            List<JsonObject> all = new ArrayList<>(b.policies.getOrDefault(str(client(b, req.param("name")), "_id"), new LinkedHashMap<>()).values());
            for (int i = (Math.max(page, 1) - 1) * size; i < all.size() && list.size() < size; i++) {
                list.add(all.get(i).deepCopy());
            }
        }
        JsonObject data = new JsonObject();
        data.add("policyList", list);
        return data;
    }

    /** I131041: removes the policy code. */
    private static JsonObject deletePolicy(AgentBackend.Request req) throws AgentBackend.Failure {
        Book b = book(req);
        synchronized (b) {
            for (Map<String, JsonObject> ps : b.policies.values()) {
                if (ps.remove(req.param("code")) != null) {
                    return new JsonObject();
                }
            }
        }
        throw new AgentBackend.Failure("保单不存在");
    }

    /** Policies whose yearly renewal (the return of their start date, before their end) comes within POLICY_DAYS days. */
    static List<JsonObject> policiesDue(Book b) {
        List<JsonObject> due = new ArrayList<>();
        for (Map<String, JsonObject> ps : b.policies.values()) {
            for (JsonObject p : ps.values()) {
                int days = daysToNext(Long.parseLong(str(p, "payTime")));
                Calendar renewal = midnight(System.currentTimeMillis());
                renewal.add(Calendar.DAY_OF_MONTH, days);
                if (days > POLICY_DAYS || renewal.getTimeInMillis() > Long.parseLong(str(p, "endTime"))) {
                    continue;
                }
                JsonObject r = new JsonObject();
                r.addProperty("_id", str(p, "_id"));
                r.addProperty("customerId", str(p, "customerId"));
                r.addProperty("customerName", str(p, "customerName"));
                r.addProperty("insureName", str(p, "insureName"));
                r.addProperty("insureTime", renewal.getTimeInMillis());
                r.addProperty("isSend", b.sent.contains("P" + str(p, "_id") + renewal.getTimeInMillis()) ? "1" : "0");
                r.addProperty("sDate", days);
                due.add(r);
            }
        }
        due.sort((x, y) -> x.get("sDate").getAsInt() - y.get("sDate").getAsInt());
        return due;
    }

    /** I131014: the birthday reminders. */
    private static JsonObject birthdayReminders(AgentBackend.Request req) throws AgentBackend.Failure {
        return reminders(req, "birthdayList", ClientRoutes::birthdaysDue);
    }

    /** I131025: the policy reminders. */
    private static JsonObject policyReminders(AgentBackend.Request req) throws AgentBackend.Failure {
        return reminders(req, "policyList", ClientRoutes::policiesDue);
    }

    private static JsonObject reminders(AgentBackend.Request req, String key,
            java.util.function.Function<Book, List<JsonObject>> due) throws AgentBackend.Failure {
        Book b = book(req);
        JsonArray list = new JsonArray();
        synchronized (b) {
            due.apply(b).forEach(list::add);
        }
        JsonObject data = new JsonObject();
        data.addProperty("uid", req.account().regId);
        data.add(key, list);
        return data;
    }

    /** I131028: how many policy reminders are due and not sent. */
    private static JsonObject policyRemindCount(AgentBackend.Request req) throws AgentBackend.Failure {
        Book b = book(req);
        int n = 0;
        synchronized (b) {
            for (JsonObject r : policiesDue(b)) {
                if (!"1".equals(str(r, "isSend"))) {
                    n++;
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", String.valueOf(n));
        return data;
    }

    /** I131026: a notice to a client (params: customerId, noticeMsg msgType "1" birthday / "2" policy); answers its uid. */
    private static JsonObject newNotice(AgentBackend.Request req) throws AgentBackend.Failure {
        Book b = book(req);
        JsonElement e = req.params.get("params");
        if (e == null || !e.isJsonObject() || !e.getAsJsonObject().has("noticeMsg")) {
            throw new AgentBackend.Failure("没有提醒信息");
        }
        JsonObject notice = e.getAsJsonObject().deepCopy();
        String uid = newId("N");
        synchronized (b) {
            client(b, str(notice, "customerId"));
            b.notices.put(uid, notice);
        }
        JsonObject data = new JsonObject();
        data.addProperty("uid", uid);
        return data;
    }

    /** I131027: the notice auth was sent: its birthday card, or its client's due policy reminders of that insurance (content). */
    private static JsonObject noticeSent(AgentBackend.Request req) throws AgentBackend.Failure {
        Book b = book(req);
        synchronized (b) {
            JsonObject notice = b.notices.remove(req.param("auth"));
            if (notice == null) {
                throw new AgentBackend.Failure("提醒不存在");
            }
            JsonObject msg = notice.getAsJsonObject("noticeMsg");
            String clientId = str(notice, "customerId");
            if ("2".equals(str(msg, "msgType"))) {
                for (JsonObject r : policiesDue(b)) {
                    if (clientId.equals(str(r, "customerId")) && str(msg, "content").equals(str(r, "insureName"))) {
                        b.sent.add("P" + str(r, "_id") + r.get("insureTime").getAsLong());
                    }
                }
            } else {
                b.sent.add("B" + clientId + Calendar.getInstance().get(Calendar.YEAR));
            }
        }
        return new JsonObject();
    }

    /** I151011: the analyses, newest first; onTime is the page, status its size. */
    private static JsonArray analyses(AgentBackend.Request req) throws AgentBackend.Failure {
        Book b = book(req);
        int page = number(req.param("onTime"), 1);
        int size = number(req.param("status"), 50);
        JsonArray list = new JsonArray();
        synchronized (b) {
            List<JsonObject> all = new ArrayList<>(b.analyses.values());
            for (int i = all.size() - 1 - (Math.max(page, 1) - 1) * size; i >= 0 && list.size() < size; i--) {
                list.add(all.get(i).deepCopy());
            }
        }
        return list;
    }

    /** I151014: removes the analysis id. */
    private static JsonObject deleteAnalysis(AgentBackend.Request req) throws AgentBackend.Failure {
        Book b = book(req);
        synchronized (b) {
            if (b.analyses.remove(req.param("id")) == null) {
                throw new AgentBackend.Failure("记录不存在");
            }
        }
        return new JsonObject();
    }

    // ---------------------------------------------------------------- district file

    /** GET /adb/json/branch.json: the district table as a JSON array of branches. */
    static void branchJson(HttpExchange ex) throws IOException {
        JsonArray list = new JsonArray();
        for (int i = 0; i < DISTRICTS.length; i++) {
            JsonObject d = new JsonObject();
            d.addProperty("branchCode", DISTRICTS[i][0]);
            d.addProperty("parentCode", DISTRICTS[i][1]);
            d.addProperty("branchLevel", DISTRICTS[i][2]);
            d.addProperty("branchName", DISTRICTS[i][3]);
            d.addProperty("disOrder", i + 1);
            list.add(d);
        }
        byte[] bytes = list.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---------------------------------------------------------------- helpers

    static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException | NullPointerException e) {
            return otherwise;
        }
    }
}
