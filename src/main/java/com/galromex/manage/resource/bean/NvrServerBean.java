/*
 * Holds one NVR server's settings as a serializable, XML-bindable bean: its id, number and key,
 * inner and outer NVR and SIP addresses with ports, retention days, timing values, a forwarding
 * port range, UDP heartbeat settings, activation and binding details, and its type, name and
 * camera count. The fields are independent; no setter checks or derives any other field, so
 * keeping related values consistent, such as the two ends of the port range, rests with the
 * caller. Wrapper-typed fields read as null when unset, while the int fields read as 0.
 */
package com.galromex.manage.resource.bean;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class NvrServerBean implements Serializable {

	/**
	 * Fixed serialization id; if fields change but this stays the same, older serialized forms
	 * still load, with missing fields left at their default values.
	 */
	private static final long serialVersionUID = 1053031227152190844L;
	private Integer id;
	private String nvrNo;
	private String nvrKey;
	/**
	 * Wrapper type, so an unset status is null; any code that unboxes it must handle that case.
	 */
	private Integer status;
	private String innerNvrAddress;
	/**
	 * Ports are kept as strings, so nothing here checks that they are numeric or within the valid
	 * port range.
	 */
	private String innerNvrPort;
	private String outerNvrAddress;
	private String outerNvrPort; // NVR外网地址和端口
	/**
	 * No unit is fixed by this class; the value is stored exactly as the caller passes it, and is
	 * null when unset.
	 */
	private Integer responseMax; // 最大查询响应时间
	private Integer alarmKeepDay; // 报警保存天数
	private Integer logKeepDay; // 日志保存天数
	private String outerSipAddress; // 对外提供的sip服务器地址
	private String outerSipPort; // 对外提供的sip服务器端口号
	private String innerSipAddress; // 内部的sip服务器地址
	private String innerSipPort; // 内部的sip服务器端口号
	/**
	 * Null until set, like the other Integer settings.
	 */
	private Integer syncInterval;
	private Integer clearInterval; // 清理时间间隔
	/**
	 * The start and end of the range are separate strings, so a numeric comparison must parse both
	 * first; nothing here ensures that the start is not above the end.
	 */
	private String transferPortStart; // 转发端口范围
	private String transferPortEnd;
	/**
	 * createTime, activeTime and bindTime are mutable Date objects, and their setters store the
	 * reference that is passed in.
	 */
	private Date createTime;
	/**
	 * Primitive int, so it reads 0 when never set, unlike the Integer fields around it.
	 */
	private int deployMode;
	private String visitMode;
	/**
	 * The heartbeat expiry and the heartbeat port are both wrapper types and are null when unset.
	 */
	private Integer udpHeartOverdue;
	private Integer udpHeartPort;
	/**
	 * An int with accessors getIsActive and setIsActive, so bean-style binding names the property
	 * isActive; it defaults to 0.
	 */
	private int isActive;
	private Date activeTime;
	/**
	 * binderId and bindTime are set separately, and nothing here ties one to the other.
	 */
	private Integer binderId;
	private Date bindTime;
	private String type; // 设备类型
	private String name; // 设备名称
	/**
	 * Stored as given; it is not computed from any camera list in this class.
	 */
	private Integer cameraCount;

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

	public String getNvrKey() {
		return nvrKey;
	}

	public void setNvrKey(String nvrKey) {
		this.nvrKey = nvrKey;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getInnerNvrAddress() {
		return innerNvrAddress;
	}

	public void setInnerNvrAddress(String innerNvrAddress) {
		this.innerNvrAddress = innerNvrAddress;
	}

	public String getInnerNvrPort() {
		return innerNvrPort;
	}

	public void setInnerNvrPort(String innerNvrPort) {
		this.innerNvrPort = innerNvrPort;
	}

	public String getOuterNvrAddress() {
		return outerNvrAddress;
	}

	public void setOuterNvrAddress(String outerNvrAddress) {
		this.outerNvrAddress = outerNvrAddress;
	}

	public String getOuterNvrPort() {
		return outerNvrPort;
	}

	public void setOuterNvrPort(String outerNvrPort) {
		this.outerNvrPort = outerNvrPort;
	}

	public Integer getResponseMax() {
		return responseMax;
	}

	public void setResponseMax(Integer responseMax) {
		this.responseMax = responseMax;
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

	public String getOuterSipAddress() {
		return outerSipAddress;
	}

	public void setOuterSipAddress(String outerSipAddress) {
		this.outerSipAddress = outerSipAddress;
	}

	public String getOuterSipPort() {
		return outerSipPort;
	}

	public void setOuterSipPort(String outerSipPort) {
		this.outerSipPort = outerSipPort;
	}

	public String getInnerSipAddress() {
		return innerSipAddress;
	}

	public void setInnerSipAddress(String innerSipAddress) {
		this.innerSipAddress = innerSipAddress;
	}

	public String getInnerSipPort() {
		return innerSipPort;
	}

	public void setInnerSipPort(String innerSipPort) {
		this.innerSipPort = innerSipPort;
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

	public String getTransferPortStart() {
		return transferPortStart;
	}

	public void setTransferPortStart(String transferPortStart) {
		this.transferPortStart = transferPortStart;
	}

	public String getTransferPortEnd() {
		return transferPortEnd;
	}

	public void setTransferPortEnd(String transferPortEnd) {
		this.transferPortEnd = transferPortEnd;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public void setDeployMode(int deployMode) {
		this.deployMode = deployMode;
	}

	public int getDeployMode() {
		return deployMode;
	}

	public String getVisitMode() {
		return visitMode;
	}

	public void setVisitMode(String visitMode) {
		this.visitMode = visitMode;
	}

	public Integer getUdpHeartOverdue() {
		return udpHeartOverdue;
	}

	public void setUdpHeartOverdue(Integer udpHeartOverdue) {
		this.udpHeartOverdue = udpHeartOverdue;
	}

	public Integer getUdpHeartPort() {
		return udpHeartPort;
	}

	public void setUdpHeartPort(Integer udpHeartPort) {
		this.udpHeartPort = udpHeartPort;
	}

	public int getIsActive() {
		return isActive;
	}

	public void setIsActive(int isActive) {
		this.isActive = isActive;
	}

	public Date getActiveTime() {
		return activeTime;
	}

	public void setActiveTime(Date activeTime) {
		this.activeTime = activeTime;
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getCameraCount() {
		return cameraCount;
	}

	public void setCameraCount(Integer cameraCount) {
		this.cameraCount = cameraCount;
	}

}
