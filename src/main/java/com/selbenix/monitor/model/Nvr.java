/*
 * Holds an NVR's connection and housekeeping settings. These are inner and outer address/port
 * pairs for both the NVR and SIP, a transfer port range, a record address, and integer day counts,
 * intervals and a maximum. Values go in through the constructor or setters and come back unchanged
 * through getters; nothing is computed or validated. No @SerializedName annotations appear, so any
 * mapping by field name would use these camelCase names, not the snake_case keys AuthInfo declares
 * for the same address fields.
 */
package com.selbenix.monitor.model;

public class Nvr {

    /**
     * The identifier and the key are plain strings with no format check.
     */
    private String nvrNo;
    private String nvrKey;
    /**
     * Addresses come in inner and outer pairs, each with its own port. Ports are Strings, so a
     * value such as "8080" is kept as text, and nothing here rejects an empty or non-numeric port.
     */
    private String innerNvrIp;
    private String innerNvrPort;
    private String outerNvrIp;
    private String outerNvrPort;
    private String innerSipIp;
    private String innerSipPort;
    private String outerSipIp;
    private String outerSipPort;
    /**
     * One string holds the whole range. Its format is never parsed here, so whatever text is set
     * is returned as is.
     */
    private String transferPortRange;
    private String recordIp;
    /**
     * Boxed Integers that stay null until set. Code that unboxes one to int would throw
     * NullPointerException while it is still null.
     */
    private Integer alarmKeepDay;
    private Integer logKeepDay;
    private Integer syncInterval;
    private Integer clearInterval;
    private Integer responseMax;

    /**
     * Takes all seventeen fields positionally in declaration order: twelve Strings followed by
     * five Integers. Transposed arguments of the same type compile without error. No no-argument
     * constructor is declared.
     */
    public Nvr(String nvrNo, String nvrKey, String innerNvrIp, String innerNvrPort, String outerNvrIp, String outerNvrPort, String innerSipIp, String innerSipPort, String outerSipIp, String outerSipPort, String transferPortRange, String recordIp, Integer alarmKeepDay, Integer logKeepDay, Integer syncInterval, Integer clearInterval, Integer responseMax) {
        this.nvrNo = nvrNo;
        this.nvrKey = nvrKey;
        this.innerNvrIp = innerNvrIp;
        this.innerNvrPort = innerNvrPort;
        this.outerNvrIp = outerNvrIp;
        this.outerNvrPort = outerNvrPort;
        this.innerSipIp = innerSipIp;
        this.innerSipPort = innerSipPort;
        this.outerSipIp = outerSipIp;
        this.outerSipPort = outerSipPort;
        this.transferPortRange = transferPortRange;
        this.recordIp = recordIp;
        this.alarmKeepDay = alarmKeepDay;
        this.logKeepDay = logKeepDay;
        this.syncInterval = syncInterval;
        this.clearInterval = clearInterval;
        this.responseMax = responseMax;
    }

    /**
     * The accessor order differs from the field order: getters and setters for the inner and outer
     * NVR and SIP pairs are grouped at the end of the class.
     */
    public String getNvrNo() {
        return nvrNo;
    }

    public void setNvrNo(String nvrNo) {
        this.nvrNo = nvrNo;
    }

    public String getNvrKey() {
        return nvrKey;
    }

    public void setNvrKey(String nvrKey) {
        this.nvrKey = nvrKey;
    }

    public String getTransferPortRange() {
        return transferPortRange;
    }

    public void setTransferPortRange(String transferPortRange) {
        this.transferPortRange = transferPortRange;
    }

    public String getRecordIp() {
        return recordIp;
    }

    public void setRecordIp(String recordIp) {
        this.recordIp = recordIp;
    }

    public Integer getAlarmKeepDay() {
        return alarmKeepDay;
    }

    public void setAlarmKeepDay(Integer alarmKeepDay) {
        this.alarmKeepDay = alarmKeepDay;
    }

    public Integer getLogKeepDay() {
        return logKeepDay;
    }

    public void setLogKeepDay(Integer logKeepDay) {
        this.logKeepDay = logKeepDay;
    }

    public Integer getSyncInterval() {
        return syncInterval;
    }

    public void setSyncInterval(Integer syncInterval) {
        this.syncInterval = syncInterval;
    }

    public Integer getClearInterval() {
        return clearInterval;
    }

    public void setClearInterval(Integer clearInterval) {
        this.clearInterval = clearInterval;
    }

    public Integer getResponseMax() {
        return responseMax;
    }

    public void setResponseMax(Integer responseMax) {
        this.responseMax = responseMax;
    }

    /**
     * Each getter here returns exactly what the constructor or the matching setter last stored.
     */
    public String getInnerNvrIp() {
        return innerNvrIp;
    }

    public void setInnerNvrIp(String innerNvrIp) {
        this.innerNvrIp = innerNvrIp;
    }

    public String getInnerNvrPort() {
        return innerNvrPort;
    }

    public void setInnerNvrPort(String innerNvrPort) {
        this.innerNvrPort = innerNvrPort;
    }

    public String getOuterNvrIp() {
        return outerNvrIp;
    }

    public void setOuterNvrIp(String outerNvrIp) {
        this.outerNvrIp = outerNvrIp;
    }

    public String getOuterNvrPort() {
        return outerNvrPort;
    }

    public void setOuterNvrPort(String outerNvrPort) {
        this.outerNvrPort = outerNvrPort;
    }

    public String getInnerSipIp() {
        return innerSipIp;
    }

    public void setInnerSipIp(String innerSipIp) {
        this.innerSipIp = innerSipIp;
    }

    public String getInnerSipPort() {
        return innerSipPort;
    }

    public void setInnerSipPort(String innerSipPort) {
        this.innerSipPort = innerSipPort;
    }

    public String getOuterSipIp() {
        return outerSipIp;
    }

    public void setOuterSipIp(String outerSipIp) {
        this.outerSipIp = outerSipIp;
    }

    public String getOuterSipPort() {
        return outerSipPort;
    }

    public void setOuterSipPort(String outerSipPort) {
        this.outerSipPort = outerSipPort;
    }

}
