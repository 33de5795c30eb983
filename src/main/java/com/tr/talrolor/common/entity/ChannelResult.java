/*
 * Result subtype whose data holds two strings, serverUrl and homePath, with plain accessors and no
 * parsing or validation.
 */
package com.tr.talrolor.common.entity;

public class ChannelResult extends Result {
    /**
     * Null until setData is called, so callers must check it before reading serverUrl or homePath.
     */
    private ChannelDataBean data;

    public ChannelDataBean getData() {
        return data;
    }

    public void setData(ChannelDataBean data) {
        this.data = data;
    }

    public static class ChannelDataBean {
        private String serverUrl;
        /**
         * serverUrl : ${saas.oauth.ctsi}
         * homePath : channelEsate://open/homepage/pages/open/index
         */


        private String homePath;

        public String getServerUrl() {
            return serverUrl;
        }

        public void setServerUrl(String serverUrl) {
            this.serverUrl = serverUrl;
        }

        public String getHomePath() {
            return homePath;
        }

        public void setHomePath(String homePath) {
            this.homePath = homePath;
        }
    }
}
