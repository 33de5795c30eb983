/*
 * Callback type with one no-argument method, onNetworkChange, for implementers to handle.
 */
package com.tr.talrolor.tools.network;

public interface OnNetworkListener {
    void onNetworkChange();
}
