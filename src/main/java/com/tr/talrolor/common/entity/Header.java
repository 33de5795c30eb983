/*
 * Carries the header that every request and reply shares. The four request fields have setters
 * only, and the two reply fields have a getter and a setter each. Cinfo, the nested client-info
 * block, is created with the header and re-created by getCinfo if it was left null. Every Cinfo
 * field has only a setter, so this code never reads the client info back.
 */
package com.tr.talrolor.common.entity;

/**
 * Request and reply header. A request carries isource, ikey, iserial, icode and cinfo; a reply
 * carries istatus ("1" ok, "-99" login expired) and imsg.
 */
public class Header {
    /**
     * The first four fields are set for requests; nothing in this class reads them back.
     */
    private String isource;
    private String ikey;
    private String iserial;
    private String icode;
    /**
     * Reply fields: callers compare istatus with strings such as "1", not numbers.
     */
    private String istatus;
    private String imsg;
    /**
     * Never null on a new header, so callers can fill it straight from getCinfo.
     */
    private Cinfo cinfo = new Cinfo();

    public void setIsource(String isource) {
        this.isource = isource;
    }

    public void setIkey(String ikey) {
        this.ikey = ikey;
    }

    public void setIserial(String iserial) {
        this.iserial = iserial;
    }

    public void setIcode(String icode) {
        this.icode = icode;
    }

    public String getIstatus() {
        return istatus;
    }

    public void setIstatus(String istatus) {
        this.istatus = istatus;
    }

    public String getImsg() {
        return imsg;
    }

    public void setImsg(String imsg) {
        this.imsg = imsg;
    }

    /**
     * A header read from JSON with "cinfo":null gets an empty one here.
     */
    public Cinfo getCinfo() {
        if (cinfo == null) {
            cinfo = new Cinfo();
        }
        return cinfo;
    }

    /**
     * May be given null; the next getCinfo then replaces it with an empty Cinfo instead of
     * returning null.
     */
    public void setCinfo(Cinfo cinfo) {
        this.cinfo = cinfo;
    }

    /**
     * 客户端信息：用户、网络、设备与应用版本
     */
    public static class Cinfo {
        /**
         * Each field starts as null and keeps whatever value its setter was last given, with no
         * check or trimming.
         */
        private String mobile;
        private String regId;
        private String brokerCode;
        private String name;
        private String ip;
        private String imac;
        private String itype;
        private String terminalType;
        private String appVersion;
        private String itypeVersion;
        private String appLabel;
        private String clientId;
        private String clientType;

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setRegId(String regId) {
            this.regId = regId;
        }

        public void setBrokerCode(String brokerCode) {
            this.brokerCode = brokerCode;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public void setImac(String imac) {
            this.imac = imac;
        }

        public void setItype(String itype) {
            this.itype = itype;
        }

        public void setTerminalType(String terminalType) {
            this.terminalType = terminalType;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public void setItypeVersion(String itypeVersion) {
            this.itypeVersion = itypeVersion;
        }

        public void setAppLabel(String appLabel) {
            this.appLabel = appLabel;
        }

        public void setClientId(String clientId) {
            this.clientId = clientId;
        }

        public void setClientType(String clientType) {
            this.clientType = clientType;
        }
    }
}
