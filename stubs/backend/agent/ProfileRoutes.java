package backend.agent;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The agent backend stand-in's calls for personal data and the business card, verification, orders,
 * performance and messages (see AgentBackend), and the uploaded pictures it serves (GET /upload/...).
 * Each agent's state is kept in memory under the account's mobile.
 * Parameters are read under the ServerApi names the app sends them by (e.g. uploadIDCardPic's
 * "status" holds the picture and "path" the side, as its callers pass them).
 * Orders, monthly targets and messages come from outside the app (the order system, the web page
 * where a target is taken, pushes): tests and starts add them through the static methods here.
 */
public final class ProfileRoutes {
    private ProfileRoutes() {
    }

    /** Order states, as the order lists show them: "0" void, "8"/"30" done, the others in progress. */
    private static final Set<String> DONE = new HashSet<>(java.util.Arrays.asList("8", "30"));
    private static final String VOID = "0";

    /** One agent's profile, uploaded pictures, orders, monthly targets and messages. */
    static final class Profile {
        String genderCode;
        String headPortrait;
        JsonObject address;
        String approvedLevel = "1";
        String realName;
        String certiCode;
        String qualificationCode;
        String imageName1;
        String imageName2;
        String failedReason;
        String nickName;
        String companyId;
        String companyName;
        String position;
        final Map<String, byte[]> images = new HashMap<>();
        final List<JsonObject> onlineOrders = new ArrayList<>();
        final List<JsonObject> offlineOrders = new ArrayList<>();
        final Map<String, Integer> targets = new HashMap<>();
        final List<JsonObject> messages = new ArrayList<>();
    }

    private static final Map<String, Profile> PROFILES = new ConcurrentHashMap<>();
    private static int sequence;

    static void register(Map<String, AgentBackend.Route> routes) {
        routes.put("I110106", ProfileRoutes::getUserInfo);
        routes.put("I110101", ProfileRoutes::modifyUserInfos);
        routes.put("I110102", ProfileRoutes::uploadHeaderPic);
        routes.put("I110107", ProfileRoutes::modifyAddress);
        routes.put("I110108", ProfileRoutes::uploadIDCardPic);
        routes.put("I110105", ProfileRoutes::submitRealInfo);
        routes.put("I110206", req -> orders(req, true));
        routes.put("I110205", req -> orders(req, false));
        routes.put("I121010", ProfileRoutes::performance);
        routes.put("I222011", ProfileRoutes::messageCount);
        routes.put("I222013", ProfileRoutes::messageList);
        routes.put("I222016", ProfileRoutes::messageRead);
        routes.put("I222010", ProfileRoutes::deleteMessages);
    }

    static Profile profile(String mobile) {
        return PROFILES.computeIfAbsent(mobile, m -> new Profile());
    }

    private static synchronized String nextId(String prefix) {
        return prefix + (++sequence);
    }

    /** Adds the profile's fields to a user answer (getUserInfo, and login through AgentBackend). */
    static void addProfile(AgentBackend.Account a, JsonObject u) {
        Profile p = profile(a.mobile);
        synchronized (p) {
            u.addProperty("approvedLevel", p.approvedLevel);
            if (p.realName != null) {
                u.addProperty("name", p.realName);
            }
            u.addProperty("genderCode", p.genderCode);
            u.addProperty("headPortrait", p.headPortrait);
            u.addProperty("certiCode", p.certiCode);
            u.addProperty("qualificationCode", p.qualificationCode);
            u.addProperty("imageName1", p.imageName1);
            u.addProperty("imageName2", p.imageName2);
            u.addProperty("failedReason", p.failedReason);
            if (p.nickName != null) {
                u.addProperty("nickName", p.nickName);
            }
            u.addProperty("companyId", p.companyId);
            u.addProperty("companyName", p.companyName);
            u.addProperty("position", p.position);
            JsonArray addresses = new JsonArray();
            if (p.address != null) {
                addresses.add(p.address.deepCopy());
            }
            u.add("addressInfo", addresses);
        }
    }

    // ---------------------------------------------------------------- outside the app

    /** The review of a submitted verification: passed gives level 3, refused level 5 with the reason. */
    public static void review(String mobile, boolean passed, String reason) {
        Profile p = profile(mobile);
        synchronized (p) {
            if (!"4".equals(p.approvedLevel)) {
                throw new IllegalStateException("no verification under review for " + mobile);
            }
            p.approvedLevel = passed ? "3" : "5";
            p.failedReason = passed ? null : reason;
        }
    }

    /** The back office enters an agent verified in person (level 3), e.g. one who signed up at a branch. */
    public static void verify(String mobile, String realName, String idNumber) {
        if (!validIdNumber(idNumber)) {
            throw new IllegalArgumentException("bad ID number: " + idNumber);
        }
        Profile p = profile(mobile);
        synchronized (p) {
            p.realName = realName;
            p.certiCode = idNumber;
            p.approvedLevel = "3";
            p.failedReason = null;
        }
    }

    /** Records an order of the agent; online orders are the app's products, offline ones the others. */
    public static String addOrder(String mobile, boolean online, String productName, String insurerCode, String insurerName,
                           String state, String holder, String premium, String commission, String date) {
        JsonObject o = new JsonObject();
        o.addProperty("orderId", nextId("O"));
        o.addProperty("productId", nextId("P"));
        o.addProperty("productName", productName);
        o.addProperty("brokerCode", insurerCode);
        o.addProperty("insuranceCom", insurerName);
        o.addProperty("orderState", state);
        o.addProperty("phName", holder);
        o.addProperty("premium", premium);
        o.addProperty("commission", commission);
        o.addProperty(online ? "applyDate" : "proposalApproveDate", date);
        o.addProperty("riderNumber", "0");
        Profile p = profile(mobile);
        synchronized (p) {
            (online ? p.onlineOrders : p.offlineOrders).add(o);
        }
        return o.get("orderId").getAsString();
    }

    /** The performance target (number of done orders) the agent took for a month ("yyyy-MM"). */
    public static void setTarget(String mobile, String month, int target) {
        Profile p = profile(mobile);
        synchronized (p) {
            p.targets.put(month, target);
        }
    }

    /** Sends the agent a message of a catalog ("0" activity, "1" system, "2" notice); it starts unread. */
    public static String addMessage(String mobile, String catalog, String title, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("msgId", nextId("M"));
        m.addProperty("catalog", catalog);
        m.addProperty("msgTitle", title);
        m.addProperty("msgContent", content);
        m.addProperty("createTime", System.currentTimeMillis());
        m.addProperty("read", false);
        Profile p = profile(mobile);
        synchronized (p) {
            p.messages.add(m);
        }
        return m.get("msgId").getAsString();
    }

    // ---------------------------------------------------------------- personal data

    /** I110106: the logged-in agent's data with the profile. */
    private static JsonObject getUserInfo(AgentBackend.Request req) throws AgentBackend.Failure {
        AgentBackend.Account a = req.account();
        JsonObject u = new JsonObject();
        u.addProperty("regId", a.regId);
        u.addProperty("userId", a.regId);
        u.addProperty("mobile", a.mobile);
        u.addProperty("name", a.name);
        u.addProperty("nickName", a.name);
        addProfile(a, u);
        return u;
    }

    /**
     * I110101: info {regId, genderCode, nickName, companyId, companyName, position}; only the agent's
     * own record. A field left out is unchanged; a gender sent is M or F; a company name sent comes
     * with its id (none for a kind of company rather than an insurer, e.g. 独立代理人).
     */
    private static JsonObject modifyUserInfos(AgentBackend.Request req) throws AgentBackend.Failure {
        AgentBackend.Account a = req.account();
        JsonObject info = object(req.params, "info");
        ownRecord(a, string(info, "regId"));
        String gender = string(info, "genderCode");
        if (gender != null && !"M".equals(gender) && !"F".equals(gender)) {
            throw new AgentBackend.Failure("请选择性别");
        }
        String companyName = string(info, "companyName");
        String position = string(info, "position");
        if (companyName != null && blank(companyName)) {
            throw new AgentBackend.Failure("请先选择就职公司");
        }
        if (position != null && blank(position)) {
            throw new AgentBackend.Failure("请先选择职位");
        }
        Profile p = profile(a.mobile);
        synchronized (p) {
            if (gender != null) {
                p.genderCode = gender;
            }
            if (string(info, "nickName") != null) {
                p.nickName = string(info, "nickName").trim();
            }
            if (companyName != null) {
                p.companyName = companyName.trim();
                p.companyId = string(info, "companyId");
            }
            if (position != null) {
                p.position = position.trim();
            }
        }
        return new JsonObject();
    }

    /** I110107: auth (regId), info (AddressInfo); region and detail address are required. */
    private static JsonObject modifyAddress(AgentBackend.Request req) throws AgentBackend.Failure {
        AgentBackend.Account a = req.account();
        ownRecord(a, req.param("auth"));
        JsonObject info = object(req.params, "info");
        if (blank(string(info, "provinceName"))) {
            throw new AgentBackend.Failure("请选择地区");
        }
        if (blank(string(info, "detailAddress"))) {
            throw new AgentBackend.Failure("请填写详细地址");
        }
        JsonObject address = info.deepCopy();
        Profile p = profile(a.mobile);
        synchronized (p) {
            String id = p.address == null ? nextId("A") : p.address.get("addressId").getAsString();
            address.addProperty("addressId", id);
            p.address = address;
        }
        JsonObject data = new JsonObject();
        data.addProperty("addressId", address.get("addressId").getAsString());
        return data;
    }

    /** I110102: userId (regId), path (the picture, Base64); answers the stored picture's name. */
    private static JsonObject uploadHeaderPic(AgentBackend.Request req) throws AgentBackend.Failure {
        AgentBackend.Account a = req.account();
        ownRecord(a, req.param("userId"));
        String name = storeImage(a, "header", req.param("path"));
        Profile p = profile(a.mobile);
        synchronized (p) {
            p.headPortrait = name;
        }
        return imgName(name);
    }

    // ---------------------------------------------------------------- verification

    /** I110108: auth (regId), status (the picture, Base64), path ("1" front, "2" back). */
    private static JsonObject uploadIDCardPic(AgentBackend.Request req) throws AgentBackend.Failure {
        AgentBackend.Account a = req.account();
        ownRecord(a, req.param("auth"));
        String side = req.param("path");
        if (!"1".equals(side) && !"2".equals(side)) {
            throw new AgentBackend.Failure("身份证照片面错误");
        }
        return imgName(storeImage(a, "idcard" + side, req.param("status")));
    }

    /**
     * I110105, as RealInfoAuthFragment passes it: name (regId), idcard (real name), mobile (ID
     * number), user_idcard (qualification code), check and check1 (the two uploaded ID photos).
     */
    private static JsonObject submitRealInfo(AgentBackend.Request req) throws AgentBackend.Failure {
        AgentBackend.Account a = req.account();
        ownRecord(a, req.param("name"));
        String realName = req.param("idcard");
        String idNumber = req.param("mobile");
        String face = req.param("check");
        String back = req.param("check1");
        if (blank(realName)) {
            throw new AgentBackend.Failure("请输入真实姓名");
        }
        if (!validIdNumber(idNumber)) {
            throw new AgentBackend.Failure("请输入正确的身份证号");
        }
        Profile p = profile(a.mobile);
        synchronized (p) {
            if (blank(face) || !p.images.containsKey(face) || !face.contains("/idcard1-")) {
                throw new AgentBackend.Failure("请上传身份证正面照");
            }
            if (blank(back) || !p.images.containsKey(back) || !back.contains("/idcard2-")) {
                throw new AgentBackend.Failure("请上传身份证反面照");
            }
            if ("3".equals(p.approvedLevel) || "4".equals(p.approvedLevel)) {
                throw new AgentBackend.Failure("3".equals(p.approvedLevel) ? "已完成认证" : "认证信息审核中");
            }
            p.realName = realName.trim();
            p.certiCode = idNumber.trim().toUpperCase(Locale.US);
            p.qualificationCode = req.param("user_idcard");
            p.imageName1 = face;
            p.imageName2 = back;
            p.failedReason = null;
            p.approvedLevel = "4";
        }
        return new JsonObject();
    }

    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK = "10X98765432";

    static boolean validIdNumber(String id) {
        if (id == null) {
            return false;
        }
        id = id.trim().toUpperCase(Locale.US);
        if (id.matches("\\d{15}")) {
            return true;
        }
        if (!id.matches("\\d{17}[\\dX]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return ID_CHECK.charAt(sum % 11) == id.charAt(17);
    }

    // ---------------------------------------------------------------- orders

    /**
     * I110206 online, I110205 offline, as PersonalCenterOrderFragment passes them: page (regId),
     * pagesize (order type), status ("" all, "1" in progress, "2" done, "3" void), startTime (""
     * or "2" newest first, "1" oldest first), endTime (insurer code, "" all), keyword (rows per
     * page), user_idcard (page number from 0).
     */
    private static JsonObject orders(AgentBackend.Request req, boolean online) throws AgentBackend.Failure {
        AgentBackend.Account a = req.account();
        ownRecord(a, req.param("page"));
        String state = nz(req.param("status"));
        String insurer = nz(req.param("endTime"));
        int size = number(req.param("keyword"), 10);
        int page = number(req.param("user_idcard"), 0);
        String dateKey = online ? "applyDate" : "proposalApproveDate";
        List<JsonObject> rows = new ArrayList<>();
        Profile p = profile(a.mobile);
        synchronized (p) {
            for (JsonObject o : online ? p.onlineOrders : p.offlineOrders) {
                String s = o.get("orderState").getAsString();
                boolean match = state.isEmpty()
                        || ("1".equals(state) && !DONE.contains(s) && !VOID.equals(s))
                        || ("2".equals(state) && DONE.contains(s))
                        || ("3".equals(state) && VOID.equals(s));
                if (match && (insurer.isEmpty() || insurer.equals(string(o, "brokerCode")))) {
                    rows.add(o.deepCopy());
                }
            }
        }
        Comparator<JsonObject> byDate = Comparator.comparing(o -> o.get(dateKey).getAsString());
        rows.sort("1".equals(req.param("startTime")) ? byDate : byDate.reversed());
        JsonArray list = new JsonArray();
        for (int i = page * size; i < rows.size() && i < (page + 1) * size; i++) {
            list.add(rows.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("orderInfo", list);
        return data;
    }

    // ---------------------------------------------------------------- performance

    /**
     * I121010: status is the month "yyyy-MM". Totals are the premiums and commissions of the done
     * orders applied for in that month; the target is the month's taken target (0 when none) and
     * its completion the number of those orders.
     */
    private static JsonObject performance(AgentBackend.Request req) throws AgentBackend.Failure {
        AgentBackend.Account a = req.account();
        String month = nz(req.param("status"));
        if (!month.matches("\\d{4}-\\d{2}")) {
            throw new AgentBackend.Failure("月份格式错误");
        }
        String prefix = month.replace("-", "");
        BigDecimal premium = BigDecimal.ZERO;
        BigDecimal commission = BigDecimal.ZERO;
        int done = 0;
        int target;
        Profile p = profile(a.mobile);
        synchronized (p) {
            List<JsonObject> all = new ArrayList<>(p.onlineOrders);
            all.addAll(p.offlineOrders);
            for (JsonObject o : all) {
                String date = o.has("applyDate") ? string(o, "applyDate") : string(o, "proposalApproveDate");
                if (date != null && date.startsWith(prefix) && DONE.contains(string(o, "orderState"))) {
                    premium = premium.add(new BigDecimal(string(o, "premium")));
                    commission = commission.add(new BigDecimal(nz(string(o, "commission")).isEmpty() ? "0" : string(o, "commission")));
                    done++;
                }
            }
            target = p.targets.getOrDefault(month, 0);
        }
        JsonObject inner = new JsonObject();
        inner.addProperty("getPerformanceTarget", target);
        inner.addProperty("completePerformanceTarget", done);
        inner.addProperty("totalPremium", premium.stripTrailingZeros().toPlainString());
        inner.addProperty("totalCommission", commission.stripTrailingZeros().toPlainString());
        return inner;
    }

    // ---------------------------------------------------------------- messages

    /** I222011: str, the catalogs; answers each catalog's unread count. */
    private static com.google.gson.JsonElement messageCount(AgentBackend.Request req) throws AgentBackend.Failure {
        AgentBackend.Account a = req.account();
        JsonArray counts = new JsonArray();
        Profile p = profile(a.mobile);
        synchronized (p) {
            for (String catalog : strings(req.params, "str")) {
                int n = 0;
                for (JsonObject m : p.messages) {
                    if (catalog.equals(string(m, "catalog")) && !m.get("read").getAsBoolean()) {
                        n++;
                    }
                }
                JsonObject c = new JsonObject();
                c.addProperty("catalog", catalog);
                c.addProperty("count", n);
                counts.add(c);
            }
        }
        // MessCountInfo reads the list as the answer's data itself
        return counts;
    }

    /** I222013: status (page from 1), code (rows per page), str (the catalogs); newest first. */
    private static JsonArray messageList(AgentBackend.Request req) throws AgentBackend.Failure {
        AgentBackend.Account a = req.account();
        int page = Math.max(1, number(req.param("status"), 1));
        int size = number(req.param("code"), 10);
        JsonArray result = new JsonArray();
        Profile p = profile(a.mobile);
        synchronized (p) {
            for (String catalog : strings(req.params, "str")) {
                List<JsonObject> rows = new ArrayList<>();
                for (int i = p.messages.size() - 1; i >= 0; i--) {
                    if (catalog.equals(string(p.messages.get(i), "catalog"))) {
                        rows.add(p.messages.get(i));
                    }
                }
                JsonArray list = new JsonArray();
                for (int i = (page - 1) * size; i < rows.size() && i < page * size; i++) {
                    JsonObject m = rows.get(i).deepCopy();
                    m.remove("read");
                    list.add(m);
                }
                JsonObject group = new JsonObject();
                group.addProperty("catalog", catalog);
                group.add("dataList", list);
                result.add(group);
            }
        }
        return result;
    }

    /** I222016: code, the catalog whose messages are now read. */
    private static JsonObject messageRead(AgentBackend.Request req) throws AgentBackend.Failure {
        AgentBackend.Account a = req.account();
        String catalog = req.param("code");
        Profile p = profile(a.mobile);
        synchronized (p) {
            for (JsonObject m : p.messages) {
                if (string(m, "catalog").equals(catalog)) {
                    m.addProperty("read", true);
                }
            }
        }
        return new JsonObject();
    }

    /** I222010: code (the catalog), status (the message ids); only the agent's own are deleted. */
    private static JsonObject deleteMessages(AgentBackend.Request req) throws AgentBackend.Failure {
        AgentBackend.Account a = req.account();
        String catalog = req.param("code");
        List<String> ids = strings(req.params, "status");
        if (ids.isEmpty()) {
            throw new AgentBackend.Failure("请选择要删除的消息");
        }
        Profile p = profile(a.mobile);
        int removed;
        synchronized (p) {
            int before = p.messages.size();
            p.messages.removeIf(m -> string(m, "catalog").equals(catalog) && ids.contains(string(m, "msgId")));
            removed = before - p.messages.size();
        }
        if (removed == 0) {
            throw new AgentBackend.Failure("消息不存在");
        }
        return new JsonObject();
    }

    /** GET /upload/...: a picture an agent uploaded, under the name the upload answered. */
    static void picture(com.sun.net.httpserver.HttpExchange ex) throws java.io.IOException {
        String name = ex.getRequestURI().getPath();
        byte[] bytes = null;
        for (Profile p : PROFILES.values()) {
            synchronized (p) {
                bytes = bytes != null ? bytes : p.images.get(name);
            }
        }
        AgentBackend.sendFile(ex, name, bytes);
    }

    // ---------------------------------------------------------------- helpers

    private static String storeImage(AgentBackend.Account a, String kind, String base64) throws AgentBackend.Failure {
        byte[] bytes;
        try {
            bytes = base64 == null ? new byte[0] : Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            throw new AgentBackend.Failure("图片格式错误");
        }
        boolean jpeg = bytes.length > 3 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8;
        boolean png = bytes.length > 8 && bytes[0] == (byte) 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
        if (!jpeg && !png) {
            throw new AgentBackend.Failure("图片格式错误");
        }
        String name = "/upload/" + a.regId + "/" + kind + "-" + nextId("") + (jpeg ? ".jpg" : ".png");
        Profile p = profile(a.mobile);
        synchronized (p) {
            p.images.put(name, bytes);
        }
        return name;
    }

    private static JsonObject imgName(String name) {
        JsonObject data = new JsonObject();
        data.addProperty("imgName", name);
        return data;
    }

    private static void ownRecord(AgentBackend.Account a, String regId) throws AgentBackend.Failure {
        if (!a.regId.equals(regId)) {
            throw new AgentBackend.Failure("只能修改自己的资料");
        }
    }

    private static JsonObject object(JsonObject o, String name) throws AgentBackend.Failure {
        JsonElement e = o.get(name);
        if (e == null || !e.isJsonObject()) {
            throw new AgentBackend.Failure("缺少参数: " + name);
        }
        return e.getAsJsonObject();
    }

    private static List<String> strings(JsonObject o, String name) {
        List<String> list = new ArrayList<>();
        JsonElement e = o.get(name);
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                list.add(x.getAsString());
            }
        }
        return list;
    }

    private static String string(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String nz(String s) {
        return s == null ? "" : s.trim();
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static int number(String s, int dflt) {
        try {
            return s == null || s.isEmpty() ? dflt : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }
}
