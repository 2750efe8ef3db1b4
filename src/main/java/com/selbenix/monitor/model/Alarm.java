package com.selbenix.monitor.model;

import com.google.gson.annotations.SerializedName;

/**
 * One alarm from the NVR alarm list.
 */
public class Alarm {

    /** Also the paging cursor of the next request. */
    private Integer id;

    @SerializedName("camera_no")
    private String cameraNo;

    /**
     * Kept as the raw string, yyyy-MM-dd HH:mm:ss (also the playback start time).
     */
    @SerializedName("create_time")
    private String createTime;

    @SerializedName("alarm_type")
    private Integer alarmType;

    public Integer getId() {
        return id;
    }

    public String getCameraNo() {
        return cameraNo;
    }

    public String getCreateTime() {
        return createTime;
    }

    public Integer getAlarmType() {
        return alarmType;
    }
}
