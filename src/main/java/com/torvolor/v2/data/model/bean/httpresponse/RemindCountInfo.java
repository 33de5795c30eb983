package com.torvolor.v2.data.model.bean.httpresponse;

import com.torvolor.v2.data.model.bean.Bean;

/**
 * Number of reminders due, as text.
 */
public class RemindCountInfo extends Bean {

    private String count;

    public String getCount() {
        return count;
    }
}
