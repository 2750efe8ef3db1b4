/*
 * Pairs a group name with the list of cameras it contains.
 */
package com.selbenix.monitor.bean;

import com.galromex.manage.resource.bean.CameraBean;

import java.util.ArrayList;

public class CameraGroupInfo {
	public String groupName;
	public ArrayList<CameraBean> cameraList;
}
