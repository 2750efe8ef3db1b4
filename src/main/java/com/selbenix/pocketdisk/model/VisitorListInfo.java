/*
 * Reads a reply whose "String" element holds JSON text and turns it into a UserBeanList with Gson,
 * using the status attribute and the inherited error flag to report failure.
 */
package com.selbenix.pocketdisk.model;

import com.google.gson.Gson;
import com.selbenix.pocketdisk.interfaces.ILogicObj;
import com.galromex.manage.resource.bean.UserBeanList;

import org.w3c.dom.Element;

public class VisitorListInfo extends XMLParser implements ILogicObj {
	
	/**
	 * Null unless the status is ok and the String element holds text; a JSON parse failure is
	 * caught and marks the reply as an error.
	 */
	public UserBeanList visitorList;
	
	@Override
	public void parseFromXml(String xml) {
		try{
			Element root=buildXML(xml);
			setHasError(!root.getAttribute("status").equalsIgnoreCase("ok") ? true
					: false);
			
			if(isHasError()){
				this.obtainErrorInfo(root);
			}else{
			  // Only the element's presence is checked; an empty String element makes item(0) null
			  // and the call throws into the catch.
			  if(this.getNodeByTagName(root, "String") != null){
			    String jsonStr = this.getNodeByTagName(root,
                        "String").getChildNodes().item(0).getNodeValue();
			    Gson gson = new Gson();
			    // Gson maps JSON keys onto UserBeanList fields by name, so keys with no matching
			    // field are skipped.
			    visitorList = gson.fromJson(jsonStr, UserBeanList.class);
			  }		
			}
		}catch (Exception e) {
			setHasError(true);
			e.printStackTrace();
		}
		
	}



	private static final long serialVersionUID = 1L;
	private Object userData;
	@Override
	public void setUserData(Object userData) {
		this.userData = userData;
		
	}

	@Override
	public Object getUserData() {
		return this.userData;
	}



}
