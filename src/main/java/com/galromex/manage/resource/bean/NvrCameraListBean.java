/*
 * Serializable JAXB bean describing one NVR together with its cameras. It holds identity, inner
 * and outer network addresses, SIP addresses, an auth code, a visit mode, UDP heartbeat settings
 * and status, plus a list of CameraBean. All accessors read or write fields directly, with no
 * validation or copying.
 */
package com.galromex.manage.resource.bean;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class NvrCameraListBean implements Serializable{
	private static final long serialVersionUID = 1L;
	private Integer nvrId;
	private String nvrNo;
	private String nvrName;
	/**
	 * Inner and outer addresses each pair with a port field. Both ports are strings, so no numeric
	 * range is enforced here.
	 */
	private String innerAddress;
	private String outerAddress;
	private String innerPort;
	private String outerPort;
	/**
	 * The SIP endpoints repeat the outer and inner split, again with string ports.
	 */
	private String outerSipAddress;
	private String outerSipPort;
	private String innerSipAddress;
	private String innerSipPort;
	private String nvrAuthCode;
	private String visitMode;
	/**
	 * The heartbeat overdue value and the heartbeat port are Integer, unlike the string ports
	 * above, and may be null.
	 */
	private Integer udpHeartOverdue;
	private Integer udpHeartPort;
	private Integer status;
	/**
	 * The list is null until setCameraBeanList is called, so callers must check before iterating.
	 */
	private List<CameraBean> cameraBeanList;
	
	public Integer getNvrId() {
		return nvrId;
	}
	public void setNvrId(Integer nvrId) {
		this.nvrId = nvrId;
	}
	public String getNvrNo() {
		return nvrNo;
	}
	public void setNvrNo(String nvrNo) {
		this.nvrNo = nvrNo;
	}
	public String getNvrName() {
		return nvrName;
	}
	public void setNvrName(String nvrName) {
		this.nvrName = nvrName;
	}
	public String getInnerAddress() {
		return innerAddress;
	}
	public void setInnerAddress(String innerAddress) {
		this.innerAddress = innerAddress;
	}
	public String getOuterAddress() {
		return outerAddress;
	}
	public void setOuterAddress(String outerAddress) {
		this.outerAddress = outerAddress;
	}
	public List<CameraBean> getCameraBeanList() {
		return cameraBeanList;
	}
	public void setCameraBeanList(List<CameraBean> cameraBeanList) {
		// The list reference itself is stored, so later changes to the caller's list show up in
		// this bean.
		this.cameraBeanList = cameraBeanList;
	}
	public String getInnerPort() {
		return innerPort;
	}
	public void setInnerPort(String innerPort) {
		this.innerPort = innerPort;
	}
	public String getOuterPort() {
		return outerPort;
	}
	public void setOuterPort(String outerPort) {
		this.outerPort = outerPort;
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
	public String getNvrAuthCode() {
		return nvrAuthCode;
	}
	public void setNvrAuthCode(String nvrAuthCode) {
		this.nvrAuthCode = nvrAuthCode;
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
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	
	
}
