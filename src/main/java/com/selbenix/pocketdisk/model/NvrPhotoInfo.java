/*
 * Decodes a JSON photo reply with Gson and, when its code is "1", copies its url field. Otherwise
 * the error code and message come from the reply. On any failure url keeps its prior value.
 */
package com.selbenix.pocketdisk.model;

import com.google.gson.Gson;
import com.selbenix.pocketdisk.interfaces.ILogicObj;

public class NvrPhotoInfo extends XMLParser implements ILogicObj {
	private Object userData;

	private static final long serialVersionUID = 1L;

	public String url = "";

	@Override
	public void parseFromXml(String xml) {
		try {

			Gson g = new Gson();

			MyResult result = g.fromJson(xml, MyResult.class);

			if (result.code.equals("1")) {
				setHasError(false);
				// On success, a reply without a url field sets url to null, since Gson leaves
				// absent fields unset.
				url = result.url;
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

	class MyResult {
		public String code;
		public String msg;
		public String url;
	}

}
