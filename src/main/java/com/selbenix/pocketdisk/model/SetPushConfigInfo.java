/*
 * Records whether a push configuration request succeeded: the reply carries no payload, so a
 * status of ok simply sets result to "success".
 */
package com.selbenix.pocketdisk.model;

import com.selbenix.pocketdisk.interfaces.ILogicObj;

import org.w3c.dom.Element;

public class SetPushConfigInfo extends XMLParser implements ILogicObj {

	@Override
	public void parseFromXml(String xml) {
	    try {
            Element root = buildXML(xml);
            
            // Compared ignoring case; any status other than ok hands the root to obtainErrorInfo
            // instead.
            setHasError(!root.getAttribute("status").equalsIgnoreCase("ok"));
            
            if(isHasError()){
            	this.obtainErrorInfo(root);
            } else {
            	result = "success";
            }
        } catch (Exception e) {
            setHasError(true);
            e.printStackTrace();
            
        }
	}
	

	private static final long serialVersionUID = 1L;
	private Object userData;
	
	/**
	 * Starts empty and stays so on an error status or a thrown exception; callers can compare with
	 * "success" or check isHasError.
	 */
	public String result = "" ;
	
	@Override
	public void setUserData(Object userData) {
		this.userData = userData;
	}

	@Override
	public Object getUserData() {
		
		return userData;
	}

}
