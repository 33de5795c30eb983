package backend.widget;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The widget backend stand-in's calls for versions, components, books, the heartbeat's commands and
 * data sync (see WidgetBackend), with their state in memory:
 * - APP1012 opt "updates" (HeartBeatService): the app version when the held one is newer (with its
 *   package path), each installed component whose held version is newer, else the queued commands
 *   (each handed out once); opt "package" (jsAssemblyDownload): the held components asked for.
 * - S171014: the command results the app sends back are recorded.
 * - SCM0009: per regId (header.cinfo.regId) and table, uploaded records are stored; each table
 *   answers the records changed after the syncTime it was sent with, and a new syncTime.
 * - S151011: the same for the books table "saas_bookSchema".
 * - GET /files/NAME: the component packages and books it holds (WidgetBackend hands these on).
 * Each of these icodes needs a user (header.cinfo.regId); without one it answers istatus "-99".
 */
public class SyncCalls {
	public static final String FILES = "/files/";
	public static final String BOOKS = "saas_bookSchema";

	private String appVersion;
	private String appPath;
	/** comId -> newest held component: {comId, comVersion, comDesc, forceUpdate, filePath}. */
	private final Map<String, JsonObject> components = new LinkedHashMap<>();
	private final Map<String, byte[]> files = new LinkedHashMap<>();
	private final List<JsonObject> commands = new ArrayList<>();
	private final List<JsonObject> commandResults = new ArrayList<>();
	/** regId -> table -> id -> {id, op, data, time}. */
	private final Map<String, Map<String, Map<String, JsonObject>>> records = new LinkedHashMap<>();
	private long clock;

	/** The app package the stand-in offers when version is newer than the app's. */
	public synchronized void setApp(String version, String packageUrl) {
		appVersion = version;
		appPath = packageUrl;
	}

	/** Holds a component version and its package (a zip); returns the package's path. */
	public synchronized String putComponent(String comId, String version, String desc, boolean force, byte[] zip) {
		String path = putFile(comId + "-" + version + ".zip", zip);
		JsonObject c = new JsonObject();
		c.addProperty("comId", comId);
		c.addProperty("comVersion", version);
		c.addProperty("comDesc", desc);
		c.addProperty("forceUpdate", force ? "1" : "0");
		c.addProperty("filePath", path);
		components.put(comId, c);
		return path;
	}

	/** Holds a file served at the returned path (relative to the base URL). */
	public synchronized String putFile(String name, byte[] content) {
		files.put(name, content);
		return FILES + name;
	}

	synchronized byte[] file(String uri) {
		return uri.startsWith(FILES) ? files.get(uri.substring(FILES.length())) : null;
	}

	/** Queues a heartbeat command {uid, utype, data:[{childId, comId, version, sql, path}]}. */
	public synchronized void queueCommand(JsonObject command) {
		commands.add(command);
	}

	/** The command results received (S171014), in order. */
	public synchronized List<JsonObject> getCommandResults() {
		return new ArrayList<>(commandResults);
	}

	/** Writes a record as another device or the office would; the next sync of regId hands it on. */
	public synchronized void putRecord(String regId, String table, String id, String json) {
		store(regId, table, id, "add", parse(json));
	}

	/** A record as stored for regId, or null. */
	public synchronized JsonObject getRecord(String regId, String table, String id) {
		Map<String, JsonObject> t = table(regId, table);
		return t.get(id);
	}

	synchronized String answer(String icode, JsonObject request) {
		JsonElement params = request.get("params");
		if (icode.matches("APP1012|S171014|SCM0009|S151011") && regId(request).isEmpty()) {
			// These are a user's calls: without one (no cinfo.regId) the app is sent to log in again.
			return WidgetBackend.reply("-99", "not logged in", null);
		}
		switch (icode) {
			case "APP1012":
				return versions(params.getAsJsonObject());
			case "S171014":
				for (JsonElement e : params.getAsJsonArray()) {
					commandResults.add(e.getAsJsonObject());
				}
				return WidgetBackend.reply("1", "ok", null);
			case "SCM0009":
				return syncTables(regId(request), params.getAsJsonArray());
			case "S151011": {
				JsonObject data = changes(regId(request), BOOKS, params.getAsJsonObject().get("syncTime").getAsLong());
				return WidgetBackend.reply("1", "ok", data);
			}
			default:
				return null;
		}
	}

	private String versions(JsonObject params) {
		if ("package".equals(string(params, "opt"))) {
			JsonArray list = new JsonArray();
			if (params.has("comIds")) {
				for (JsonElement id : params.getAsJsonArray("comIds")) {
					JsonObject c = components.get(id.getAsString());
					if (c != null) {
						list.add(c);
					}
				}
			}
			JsonObject r = new Gson().fromJson(WidgetBackend.reply("1", "ok", null), JsonObject.class);
			r.add("data", list);
			return r.toString();
		}
		JsonObject data = new JsonObject();
		String sent = string(params, "appVersion");
		boolean newerApp = appVersion != null && compareVersions(appVersion, sent) > 0;
		data.addProperty("appVersion", newerApp ? appVersion : sent);
		data.addProperty("filePath", newerApp ? appPath : "");
		JsonArray updates = new JsonArray();
		if (params.has("components") && params.get("components").isJsonArray()) {
			for (JsonElement e : params.getAsJsonArray("components")) {
				JsonObject installed = e.getAsJsonObject();
				JsonObject held = components.get(string(installed, "comId"));
				if (held != null && compareVersions(string(held, "comVersion"), string(installed, "comVersion")) > 0) {
					updates.add(held);
				}
			}
		}
		data.add("dataList", updates);
		if (updates.size() == 0 && !newerApp && !commands.isEmpty()) {
			JsonArray list = new JsonArray();
			for (JsonObject c : commands) {
				list.add(c);
			}
			commands.clear();
			data.add("instructions", list);
		}
		return WidgetBackend.reply("1", "ok", data);
	}

	/**
	 * Compares dotted versions part by part, numerically where both parts are numbers ("1.10" is
	 * newer than "1.9"); a missing part counts as 0. Positive when a is newer than b.
	 */
	static int compareVersions(String a, String b) {
		String[] pa = a == null ? new String[0] : a.trim().split("\\.");
		String[] pb = b == null ? new String[0] : b.trim().split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String x = i < pa.length && !pa[i].isEmpty() ? pa[i] : "0";
			String y = i < pb.length && !pb[i].isEmpty() ? pb[i] : "0";
			int c;
			if (x.matches("\\d+") && y.matches("\\d+")) {
				c = new java.math.BigInteger(x).compareTo(new java.math.BigInteger(y));
			} else {
				c = x.compareTo(y);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	private String syncTables(String regId, JsonArray tables) {
		JsonObject data = new JsonObject();
		for (JsonElement e : tables) {
			JsonObject t = e.getAsJsonObject();
			String name = string(t, "table");
			if (t.has("data") && t.get("data").isJsonArray()) {
				for (JsonElement r : t.getAsJsonArray("data")) {
					JsonObject rec = r.getAsJsonObject();
					JsonElement value = rec.get("data");
					store(regId, name, string(rec, "id"), string(rec, "op"),
							value != null && value.isJsonPrimitive() ? parse(value.getAsString()) : value);
				}
			}
			data.add(name, changes(regId, name, t.has("syncTime") ? t.get("syncTime").getAsLong() : 0));
		}
		return WidgetBackend.reply("1", "ok", data);
	}

	/** {syncTime, dataList:[{id, newId, op, data}]}: the records of table changed after since. */
	private JsonObject changes(String regId, String table, long since) {
		JsonArray list = new JsonArray();
		for (JsonObject r : table(regId, table).values()) {
			if (r.get("time").getAsLong() > since) {
				JsonObject out = new JsonObject();
				out.addProperty("id", string(r, "id"));
				out.addProperty("newId", string(r, "id"));
				out.addProperty("op", string(r, "op"));
				out.add("data", r.get("data"));
				list.add(out);
			}
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("syncTime", clock);
		answer.add("dataList", list);
		return answer;
	}

	private void store(String regId, String table, String id, String op, JsonElement data) {
		if (id == null) {
			return;
		}
		clock = Math.max(clock + 1, System.currentTimeMillis());
		JsonObject r = new JsonObject();
		r.addProperty("id", id);
		r.addProperty("op", "delete".equals(op) ? "delete" : "add");
		r.add("data", data == null ? new JsonObject() : data);
		r.addProperty("time", clock);
		table(regId, table).put(id, r);
	}

	private Map<String, JsonObject> table(String regId, String table) {
		Map<String, Map<String, JsonObject>> user = records.get(regId);
		if (user == null) {
			user = new LinkedHashMap<>();
			records.put(regId, user);
		}
		Map<String, JsonObject> t = user.get(table);
		if (t == null) {
			t = new LinkedHashMap<>();
			user.put(table, t);
		}
		return t;
	}

	private static String regId(JsonObject request) {
		JsonObject header = request.getAsJsonObject("header");
		JsonObject cinfo = header.has("cinfo") && header.get("cinfo").isJsonObject() ? header.getAsJsonObject("cinfo") : new JsonObject();
		String regId = string(cinfo, "regId");
		return regId == null ? "" : regId;
	}

	private static JsonElement parse(String json) {
		try {
			return new JsonParser().parse(json);
		} catch (RuntimeException e) {
			return new JsonPrimitive(json);
		}
	}

	private static String string(JsonObject o, String key) {
		return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
	}
}
