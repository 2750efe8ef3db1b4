/*
 * Stores a user name with four camera numbers as strings, putting an empty string in place of each
 * absent value.
 */
package com.selbenix.monitor.bean;

import android.text.TextUtils;

public class UserConfig {
	public String userName;
	public String first;
	public String second;
	public String third;
	public String fourth;
	
	public UserConfig(String userName, String first, String second, String third,
			String fourth) {
		super();
		this.userName = TextUtils.isEmpty(userName) ? "" : userName;
		this.first = TextUtils.isEmpty(first) ? "" : first;
		this.second = TextUtils.isEmpty(second) ? "" : second;
		this.third = TextUtils.isEmpty(third) ? "" : third;
		this.fourth = TextUtils.isEmpty(fourth) ? "" : fourth;
	}
	
	/**
	 * Each slot takes its camera's cameraNo, or an empty string for a null camera. Unlike the
	 * string constructor, this one keeps userName and a camera's null cameraNo as given.
	 */
	public UserConfig(String userName, CameraClientInfo first, CameraClientInfo second,
			CameraClientInfo third, CameraClientInfo fourth) {
		super();
		this.userName = userName;
		this.first = first == null ? "" : first.cameraNo;
		this.second = second == null ? "" : second.cameraNo;
		this.third = third == null ? "" : third.cameraNo;
		this.fourth = fourth == null ? "" : fourth.cameraNo;
	}
}
