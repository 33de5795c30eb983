/*
 * Reports network state and local addresses. getNetStatus reads the active network from the
 * platform's connectivity service and sorts it into one of three codes, and isConn is built on it.
 * getIP and getMAC walk the Java network-interface list on their own. Both return an empty string
 * when nothing matches or any exception is thrown. Nothing is kept between calls.
 */
package com.tr.talrolor.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 网络状态工具
 */
public class NetUtils {
    /**
     * These are the only values getNetStatus returns; isConn tests only for NET_NONE, so any
     * connected network other than wifi counts as NET_MOBILE.
     */
    public static final int NET_WIFI = 0;
    public static final int NET_MOBILE = 1;
    public static final int NET_NONE = 2;

    public static boolean isConn(Context context) {
        return getNetStatus(context) != NET_NONE;
    }

    /**
     * 0 wifi, 1 any other connected network, 2 no connection.
     */
    public static int getNetStatus(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service gives a null info, which takes the NET_NONE branch instead of
        // throwing.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network can be active without being connected yet, for example while it is still
        // connecting; that also counts as NET_NONE.
        if (info == null || !info.isConnected()) {
            return NET_NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NET_WIFI : NET_MOBILE;
    }

    /**
     * First IPv4 address of an interface that is up and not loopback, or "".
     */
    public static String getIP(Context context) {
        try {
            // Interfaces are taken in the order the system lists them, so when several qualify the
            // first listed one wins.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Down and loopback interfaces are skipped so a loopback address is never the
                // answer.
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // IPv6 addresses are passed over even on a qualifying interface.
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Hardware address of wlan0 (or the first interface that has one) as "aa:bb:..", or "".
     */
    public static String getMAC(Context context) {
        try {
            byte[] mac = null;
            // getByName returns null when there is no interface of that name, which leaves mac
            // null and starts the fallback loop.
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            if (wlan != null) {
                mac = wlan.getHardwareAddress();
            }
            if (mac == null) {
                // The fallback does not check isUp, so an interface that is down can still supply
                // the address.
                for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    if (!ni.isLoopback() && ni.getHardwareAddress() != null) {
                        mac = ni.getHardwareAddress();
                        break;
                    }
                }
            }
            if (mac != null) {
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // A separator goes before every byte except the first.
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Java formats a byte with %x as unsigned, so -1 prints as "ff"; bytes {0x00,
                    // 0x1A, -1} give "00:1a:ff".
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
