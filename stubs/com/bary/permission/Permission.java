/*
 * Stand-in for the com.bary.permission library (private, not served): permission groups. Written
 * from the app's callers; not the library's code.
 */
package com.bary.permission;

import android.Manifest;

public final class Permission {

    private Permission() {
    }

    public static final class Group {
        public static final String[] CONTACTS = {
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.GET_ACCOUNTS
        };

        private Group() {
        }
    }
}
