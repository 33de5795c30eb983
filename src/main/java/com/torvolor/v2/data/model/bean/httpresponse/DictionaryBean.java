/*
 * Wraps one DictionaryDetail under the key dictionary; its getter and setter pass the same object
 * through without copying it.
 */
package com.torvolor.v2.data.model.bean.httpresponse;

import com.torvolor.v2.data.model.bean.Bean;

/**
 * One entry of a server dictionary.
 */
public class DictionaryBean extends Bean {

    private DictionaryDetail dictionary;

    public DictionaryDetail getDictionary() {
        return dictionary;
    }

    public void setDictionary(DictionaryDetail dictionary) {
        this.dictionary = dictionary;
    }
}
