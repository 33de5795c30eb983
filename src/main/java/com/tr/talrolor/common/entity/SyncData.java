/*
 * Holds one queued change as five plain fields, each with a getter and a setter. Nothing is
 * checked or defaulted, so unset strings stay null.
 */
package com.tr.talrolor.common.entity;

/**
 * One row of the syncData_<regId> table: a local change waiting to be sent to the server.
 */
public class SyncData {
    private String tableName;
    private String id;
    private String op;
    private String data;
    /**
     * A long, so an unset time reads as 0, not null.
     */
    private long opTime;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOp() {
        return op;
    }

    public void setOp(String op) {
        this.op = op;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public long getOpTime() {
        return opTime;
    }

    public void setOpTime(long opTime) {
        this.opTime = opTime;
    }
}
