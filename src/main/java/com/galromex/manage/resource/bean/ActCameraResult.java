/*
 * JAXB root-element holder for two address and port pairs: one pair named for the NVR and one
 * named "another". All four values are kept as strings, so a port is never checked as a number
 * here. The class has no logic and only returns what its setters last received.
 */
package com.galromex.manage.resource.bean;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class ActCameraResult {
	/**
	 * Every field stays null until its setter is called.
	 */
	private String nvrAddress;
	private String nvrPort;
	private String anotherAddress;
	private String anotherPort;
	public String getNvrAddress() {
		return nvrAddress;
	}
	public void setNvrAddress(String nvrAddress) {
		this.nvrAddress = nvrAddress;
	}
	public String getNvrPort() {
		return nvrPort;
	}
	public void setNvrPort(String nvrPort) {
		this.nvrPort = nvrPort;
	}
	public String getAnotherAddress() {
		return anotherAddress;
	}
	public void setAnotherAddress(String anotherAddress) {
		this.anotherAddress = anotherAddress;
	}
	public String getAnotherPort() {
		return anotherPort;
	}
	public void setAnotherPort(String anotherPort) {
		this.anotherPort = anotherPort;
	}	
}
