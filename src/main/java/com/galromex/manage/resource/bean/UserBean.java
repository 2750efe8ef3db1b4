package com.galromex.manage.resource.bean;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * A user (visitor) of a camera.
 */
@XmlRootElement
public class UserBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private Integer id;
	private String displayName;
	private String mobile;

	public Integer getId() {
		return id;
	}
	public String getDisplayName() {
		return displayName;
	}
	public String getMobile() {
		return mobile;
	}

}
