/*
 * Listens for connectivity broadcasts. On each CONNECTIVITY_ACTION it reads the active network,
 * stores whether it is connected in the shared AppConfig.isNetworkValid flag, and then calls the
 * one registered listener.
 */
package com.tr.talrolor.tools.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tr.talrolor.AppConfig;

/**
 * 网络状态监听：收到 CONNECTIVITY_ACTION 时更新 AppConfig.isNetworkValid 并通知监听者
 */
public class NetworkReceiver extends BroadcastReceiver {

    private OnNetworkListener mListener;

    public void setOnNetworkListener(OnNetworkListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both leave the flag false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        AppConfig.isNetworkValid = info != null && info.isConnected();
        // The flag is written before the callback, so the listener reads the new state.
        if (mListener != null) {
            mListener.onNetworkChange();
        }
    }
}
