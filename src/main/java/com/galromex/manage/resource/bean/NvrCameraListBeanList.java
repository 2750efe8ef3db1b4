/*
 * Wraps a list of NvrCameraListBean objects as an XML root element, so the whole list can be bound
 * or sent as one object.
 */
package com.galromex.manage.resource.bean;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class NvrCameraListBeanList implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts null, unlike the other list wrappers beside it, so callers must check it before
	 * iterating when no list was set.
	 */
	private List<NvrCameraListBean> nvrCameraListBeanList;

	public List<NvrCameraListBean> getNvrCameraListBeanList() {
		return nvrCameraListBeanList;
	}

	public void setNvrCameraListBeanList(
			List<NvrCameraListBean> nvrCameraListBeanList) {
		this.nvrCameraListBeanList = nvrCameraListBeanList;
	}
}
