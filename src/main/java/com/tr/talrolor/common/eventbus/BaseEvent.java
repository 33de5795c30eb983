package com.tr.talrolor.common.eventbus;

/**
 * Base of the screen events: the type tells what the event carries (101 error, 102 data refresh).
 */
public class BaseEvent {
    private int type;

    public BaseEvent() {
    }

    public BaseEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
