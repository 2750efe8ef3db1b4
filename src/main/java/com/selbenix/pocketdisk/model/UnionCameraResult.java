/*
 * Parses a reply whose payload sits as text in an element named "String"; the status attribute
 * sets the error flag and, when ok, that text becomes result.
 */
package com.selbenix.pocketdisk.model;

import com.selbenix.pocketdisk.interfaces.ILogicObj;

import org.w3c.dom.Element;

public class UnionCameraResult extends XMLParser implements ILogicObj {

	@Override
	public void parseFromXml(String xml) {
		try {
			Element root = buildXML(xml);
			setHasError(!root.getAttribute("status").equalsIgnoreCase("ok") ? true
					: false);
			
			if(isHasError()){
				this.obtainErrorInfo(root);
			} else {
				// Only the element is null-checked; an empty String element throws and the catch
				// marks the reply as an error.
				if(this.getNodeByTagName(root, "String") != null)
					this.result = this.getNodeByTagName(root,
							"String").getChildNodes().item(0).getNodeValue();
				
			}
		} catch (Exception e) {
			setHasError(true);
			e.printStackTrace();
			
		}

	}

	private static final long serialVersionUID = 1L;
	private Object userData;

	/**
	 * Null unless the status is ok and the String element holds text.
	 */
	public String result ;
	
	@Override
	public void setUserData(Object userData) {
		this.userData = userData ;
		
	}

	@Override
	public Object getUserData() {
		
		return this.userData;
	}

}
