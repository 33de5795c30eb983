package com.tr.talrolor.common.eventbus;

/**
 * The page's answer to a gesture login: entrance 0 success, 1 failure; type is the text to show.
 */
public class LoginPatternDataEvent {
    private int entrance;
    private String type;

    public int getEntrance() {
        return entrance;
    }

    public void setEntrance(int entrance) {
        this.entrance = entrance;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
