/*
 * Checks a JSON reply to a picture save with Gson, reading only code and msg. A code of "1" clears
 * the error flag; other codes set the integer error code and message. No other data is kept.
 */
package com.selbenix.pocketdisk.model;

import com.google.gson.Gson;
import com.selbenix.pocketdisk.interfaces.ILogicObj;

public class NvrSavePicInfo extends XMLParser implements ILogicObj {
	private Object userData;

	private static final long serialVersionUID = 1L;
	
	@Override
	public void parseFromXml(String xml) {
		try {

			Gson g = new Gson();

			MyResult result = g.fromJson(xml, MyResult.class);

			if (result.code.equals("1")) {
				setHasError(false);
			} else {
				setHasError(true);

				setErrorCode(Integer.parseInt(result.code));

				setErrorMsg(result.msg);
			}
		} catch (final Exception e) {
			setHasError(true);

			e.printStackTrace();
		}
	}

	@Override
	public void setUserData(Object data) {
		this.userData = data;

	}

	@Override
	public Object getUserData() {
		return this.userData;
	}

	/**
	 * Only these two fields are bound; Gson ignores any other fields in the reply.
	 */
	class MyResult {
		public String code;
		public String msg;
	}

}
