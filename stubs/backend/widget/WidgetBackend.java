/*
 * Stand-in for the widget app's backend (not the real service): a small HTTP server on the
 * loopback interface answering POST <base>/qrfa/qrfapi, the address AppConfig.BASE_HOST_URL
 * names. It reads the JSON envelope CommonApiClient/BaseApiClient send,
 * {"header":{"isource","ikey","iserial","icode","cinfo"},"params":...}, and answers
 * {"header":{"istatus","imsg"}, ...}: istatus "1" on success, "0" with a message otherwise.
 * State is in memory only. Request codes served so far: IDX0003 (the start screen's ad: the ad
 * this stand-in holds, or none); I170101, the login (BridgeCalls: accounts kept with salted
 * password hashes; a login sets the session cookie SESSION); APP1012, S171014, SCM0009, S151011
 * and GET /files/NAME (SyncCalls: versions, components, commands, synced records and the files it
 * holds).
 * Point the app at it with the preferences "ServerUrl" = getBaseUrl() and "HOST" = host:port.
 * Start in-process with WidgetBackend.start() (a free port), or by hand:
 *   java -cp <widget class path> backend.widget.WidgetBackend [port [account:password:name ...]]
 */
package backend.widget;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

public class WidgetBackend {
	public static final String API_PATH = "/qrfa/qrfapi";
	public static final String AD_INFO = "IDX0003";

	private final Server server;
	private final List<String> icodes = Collections.synchronizedList(new ArrayList<String>());
	private final List<String> cookies = Collections.synchronizedList(new ArrayList<String>());
	private volatile JsonObject ad;
	/** The calls of each part of the app, with their state. */
	public final SyncCalls sync = new SyncCalls();
	public final BridgeCalls bridge = new BridgeCalls();
	public final MediaCalls media = new MediaCalls();

	private WidgetBackend(int port) throws IOException {
		server = new Server(port);
		server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
		media.baseUrl = getBaseUrl();
	}

	/** Starts on a free loopback port. */
	public static WidgetBackend start() throws IOException {
		return start(0);
	}

	public static WidgetBackend start(int port) throws IOException {
		return new WidgetBackend(port);
	}

	/** e.g. "http://127.0.0.1:41234": the value of the "ServerUrl" preference. */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + server.getListeningPort();
	}

	/** e.g. "127.0.0.1:41234": the value of the "HOST" preference. */
	public String getHost() {
		return "127.0.0.1:" + server.getListeningPort();
	}

	/** The ad IDX0003 answers with from now on; clickable "1" makes a tap open href. */
	public void setAd(String pageImgSrc, String pageHref, String clickable) {
		JsonObject a = new JsonObject();
		a.addProperty("pageImgSrc", pageImgSrc);
		a.addProperty("pageHref", pageHref);
		a.addProperty("clickable", clickable);
		ad = a;
	}

	/** IDX0003 answers with no ad. */
	public void clearAd() {
		ad = null;
	}

	/** The Cookie header of each envelope received ("" when none), in order. */
	public List<String> getCookies() {
		synchronized (cookies) {
			return new ArrayList<String>(cookies);
		}
	}

	/** The request codes received, in order. */
	public List<String> getIcodes() {
		synchronized (icodes) {
			return new ArrayList<String>(icodes);
		}
	}

	public void stop() {
		server.stop();
	}

	/** Answers one envelope; the Set-Cookie values of the answer are added to setCookies. */
	String handle(String body, List<String> setCookies) {
		JsonObject request;
		try {
			JsonElement e = new JsonParser().parse(body);
			request = e.isJsonObject() ? e.getAsJsonObject() : null;
		} catch (RuntimeException e) {
			request = null;
		}
		if (request == null || !request.has("header") || !request.get("header").isJsonObject()) {
			return reply("0", "bad request: no header", null);
		}
		JsonObject header = request.getAsJsonObject("header");
		if (!header.has("icode") || header.get("icode").isJsonNull()) {
			return reply("0", "bad request: no header.icode", null);
		}
		String icode = header.get("icode").getAsString();
		icodes.add(icode);
		if (AD_INFO.equals(icode)) {
			return reply("1", "ok", ad);
		}
		String answer = sync.answer(icode, request);
		if (answer == null) {
			answer = bridge.answer(icode, request, setCookies);
		}
		if (answer == null) {
			answer = media.answer(icode, request);
		}
		return answer != null ? answer : reply("0", "unknown icode " + icode, null);
	}

	static String reply(String istatus, String imsg, JsonObject data) {
		JsonObject h = new JsonObject();
		h.addProperty("istatus", istatus);
		h.addProperty("imsg", imsg);
		JsonObject r = new JsonObject();
		r.add("header", h);
		if (data != null) {
			r.add("data", data);
		}
		return new Gson().toJson(r);
	}

	private class Server extends NanoHTTPD {
		Server(int port) {
			super("127.0.0.1", port);
		}

		@Override
		public Response serve(IHTTPSession session) {
			byte[] file = session.getMethod() == Method.GET ? media.serve(session.getUri()) : null;
			if (file != null) {
				String type = session.getUri().endsWith(".pdf") ? "application/pdf" : "image/jpeg";
				return newFixedLengthResponse(Response.Status.OK, type, new java.io.ByteArrayInputStream(file), file.length);
			}
			file = session.getMethod() == Method.GET ? sync.file(session.getUri()) : null;
			if (file != null) {
				return newFixedLengthResponse(Response.Status.OK, "application/octet-stream", new java.io.ByteArrayInputStream(file), file.length);
			}
			if (!API_PATH.equals(session.getUri())) {
				return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not found: " + session.getUri());
			}
			if (session.getMethod() != Method.POST) {
				return newFixedLengthResponse(Response.Status.METHOD_NOT_ALLOWED, MIME_PLAINTEXT, "POST only");
			}
			try {
				String cookie = session.getHeaders().get("cookie");
				cookies.add(cookie == null ? "" : cookie);
				List<String> setCookies = new ArrayList<String>();
				String answer = handle(readBody(session), setCookies);
				Response response = newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8", answer);
				for (String c : setCookies) {
					response.addHeader("Set-Cookie", c);
				}
				return response;
			} catch (IOException e) {
				return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, e.getMessage());
			}
		}
	}

	private static String readBody(NanoHTTPD.IHTTPSession session) throws IOException {
		Map<String, String> headers = session.getHeaders();
		int len = headers.containsKey("content-length") ? Integer.parseInt(headers.get("content-length").trim()) : 0;
		InputStream in = session.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (len > 0) {
			int n = in.read(buf, 0, Math.min(buf.length, len));
			if (n <= 0) break;
			out.write(buf, 0, n);
			len -= n;
		}
		return out.toString("UTF-8");
	}

	public static void main(String[] args) throws Exception {
		WidgetBackend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		for (int i = 1; i < args.length; i++) {
			String[] a = args[i].split(":", 3);
			backend.bridge.addAccount(a[0], a[1], a.length > 2 ? a[2] : a[0], "T1");
		}
		System.out.println("widget backend stand-in at " + backend.getBaseUrl() + API_PATH);
		System.out.println("set preferences ServerUrl=" + backend.getBaseUrl() + " HOST=" + backend.getHost());
		Thread.currentThread().join();
	}
}
