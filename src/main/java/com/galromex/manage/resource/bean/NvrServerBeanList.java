/*
 * Wraps a list of NvrServerBean objects as an XML root element.
 */
package com.galromex.manage.resource.bean;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class NvrServerBeanList {

	private List<NvrServerBean>nvrServerBeanList = new ArrayList<NvrServerBean>();

	/**
	 * JAXB needs a no-argument constructor, and declaring the list constructor removes the default
	 * one, so this constructor must stay.
	 */
	public NvrServerBeanList(){}
	
	/**
	 * Keeps the caller's list reference rather than copying it, so later changes to that list show
	 * through this wrapper.
	 */
	public NvrServerBeanList(List<NvrServerBean> nvrServerBeanList) {
		this.nvrServerBeanList = nvrServerBeanList;
	}
	
	public List<NvrServerBean> getNvrServerBeanList() {
		return nvrServerBeanList;
	}

	public void setNvrServerBeanList(List<NvrServerBean> nvrServerBeanList) {
		this.nvrServerBeanList = nvrServerBeanList;
	}
	
}
