package com.tr.talrolor.common.eventbus;

/**
 * The page's answer to a gesture set or modify: entrance 0 success, 1 failure; type is the text
 * to show; a callBackName means the old pattern passed and a new one is to be drawn.
 */
public class SetPatternDataEvent {
    private int entrance;
    private String callBackName;
    private String type;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
