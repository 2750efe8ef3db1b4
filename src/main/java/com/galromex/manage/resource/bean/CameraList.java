package com.galromex.manage.resource.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class CameraList implements Serializable{
	private static final long serialVersionUID = 1L;

	/**
	 * Starts empty; callers cast it to ArrayList, which Gson also fills.
	 */
	private List<CameraBean> cameras = new ArrayList<CameraBean>();

	public List<CameraBean> getCameras() {
		return cameras;
	}

}
