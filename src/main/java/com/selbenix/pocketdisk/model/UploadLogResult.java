/*
 * Checks whether a log upload was accepted; the reply's status attribute is the only thing read.
 */
package com.selbenix.pocketdisk.model;

import com.selbenix.pocketdisk.interfaces.ILogicObj;

import org.w3c.dom.Element;

public class UploadLogResult extends XMLParser implements ILogicObj {

	private Object userData;

	@Override
	public void parseFromXml(String xml) {
		try{
			Element root = buildXML(xml);
			setHasError(!root.getAttribute("status").equalsIgnoreCase("ok") ? true
					: false);

			// Instead of reading details from the reply, a failure gets a fixed code of 500 and a
			// fixed message; a thrown exception sets only the flag and leaves these unset.
			if(isHasError()){
				setErrorCode(500);
				setErrorMsg("上传失败");
			}
		}catch (Exception e) {
			setHasError(true);
			e.printStackTrace();

		}


	}

	@Override
	public void setUserData(Object userData) {
		this.userData=userData;

	}

	@Override
	public Object getUserData() {
		return this.userData;
	}

	private static final long serialVersionUID = 1L;

}
