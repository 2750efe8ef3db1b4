/*
 * Serializable JAXB bean that pairs a camera id with a camera type, both nullable Integers. It is
 * used as the element type of CameraParamList.
 */
package com.galromex.manage.resource.bean;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class CameraParamBean implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Null is possible for both fields until they are set.
	 */
	private Integer cameraId;
	private Integer cameraType;
	public void setCameraId(Integer cameraId) {
		this.cameraId = cameraId;
	}
	public Integer getCameraId() {
		return cameraId;
	}
	public void setCameraType(Integer cameraType) {
		this.cameraType = cameraType;
	}
	public Integer getCameraType() {
		return cameraType;
	}
	
	
	

	
	
}
