/*
 * A plugin object whose first construction in the process prepares local storage and starts an
 * embedded HTTP server; the static bootSign flag makes later instances skip that setup. The setup
 * passes the Context to RestService, deletes one page under the server path, creates the database
 * tables, copies asset files, then serves the server path with NanoHTTPD on port 3000 and runs
 * ServerInit.
 */
package com.tr.talrolor;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import org.sytavik.wbpalmstar.engine.EBrowserView;
import org.sytavik.wbpalmstar.engine.universalex.EUExBase;

public class EUExTRObject extends EUExBase {
	private RestService restService = new RestService();
	private ServerInit serverInit = new ServerInit();
	private NanoHTTPD nanoHTTPD;
	private String hostaddress;
	File wwwroot;
	int port = 3000;
	private static boolean bootSign = false;
	private Context context;

	public EUExTRObject(Context context, EBrowserView parent) {
		super(context, parent);
		if (!bootSign) {
			bootSign = true;
			this.context = context;
			RestService.setContext(context);
			RestService.setApplicationPageName("adb");
			new Utils(context);
			String fName = restService.getServerPath();
			Utils.DeleteFile(fName + "broker/secondLogin.html");
			try {
				// Create tables, indexes, etc
				DBManager db = new DBManager(context);
				// Opening a DBManager runs DBHelper.onCreate on a new database and stores the
				// Context for later no-argument DBManager instances.
				db.closeDB();

				// Load files from assets
				restService.FilesFromAssets();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			startServer();
		}
	}

	public void startServer() {

		try {
			hostaddress = restService.getLocalIpAddress();
			String path = restService.getServerPath();
			wwwroot = new File(path);
			System.out.println("Need to get wwwroot:" + wwwroot.getAbsolutePath());
			System.out.println("hostaddress:" + hostaddress + ":" + port);
			nanoHTTPD = new NanoHTTPD(port, wwwroot);
			serverInit.init();
		} catch (IOException ioe) {
			ioe.printStackTrace();
			// A failure in ServerInit also stops a server that was already created.
			stopServer();
		} catch (Exception e) {
			e.printStackTrace();
			stopServer();
		}
	}

	public void stopServer() {
		if (nanoHTTPD != null) {
			nanoHTTPD.stop();
		}
	}

	@Override
	protected boolean clean() {
		return false;
	}

}
