package backend.widget;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The widget backend stand-in's calls for what the page bridge asks of the backend (see WidgetBackend):
 * I170101, the login that the local server's script nativeJs/server/adbapi/I170101.js forwards with the
 * page's params {account, password}. The stand-in keeps accounts (salted password hashes) in memory;
 * an unknown account or a wrong password is refused with istatus "0", a right one answers the user's
 * data (the app keeps it as "LoginData", read as UserInfo) and opens a session: the answer sets the
 * cookie SESSION=<random id>, which account(Cookie header) reads back on later calls.
 */
public class BridgeCalls {
	public static final String LOGIN = "I170101";
	public static final String SESSION = "SESSION";

	private final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
	private final AtomicInteger ids = new AtomicInteger(1000);
	private final SecureRandom random = new SecureRandom();
	/** Session id -> account. */
	private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();

	private static final class Account {
		final byte[] salt;
		final byte[] hash;
		final JsonObject info;

		Account(byte[] salt, byte[] hash, JsonObject info) {
			this.salt = salt;
			this.hash = hash;
			this.info = info;
		}
	}

	/** Registers an account (mobile number as login name); returns its user data, regId and tenantId included. */
	public JsonObject addAccount(String account, String password, String name, String tenantId) {
		byte[] salt = new byte[16];
		random.nextBytes(salt);
		int id = ids.incrementAndGet();
		JsonObject info = new JsonObject();
		info.addProperty("userId", "U" + id);
		info.addProperty("regId", "R" + id);
		info.addProperty("regCode", account);
		info.addProperty("name", name);
		info.addProperty("mobile", account);
		info.addProperty("tenantId", tenantId);
		info.addProperty("brokerCode", "B" + id);
		info.addProperty("succFlag", "1");
		accounts.put(account, new Account(salt, hash(salt, password), info));
		return info.deepCopy();
	}

	/** The account whose session a Cookie header carries, or null. */
	public String account(String cookieHeader) {
		for (String c : cookieHeader == null ? new String[0] : cookieHeader.split(";")) {
			String[] nv = c.trim().split("=", 2);
			if (nv.length == 2 && SESSION.equals(nv[0]) && sessions.containsKey(nv[1])) {
				return sessions.get(nv[1]);
			}
		}
		return null;
	}

	/**
	 * The answer to one envelope (WidgetBackend.reply), or null when the icode is not one of these;
	 * a cookie the answer sets is added to setCookies.
	 */
	String answer(String icode, JsonObject request, List<String> setCookies) {
		if (!LOGIN.equals(icode)) {
			return null;
		}
		JsonElement p = request.get("params");
		JsonObject params = p != null && p.isJsonObject() ? p.getAsJsonObject() : new JsonObject();
		String account = text(params, "account");
		String password = text(params, "password");
		if (account == null || password == null) {
			return WidgetBackend.reply("0", "请输入账号和密码", null);
		}
		Account a = accounts.get(account);
		if (a == null || !MessageDigest.isEqual(a.hash, hash(a.salt, password))) {
			return WidgetBackend.reply("0", "账号或密码错误", null);
		}
		byte[] id = new byte[16];
		random.nextBytes(id);
		String session = new BigInteger(1, id).toString(16);
		sessions.put(session, account);
		setCookies.add(SESSION + "=" + session + "; Path=/; HttpOnly");
		return WidgetBackend.reply("1", "ok", a.info.deepCopy());
	}

	private static String text(JsonObject o, String name) {
		JsonElement e = o.get(name);
		return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
	}

	private static byte[] hash(byte[] salt, String password) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			md.update(salt);
			return md.digest(password.getBytes(StandardCharsets.UTF_8));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
