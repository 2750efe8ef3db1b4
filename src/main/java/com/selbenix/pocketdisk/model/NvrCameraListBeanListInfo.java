/*
 * Handles a reply where JSON sits inside XML. When the root's status attribute reads "ok",
 * ignoring case, the text of the String element is decoded by Gson into nvrCameraListBeanList. A
 * different status is handled by obtainErrorInfo, and any exception only sets the error flag.
 */
package com.selbenix.pocketdisk.model;

import com.google.gson.Gson;
import com.selbenix.pocketdisk.interfaces.ILogicObj;
import com.galromex.manage.resource.bean.NvrCameraListBeanList;

import org.w3c.dom.Element;

public class NvrCameraListBeanListInfo extends XMLParser implements ILogicObj {

	private static final long serialVersionUID = 1L;

	public NvrCameraListBeanList nvrCameraListBeanList;

	private Object userData;

	@Override
	public void parseFromXml(String xml) {
		try {
			final Element root = buildXML(xml);
			setHasError(!root.getAttribute("status").equalsIgnoreCase("ok"));
			if (isHasError()) {
				obtainErrorInfo(root);
			} else {
				String result = "";
				// Without a String element, nvrCameraListBeanList is not assigned but hasError
				// stays false, so success does not guarantee a list.
				if (getNodeByTagName(root, "String") != null) {

					result = getNodeByTagName(root, "String").getChildNodes()
							.item(0).getNodeValue();
					Gson g = new Gson();
					nvrCameraListBeanList = g.fromJson(result,
							NvrCameraListBeanList.class);
				}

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
