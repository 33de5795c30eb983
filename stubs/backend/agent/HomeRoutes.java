package backend.agent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The agent backend stand-in's calls for the main page, drawer menu, learning materials and
 * favourites (see AgentBackend). Each agent has its own main page: the ads, the module grid and the
 * drawer menu published for it (each publication raises that list's version), and its wallet
 * balance.
 */
public final class HomeRoutes {
    /** The learning materials in publication order: books (catalog "B") and articles ("A"). */
    private static final List<Material> MATERIALS = new ArrayList<>();
    /** The article categories (dictionary "article"): code and title. */
    private static final Map<String, String> ARTICLE_TYPES = new java.util.LinkedHashMap<>();
    private static int sequence;
    /** The main pages, by the agent's mobile. */
    private static final Map<String, MainPage> PAGES = new ConcurrentHashMap<>();

    private HomeRoutes() {
    }

    static void register(Map<String, AgentBackend.Route> routes) {
        routes.put("I110402", req -> page(req).ads.answer());
        routes.put("I110501", req -> page(req).modules.answer());
        routes.put("I110401", req -> page(req).menu.answer());
        routes.put("I201010", HomeRoutes::balance);
        routes.put("I191014", HomeRoutes::booksAndArticles);
        routes.put("I191010", HomeRoutes::materialList);
        routes.put("I191012", HomeRoutes::materialCount);
        routes.put("I191011", HomeRoutes::materialDetail);
        routes.put("I101011", HomeRoutes::dictionary);
        routes.put("I191016", HomeRoutes::articleRecommend);
        routes.put("I223010", HomeRoutes::addFavourite);
        routes.put("I223011", HomeRoutes::cancelFavourite);
        routes.put("I223013", HomeRoutes::favouriteStatus);
        routes.put("I223012", HomeRoutes::favourites);
    }

    /** One agent's main page. */
    static final class MainPage {
        final Sections ads = new Sections();
        final Sections modules = new Sections();
        final Sections menu = new Sections();
        String balance = "0.00";
        /** Favourites: "A" articles and "P" products, newest last. */
        final List<Favourite> favourites = new ArrayList<>();

        synchronized Favourite favourite(String flag, String metId) {
            for (Favourite f : favourites) {
                if (f.flag.equals(flag) && f.metId.equals(metId)) {
                    return f;
                }
            }
            return null;
        }
    }

    static final class Material {
        final String uid;
        final String catalog;
        final String type;
        final String title;
        final String text;
        /** A book's PDF, served at its content path; an article's picture, served at its imgUrl. */
        final byte[] file;
        final long time = System.currentTimeMillis();
        int readCount;

        Material(String uid, String catalog, String type, String title, String text, byte[] file) {
            this.uid = uid;
            this.catalog = catalog;
            this.type = type;
            this.title = title;
            this.text = text;
            this.file = file;
        }

        /** Where the file is served. */
        String filePath() {
            return catalog.equals("B") ? text : "/img/" + uid + ".png";
        }

        JsonObject json(boolean favourite) {
            JsonObject o = new JsonObject();
            o.addProperty("uid", uid);
            o.addProperty("title", title);
            o.addProperty(catalog.equals("B") ? "content" : "desc", text);
            o.addProperty("imgUrl", "/img/" + uid + ".png");
            o.addProperty("time", time);
            o.addProperty("readCount", String.valueOf(readCount));
            o.addProperty("shareCount", "0");
            o.addProperty("favoriteStatus", favourite ? "1" : "0");
            o.addProperty("catalog1Title", type == null ? "" : ARTICLE_TYPES.get(type));
            return o;
        }
    }

    static final class Favourite {
        final String favoriteId;
        final String flag;
        final String metId;
        final String title;
        final long time = System.currentTimeMillis();

        Favourite(String favoriteId, String flag, String metId, String title) {
            this.favoriteId = favoriteId;
            this.flag = flag;
            this.metId = metId;
            this.title = title;
        }
    }

    /**
     * A published list with its version: the ads are a flat list of entries, modules and menu
     * are rows (sections) of entries. With nothing published the data holds its version alone,
     * no list: the app then keeps its built-in menu and module grid and caches nothing.
     */
    static final class Sections {
        private final List<JsonObject> sections = new ArrayList<>();
        private int version;

        synchronized void add(JsonObject entryOrSection) {
            sections.add(entryOrSection);
            version++;
        }

        synchronized JsonObject answer() {
            JsonObject data = new JsonObject();
            data.addProperty("version", version + ".0");
            if (sections.isEmpty()) {
                return data;
            }
            JsonArray list = new JsonArray();
            for (JsonObject s : sections) {
                list.add(s.deepCopy());
            }
            data.add("sections", list);
            return data;
        }
    }

    private static MainPage page(AgentBackend.Request req) throws AgentBackend.Failure {
        return PAGES.computeIfAbsent(req.account().mobile, m -> new MainPage());
    }

    private static MainPage page(String mobile) {
        return PAGES.computeIfAbsent(mobile, m -> new MainPage());
    }

    /** An entry of the ads, the modules or the menu, as the app reads it (MainMenuItems.MenuItem). */
    public static JsonObject entry(String title, String imgUrl, String pageCode, String targetUrl, boolean needsAuth) {
        JsonObject e = new JsonObject();
        e.addProperty("title", title);
        e.addProperty("imgUrl", imgUrl);
        e.addProperty("targetUrl", targetUrl);
        e.addProperty("valid", "1");
        e.addProperty("authentication", needsAuth ? "1" : "0");
        if (pageCode != null) {
            JsonObject track = new JsonObject();
            track.addProperty("page", pageCode);
            e.add("trackParam", track);
        }
        return e;
    }

    /** Publishes an ad on the agent's main page. */
    public static void publishAd(String mobile, JsonObject entry) {
        page(mobile).ads.add(entry);
    }

    /** Publishes a row of modules on the agent's main page. */
    public static void publishModules(String mobile, JsonObject... entries) {
        page(mobile).modules.add(section(0, entries));
    }

    /** Publishes a row of the agent's drawer menu, {@code height} dp high. */
    public static void publishMenu(String mobile, int height, JsonObject... entries) {
        page(mobile).menu.add(section(height, entries));
    }

    /** Sets what the agent's wallet holds. */
    public static void setBalance(String mobile, String amount) {
        page(mobile).balance = new java.math.BigDecimal(amount).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    private static JsonObject section(int height, JsonObject... entries) {
        JsonObject s = new JsonObject();
        s.addProperty("height", height);
        JsonArray items = new JsonArray();
        for (JsonObject e : entries) {
            items.add(e);
        }
        s.add("items", items);
        return s;
    }

    /** I201010: the logged-in agent's wallet balance. */
    private static JsonObject balance(AgentBackend.Request req) throws AgentBackend.Failure {
        JsonObject data = new JsonObject();
        data.addProperty("totalAmt", page(req).balance);
        return data;
    }

    // ---------------------------------------------------------------- learning materials

    /** Adds an article category (a tab of the article list). */
    public static synchronized void addArticleType(String code, String title) {
        ARTICLE_TYPES.put(code, title);
    }

    /** Publishes a book with its PDF, served at {@code pdfPath} (a path on the app host); returns its uid. */
    public static synchronized String publishBook(String title, String pdfPath, byte[] pdf) {
        Material m = new Material("B" + (++sequence), "B", null, title, pdfPath, pdf);
        MATERIALS.add(m);
        return m.uid;
    }

    /** Publishes an article of a category with its picture (PNG; null for none); returns its uid. */
    public static synchronized String publishArticle(String title, String desc, String type, byte[] picture) {
        Material m = new Material("A" + (++sequence), "A", type, title, desc, picture);
        MATERIALS.add(m);
        return m.uid;
    }

    /** GET of a book's PDF or an article's picture, at the path the material's data names; else 404. */
    static void file(com.sun.net.httpserver.HttpExchange ex) throws java.io.IOException {
        String path = ex.getRequestURI().getPath();
        byte[] bytes = null;
        synchronized (HomeRoutes.class) {
            for (Material m : MATERIALS) {
                bytes = bytes == null && m.filePath().equals(path) ? m.file : bytes;
            }
        }
        AgentBackend.sendFile(ex, path, bytes);
    }

    /** The materials of a catalog ("A"/"B") in the given categories (all when none), newest first, matching a title part. */
    private static synchronized List<Material> materials(String catalog, List<String> types, String query) {
        List<Material> out = new ArrayList<>();
        for (int i = MATERIALS.size() - 1; i >= 0; i--) {
            Material m = MATERIALS.get(i);
            if (m.catalog.equals(catalog) && (types.isEmpty() || types.contains(m.type))
                    && (query == null || m.title.contains(query))) {
                out.add(m);
            }
        }
        return out;
    }

    private static synchronized Material material(String uid) throws AgentBackend.Failure {
        for (Material m : MATERIALS) {
            if (m.uid.equals(uid)) {
                return m;
            }
        }
        throw new AgentBackend.Failure("资料不存在");
    }

    private static List<String> strings(AgentBackend.Request req, String name) {
        List<String> out = new ArrayList<>();
        com.google.gson.JsonElement e = req.params.get(name);
        if (e != null && e.isJsonArray()) {
            for (com.google.gson.JsonElement x : e.getAsJsonArray()) {
                if (!x.isJsonNull()) {
                    out.add(x.getAsString());
                }
            }
        }
        return out;
    }

    private static int number(String s, int dflt) {
        try {
            return s == null ? dflt : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static JsonArray json(List<Material> list, MainPage p) {
        JsonArray a = new JsonArray();
        for (Material m : list) {
            a.add(m.json(p != null && p.favourite("A", m.uid) != null));
        }
        return a;
    }

    /** I191014: the learning home: the newest books and articles. */
    private static JsonObject booksAndArticles(AgentBackend.Request req) throws AgentBackend.Failure {
        MainPage p = page(req);
        List<Material> books = materials("B", new ArrayList<>(), null);
        List<Material> articles = materials("A", new ArrayList<>(), null);
        JsonObject data = new JsonObject();
        data.add("book", json(books.subList(0, Math.min(10, books.size())), p));
        data.add("article", json(articles.subList(0, Math.min(10, articles.size())), p));
        return data;
    }

    /** I191010: page (from 1), type (rows per page), cate (catalog), id (categories), uid (title part). */
    private static JsonObject materialList(AgentBackend.Request req) throws AgentBackend.Failure {
        MainPage p = page(req);
        int pageNo = Math.max(1, number(req.param("page"), 1));
        int size = Math.max(1, number(req.param("type"), 10));
        String query = req.param("uid");
        List<Material> all = materials(req.param("cate"), strings(req, "id"), query == null || query.isEmpty() ? null : query);
        int from = Math.min(all.size(), (pageNo - 1) * size);
        JsonObject data = new JsonObject();
        data.add("dataList", json(all.subList(from, Math.min(all.size(), from + size)), p));
        return data;
    }

    /** I191012: status (catalog), typeFlag (categories): how many there are. */
    private static JsonObject materialCount(AgentBackend.Request req) {
        JsonObject data = new JsonObject();
        data.addProperty("count", materials(req.param("status"), strings(req, "typeFlag"), null).size());
        return data;
    }

    /** I191011: one book or article, read once more; an article says whether it is the agent's favourite. */
    private static JsonObject materialDetail(AgentBackend.Request req) throws AgentBackend.Failure {
        MainPage p = page(req);
        Material m = material(req.param("id"));
        synchronized (HomeRoutes.class) {
            m.readCount++;
        }
        return m.json(p.favourite("A", m.uid) != null);
    }

    /** I101011: the dictionary of a type; "article" lists the article categories. */
    private static synchronized JsonObject dictionary(AgentBackend.Request req) {
        JsonArray list = new JsonArray();
        if ("article".equals(req.param("type"))) {
            for (Map.Entry<String, String> t : ARTICLE_TYPES.entrySet()) {
                JsonObject d = new JsonObject();
                d.addProperty("code", t.getKey());
                d.addProperty("title", t.getValue());
                JsonObject entry = new JsonObject();
                entry.add("dictionary", d);
                list.add(entry);
            }
        }
        JsonObject data = new JsonObject();
        data.add("dataList", list);
        return data;
    }

    /** I191016: q (page), auth (rows): the most read articles the agent has not marked yet. */
    private static JsonObject articleRecommend(AgentBackend.Request req) throws AgentBackend.Failure {
        MainPage p = page(req);
        List<Material> articles = materials("A", new ArrayList<>(), null);
        articles.removeIf(m -> p.favourite("A", m.uid) != null);
        articles.sort((a, b) -> Integer.compare(b.readCount, a.readCount));
        int size = Math.max(1, number(req.param("auth"), 20));
        int from = Math.min(articles.size(), (Math.max(1, number(req.param("q"), 1)) - 1) * size);
        JsonArray list = new JsonArray();
        for (Material m : articles.subList(from, Math.min(articles.size(), from + size))) {
            JsonObject o = new JsonObject();
            o.addProperty("uid", m.uid);
            o.addProperty("title", m.title);
            o.addProperty("imgUrl", "/img/" + m.uid + ".png");
            o.addProperty("lableImgUrl", "");
            o.addProperty("time", m.time);
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("dataList", list);
        return data;
    }

    // ---------------------------------------------------------------- favourites

    /** I223010: flag ("A" article, "P" product), met_id (what), status (its title). */
    private static JsonObject addFavourite(AgentBackend.Request req) throws AgentBackend.Failure {
        MainPage p = page(req);
        String flag = req.param("flag");
        String metId = req.param("met_id");
        if (!"A".equals(flag) && !"P".equals(flag) || metId == null || metId.isEmpty()) {
            throw new AgentBackend.Failure("收藏参数错误");
        }
        if ("A".equals(flag)) {
            material(metId);
        } else if (ProductRoutes.product(metId) == null) {
            throw new AgentBackend.Failure("产品不存在");
        }
        return favourite(p, flag, metId, req.param("status"));
    }

    /** Marks a product as the agent's favourite, as the product's web page does. */
    public static void favourProduct(String mobile, String productId) throws AgentBackend.Failure {
        favourite(page(mobile), "P", productId, ProductRoutes.product(productId).name);
    }

    private static JsonObject favourite(MainPage p, String flag, String metId, String title) throws AgentBackend.Failure {
        synchronized (p) {
            if (p.favourite(flag, metId) != null) {
                throw new AgentBackend.Failure("已收藏");
            }
            Favourite f = new Favourite(AgentBackend.hex(java.util.UUID.randomUUID().toString().getBytes()).substring(0, 16),
                    flag, metId, title);
            p.favourites.add(f);
            JsonObject data = new JsonObject();
            data.addProperty("favoriteId", f.favoriteId);
            return data;
        }
    }

    /** I223011: flag is the favoriteId to remove. */
    private static JsonObject cancelFavourite(AgentBackend.Request req) throws AgentBackend.Failure {
        MainPage p = page(req);
        synchronized (p) {
            if (!p.favourites.removeIf(f -> f.favoriteId.equals(req.param("flag")))) {
                throw new AgentBackend.Failure("未收藏");
            }
        }
        return new JsonObject();
    }

    /** I223013: flag, metId: whether the agent marked it, and the favoriteId to cancel it with. */
    private static JsonObject favouriteStatus(AgentBackend.Request req) throws AgentBackend.Failure {
        Favourite f = page(req).favourite(req.param("flag"), req.param("metId"));
        JsonObject data = new JsonObject();
        data.addProperty("favoriteStatus", f != null);
        data.addProperty("favoriteId", f == null ? "" : f.favoriteId);
        return data;
    }

    /** I223012: met_status (page from 1), met_cate (rows per page), type (the flags): newest first. */
    private static JsonObject favourites(AgentBackend.Request req) throws AgentBackend.Failure {
        MainPage p = page(req);
        List<String> flags = strings(req, "type");
        List<Favourite> mine = new ArrayList<>();
        synchronized (p) {
            for (int i = p.favourites.size() - 1; i >= 0; i--) {
                Favourite f = p.favourites.get(i);
                if (flags.isEmpty() || flags.contains(f.flag)) {
                    mine.add(f);
                }
            }
        }
        int size = Math.max(1, number(req.param("met_cate"), 10));
        int from = Math.min(mine.size(), (Math.max(1, number(req.param("met_status"), 1)) - 1) * size);
        JsonArray list = new JsonArray();
        for (Favourite f : mine.subList(from, Math.min(mine.size(), from + size))) {
            JsonObject fav = new JsonObject();
            if ("P".equals(f.flag)) {
                ProductRoutes.Product product = ProductRoutes.product(f.metId);
                fav.addProperty("productId", f.metId);
                fav.addProperty("productName", product.name);
                fav.addProperty("productDesc", product.insurer().name + " " + product.minAge + "-" + product.maxAge + "周岁");
                fav.addProperty("imgUrl", "");
                fav.addProperty("minPremium", product.minPremium);
                fav.addProperty("maxPremium", product.maxPremium);
                fav.addProperty("minRebate", product.rebate);
            } else {
                fav.addProperty("uid", f.metId);
                fav.addProperty("title", f.title);
                fav.addProperty("imgUrl", "/img/" + f.metId + ".png");
                fav.addProperty("lableImgUrl", "");
            }
            JsonObject row = new JsonObject();
            row.addProperty("uid", f.favoriteId);
            row.addProperty("timeString", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(f.time)));
            row.add("favorite", fav);
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("dataList", list);
        return data;
    }
}
