package com.selbenix.pocketdisk.model;

import java.io.Serializable;

/**
 * Error code and message; also the base of every parser.
 */
public class ErrorInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int errorCode;
	private String errorMsg;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
}
