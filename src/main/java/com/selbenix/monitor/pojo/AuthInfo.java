/*
 * Carries an authorization code, the inner and outer NVR and SIP address/port pairs, and a
 * transfer port range, on top of whatever Result holds. Gson reads each field from the snake_case
 * key in its annotation. Nine of its ten fields share their names and types with fields of Nvr, so
 * values can be passed from these getters to Nvr's setters one for one.
 */
package com.selbenix.monitor.pojo;

import com.google.gson.annotations.SerializedName;

public class AuthInfo extends Result {
    /**
     * The JSON key is authcode, with no underscore, unlike every other key in this class; a
     * response that sends auth_code would leave this field null.
     */
    @SerializedName("authcode")
    private String authCode;

    /**
     * Ports are Strings, the same type Nvr uses for them.
     */
    @SerializedName("inner_nvr_ip")
    private String innerNvrIp;
    @SerializedName("inner_nvr_port")
    private String innerNvrPort;


    @SerializedName("outer_nvr_ip")
    private String outerNvrIp;
    @SerializedName("outer_nvr_port")
    private String outerNvrPort;

    @SerializedName("inner_sip_ip")
    private String innerSipIp;
    @SerializedName("inner_sip_port")
    private String innerSipPort;

    @SerializedName("outer_sip_ip")
    private String outerSipIp;
    @SerializedName("outer_sip_port")
    private String outerSipPort;


    /**
     * A single string for the range; it is not split or validated here.
     */
    @SerializedName("transfer_port_range")
    private String transferPortRange;

    /**
     * Sets the ten fields of this class positionally. It implicitly runs Result's no-argument
     * constructor, so inherited fields keep whatever that constructor gives them.
     */
    public AuthInfo(String authCode, String innerNvrIp, String innerNvrPort, String outerNvrIp, String outerNvrPort, String innerSipIp, String innerSipPort, String outerSipIp, String outerSipPort, String transferPortRange) {
        this.authCode = authCode;
        this.innerNvrIp = innerNvrIp;
        this.innerNvrPort = innerNvrPort;
        this.outerNvrIp = outerNvrIp;
        this.outerNvrPort = outerNvrPort;
        this.innerSipIp = innerSipIp;
        this.innerSipPort = innerSipPort;
        this.outerSipIp = outerSipIp;
        this.outerSipPort = outerSipPort;
        this.transferPortRange = transferPortRange;
    }

    /**
     * Leaves all ten fields of this class null.
     */
    public AuthInfo() {

    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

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

    public String getTransferPortRange() {
        return transferPortRange;
    }

    public void setTransferPortRange(String transferPortRange) {
        this.transferPortRange = transferPortRange;
    }

}
