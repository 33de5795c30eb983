package com.torvolor.v2.data.model.bean.httpresponse;

import com.torvolor.v2.data.model.bean.Bean;

import java.util.List;

/**
 * Home banner list. Each banner carries the same fields as a menu entry.
 */
public class MainAds extends Bean {

    private List<MainAd> sections;

    public List<MainAd> getSections() {
        return sections;
    }

    public static class MainAd extends MainMenuItems.MenuItem {
    }
}
