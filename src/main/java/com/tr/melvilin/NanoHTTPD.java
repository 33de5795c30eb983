/*
 * Runs a loopback HTTP server through the fi.iki.elonen library and sends each request first to
 * RestServer.ExecServ, then to static files. For every request LocalServer builds an HTTPSession,
 * which copies method, path, headers, parameters and body into a NanoHttpRequest and also rebuilds
 * the raw request bytes for forwarding. The script may answer through BackJSONToLocal, BackToLocal
 * or TransTo, which may set a response that wins over anything else; otherwise a non-null return
 * string is sent, and otherwise the path is served from the root directory. The constructor must
 * run before any static helper, since it sets the application, root directory and remote host
 * fields they read.
 */
package com.tr.melvilin;

import android.app.Activity;
import android.text.TextUtils;

import com.tr.talrolor.AppConfig;
import com.tr.talrolor.MyApplication;
import com.tr.talrolor.common.eventbus.DataRefreshEvent;
import com.tr.talrolor.db.DBManager;
import com.tr.talrolor.ui.MainContainer;
import com.tr.talrolor.utils.PrefUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.greenrobot.eventbus.EventBus;

import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;

/**
 * 本地 HTTP 服务（监听 127.0.0.1:MyApplication.PORT）。
 * 每个请求先交给 RestServer.ExecServ（nativeJs/server 下的脚本）；脚本没有应答时按路径返回服务目录里的文件。
 * 脚本通过 HTTPSession 应答本地（BackJSONToLocal、BackToLocal）或把请求转发到远程主机（TransTo、changeHttpDirect）。
 */
public class NanoHTTPD {
	/**
	 * Remote host state shared by every session; the constructor sets all four host strings to the
	 * same value, and TransTo reads RemoteHost and RemotePort.
	 */
	public static String RemoteMainHost = "";
	public static String WNSRemoteMainHosts = "";
	public static String RemoteHost = "";
	public static String WNSRemoteHosts = "";
	public static int RemotePort = 80;
	public static int RemotePortSSL = 443;
	public static boolean isMainHost = true;
	/** 静态文件根目录；相对路径时相对于服务目录 */
	public static File myRootDir;
	/**
	 * Set only by the constructor; getRootDir, the preference helpers and getVersionName all
	 * dereference it.
	 */
	private static MyApplication mApplication;
	private final LocalServer server;

	public NanoHTTPD(Activity activity) throws IOException {
		mApplication = (MyApplication) activity.getApplication();
		myRootDir = new File(mApplication.getServerPath());
		// "HOST" 可带端口，如 "127.0.0.1:8080"
		String host = mApplication.getRemoteHost();
		if (TextUtils.isEmpty(host)) {
			host = AppConfig.HOST;
		}
		// Reset to 80 first, so a host without a port never keeps the port of an earlier instance.
		RemotePort = 80;
		int p = host.lastIndexOf(':');
		// Only an all-digit part after the last colon is taken as the port: "server:8080" gives
		// host "server" and port 8080, while "server:" or "server:http" stay whole with port 80; p
		// > 0 ignores a leading colon.
		if (p > 0 && p + 1 < host.length() && TextUtils.isDigitsOnly(host.substring(p + 1))) {
			RemotePort = Integer.parseInt(host.substring(p + 1));
			host = host.substring(0, p);
		}
		RemoteHost = host;
		RemoteMainHost = host;
		WNSRemoteHosts = host;
		WNSRemoteMainHosts = host;
		server = new LocalServer(MyApplication.PORT);
		// Starts with the library's socket read timeout on a daemon thread.
		server.start(fi.iki.elonen.NanoHTTPD.SOCKET_READ_TIMEOUT, true);
		MainContainer.isSerRunning = true;
		Log("local server on port " + MyApplication.PORT + ", root " + myRootDir);
	}

	public void onDestroy() {
		// Stops the server and clears the flag the constructor set.
		server.stop();
		MainContainer.isSerRunning = false;
	}

	private static File getRootDir() {
		// myRootDir is public and may be replaced with a relative path, which is then resolved
		// against the current server path on each call.
		if (myRootDir.isAbsolute()) {
			return myRootDir;
		}
		return new File(mApplication.getServerPath(), myRootDir.getPath());
	}

	/**
	 * 登录成功（登录脚本在后端应答 istatus "1" 时调用）：保存登录信息，并以 "0" 事件通知 MainFragment 进入登录状态
	 */
	public static void setLoginData(String data) {
		PrefUtils.getInstance(mApplication).put("LoginData", data);
		EventBus.getDefault().post(new DataRefreshEvent("0", null, null, "MainFragment"));
	}

	public static String getLoginInfo() {
		return PrefUtils.getInstance(mApplication).getString("LoginData");
	}

	public static String getClientId() {
		return PrefUtils.getInstance(mApplication).getGeTuiClientId();
	}

	public static String getVersionName() {
		return mApplication.getVersionName();
	}

	public static void setHomePath(String homePath) {
		PrefUtils.getInstance(mApplication).put("homePath", homePath);
	}

	public static void setServerUrl(String serverUrl) {
		PrefUtils.getInstance(mApplication).put("ServerUrl", serverUrl);
	}

	/**
	 * 保存登录会话：cookie 存入 COOKIE，并加密存入 LocalServerInfo("/adbapi","I170101")，RestServer.setSession 从那里读回
	 */
	public static void setSession(String cookie) {
		PrefUtils.getInstance(mApplication).put("COOKIE", cookie);
		// The cookie goes to preferences as given and to the database encrypted with
		// Utils.AESEncryStr; the database is closed before the login state is set to 1.
		DBManager db = new DBManager();
		db.savServerInfo("/adbapi", "I170101", "{}", String.valueOf(System.currentTimeMillis()), Utils.AESEncryStr(cookie));
		db.closeDB();
		RestServer.setLoginState(1);
	}

	public static void Log(String message) {
		Utils.Log("NanoHTTPD : ", message);
	}

	private static class LocalServer extends fi.iki.elonen.NanoHTTPD {
		LocalServer(int port) {
			super("127.0.0.1", port);
		}

		@Override
		public Response serve(IHTTPSession session) {
			try {
				// Any exception from parsing or from the script becomes a 500 reply carrying its
				// message.
				return new com.tr.melvilin.NanoHTTPD.HTTPSession(session).serve();
			} catch (Exception e) {
				e.printStackTrace();
				return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, "SERVER INTERNAL ERROR: " + e.getMessage());
			}
		}
	}

	/**
	 * 一次请求。脚本拿到的 Nh 就是它。
	 */
	public static class HTTPSession {
		private final NanoHttpRequest request = new NanoHttpRequest();
		/**
		 * Set by BackJSONToLocal, BackToLocal or TransTo while ExecServ runs; when non-null it is
		 * sent instead of the script's return value or a file.
		 */
		private Response response;
		/**
		 * Path plus query string, used when rebuilding the raw request.
		 */
		private String fullUri;

		HTTPSession(IHTTPSession session) throws IOException {
			Properties header = new Properties();
			for (Map.Entry<String, String> e : session.getHeaders().entrySet()) {
				header.put(e.getKey(), e.getValue());
			}
			// 库加入的字段不是客户端发来的
			header.remove("remote-addr");
			header.remove("http-client-ip");
			Properties parms = new Properties();
			for (Map.Entry<String, List<String>> e : session.getParameters().entrySet()) {
				// Only the first value of a repeated parameter is kept, so ?a=1&a=2 gives a=1; a
				// parameter with no values is dropped.
				if (!e.getValue().isEmpty()) {
					parms.put(e.getKey(), e.getValue().get(0));
				}
			}
			Properties pre = new Properties();
			pre.put("method", session.getMethod().name());
			pre.put("uri", session.getUri());
			request.setPre(pre);
			request.setParms(parms);
			request.setHeader(header);
			request.method = session.getMethod().name();
			request.uri = session.getUri();
			String query = session.getQueryParameterString();
			fullUri = TextUtils.isEmpty(query) ? request.uri : request.uri + "?" + query;
			// 读出请求体
			int bodyLen = 0;
			String contentLength = header.getProperty("content-length");
			// Without Content-Length the body is taken as empty; a non-numeric value throws, and
			// the request gets a 500 reply from LocalServer.
			if (contentLength != null) {
				bodyLen = Integer.parseInt(contentLength.trim());
			}
			byte[] body = new byte[bodyLen];
			InputStream in = session.getInputStream();
			int read = 0;
			// Reads until the declared length or the end of the stream; a shorter body keeps only
			// the bytes read.
			while (read < bodyLen) {
				int n = in.read(body, read, bodyLen - read);
				if (n <= 0) break;
				read += n;
			}
			request.setBodySpace(read);
			request.setBody(body, 0, read);
			// 原始请求（转发用）
			String uri = request.uri;
			// The path is swapped for fullUri only while RecombineRequest runs, so the rebuilt
			// request keeps its query while routing and file lookup use the bare path.
			request.uri = fullUri;
			request.fbuf = request.RecombineRequest();
			request.uri = uri;
		}

		Response serve() throws IOException {
			String uri = request.uri;
			byte[] body = request.getBody();
			// fbuf and its length are the raw request the script can forward with TransTo.
			String result = RestServer.ExecServ(this, uri, request.method, request.getHeader(), request.getParms(),
					body, request.fbuf, request.fbuf.length);
			if (response != null) {
				return response;
			}
			if (result != null) {
				// A result starting with { or [ is sent as JSON, any other text as HTML; an empty
				// string is still a reply, not a file lookup.
				return text(result.startsWith("{") || result.startsWith("[") ? "application/json" : "text/html", result);
			}
			return serveFile(uri);
		}

		private Response serveFile(String uri) throws IOException {
			File root = getRootDir();
			File file = new File(root, uri);
			// The separator on base keeps a sibling such as rootX from counting as inside root; a
			// path like ../x resolves outside and gets 403, while the root itself is allowed.
			String base = root.getCanonicalPath() + File.separator;
			if (!file.getCanonicalPath().startsWith(base) && !file.getCanonicalPath().equals(root.getCanonicalPath())) {
				return fi.iki.elonen.NanoHTTPD.newFixedLengthResponse(Response.Status.FORBIDDEN, fi.iki.elonen.NanoHTTPD.MIME_PLAINTEXT, "FORBIDDEN: " + uri);
			}
			if (file.isDirectory()) {
				// A directory is served through its index.html, or gets 404 if that file is
				// missing.
				file = new File(file, "index.html");
			}
			if (!file.isFile()) {
				return fi.iki.elonen.NanoHTTPD.newFixedLengthResponse(Response.Status.NOT_FOUND, fi.iki.elonen.NanoHTTPD.MIME_PLAINTEXT, "NOT FOUND: " + uri);
			}
			String mime = fi.iki.elonen.NanoHTTPD.getMimeTypeForFile(file.getName());
			// Text types and JavaScript get an explicit UTF-8 charset.
			if (mime.startsWith("text/") || mime.endsWith("javascript")) {
				mime += "; charset=utf-8";
			}
			return fi.iki.elonen.NanoHTTPD.newFixedLengthResponse(Response.Status.OK, mime, new FileInputStream(file), file.length());
		}

		private static Response text(String mime, String text) {
			return fi.iki.elonen.NanoHTTPD.newFixedLengthResponse(Response.Status.OK, mime + "; charset=utf-8", text);
		}

		/**
		 * 以 JSON 应答本地页面
		 */
		public boolean BackJSONToLocal(String BackJson) {
			// A later call replaces the stored reply; the return value is always true.
			response = text("application/json", BackJson);
			return true;
		}

		/**
		 * 以文本应答本地页面
		 */
		public boolean BackToLocal(String BackStr) {
			response = text("text/html", BackStr);
			return true;
		}

		/**
		 * 把请求发到远程主机（RemoteHost:RemotePort），返回应答正文；back 为 true 时把远程应答原样回给本地页面
		 */
		public String TransTo(byte[] data, int len, boolean back) {
			try {
				// Opens a new connection for each call, writes the first len bytes of data and
				// reads exactly one reply, with a 30 second read timeout.
				Socket socket = new Socket(RemoteHost, RemotePort);
				ByteArrayOutputStream raw = new ByteArrayOutputStream();
				byte[] respBody;
				try {
					socket.setSoTimeout(30000);
					OutputStream out = socket.getOutputStream();
					out.write(data, 0, len);
					out.flush();
					respBody = readResponse(new BufferedInputStream(socket.getInputStream()), raw);
				} finally {
					socket.close();
				}
				if (back) {
					// raw holds the status line, headers and body bytes as received, and
					// RawResponse sends them back unchanged.
					response = new RawResponse(raw.toByteArray());
				}
				// The body, already de-chunked, is decoded as UTF-8 for the script.
				return new String(respBody, "UTF-8");
			} catch (IOException e) {
				e.printStackTrace();
				// On an I/O failure the script gets null, and with back set the page gets a 500
				// reply.
				if (back) {
					response = fi.iki.elonen.NanoHTTPD.newFixedLengthResponse(Response.Status.INTERNAL_ERROR,
							fi.iki.elonen.NanoHTTPD.MIME_PLAINTEXT, "BAD GATEWAY: " + e.getMessage());
				}
				return null;
			}
		}

		/**
		 * 当前请求改发往远程主机：Host 换成远程主机，返回整段请求
		 */
		public byte[] changeHttpDirect() {
			String uri = request.uri;
			request.uri = fullUri;
			// The Host value omits port 80: RemotePort 80 gives "server", 8080 gives
			// "server:8080".
			request.setHeaderProperty("host", RemotePort == 80 ? RemoteHost : RemoteHost + ":" + RemotePort);
			byte[] data = request.RecombineRequest();
			request.uri = uri;
			return data;
		}

		/**
		 * 读一个 HTTP 应答：原样写入 raw，返回正文（chunked 时已拼好）
		 */
		static byte[] readResponse(InputStream in, ByteArrayOutputStream raw) throws IOException {
			int contentLength = -1;
			boolean chunked = false;
			int status = -1;
			String line;
			// Header lines are read up to the blank line that ends them; names are compared in
			// lower case.
			while ((line = readLine(in, raw)) != null && line.length() > 0) {
				if (status < 0 && line.startsWith("HTTP/")) {
					String[] parts = line.split(" ");
					// Only the first HTTP/ line sets the status: "HTTP/1.1 204 No Content" gives
					// 204, a malformed code gives 0, and -1 means no status line was seen.
					status = parts.length > 1 && parts[1].length() == 3 && TextUtils.isDigitsOnly(parts[1]) ? Integer.parseInt(parts[1]) : 0;
					continue;
				}
				int p = line.indexOf(':');
				if (p > 0) {
					String name = line.substring(0, p).trim().toLowerCase();
					String value = line.substring(p + 1).trim();
					if (name.equals("content-length")) contentLength = Integer.parseInt(value);
					if (name.equals("transfer-encoding") && value.equalsIgnoreCase("chunked")) chunked = true;
				}
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// Framing is chosen in this order: chunked, then the status codes that carry no body,
			// then Content-Length, and otherwise everything up to the end of the stream.
			if (chunked) {
				while ((line = readLine(in, raw)) != null) {
					// Chunk sizes are hexadecimal with any ;extension ignored, so "1a;x=y" means
					// 26 bytes.
					int size = Integer.parseInt(line.split(";")[0].trim(), 16);
					if (size == 0) {
						// After the zero-size chunk, trailer lines are skipped up to the blank
						// line.
						while ((line = readLine(in, raw)) != null && line.length() > 0) {
						}
						break;
					}
					copy(in, size, body, raw);
					// Consumes the line break that follows each chunk's data.
					readLine(in, raw);
				}
			} else if (status == 204 || status == 304 || (status >= 100 && status < 200)) {
				// 1xx、204、304 应答没有正文
			} else if (contentLength >= 0) {
				copy(in, contentLength, body, raw);
			} else {
				// With no length known, Integer.MAX_VALUE makes copy run until the server closes
				// the stream.
				copy(in, Integer.MAX_VALUE, body, raw);
			}
			return body.toByteArray();
		}

		private static String readLine(InputStream in, ByteArrayOutputStream raw) throws IOException {
			ByteArrayOutputStream line = new ByteArrayOutputStream();
			int c;
			// Every byte, line breaks included, also goes to raw, so raw stays an exact copy of
			// what was read.
			while ((c = in.read()) >= 0) {
				raw.write(c);
				if (c == '\n') {
					String s = line.toString("UTF-8");
					// A trailing CR is cut, so both CRLF and bare LF endings work.
					return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
				}
				line.write(c);
			}
			// At end of stream a partial line is still returned; the result is null only when
			// nothing was read.
			return line.size() > 0 ? line.toString("UTF-8") : null;
		}

		private static void copy(InputStream in, int count, ByteArrayOutputStream body, ByteArrayOutputStream raw) throws IOException {
			byte[] buffer = new byte[8192];
			while (count > 0) {
				// Stops after count bytes or at the end of the stream, whichever comes first,
				// writing each block to both outputs.
				int n = in.read(buffer, 0, Math.min(buffer.length, count));
				if (n <= 0) break;
				body.write(buffer, 0, n);
				raw.write(buffer, 0, n);
				count -= n;
			}
		}
	}

	/**
	 * 远程主机的整段应答，原样写回本地页面，之后关闭连接
	 */
	private static class RawResponse extends Response {
		private final byte[] raw;

		RawResponse(byte[] raw) {
			// The base response gets an empty body; send is overridden to write the stored bytes,
			// which already carry their own status line and headers.
			super(Response.Status.OK, null, new ByteArrayInputStream(new byte[0]), 0);
			this.raw = raw;
			// Marks the connection to be closed after this reply, so the socket is not reused
			// after bytes whose framing the library did not write.
			closeConnection(true);
		}

		@Override
		protected void send(OutputStream outputStream) {
			try {
				outputStream.write(raw);
				outputStream.flush();
			} catch (IOException e) {
				// A write failure is only printed.
				e.printStackTrace();
			}
		}
	}
}
