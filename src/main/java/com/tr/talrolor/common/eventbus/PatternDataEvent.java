package com.tr.talrolor.common.eventbus;

/**
 * A drawn gesture for the page: MainFragment hands the password to the JS callback callBackName.
 * entrance is 0 login, 1 set, 2 modify.
 */
public class PatternDataEvent {
    private int entrance;
    private String callBackName;
    private String password;

    public int getEntrance() {
        return entrance;
    }

    public void setEntrance(int entrance) {
        this.entrance = entrance;
    }

    public String getCallBackName() {
        return callBackName;
    }

    public void setCallBackName(String callBackName) {
        this.callBackName = callBackName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
