/*
 * Parses the reply that lists the cameras bound under an NVR. After the status check, the String
 * element's text is JSON, which Gson turns into a CameraList whose cameras fill cameraList.
 */
package com.selbenix.pocketdisk.model;

import com.google.gson.Gson;
import com.selbenix.pocketdisk.interfaces.ILogicObj;
import com.galromex.manage.resource.bean.CameraBean;
import com.galromex.manage.resource.bean.CameraList;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class BindedIpcsInfo extends XMLParser implements ILogicObj
{
	private static final long serialVersionUID = 1L;

	/**
	 * Stays null when the reply has no String element, the JSON is empty, or the JSON has no
	 * cameras.
	 */
	public ArrayList<CameraBean> cameraList ;
	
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
				CameraList rl = gson.fromJson(result, CameraList.class);
				if(null != rl && null != rl.getCameras())
				{
					// The cast needs getCameras to return an ArrayList. Any other List type
					// throws, and the catch then flags the result as an error.
					cameraList = (ArrayList<CameraBean>) rl.getCameras();
				}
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
