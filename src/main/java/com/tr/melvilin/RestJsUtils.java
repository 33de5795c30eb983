/*
 * Bundles helpers that post JSON to the configured remote host, relay replies through an attached
 * HTTP session, and forward database, encryption and logging calls. The HTTPS path writes a POST
 * by hand over a TLS socket, reads the response header up to the blank line, then reads the body
 * by Content-Length or as a whole response and parses it as JSON. Host, port and main-host
 * settings live in static NanoHTTPD fields, so every instance and every static accessor here share
 * the same values. Each instance owns a DBManager that Destroy closes.
 */
package com.tr.melvilin;

import com.tr.talrolor.AppConfig;
import com.tr.talrolor.db.DBManager;
import com.tr.talrolor.web.MultiWebView;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.SequenceInputStream;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONObject;

public class RestJsUtils
{
	private String uri, method, ServRoute, ClientParams;
	private byte[] SendBuf;
	private int Buflen;
	/**
	 * Session that BackJSONToLocal, BackToLocal, TransTo and changeHttpDirect delegate to; setNh
	 * must set it before any of them is called.
	 */
	private NanoHTTPD.HTTPSession Nh;
	private String iCode;
	/**
	 * Created per instance and closed by Destroy.
	 */
	private DBManager db = new DBManager();

	public void Destroy()
	{
		db.closeDB();
	}

	/**
	 * HTTPS goes through postSSL, and any exception there is printed and yields null; plain HTTP
	 * goes to the remote host at RemotePort with url appended as the path.
	 */
	public JSONObject post(String url, boolean isHttps, String strParams)
	{
		JSONObject object = null;
		if (isHttps)
		{
			try
			{
				object = postSSL(url, strParams);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			object = FileCommController.JsonFromWebGet("http://"
					+ getHost() + ":" + RestJsUtils.getRemotePort()
					+ url, "POST", strParams);
		}
		return object;
	}

	/**
	 * Find byte index separating header from body. It must be the last byte of
	 * the first two sequential new lines.
	 */
	private int findHeaderEnd(final byte[] buf, int rlen)
	{
		// Returns the index just past the CR LF CR LF, or 0 when it is absent; for "A\r\n\r\nB"
		// with rlen 6 the match starts at 1 and 5 is returned, where the body begins.
		int splitbyte = 0;
		while (splitbyte + 3 < rlen)
		{
			if (buf[splitbyte] == '\r' && buf[splitbyte + 1] == '\n'
					&& buf[splitbyte + 2] == '\r' && buf[splitbyte + 3] == '\n')
			{
				return splitbyte + 4;
			}
			splitbyte++;
		}
		return 0;
	}

	/**
	 * Decodes the percent encoding scheme. <br/>
	 * For example: "an+example%20string" -> "an example string"
	 */
	private String decodePercent(String str) throws InterruptedException
	{
		String decoded = null;
		try
		{
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < str.length(); i++)
			{
				char c = str.charAt(i);
				if (c == '+')
				{
					sb.append(' ');
				}
				else
				{
					sb.append(c);
				}
			}
			// On malformed input the error text is returned in place of the decoded value, so
			// callers receive it as if it were the URI.
			decoded = URLDecoder.decode(sb.toString(), "utf-8");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			decoded = "BAD REQUEST: Bad percent-encoding.";
		}
		return decoded;
	}

	/**
	 * Returns null on success or an error message; applied to a response, "HTTP/1.1 200 OK" puts
	 * HTTP/1.1 under method and 200 under uri in pre, and header lines are read only because a
	 * third token follows.
	 */
	private String decodeHeader(BufferedReader in, Properties pre,
			Properties parms, Properties header) throws Exception
	{
		String uri = "";
		String inLine = "";
		try
		{
			// Read the request line
			inLine = in.readLine();
			if (inLine == null)
				return "no body";
			StringTokenizer st = new StringTokenizer(inLine);
			if (!st.hasMoreTokens())
			{
				return "BAD REQUEST: Syntax error. Usage: GET /example/file.html";
			}
			String method = st.nextToken();
			pre.put("method", method);
			if (!st.hasMoreTokens())
			{
				return "BAD REQUEST: Missing URI. Usage: GET /example/file.html";
			}
			uri = st.nextToken();
			// Decode the URI
			uri = decodePercent(uri);
			// If there's another token, it's protocol version,
			// followed by HTTP headers. Ignore version but parse headers.
			// NOTE: this forces header names lowercase since they are
			// case insensitive and vary by client.
			if (st.hasMoreTokens())
			{
				String line = in.readLine();
				while (line != null && line.trim().length() > 0)
				{
					int p = line.indexOf(':');
					// Lines without a colon are skipped; a repeated header name keeps only its
					// last value, since the map replaces earlier entries.
					if (p >= 0)
						header.put(line.substring(0, p).trim().toLowerCase(),
								line.substring(p + 1).trim());
					line = in.readLine();
				}
			}
			pre.put("uri", uri);
		}
		catch (Exception ioe)
		{
			ioe.printStackTrace();
			return "SERVER INTERNAL ERROR: IOException: " + ioe.getMessage();
		}
		return null;
	}

	public JSONObject postSSL(String url, String Buf) throws Exception
	{
		JSONObject js;
		AppConfig.SystemOut("enter postSSL");
		// Content-Length counts bytes in the platform default charset, the same encoding
		// tmpBuf.getBytes uses when the request is written, so the two agree.
		int SendLen = Buf.getBytes().length;
		String tmpBuf;
		AppConfig.SystemOut("Buf:" + Buf.length() + " " + Buf);
		AppConfig.SystemOut("BufLength:" + Buf.getBytes().length);
		tmpBuf = "POST "
				+ url
				+ " HTTP/1.1\r\n"
				+ "Accept: application/json, text/plain, */*\r\n"
				+ "Content-Length: "
				+ SendLen
				+ "\r\n"
				+ "Content-Type: application/json;charset=UTF-8\r\n"
				+ "Origin: https://"
				+ getHost()
				+ "\r\n"
				+ "Referer: https://"
				+ getHost()
				+ "/saas/login.html\r\n"
				+ "Host: "
				+ getHost()
				+ "\r\n"
				+ "User-Agent: Mozilla/5.0 (Linux; Android 4.4.4; MI PAD Build/KTU84P) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/33.0.0.0 Safari/537.36\r\n"
				+ "X-Requested-With: XMLHttpRequest\r\n" + "\r\n" + Buf;
		ByteArrayInputStream inhbis = new ByteArrayInputStream(tmpBuf
				.getBytes(), 0, tmpBuf.getBytes().length);
		SSLContext ctx;

		ctx = SSLContext.getInstance("TLS");
		// Null arguments select the default key managers, trust managers and random source, so the
		// server certificate is checked against the platform trust store.
		ctx.init(null, null, null);

		SSLSocketFactory factory = ctx.getSocketFactory();
		AppConfig.SystemOut(getHost() + ":" + url);

		// The connection always uses port 443 on RemoteHost, whatever RemotePortSSL holds.
		SSLSocket sslSocket = (SSLSocket) factory.createSocket(getHost(), 443);
		sslSocket.startHandshake();
		// The handshake alone does not match the host name, so the session goes to the default
		// HostnameVerifier and the socket is closed before throwing on a mismatch.
		if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(getHost(),
				sslSocket.getSession()))
		{
			sslSocket.close();
			throw new SSLPeerUnverifiedException("Host name mismatch: "
					+ getHost());
		}
		try
		{
		Socket Client_sd = sslSocket;
		Client_sd.setKeepAlive(true);
		Client_sd.setSoTimeout(30000);

		AppConfig.SystemOut(Client_sd);
		int tmpSize = 4096;
		PrintStream osw = new PrintStream(Client_sd.getOutputStream());
		if (inhbis != null)
		{
			// The request is copied to the socket in chunks of at most 4096 bytes until the whole
			// buffer is written.
			int pending = inhbis.available();
			byte[] buff = new byte[tmpSize];
			while (pending > 0)
			{
				int inRead = inhbis.read(buff, 0,
						((pending > tmpSize) ? tmpSize : pending));
				if (inRead <= 0)
					break;
				osw.write(buff, 0, inRead);
				pending -= inRead;
			}
		}
		osw.print("\r\n");
		osw.flush();
		inhbis.close();
		AppConfig.SystemOut("开始接收服务器的数据：");
		InputStream isw = Client_sd.getInputStream();
		System.setProperty("http.keepAlive", "false");
		int read;
		int rlen = 0;
		byte[] buf = new byte[tmpSize];
		read = 0;
		int splitbyte = 0;
		// Reads until CR LF CR LF appears, doubling buf whenever it is full; if the stream ends
		// first splitbyte stays 0 and null is returned once the socket closes.
		while (splitbyte == 0)
		{
			if (read == buf.length)
				buf = Arrays.copyOf(buf, buf.length * 2);
			int got = isw.read(buf, read, buf.length - read);
			if (got <= 0)
				break;
			read += got;
			splitbyte = findHeaderEnd(buf, read);
		}
		if (splitbyte > 0)
		{
			AppConfig.SystemOut("Get Header!"
					+ new String(buf, 0, splitbyte));
			ByteArrayInputStream headStream = new ByteArrayInputStream(buf, 0,
					splitbyte);
			BufferedReader headReader = new BufferedReader(
					new InputStreamReader(headStream));
			Properties pre = new Properties();
			Properties parms = new Properties();
			Properties header = new Properties();
			decodeHeader(headReader, pre, parms, header);
			String sBodyLen = header.getProperty("content-length");
			// The map keeps a single Set-Cookie value, and that value is handed to setSession,
			// which stores it on NanoHTTPD.
			if (header.getProperty("set-cookie") != null)
				setSession(header.getProperty("set-cookie"));
			AppConfig.SystemOut("-----------------Set-Cookie:"
					+ header.getProperty("set-cookie"));
			if (sBodyLen != null)
			{
				int bodyLen = Integer.parseInt(sBodyLen);
				byte[] backBody = new byte[bodyLen];
				rlen += read;
				ByteArrayInputStream hbis = new ByteArrayInputStream(buf,
						splitbyte, read - splitbyte);
				// Bytes read past the header already belong to the body and are copied first,
				// capped at bodyLen; a 200-byte header, 300 bytes read and Content-Length 250 copy
				// 100 bytes here and leave 150 for the loop.
				int pending = hbis.available();
				if (pending > bodyLen)
					pending = bodyLen;
				read = hbis.read(backBody, 0, pending);
				hbis.close();
				AppConfig.SystemOut("Len info:" + bodyLen + " " + splitbyte
						+ " " + rlen);
				// No body bytes arrived with the header yet
				int getLen = read > 0 ? read : 0;
				// rlen is not advanced inside the loop, so it ends when backBody is full and a
				// zero-length read returns 0, when the stream ends, or when the 30-second timeout
				// throws.
				while ((bodyLen + splitbyte) > rlen)
				{
					read = isw.read(backBody, getLen, bodyLen - getLen);
					if (read <= 0)
						break;
					getLen += read;
				}
				String str_VarMboxRead = new String(backBody, 0, bodyLen);
				AppConfig.SystemOut("-----------------result:"
						+ str_VarMboxRead);
				// Control characters other than tab, LF and CR are removed before parsing;
				// appearNumber counts the same set.
				js = new JSONObject(str_VarMboxRead.replaceAll(
						"[\\x00-\\x08\\x0b-\\x0c\\x0e-\\x1f]", ""));
				return js;
			}
			else
			{
				// Without a Content-Length the body comes in chunks, or runs until the server
				// closes the connection; the local server's reader reads either.
				byte[] body = NanoHTTPD.HTTPSession.readResponse(new SequenceInputStream(
						new ByteArrayInputStream(buf, 0, read), isw), new ByteArrayOutputStream());
				js = new JSONObject(new String(body).replaceAll(
						"[\\x00-\\x08\\x0b-\\x0c\\x0e-\\x1f]", ""));
				return js;
			}
		}
		return null;
		}
		finally
		{
			// Closes the socket on every path after the host name check, including returns and
			// exceptions.
			sslSocket.close();
		}
	}

	/**
	 * Counts matches of the control-character class that postSSL strips; a string with one NUL and
	 * one 0x1F character gives 2, while tab, LF and CR are never counted.
	 */
	public static int appearNumber(String srcText)
	{
		Pattern p = Pattern.compile("[\\x00-\\x08\\x0b-\\x0c\\x0e-\\x1f]");
		Matcher m = p.matcher(srcText);
		int count = 0;
		while (m.find())
		{
			count++;
		}
		return count;
	}

	public String getiCode()
	{
		return iCode;
	}

	public void setiCode(String iCode)
	{
		this.iCode = iCode;
	}

	public NanoHTTPD.HTTPSession getNh()
	{
		return Nh;
	}

	public void setNh(NanoHTTPD.HTTPSession nh)
	{
		Nh = nh;
	}

	public String getUri()
	{
		return uri;
	}

	public void setUri(String uri)
	{
		this.uri = uri;
	}

	public String getMethod()
	{
		return method;
	}

	public void setMethod(String method)
	{
		this.method = method;
	}

	public String getServRoute()
	{
		return ServRoute;
	}

	public void setServRoute(String servRoute)
	{
		ServRoute = servRoute;
	}

	public String getClientParams()
	{
		return ClientParams;
	}

	public void setClientParams(String clientParams)
	{
		ClientParams = clientParams;
	}

	public byte[] getSendBuf()
	{
		return SendBuf;
	}

	public void setSendBuf(byte[] sendBuf)
	{
		SendBuf = sendBuf;
	}

	public int getBuflen()
	{
		return Buflen;
	}

	public void setBuflen(int buflen)
	{
		Buflen = buflen;
	}

	public boolean BackJSONToLocal(String BackJson)
	{
		return Nh.BackJSONToLocal(BackJson);
	}

	public boolean BackToLocal(String BackStr)
	{
		return Nh.BackToLocal(BackStr);
	}

	/**
	 * Each message is prefixed with iCode, which stays null until setiCode is called.
	 */
	public void Log(String message)
	{
		Utils.Log(iCode + " : ", message);
	}

	public void Log(String title, String message)
	{
		Utils.Log(iCode + " : " + title + "\n", message);
	}

	/**
	 * Passes SendBuf and Buflen to the session's TransTo, so both should be set first with
	 * setSendBuf and setBuflen.
	 */
	public String TransTo()
	{
		return Nh.TransTo(SendBuf, Buflen, true);
	}

	public String DbExecQuery(String SqlCode)
	{
		return db.DbExecQuery(SqlCode);
	}

	public String DbExecQueryAll(String SqlCode)
	{
		return db.DbExecQueryAll(SqlCode);
	}

	public boolean DbExecUpdate(String SqlCode)
	{
		return db.DbExecUpdate(SqlCode);
	}

	public boolean DbExecBatchUpdate(String SqlCode)
	{
		return db.DbExecBatchUpdate(SqlCode);
	}

	public String AESEncryStr(String Input)
	{
		return Utils.AESEncryStr(Input);
	}

	public String AESDecryStr(String Input)
	{
		return Utils.AESDecryStr(Input);
	}

	public DBManager getDb()
	{
		return db;
	}

	public void setDb(DBManager db)
	{
		this.db = db;
	}

	public void savServerInfo(String ServName, String ServCode, String Params,
			String UpdateTime, String Content)
	{
		db.savServerInfo(ServName, ServCode, Params, UpdateTime, Content);
	}

	/**
	 * The instance accessors below read and write static NanoHTTPD fields, so a change made
	 * through one instance is seen by all others.
	 */
	public String getMainHost()
	{
		return NanoHTTPD.RemoteMainHost;
	}

	public String getWnsMainHost()
	{
		return NanoHTTPD.WNSRemoteMainHosts;
	}

	public String getHost()
	{
		return NanoHTTPD.RemoteHost;
	}

	public void setMainHost(String MainHost)
	{
		NanoHTTPD.RemoteMainHost = MainHost;
	}

	public void setWnsMainHost(String WnsMainHost)
	{
		NanoHTTPD.WNSRemoteMainHosts = WnsMainHost;
	}

	public void setHost(String Host)
	{
		NanoHTTPD.RemoteHost = Host;
	}

	/**
	 * @return the remoteMainHost
	 */
	public static String getRemoteMainHost()
	{
		return NanoHTTPD.RemoteMainHost;
	}

	/**
	 * @param remoteMainHost
	 *            the remoteMainHost to set
	 */
	public static void setRemoteMainHost(String remoteMainHost)
	{
		NanoHTTPD.RemoteMainHost = remoteMainHost;
	}

	/**
	 * @return the wNSRemoteMainHosts
	 */
	public static String getWNSRemoteMainHosts()
	{
		return NanoHTTPD.WNSRemoteMainHosts;
	}

	/**
	 * @param wNSRemoteMainHosts
	 *            the wNSRemoteMainHosts to set
	 */
	public static void setWNSRemoteMainHosts(String wNSRemoteMainHosts)
	{
		NanoHTTPD.WNSRemoteMainHosts = wNSRemoteMainHosts;
	}

	/**
	 * @return the remoteHost
	 */
	public static String getRemoteHost()
	{
		return NanoHTTPD.RemoteHost;
	}

	/**
	 * @param remoteHost
	 *            the remoteHost to set
	 */
	public static void setRemoteHost(String remoteHost)
	{
		NanoHTTPD.RemoteHost = remoteHost;
	}

	/**
	 * @return the wNSRemoteHosts
	 */
	public static String getWNSRemoteHosts()
	{
		return NanoHTTPD.WNSRemoteHosts;
	}

	/**
	 * @param wNSRemoteHosts
	 *            the wNSRemoteHosts to set
	 */
	public static void setWNSRemoteHosts(String wNSRemoteHosts)
	{
		NanoHTTPD.WNSRemoteHosts = wNSRemoteHosts;
	}

	/**
	 * @return the remotePort
	 */
	public static int getRemotePort()
	{
		return NanoHTTPD.RemotePort;
	}

	/**
	 * @param remotePort
	 *            the remotePort to set
	 */
	public static void setRemotePort(int remotePort)
	{
		NanoHTTPD.RemotePort = remotePort;
	}

	/**
	 * @return the remotePortSSL
	 */
	public static int getRemotePortSSL()
	{
		return NanoHTTPD.RemotePortSSL;
	}

	/**
	 * @param remotePortSSL
	 *            the remotePortSSL to set
	 */
	public static void setRemotePortSSL(int remotePortSSL)
	{
		NanoHTTPD.RemotePortSSL = remotePortSSL;
	}

	/**
	 * @return the isMainHost
	 */
	public static boolean isMainHost()
	{
		return NanoHTTPD.isMainHost;
	}

	/**
	 * @param isMainHost
	 *            the isMainHost to set
	 */
	public static void setMainHost(boolean isMainHost)
	{
		// Also copies the flag to MultiWebView and the current RemoteHost into mainHost2, so the
		// remote host must be set first; when the flag is false the root directory becomes a File
		// named after RemoteHost.
		NanoHTTPD.isMainHost = isMainHost;
		MultiWebView.isMainHost = isMainHost;
		MultiWebView.mainHost2 = NanoHTTPD.RemoteHost;
		if (!isMainHost)
		{
			NanoHTTPD.myRootDir = new File(NanoHTTPD.RemoteHost);
		}
	}

	public static void setMainHost2(String mainhost2)
	{
		MultiWebView.mainHost2 = mainhost2;
	}

	public static void setLoginData(Object data)
	{
		NanoHTTPD.setLoginData(data.toString());
	}

	public static String getClientId()
	{
		String clientId = NanoHTTPD.getClientId();
		return clientId;

	}

	public static String getLoginInfo()
	{
		return NanoHTTPD.getLoginInfo();
	}

	public static void Log(Object data)
	{
		NanoHTTPD.Log(data.toString());
	}

	public static void log(Object data)
	{
		NanoHTTPD.Log(data.toString());
	}

	public static String getVersionName()
	{
		return NanoHTTPD.getVersionName();
	}

	public static void setHomePath(String homePath)
	{
		NanoHTTPD.setHomePath(homePath);
	}

	public static void setServerUrl(String serverPath)
	{
		NanoHTTPD.setServerUrl(serverPath);
	}

	public void setSession(String data)
	{
		NanoHTTPD.setSession(data.toString());
	}

	/**
	 * Asks the session for a replacement payload and sends all of its bytes back through TransTo.
	 */
	public void changeHttpDirect()
	{
		byte[] data = Nh.changeHttpDirect();
		Nh.TransTo(data, data.length, true);
	}

}
