package com.torvolor.v2.data.model.bean.httpresponse;

import com.torvolor.v2.data.model.bean.Bean;

/**
 * Envelope of every backend response: {"header":{"istatus","imsg"},"data":{...}}. istatus "1"
 * means success; imsg is the reason shown when it fails. Parse with a TypeToken of
 * BaseBean<Payload> so that data gets its payload type.
 */
public class BaseBean<T> extends Bean {

    private Header header;
    private T data;

    public Header getHeader() {
        return header;
    }

    public T getData() {
        return data;
    }

    public static class Header extends Bean {

        private String istatus;
        private String imsg;

        public String getIstatus() {
            return istatus;
        }

        public String getImsg() {
            return imsg;
        }
    }
}
