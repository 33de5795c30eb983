package com.tr.talrolor.common.eventbus;

/**
 * A failed request (type 101). className names the screen that made it, so only that screen
 * reacts.
 */
public class ErrorRefreshEvent extends BaseEvent {
    private String code;
    private String msg;
    private String className;

    public ErrorRefreshEvent(String code, String msg, String className) {
        super(101);
        this.code = code;
        this.msg = msg;
        this.className = className;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getClassName() {
        return className;
    }
}
