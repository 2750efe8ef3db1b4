/*
 * Holds one camera's connection, recording and alarm settings as a serializable value whose
 * identity is its camera number alone. equals and hashCode both read only cameraNo, so two
 * instances with different ids or names but the same number count as the same camera in sets, maps
 * and list lookups.
 */
package com.selbenix.monitor.bean;

import java.io.Serializable;

/**
 * 摄像头信息
 * 
 */
public class CameraClientInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
    public int id;
    public String name;
    public String cameraNo;
    public int status;
    public String userName;
    public String authCode;
    public String sipAddress;
    public String sipPort;
    public String p2pAuthCode;
    public int recordKeepDay;           //录像天数
    public String secondCode;
    public String secondResolution;           //第二码流分辨率
    public String nvrNo;
    public String nvrAddress;
	public int storage;
    public int alarmStatus;             //设备的报警状态
	public int alarmInterval;
	public boolean isP2PMode;
	public boolean isP2DMode;

    public CameraClientInfo() {  }

	public CameraClientInfo(int id, String name, String serNo, int status) {
		super();
		this.id = id;
		this.name = name;
		this.cameraNo = serNo;
		this.status = status;
	}

	/**
	 * With only cameraNo set, this instance equals any fully filled one with the same number, so
	 * it can serve as a search key.
	 */
	public CameraClientInfo(String serNo) {
		super();
		this.cameraNo = serNo;
	}
	
	@Override
	public boolean equals(Object obj) {
		boolean isThis = false;
		
		if (obj != null) {
			if (this == obj) {
				isThis = true;
			} else if (obj instanceof CameraClientInfo) {
				CameraClientInfo other = (CameraClientInfo) obj;
				// A null cameraNo matches only another null cameraNo.
				if (other.cameraNo == null ? this.cameraNo == null : other.cameraNo.equals(this.cameraNo)) {
					isThis = true;
				}
			}
		}
		return isThis;
	}
	
	@Override
	public int hashCode() {
		// 与 equals 一致，按摄像头编号计算
		return cameraNo == null ? 0 : cameraNo.hashCode();
	}
}
