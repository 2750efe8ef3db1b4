package com.selbenix.monitor.pojo;

/**
 * Common head of every NVR JSON reply: "code" ("1" is success; a JSON number is read as
 * its string) and "msg".
 */
public class Result {

    private String code;

    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
