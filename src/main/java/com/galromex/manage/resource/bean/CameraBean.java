/*
 * Serializable JAXB bean that carries one camera's settings and state. It holds identity and
 * network address, primary and secondary stream settings, alarm and recording options, ownership
 * and binding, and timestamps. Every accessor reads or writes its field directly, except
 * setAccessCount, which replaces null with -1.
 */
package com.galromex.manage.resource.bean;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class CameraBean implements Serializable{
	/**
	 * The version id is fixed at 1, so Java serialization treats streams with this class shape as
	 * compatible until the id is changed.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Numeric fields use Integer wrappers, so null can mean "not set". A caller that unboxes one
	 * into an int gets a NullPointerException when it is null.
	 */
	private Integer id;
	private String serialNo;
	private Integer status;
	private String ipAddress;
	/**
	 * The port is a String, like the IP address, so no range or number check happens in this bean.
	 */
	private String innerPort;
	private String name;
	private String primaryResolution;
	/**
	 * The primary and secondary streams each have resolution, fps and code fields; only fps is
	 * numeric.
	 */
	private Integer primaryFps;
	private String primaryCode;
	private Integer secondFps;
	private String secondCode;
	private String secondResolution;
	private Integer enableAlarm;
	private Integer alarmInterval;
	/**
	 * The Date setters store the reference they are given. A caller that later mutates that Date
	 * also changes this bean.
	 */
	private Date createTime;
	private Date lastModified;
	private Date lastReport;
	
	/**
	 * The recording strategy is free text, while the keep period is a separate Integer count of
	 * days.
	 */
	private String recordStrategy;
	private Integer recordKeepDay;
	private Integer own;
	private Integer nvrId;
	private Integer isActive;
	private Integer binderId;
	private Date bindTime;
	private String type;
	private Integer storageMode;
	private Integer canUnion;
	private Date activeTime;//激活时间
	/**
	 * This field stays null until setAccessCount is called. After any call it is never null,
	 * because the setter maps null to -1.
	 */
	private Integer accessCount;
	
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getSerialNo() {
		return serialNo;
	}
	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	public String getIpAddress() {
		return ipAddress;
	}
	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}
	public String getInnerPort() {
		return innerPort;
	}
	public void setInnerPort(String innerPort) {
		this.innerPort = innerPort;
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
	public Integer getPrimaryFps() {
		return primaryFps;
	}
	public void setPrimaryFps(Integer primaryFps) {
		this.primaryFps = primaryFps;
	}
	public String getPrimaryCode() {
		return primaryCode;
	}
	public void setPrimaryCode(String primaryCode) {
		this.primaryCode = primaryCode;
	}
	public Integer getSecondFps() {
		return secondFps;
	}
	public void setSecondFps(Integer secondFps) {
		this.secondFps = secondFps;
	}
	public String getSecondCode() {
		return secondCode;
	}
	public void setSecondCode(String secondCode) {
		this.secondCode = secondCode;
	}
	public String getSecondResolution() {
		return secondResolution;
	}
	public void setSecondResolution(String secondResolution) {
		this.secondResolution = secondResolution;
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
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public Date getLastModified() {
		return lastModified;
	}
	public void setLastModified(Date lastModified) {
		this.lastModified = lastModified;
	}
	public Date getLastReport() {
		return lastReport;
	}
	public void setLastReport(Date lastReport) {
		this.lastReport = lastReport;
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
	public Integer getOwn() {
		return own;
	}
	public void setOwn(Integer own) {
		this.own = own;
	}
	public Integer getNvrId() {
		return nvrId;
	}
	public void setNvrId(Integer nvrId) {
		this.nvrId = nvrId;
	}
	public Integer getIsActive() {
		return isActive;
	}
	public void setIsActive(Integer isActive) {
		this.isActive = isActive;
	}
	
	public Integer getBinderId() {
		return binderId;
	}
	public void setBinderId(Integer binderId) {
		this.binderId = binderId;
	}
	public Date getBindTime() {
		return bindTime;
	}
	public void setBindTime(Date bindTime) {
		this.bindTime = bindTime;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public Integer getStorageMode() {
		return storageMode;
	}
	public void setStorageMode(Integer storageMode) {
		this.storageMode = storageMode;
	}
	public Integer getCanUnion() {
		return canUnion;
	}
	public void setCanUnion(Integer canUnion) {
		this.canUnion = canUnion;
	}
	public Date getActiveTime() {
		return activeTime;
	}
	public void setActiveTime(Date activeTime) {
		this.activeTime = activeTime;
	}
	public Integer getAccessCount() {
		return accessCount;
	}
	public void setAccessCount(Integer accessCount) {
		// Null input becomes -1 and any other value is stored as is. For example,
		// setAccessCount(null) later reads back as -1, and setAccessCount(5) reads back as 5.
		if (accessCount ==null) {
			this.accessCount = -1;
		}else {
			this.accessCount = accessCount;
		}
		
	}
	
	
	
}
