/*
 * Plain stand-in for the Getui push SDK's command result. Written from the app's callers; not the
 * library's code.
 */
package com.igexin.sdk.message;

public class GTCmdMessage extends GTPushMessage {

    private final int action;

    public GTCmdMessage(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
