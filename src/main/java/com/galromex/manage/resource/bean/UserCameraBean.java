/*
 * Links a customer id to a camera id with two int settings, song and push, as a serializable,
 * XML-bindable bean.
 */
package com.galromex.manage.resource.bean;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class UserCameraBean implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * All four fields are primitive ints, so unset values read 0 rather than null.
	 */
	private int customerId;
	private int cameraId;
	private int song;
	private int push;

	public int getCustomerId() {
		return customerId;
	}

	public void setCustomerId(int customerId) {
		this.customerId = customerId;
	}

	public int getCameraId() {
		return cameraId;
	}

	public void setCameraId(int cameraId) {
		this.cameraId = cameraId;
	}

	public int getSong() {
		return song;
	}

	public void setSong(int song) {
		this.song = song;
	}

	public int getPush() {
		return push;
	}

	public void setPush(int push) {
		this.push = push;
	}

}
