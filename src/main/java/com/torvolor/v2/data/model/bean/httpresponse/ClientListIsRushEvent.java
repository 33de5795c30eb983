package com.torvolor.v2.data.model.bean.httpresponse;

/**
 * EventBus event: refresh true asks the subscribed list to load again.
 */
public class ClientListIsRushEvent {

    private boolean refresh;

    public ClientListIsRushEvent(boolean refresh) {
        this.refresh = refresh;
    }

    public boolean isRefresh() {
        return refresh;
    }
}
