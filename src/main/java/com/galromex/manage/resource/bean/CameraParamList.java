/*
 * Serializable JAXB wrapper for a list of CameraParamBean. The no-argument constructor leaves an
 * empty ArrayList, and the other constructor and the setter replace it.
 */
package com.galromex.manage.resource.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class CameraParamList implements Serializable{
	/**
	 * The default is an empty list rather than null, so getCameras after the no-argument
	 * constructor can be iterated at once.
	 */
	private List<CameraParamBean>  cameras = new ArrayList<CameraParamBean>();

	public CameraParamList() {
	}
	
	public CameraParamList(List<CameraParamBean> cameras) {
		super();
		// The given list is stored as the same reference, and null is accepted. After that call,
		// getCameras may return null.
		this.cameras = cameras;
	}

	public List<CameraParamBean> getCameras() {
		return cameras;
	}

	public void setCameras(List<CameraParamBean> cameras) {
		this.cameras = cameras;
	}
	
	
	
	
}
