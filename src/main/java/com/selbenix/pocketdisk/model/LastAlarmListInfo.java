/*
 * Parses the reply that fetches the newest alarms. After the "ok" status check, the String
 * element's JSON text is decoded into a whole AlarmLogList, which is kept without being unwrapped
 * into a bare list.
 */
package com.selbenix.pocketdisk.model;

import com.google.gson.Gson;
import com.selbenix.pocketdisk.interfaces.ILogicObj;
import com.galromex.manage.resource.bean.AlarmLogList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class LastAlarmListInfo extends XMLParser implements ILogicObj
{
	private static final long serialVersionUID = 1L;

	public AlarmLogList alarmLogInfo;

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
				// Gson returns null for empty JSON text, so alarmLogInfo may be null while
				// hasError is false.
				alarmLogInfo = gson.fromJson(result, AlarmLogList.class);
			}

		} 
		catch (Exception e) 
		{
			setHasError(true);
			// Malformed XML or JSON, or a String element with no text child, marks the result as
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
