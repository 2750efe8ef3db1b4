/*
 * Describes one camera recording: its path, start time, length and a play URL. Gson maps the
 * annotated fields from snake_case keys such as record_path and start_time.
 */
package com.selbenix.monitor.model;

import com.google.gson.annotations.SerializedName;

public class Record {

    /**
     * Not a constructor parameter, so playUrl stays null unless setPlayUrl is called or play_url
     * is present in the JSON.
     */
    @SerializedName("play_url")
    private String playUrl;

    private Integer id;

    @SerializedName("camera_no")
    private String cameraNo;

    @SerializedName("record_path")
    private String recordPath;

    /**
     * Kept as the raw string from the JSON; no date parsing happens here.
     */
    @SerializedName("start_time")
    private String startTime;

    @SerializedName("record_length")
    private Integer recordLength;

    /**
     * Leaves every field null.
     */
    public Record() {
    }

    public Record(Integer id, String cameraNo, String recordPath, String startTime, Integer recordLength) {
        this.id = id;
        this.cameraNo = cameraNo;
        this.recordPath = recordPath;
        this.startTime = startTime;
        this.recordLength = recordLength;
    }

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

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public Integer getRecordLength() {
        return recordLength;
    }

    public void setRecordLength(Integer recordLength) {
        this.recordLength = recordLength;
    }

    public String getRecordPath() {
        return recordPath;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }
}
