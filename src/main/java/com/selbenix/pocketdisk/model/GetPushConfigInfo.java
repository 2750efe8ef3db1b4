/*
 * Parses the reply that reads a camera's push settings. A root status other than "ok", ignoring
 * case, loads error info and returns. Otherwise the String element's JSON text is decoded by Gson
 * into one UserCameraBean.
 */
package com.selbenix.pocketdisk.model;

import com.google.gson.Gson;
import com.selbenix.pocketdisk.interfaces.ILogicObj;
import com.galromex.manage.resource.bean.UserCameraBean;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class GetPushConfigInfo extends XMLParser implements ILogicObj
{
	private static final long serialVersionUID = 1L;

	public UserCameraBean userCameraBean;
	
	private Object userData;
	
	@Override
	public void parseFromXml(String xmlString) 
	{
		Element element;

		try 
		{
			element = buildXML(xmlString);
			
			boolean status = element.getAttribute("status").equalsIgnoreCase("ok");
			setHasError(!status);
			if (isHasError()) 
			{
				obtainErrorInfo(element);
				return;
			}

			Node node = getNodeByTagName(element, "String");
			if (node != null)
			{
				String result = node.getChildNodes().item(0).getNodeValue();
				Gson gson = new Gson();
				// Gson returns null for empty JSON text, leaving userCameraBean null without an
				// error flag.
				userCameraBean = gson.fromJson(result, UserCameraBean.class);
			}

		} 
		catch (Exception e) 
		{
			setHasError(true);
			// Bad XML, a String element without text, or JSON that does not fit the bean all flag
			// an error here.
			e.printStackTrace();
		}
	}

	@Override
	public void setUserData(Object userData) {
		this.userData = userData;
	}

	@Override
	public Object getUserData() {
		return userData;
	}

}
