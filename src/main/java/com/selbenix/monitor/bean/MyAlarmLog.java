/*
 * Records one alarm event for a camera and maps its type code to a Chinese display label.
 */
package com.selbenix.monitor.bean;

import android.text.TextUtils;

public class MyAlarmLog {
	public String cameraNo;
	public String time;
	public String type;
	public CameraClientInfo cameraInfo;
	public String lastId;
	public boolean isMonitorAble;
	public boolean isPlaybackAble;
	
	/**
	 * Returns a fixed label for codes 0, 1, 2, 11 to 14 and 110. A null or empty type gives the
	 * unknown-alarm label, and any other code gives an empty string.
	 */
	public String getTypeString(){
		String typeString = "";

		if (TextUtils.isEmpty(type)) {
			typeString = "未知报警";
		} else if ("0".equals(type)) {
			typeString = "移动检测报警";
		} else if ("1".equals(type)) {
			typeString = "遮挡报警";
		} else if ("2".equals(type)) {
			typeString = "视频丢失报警";
		} else if ("110".equals(type)) {
			typeString = "断线报警";
		} else if ("11".equals(type)) {
			typeString = "设备一（红外）发生报警";
		} else if ("12".equals(type)) {
			typeString = "设备二（烟雾）发生报警";
		} else if ("13".equals(type)) {
			typeString = "设备三（门磁）发生报警";
		} else if ("14".equals(type)) {
			typeString = "设备四（按钮）发生报警";
		}
		
		return typeString;
	}
}
