/*
 * Checks a JSON Result reply with Gson. A code of "1" clears the error flag; other codes set it
 * together with the integer code and message. The field result keeps the whole decoded reply for
 * callers that need more than the flag.
 */
package com.selbenix.pocketdisk.model;

import com.google.gson.Gson;
import com.selbenix.monitor.pojo.Result;
import com.selbenix.pocketdisk.interfaces.ILogicObj;

public class NvrCanPlayInfo  extends XMLParser implements ILogicObj{

	private static final long serialVersionUID = 1L;
	
	public Result result;
	private Object userData;

	@Override
	public void parseFromXml(String xml) {
		try {

			Gson g = new Gson();

			result = g.fromJson(xml, Result.class);

			if (result.getCode().equals("1")) {
				setHasError(false);

			} else {
				setHasError(true);

				// A code that parseInt rejects lands in the catch below.
				setErrorCode(Integer.parseInt(result.getCode()));

				setErrorMsg(result.getMsg());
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
	

}
