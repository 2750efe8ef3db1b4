/*
 * JAXB root-element bean holding three strings: an operator, a hardware description and OS
 * information. It has no logic beyond plain getters and setters.
 */
package com.galromex.manage.resource.bean;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class LogOperatorHardware {
	private String operator;
	private String hardware;
	private String osinfo;
	public String getOperator() {
		return operator;
	}
	public void setOperator(String operator) {
		this.operator = operator;
	}
	public String getHardware() {
		return hardware;
	}
	public void setHardware(String hardware) {
		this.hardware = hardware;
	}
	public String getOsinfo() {
		return osinfo;
	}
	public void setOsinfo(String osinfo) {
		this.osinfo = osinfo;
	}
	
}
