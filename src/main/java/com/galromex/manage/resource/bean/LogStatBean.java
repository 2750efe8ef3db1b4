/*
 * JAXB root-element bean of login counts: users, hardware in total, and hardware split into
 * Android, iPad and iPhone. All five counts are primitive ints, so each starts at 0 rather than
 * null.
 */
package com.galromex.manage.resource.bean;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * 日志记录
 */
@XmlRootElement
public class LogStatBean {
	
	private int totalLoginUserNumber;
	private int totalLoginHardwareNumber;
	private int totalLoginHardwareNumberAndroid;
	private int totalLoginHardwareNumberIpad;
	private int totalLoginHardwareNumberIPhone;
	
	/**
	 * The int field is boxed into an Integer on return, so this getter never yields null.
	 */
	public Integer getTotalLoginUserNumber() {
		return totalLoginUserNumber;
	}
	/**
	 * This overload unboxes its argument, so passing null throws a NullPointerException. The int
	 * overload further down does the same assignment without that risk.
	 */
	public void setTotalLoginUserNumber(Integer totalLoginUserNumber) {
		this.totalLoginUserNumber = totalLoginUserNumber;
	}
	public Integer getTotalLoginHardwareNumber() {
		return this.totalLoginHardwareNumber;
	}
	/**
	 * As with the user count, a null Integer here fails on unboxing.
	 */
	public void setTotalLoginHardwareNumber(Integer totalLoginHardwareNumber) {
		this.totalLoginHardwareNumber = totalLoginHardwareNumber;
	}
	
	public int getTotalLoginHardwareNumberAndroid() {
		return totalLoginHardwareNumberAndroid;
	}
	public void setTotalLoginHardwareNumberAndroid(int totalLoginHardwareNumberAndroid) {
		this.totalLoginHardwareNumberAndroid = totalLoginHardwareNumberAndroid;
	}
	public int getTotalLoginHardwareNumberIpad() {
		return totalLoginHardwareNumberIpad;
	}
	public void setTotalLoginHardwareNumberIpad(int totalLoginHardwareNumberIpad) {
		this.totalLoginHardwareNumberIpad = totalLoginHardwareNumberIpad;
	}
	public int getTotalLoginHardwareNumberIPhone() {
		return totalLoginHardwareNumberIPhone;
	}
	public void setTotalLoginHardwareNumberIPhone(
			int totalLoginHardwareNumberIPhone) {
		this.totalLoginHardwareNumberIPhone = totalLoginHardwareNumberIPhone;
	}
	/**
	 * This overload sits beside the Integer version. A call with an int literal picks this one,
	 * and a call with an Integer object picks the other.
	 */
	public void setTotalLoginUserNumber(int totalLoginUserNumber) {
		this.totalLoginUserNumber = totalLoginUserNumber;
	}
	public void setTotalLoginHardwareNumber(int totalLoginHardwareNumber) {
		this.totalLoginHardwareNumber = totalLoginHardwareNumber;
	}
	
}
