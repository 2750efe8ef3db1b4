/*
 * Wraps a list of NvrRelaCamera entries as an XML root element.
 */
package com.galromex.manage.resource.bean;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class NvrRelaCameraList {

	/**
	 * Starts as an empty list, so getNvrCameraList() returns a list that can be added to before
	 * any setter call; passing null to the setter removes that guarantee.
	 */
	private List<NvrRelaCamera> nvrCameraList = new ArrayList<NvrRelaCamera>();

	public List<NvrRelaCamera> getNvrCameraList() {
		return nvrCameraList;
	}

	public void setNvrCameraList(List<NvrRelaCamera> nvrCameraList) {
		this.nvrCameraList = nvrCameraList;
	}
}
