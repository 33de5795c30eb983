/*
 * Gives every model class a toString and two field-by-field copy methods, fillIfNull and fillAll,
 * all built on reflection over whatever fields the concrete subclass declares. getFileds supplies
 * those fields and getValueByField reads one of them. Both copy methods pair the source's fields
 * with the target's by array position. Because getDeclaredFields covers only the runtime class,
 * inherited fields such as version are neither printed nor copied when these methods run on a
 * subclass.
 */
package com.torvolor.v2.data.model.bean;

import android.text.TextUtils;

import com.torvolor.v2.data.model.bean.httpresponse.UserInfo;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Collection;

public class Bean implements Serializable {
    /**
     * Belongs to Bean itself, so a subclass's getFileds leaves it out; it is read and written only
     * through its accessors there.
     */
    private String version;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }


    /**
     * Returns private and static fields of the runtime class, but none inherited from a
     * superclass.
     */
    public Field[] getFileds() {
        return getClass().getDeclaredFields();
    }


    public Object getValueByField(Field f) {
        // Turning access on lets private subclass fields be read, and the flag stays on, which the
        // later Field.set calls in fillIfNull rely on.
        f.setAccessible(true);
        Object val = null;
        try {
            // On IllegalAccessException the result stays null, so a caller can't tell an
            // unreadable field from a null one.
            val = f.get(this);
        } catch (IllegalAccessException e) {
        }
        return val;
    }


    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Produces text such as Data{totalBrokers='5',totalPremByAiDuoBao='null',...}, with fields
        // in whatever order reflection returns them and static constants included.
        builder.append(getClass().getSimpleName()).append("{");
        Field[] fields = getFileds();
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            if (null != field) {
                Object value = getValueByField(field);
                field.setAccessible(true);
                builder.append(field.getName()).append("='").append(value == null ? "null" : value.toString()).append("'");
                // No comma is written after the field in the last array slot.
                if (i != fields.length - 1) {
                    builder.append(",");
                }
            }
        }
        builder.append("}");
        return builder.toString();
    }

    /**
     * Merges newOjb into this field by field. A null field here takes the new value whatever it
     * is. A set field is overwritten by a non-empty string, a non-empty collection or any other
     * non-null value, and a nested Bean is merged recursively. Fields are paired by position, so
     * newOjb must be the same class. A null argument does nothing.
     */
    public void fillIfNull(Bean newOjb) {
        if (null != newOjb) {
            Field[] newFields = newOjb.getFileds();
            Field[] oldFields = getFileds();
            // An IllegalAccessException ends the whole loop, leaving the remaining fields
            // unmerged.
            try {
                for (int i = 0; i < oldFields.length; i++) {
                    Field newField = newFields[i];
                    Field oldField = oldFields[i];
                    // constants (static final) are no data to merge, and cannot be set
                    if (java.lang.reflect.Modifier.isStatic(oldField.getModifiers())) continue;
                    Object newValue = newOjb.getValueByField(newField);
                    Object oldValue = getValueByField(oldField);
                    if (null == oldValue) {
                        // A null field takes even a null, empty string or empty collection; old
                        // null with new "" gives "".
                        oldField.set(this, newValue);
                    } else if (null != newValue) {
                        if (newValue instanceof String) {
                            String sVal = (String) newValue;
                            // Old "100" with new "" keeps "100"; new "200" replaces it.
                            if (!TextUtils.isEmpty(sVal)) {
                                oldField.set(this, newValue);
                            }
                        } else if (newValue instanceof Bean) {
                            // merge the nested bean into the existing nested bean
                            if (oldValue instanceof Bean) {
                                ((Bean) oldValue).fillIfNull((Bean) newValue);
                            }

                        } else if (newValue instanceof Collection) {
                            Collection c = (Collection) newValue;
                            if (c.size() > 0) {
                                oldField.set(this, newValue);
                            }
                        } else {
                            // Primitive fields arrive boxed and never null, so they land here and
                            // take the incoming value.
                            oldField.set(this, newValue);
                        }
                    }
                }
            } catch (IllegalAccessException e) {

            }

        }
    }

    /**
     * Overwrites every non-static field with the matching source field, nulls included, so unlike
     * fillIfNull it keeps nothing. Nested beans and lists are taken by reference. newOjb must not
     * be null, since there is no check before getFileds is called.
     */
    public void fillAll(UserInfo newOjb) {
        Field[] newFields = newOjb.getFileds();
        Field[] oldFields = getFileds();
        try {
            for (int i = 0; i < oldFields.length; i++) {
                Field newField = newFields[i];
                Field oldField = oldFields[i];
                // constants (static final) are no data to copy, and cannot be set
                if (java.lang.reflect.Modifier.isStatic(oldField.getModifiers())) continue;
                Object newValue = newOjb.getValueByField(newField);
                // Needed because the target field is not first read through getValueByField, which
                // would have enabled access.
                oldField.setAccessible(true);
                oldField.set(this, newValue);
            }
        } catch (IllegalAccessException e) {

        }

    }
}
