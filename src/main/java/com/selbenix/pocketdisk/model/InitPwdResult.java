/*
 * Parses the reply to a password initialisation. A root status other than "ok", ignoring case,
 * loads error info and stops. On success, msg takes the text of a result element rather than a
 * String element.
 */
package com.selbenix.pocketdisk.model;

import com.selbenix.pocketdisk.interfaces.ILogicObj;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class InitPwdResult extends XMLParser implements ILogicObj
{
	private static final long serialVersionUID = 1L;

	public String msg;
	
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

			// A reply carrying its text in a String element, as other replies here do, leaves msg
			// null without an error.
			Node node = getNodeByTagName(element, "result");
			if (node != null)
			{
				msg = node.getChildNodes().item(0).getNodeValue();
			}

		} 
		catch (Exception e) 
		{
			setHasError(true);
			e.printStackTrace();
		}

	}

	@Override
	public void setUserData(Object userData) 
	{
		this.userData = userData;		
	}


	@Override
	public Object getUserData() 
	{
		return userData;
	}

}
