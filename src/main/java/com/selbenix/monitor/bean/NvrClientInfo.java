/*
 * Holds an NVR's identity, its connection settings for inner and outer networks, and the cameras
 * attached to it.
 */
package com.selbenix.monitor.bean;

import java.util.ArrayList;

/**
 * nvr基本信息头定义
 */
public class NvrClientInfo {
	
    public String nvrNo;

    public String nvrName;
    /**
     * 	连接模式
     */
    public int pingType;
    public String visitMode;
 	/**
	 * 内网SIP地址
	 */
    public String sipAddress;
    public String sipPort;

    public String authCode;

    public String userName;

    /**
     * Not created here, so it stays null until assigned.
     */
    public ArrayList<CameraClientInfo> cameras;

	public int id;

	public String innerAddress;
	public String outerAddress;
	public String p2pAuthCode;
	public String outerSipAddress;
	public String outerSipPort;
}
