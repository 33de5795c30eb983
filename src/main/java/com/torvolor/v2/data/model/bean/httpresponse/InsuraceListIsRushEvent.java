package com.torvolor.v2.data.model.bean.httpresponse;

/**
 * EventBus event: refresh true asks the subscribed list to load again.
 */
public class InsuraceListIsRushEvent {

    private boolean refresh;

    public InsuraceListIsRushEvent(boolean refresh) {
        this.refresh = refresh;
    }

    public boolean isRefresh() {
        return refresh;
    }
}
