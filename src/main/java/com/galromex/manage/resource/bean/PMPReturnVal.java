/*
 * Wraps an operation's outcome for callers: a success flag, a result object, an optional extra
 * result, a numeric code and a message. It is built mostly through the static Success and Error
 * factories, each of which goes through the four-argument constructor.
 */
package com.galromex.manage.resource.bean;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class PMPReturnVal implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean success;
	private Object result;
	private Object extraResult;
	private Integer code;
	private String msg;

	public PMPReturnVal() {
	}

	/**
	 * Only a true flag gets code 200; a false flag leaves both code and msg null.
	 */
	public PMPReturnVal(boolean success) {
		this.success = success;
		if (this.success) {
			this.code = Integer.valueOf(200);
		}
	}

	/**
	 * A null code becomes 200 whatever the success flag is, so Error() and Error("x") both carry
	 * code 200; a caller must pass a code explicitly to get another. A null msg becomes "".
	 */
	public PMPReturnVal(boolean success, Object result, Integer code, String msg) {
		this.success = success;
		this.result = result;
		this.code = code == null ? Integer.valueOf(200) : code;
		this.msg = msg == null ? "" : msg;
	}

	public static PMPReturnVal Error() {
		return new PMPReturnVal(false, null, null, "");
	}

	public static PMPReturnVal Error(String msg) {
		return new PMPReturnVal(false, null, null, msg);
	}

	public static PMPReturnVal Error(Integer code, String msg) {
		return new PMPReturnVal(false, null, code, msg);
	}

	/**
	 * For example, Error(404) yields success false, code 404 and msg "".
	 */
	public static PMPReturnVal Error(Integer code) {
		return new PMPReturnVal(false, null, code, "");
	}

	public static PMPReturnVal Success() {
		return new PMPReturnVal(true, null, null, "");
	}

	public static PMPReturnVal Success(Object result, String msg) {
		return new PMPReturnVal(true, result, null, msg);
	}

	public static PMPReturnVal Success(Object result, Integer code, String msg) {
		return new PMPReturnVal(true, result, code, msg);
	}

	public static PMPReturnVal Success(Object result) {
		return new PMPReturnVal(true, result, null, "");
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public Object getResult() {
		return result;
	}

	public void setResult(Object result) {
		this.result = result;
	}

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	/**
	 * Replaces a null msg with "" and stores it, so objects made by the no-argument or
	 * one-argument constructors still return a non-null message.
	 */
	public String getMsg() {
		if (this.msg == null) {
			this.msg = "";
		}
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * No constructor or factory sets extraResult; only this setter fills it.
	 */
	public void setExtraResult(Object extraResult) {
		this.extraResult = extraResult;
	}

	public Object getExtraResult() {
		return extraResult;
	}

}
