package com.galromex.manage.resource.bean;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * One alarm log entry of the IDC alarm list (element of AlarmLogList.alarmLogs).
 */
@XmlRootElement
public class AlarmLogBean implements Serializable {
	private static final long serialVersionUID = 1L;

	/** Paging cursor of the next request. */
	private String tid;
	/** Serial number of the camera. */
	private String serialNo;
	private String cameraName;
	private String alarmType;
	/**
	 * Read by a plain Gson: ISO-8601 ("2015-06-01T12:00:00Z") or the en-US default form.
	 */
	private Date createTime;
	/** 1: play the alarm sound. */
	private Integer song;

	public String getTid() {
		return tid;
	}
	public String getSerialNo() {
		return serialNo;
	}
	public String getCameraName() {
		return cameraName;
	}
	public String getAlarmType() {
		return alarmType;
	}
	public Date getCreateTime() {
		return createTime;
	}
	public Integer getSong() {
		return song;
	}

}
