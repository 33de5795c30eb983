/*
 * Carries a refresh notification through the event bus. Every constructor tags the event with type
 * 102 through the inherited setType and stores the className string, then fills whichever of
 * status, message, payload object or Intent the caller passes. Fields a constructor does not take
 * stay null until a setter fills them, so a receiver must check getObject, getMsg, getIntent and
 * getStatus for null before using them.
 */
package com.tr.talrolor.common.eventbus;

import android.content.Intent;

public class DataRefreshEvent extends BaseEvent {
        private String status;
        private Object object;
        private String msg;
        private String className;
        private Intent intent;


        /**
         * The fullest form; each later constructor takes a subset of these fields and leaves the
         * omitted ones null.
         */
        public DataRefreshEvent(String status, String msg, Object object,String className) {
               setType(102);
                this.status = status;
                this.msg = msg;
                this.object = object;
                this.className = className;
            }

        public DataRefreshEvent(String status, String msg,String className) {
            setType(102);
            this.status = status;
            this.msg = msg;
            this.className = className;
        }

        public DataRefreshEvent(String status, Object object,String className) {
            setType(102);
            this.status = status;
            this.object = object;
            this.className = className;
        }

        /**
         * Carries an Intent in place of a message or payload, so getObject and getMsg return null
         * for events built this way.
         */
        public DataRefreshEvent(String status, Intent intent,String className) {
            setType(102);
            this.status = status;
            this.intent = intent;
            this.className = className;
        }
        public DataRefreshEvent(String status,String className) {
            setType(102);
            this.status = status;
            this.className = className;
        }

        /**
         * Leaves status null too, so a receiver comparing status should put the literal first, as
         * in "ok".equals(getStatus()).
         */
        public DataRefreshEvent(String className) {
            setType(102);
            this.className = className;
        }
        public Intent getIntent() {
            return intent;
        }
        public void setIntent(Intent intent) {
            this.intent = intent;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public Object getObject() {
            return object;
        }

        public void setObject(Object object) {
            this.object = object;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }
    }
