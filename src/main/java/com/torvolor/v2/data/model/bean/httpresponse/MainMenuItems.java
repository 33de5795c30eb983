package com.torvolor.v2.data.model.bean.httpresponse;

import com.torvolor.v2.data.model.bean.Bean;

import java.util.List;

/**
 * Side-menu and home-module list. version is sent back as the old version on the next request.
 */
public class MainMenuItems extends Bean {

    private List<Section> sections;

    public List<Section> getSections() {
        return sections;
    }

    /**
     * One row group of the menu; height is in dp.
     */
    public static class Section extends Bean {

        private int height;
        private List<MenuItem> items;

        public int getHeight() {
            return height;
        }

        public List<MenuItem> getItems() {
            return items;
        }
    }

    /**
     * valid "0" marks a disabled entry; authentication "1" needs a verified user. imgUrl is a URL
     * or the name of a built-in mipmap.
     */
    public static class MenuItem extends Bean {

        private String title;
        private String imgUrl;
        private String targetUrl;
        private String valid;
        private String authentication;
        private TurnParams trackParam;

        public String getTitle() {
            return title;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getTargetUrl() {
            return targetUrl;
        }

        public String getValid() {
            return valid;
        }

        public String getAuthentication() {
            return authentication;
        }

        public TurnParams getTrackParam() {
            return trackParam;
        }

        /**
         * Where the entry leads: a page code and its arguments as a JSON object text.
         */
        public static class TurnParams extends Bean {

            private String page;
            private String args;

            public String getPage() {
                return page;
            }

            public String getArgs() {
                return args;
            }
        }
    }
}
