/*
 * Carries one pairing of an NVR with a camera, by id and by number, plus the camera name, whether
 * the two are linked and the NVR's status, as a serializable, XML-bindable bean.
 */
package com.galromex.manage.resource.bean;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class NvrRelaCamera implements Serializable {
	private static final long serialVersionUID = 1L;

	private int nvrId;
	private int cameraId;
	private String nvrNo;
	private String cameraNo;
	private String cameraName;
	/**
	 * The accessors are isRela and setRela, so bean-style binding exposes this as the property
	 * rela; it stays false until setRela(true) is called.
	 */
	private boolean isRela = false;// 相机是否与NVR关联
	/**
	 * Primitive int, so a status that was never set reads as 0 rather than null.
	 */
	private int nvrStatus; // NVR状态

	public int getNvrId() {
		return nvrId;
	}

	public void setNvrId(int nvrId) {
		this.nvrId = nvrId;
	}

	public int getCameraId() {
		return cameraId;
	}

	public void setCameraId(int cameraId) {
		this.cameraId = cameraId;
	}

	public String getNvrNo() {
		return nvrNo;
	}

	public void setNvrNo(String nvrNo) {
		this.nvrNo = nvrNo;
	}

	public String getCameraNo() {
		return cameraNo;
	}

	public void setCameraNo(String cameraNo) {
		this.cameraNo = cameraNo;
	}

	public String getCameraName() {
		return cameraName;
	}

	public void setCameraName(String cameraName) {
		this.cameraName = cameraName;
	}

	public boolean isRela() {
		return isRela;
	}

	public void setRela(boolean isRela) {
		this.isRela = isRela;
	}

	public void setNvrStatus(int nvrStatus) {
		this.nvrStatus = nvrStatus;
	}

	public int getNvrStatus() {
		return nvrStatus;
	}
}
