/*
 * Parses an alarm list reply. A root status of "ok", ignoring case, continues; anything else loads
 * error info and stops. The String element's JSON text is decoded into an AlarmLogList, and only
 * its alarm logs are kept in alarmLogBeans.
 */
package com.selbenix.pocketdisk.model;

import com.google.gson.Gson;
import com.selbenix.pocketdisk.interfaces.ILogicObj;
import com.galromex.manage.resource.bean.AlarmLogBean;
import com.galromex.manage.resource.bean.AlarmLogList;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class IdcAlarmsInfo extends XMLParser implements ILogicObj
{
	private static final long serialVersionUID = 1L;

	/**
	 * Null until a successful parse finds a String element.
	 */
	public ArrayList<AlarmLogBean> alarmLogBeans ;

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
				AlarmLogList rl = gson.fromJson(result, AlarmLogList.class);
				// If Gson yields null, for example on empty text, the getAlarmLogs call throws and
				// the catch marks the result as an error. The cast likewise needs the list to be
				// an ArrayList.
				alarmLogBeans = (ArrayList<AlarmLogBean>) rl.getAlarmLogs();
			}

		} 
		catch (Exception e) 
		{
			setHasError(true);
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
