package com.galromex.manage.resource.bean;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class ServerConfig {
	/**
	 * Each server field keeps exactly the string the caller sets, with no scheme or trailing-slash
	 * handling, so callers that join paths onto it must handle that themselves.
	 */
	private String loginServer;
	private String audioServer;
	private String videoServer;
	private String iconServer;
	private String thumServer;
	private String docServer;
	private String downloadServer;
	private String helpServer;
	private String clientDownloadServer;
	private String imgServer;
	/**
	 * Display text rather than a server location; it is not checked either.
	 */
	private String pageTitle;
	private String copyrightCN;
	private String copyrightEN;

	public String getLoginServer() {
		return loginServer;
	}

	public void setLoginServer(String loginServer) {
		this.loginServer = loginServer;
	}

	public String getIconServer() {
		return iconServer;
	}

	public void setIconServer(String iconServer) {
		this.iconServer = iconServer;
	}

	public String getThumServer() {
		return thumServer;
	}

	public void setThumServer(String thumServer) {
		this.thumServer = thumServer;
	}

	public String getDocServer() {
		return docServer;
	}

	public void setDocServer(String docServer) {
		this.docServer = docServer;
	}

	public String getAudioServer() {
		return audioServer;
	}

	public void setAudioServer(String audioServer) {
		this.audioServer = audioServer;
	}

	public String getVideoServer() {
		return videoServer;
	}

	public void setVideoServer(String videoServer) {
		this.videoServer = videoServer;
	}

	public String getDownloadServer() {
		return downloadServer;
	}

	public void setDownloadServer(String downloadServer) {
		this.downloadServer = downloadServer;
	}

	public String getHelpServer() {
		return helpServer;
	}

	public void setHelpServer(String helpServer) {
		this.helpServer = helpServer;
	}

	public String getClientDownloadServer() {
		return clientDownloadServer;
	}

	public void setClientDownloadServer(String clientDownloadServer) {
		this.clientDownloadServer = clientDownloadServer;
	}

	public void setImgServer(String imgServer) {
		this.imgServer = imgServer;
	}

	public String getImgServer() {
		return imgServer;
	}

	public void setPageTitle(String pageTitle) {
		this.pageTitle = pageTitle;
	}

	public String getPageTitle() {
		return pageTitle;
	}

	public void setCopyrightCN(String copyrightCN) {
		this.copyrightCN = copyrightCN;
	}

	public String getCopyrightCN() {
		return copyrightCN;
	}

	public void setCopyrightEN(String copyrightEN) {
		this.copyrightEN = copyrightEN;
	}

	public String getCopyrightEN() {
		return copyrightEN;
	}
}
