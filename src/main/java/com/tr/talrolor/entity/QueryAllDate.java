/*
 * Serializable holder that pairs an int len with a list of raw maps. It only stores what its
 * setters receive and never checks that len matches the list size.
 */
package com.tr.talrolor.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class QueryAllDate implements Serializable {
    private int len;
    private ArrayList<Map> set;

    public int getLen() {
        return len;
    }

    public void setLen(int len) {
        this.len = len;
    }

    public ArrayList<Map> getSet() {
        return set;
    }

    public void setSet(ArrayList<Map> set) {
        this.set = set;
    }
}
