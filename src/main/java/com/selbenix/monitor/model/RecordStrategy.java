/*
 * Pairs a camera number with its recording strategy and keep-day count, mapped by Gson from
 * camera_no, record_strategy and record_keep_day.
 */
package com.selbenix.monitor.model;

import com.google.gson.annotations.SerializedName;

public class RecordStrategy {

    @SerializedName("camera_no")
    private String cameraNo;

    /**
     * Boxed, so it is null rather than 0 when the key is absent.
     */
    @SerializedName("record_keep_day")
    private Integer recordKeepDay;

    @SerializedName("record_strategy")
    private String recordStrategy;

    /**
     * Leaves all three fields null until set.
     */
    public RecordStrategy() {
    }

    /**
     * The argument order puts the keep-day count before the strategy, which is the reverse of
     * their order in Camera's constructor.
     */
    public RecordStrategy(String cameraNo, Integer recordKeepDay, String recordStrategy) {
        this.cameraNo = cameraNo;
        this.recordKeepDay = recordKeepDay;
        this.recordStrategy = recordStrategy;
    }

    public String getCameraNo() {
        return cameraNo;
    }

    public void setCameraNo(String cameraNo) {
        this.cameraNo = cameraNo;
    }

    public Integer getRecordKeepDay() {
        return recordKeepDay;
    }

    public void setRecordKeepDay(Integer recordKeepDay) {
        this.recordKeepDay = recordKeepDay;
    }

    public String getRecordStrategy() {
        return recordStrategy;
    }

    public void setRecordStrategy(String recordStrategy) {
        this.recordStrategy = recordStrategy;
    }
}
