/*
 * Records one NVR sync entry: the NVR number, the operator who ran it, a remark, an int result,
 * how many cameras were synced and the last sync time. It is kept as a serializable, XML-bindable
 * bean.
 */
package com.galromex.manage.resource.bean;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class SyncNvrBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer id;
	private String nvrNo;
	/**
	 * operatorId and operatorName are set separately and are not checked against each other.
	 */
	private Integer operatorId;
	private String operatorName;
	private String remark;
	/**
	 * Primitive int, so an unset result reads 0, the same as any result coded 0.
	 */
	private int syncResult;
	private int syncNum; // 同步相机数量
	/**
	 * Kept as a String rather than a date, so its format is whatever the caller supplies, and
	 * comparing two values compares text, not time.
	 */
	private String lastSyncTime;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getNvrNo() {
		return nvrNo;
	}

	public void setNvrNo(String nvrNo) {
		this.nvrNo = nvrNo;
	}

	public String getOperatorName() {
		return operatorName;
	}

	public void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getSyncResult() {
		return syncResult;
	}

	public void setSyncResult(int syncResult) {
		this.syncResult = syncResult;
	}

	public int getSyncNum() {
		return syncNum;
	}

	public void setSyncNum(int syncNum) {
		this.syncNum = syncNum;
	}

	public String getLastSyncTime() {
		return lastSyncTime;
	}

	public void setLastSyncTime(String lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}

	public void setOperatorId(Integer operatorId) {
		this.operatorId = operatorId;
	}

	public Integer getOperatorId() {
		return operatorId;
	}

}
