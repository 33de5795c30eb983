/*
 * Serializable base class whose reflective helpers read and write the fields declared by the
 * runtime class: toString prints them, fillIfNull merges another object's values in, and fillAll
 * copies all of them over. Both merge methods pair the two objects' field arrays by index, so the
 * argument must be of the same class for each field to meet its counterpart.
 */
package com.tr.talrolor.common.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Collection;

public class Bean implements Serializable {
    private String version;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Returns only the fields declared on the runtime class, not inherited ones, so Bean's own
     * version field is skipped for subclasses.
     */
    public Field[] getFileds() {
        return getClass().getDeclaredFields();
    }

    public Object getValueByField(Field field) {
        // Making the field accessible here also lets the merge methods write it later with
        // Field.set; an access failure returns null.
        field.setAccessible(true);
        Object o = null;
        try {
            o = field.get(this);
        } catch (IllegalAccessException e) {
        }
        return o;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        Class clazz = this.getClass();
        sb.append(clazz.getSimpleName());
        sb.append("{");
        Field[] fields = this.getFileds();
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            if (field == null) continue;
            Object val = this.getValueByField(field);
            field.setAccessible(true);
            sb.append(field.getName()).append("='").append(val == null ? "null" : val.toString()).append("'");
            // Omits the comma after the last field; a null value prints as 'null' in quotes, for
            // example UserInfo{clientId='null',...}.
            if (i != fields.length - 1) {
                sb.append(",");
            }
        }
        sb.append("}");
        return sb.toString();

    }


    public void fillIfNull(Bean newOjb) {
        if (newOjb == null) return;
        Field[] newFields = newOjb.getFileds();
        Field[] oldFields = this.getFileds();
        try {
            // The loop is bounded by this object's field count, so a shorter field array on the
            // argument throws ArrayIndexOutOfBoundsException.
            for (int i = 0; i < oldFields.length; i++) {
                Field newField = newFields[i];
                Field oldField = oldFields[i];
                Object newValue = newOjb.getValueByField(newField);
                Object oldVal = this.getValueByField(oldField);
                // A null old value takes the new value even when that is null. Otherwise non-empty
                // strings and collections replace the old value, nested Beans merge recursively
                // and other non-null values overwrite it. For example, old "a" with new "" keeps
                // "a".
                if (oldVal == null) {
                    oldField.set(this, newValue);
                } else if (newValue != null) {
                    if (newValue instanceof String) {
                        String sVal = (String) newValue;
                        if (!TextUtils.isEmpty(sVal)) {
                            oldField.set(this, newValue);
                        }
                    } else if (newValue instanceof Bean && oldVal instanceof Bean) {
                        ((Bean) oldVal).fillIfNull((Bean) newValue);
                    } else if (newValue instanceof Collection) {
                        Collection c = (Collection) newValue;
                        if (c.size() > 0) {
                            oldField.set(this, newValue);
                        }
                    } else {
                        oldField.set(this, newValue);
                    }
                }
            }
        } catch (IllegalAccessException e) {
        }

    }

    /**
     * Overwrites every field with the argument's value, nulls included, unlike fillIfNull; the
     * index pairing means this object should also be a UserInfo.
     */
    public void fillAll(UserInfo newOjb) {
        Field[] newFields = newOjb.getFileds();
        Field[] fields = this.getFileds();
        // The try wraps the whole loop, so an access failure stops copying at that field and
        // leaves earlier fields already set.
        try {
            for (int i = 0; i < fields.length; i++) {
                Field newField = newFields[i];
                Field field = fields[i];
                Object value = newOjb.getValueByField(newField);
                field.set(this, value);
            }
        } catch (IllegalAccessException e) {
        }
    }
}
