/*
 * Abstract base for list items that carry a name plus two spelling strings, which only
 * same-package code can set. Equality and hashing use getName() alone, so two entities of the same
 * class with equal names count as duplicates in sets and maps.
 */
package com.torvolor.v2.ui.widgets.IndexableStickyListView;

import com.torvolor.v2.data.model.bean.Bean;

/**
 * Description:索引实体
 */
public abstract class IndexEntity extends Bean {

    private String firstSpell;
    private String spell;

    public String getFirstSpell() {
        return firstSpell;
    }

    void setFirstSpell(String firstSpell) {
        this.firstSpell = firstSpell;
    }

    String getSpell() {
        return spell;
    }

    void setSpell(String spell) {
        this.spell = spell;
    }

    public abstract String getName();

    public abstract void setName(String name);

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null || getClass() != o.getClass()) {
            return false;
        }
        IndexEntity entity = (IndexEntity) o;
        // getName() must not return null on this side, here or in hashCode, or a
        // NullPointerException is thrown.
        return getName().equals(entity.getName());// 去重
    }

    @Override
    public int hashCode() {
        return getName().hashCode();
    }
}
