/*
 * Parses a bind or unbind reply. A root status attribute equal to "ok", ignoring case, means
 * success; any other value loads error details and stops. On success, the text of the String
 * element is stored in msg.
 */
package com.selbenix.pocketdisk.model;

import com.selbenix.pocketdisk.interfaces.ILogicObj;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class BindResult extends XMLParser implements ILogicObj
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

			Node node = getNodeByTagName(element, "String");
			if (node != null)
			{
				msg = node.getChildNodes().item(0).getNodeValue();
			}

		} 
		catch (Exception e) 
		{
			// Any failure marks the result as an error and leaves msg unset. This includes a
			// String element with no child, where item(0) is null and getNodeValue throws.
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
