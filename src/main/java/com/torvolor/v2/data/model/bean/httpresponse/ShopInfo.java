/*
 * Holds a shop's name, bulletin and list of lables. ShopAuditInformation extends it with its audit
 * status and note. Unlike most of the beans here, every field has a setter, so a ShopInfo can be
 * changed in place.
 */
package com.torvolor.v2.data.model.bean.httpresponse;

import com.torvolor.v2.data.model.bean.Bean;

import java.util.List;

/**
 * The agent's shop as customers see it; lables are its tags.
 */
public class ShopInfo extends Bean {

    private String name;
    private String bulletin;
    private List<String> lables;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBulletin() {
        return bulletin;
    }

    public void setBulletin(String bulletin) {
        this.bulletin = bulletin;
    }

    public List<String> getLables() {
        return lables;
    }

    /**
     * Stores the given list itself rather than a copy, so later changes made through either
     * reference show up in both.
     */
    public void setLables(List<String> lables) {
        this.lables = lables;
    }
}
