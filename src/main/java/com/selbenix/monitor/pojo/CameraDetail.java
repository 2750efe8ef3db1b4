/*
 * Holds the same fifteen camera fields as Camera, under the same JSON keys, and adds whatever
 * Result carries, so one JSON object fills both sets. Gson fills the annotated fields from
 * snake_case keys, and id, status, name and ip from their own names. Unlike Camera, it also has a
 * no-argument constructor.
 */
package com.selbenix.monitor.pojo;

import com.google.gson.annotations.SerializedName;

public class CameraDetail extends Result {

    /**
     * Boxed like the other Integer fields here, so a missing key yields null, and unboxing to int
     * without a null check would throw.
     */
    private Integer id;

    /**
     * The JSON key must be camera_no exactly; the Java name cameraNo plays no part in the mapping.
     */
    @SerializedName("camera_no")
    private String cameraNo;

    private Integer status;
    private String name;

    /**
     * Both streams keep resolution, fps and code as Strings, so these values arrive and leave as
     * text.
     */
    @SerializedName("primary_resolution")
    private String primaryResolution;

    @SerializedName("primary_fps")
    private String primaryFps;

    @SerializedName("primary_code")
    private String primaryCode;

    @SerializedName("second_resolution")
    private String secondResolution;

    @SerializedName("second_fps")
    private String secondFps;

    @SerializedName("second_code")
    private String secondCode;

    /**
     * An Integer flag; a JSON boolean would not parse into it.
     */
    @SerializedName("enable_alarm")
    private Integer enableAlarm;

    @SerializedName("alarm_interval")
    private Integer alarmInterval;

    /**
     * The strategy and keep-day count also appear, under the same keys, in RecordStrategy.
     */
    @SerializedName("record_strategy")
    private String recordStrategy;

    @SerializedName("record_keep_day")
    private Integer recordKeepDay;

    private String ip;

    /**
     * Leaves all fifteen fields null.
     */
    public CameraDetail() {
    }

    /**
     * A positional constructor in field order. It passes nothing to Result, so the inherited
     * fields come only from Result's no-argument constructor.
     */
    public CameraDetail(Integer id, String cameraNo, Integer status, String name, String primaryResolution, String primaryFps,
                        String primaryCode, String secondResolution, String secondFps, String secondCode, Integer enableAlarm,
                        Integer alarmInterval, String recordStrategy, Integer recordKeepDay, String ip) {
        this.id = id;
        this.cameraNo = cameraNo;
        this.status = status;
        this.name = name;
        this.primaryResolution = primaryResolution;
        this.primaryFps = primaryFps;
        this.primaryCode = primaryCode;
        this.secondResolution = secondResolution;
        this.secondFps = secondFps;
        this.secondCode = secondCode;
        this.enableAlarm = enableAlarm;
        this.alarmInterval = alarmInterval;
        this.recordStrategy = recordStrategy;
        this.recordKeepDay = recordKeepDay;
        this.ip = ip;
    }


    /**
     * Accessors store and return values unchanged; nothing checks ranges or nulls.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCameraNo() {
        return cameraNo;
    }

    public void setCameraNo(String cameraNo) {
        this.cameraNo = cameraNo;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrimaryResolution() {
        return primaryResolution;
    }

    public void setPrimaryResolution(String primaryResolution) {
        this.primaryResolution = primaryResolution;
    }

    public String getPrimaryFps() {
        return primaryFps;
    }

    public void setPrimaryFps(String primaryFps) {
        this.primaryFps = primaryFps;
    }

    public String getPrimaryCode() {
        return primaryCode;
    }

    public void setPrimaryCode(String primaryCode) {
        this.primaryCode = primaryCode;
    }

    public String getSecondResolution() {
        return secondResolution;
    }

    public void setSecondResolution(String secondResolution) {
        this.secondResolution = secondResolution;
    }

    public String getSecondFps() {
        return secondFps;
    }

    public void setSecondFps(String secondFps) {
        this.secondFps = secondFps;
    }

    public String getSecondCode() {
        return secondCode;
    }

    public void setSecondCode(String secondCode) {
        this.secondCode = secondCode;
    }

    public Integer getEnableAlarm() {
        return enableAlarm;
    }

    public void setEnableAlarm(Integer enableAlarm) {
        this.enableAlarm = enableAlarm;
    }

    public Integer getAlarmInterval() {
        return alarmInterval;
    }

    public void setAlarmInterval(Integer alarmInterval) {
        this.alarmInterval = alarmInterval;
    }

    public String getRecordStrategy() {
        return recordStrategy;
    }

    public void setRecordStrategy(String recordStrategy) {
        this.recordStrategy = recordStrategy;
    }

    public Integer getRecordKeepDay() {
        return recordKeepDay;
    }

    public void setRecordKeepDay(Integer recordKeepDay) {
        this.recordKeepDay = recordKeepDay;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

}
