/*
 * Extracts a list of server beans from JSON embedded in the String element of an XML reply. A
 * status of "ok", ignoring case, triggers Gson decoding into a NvrServerBeanList wrapper whose
 * inner list is copied to nvrList. Any other status goes to obtainErrorInfo, and exceptions only
 * set the error flag.
 */
package com.selbenix.pocketdisk.model;

import com.google.gson.Gson;
import com.selbenix.pocketdisk.interfaces.ILogicObj;
import com.galromex.manage.resource.bean.NvrServerBean;
import com.galromex.manage.resource.bean.NvrServerBeanList;

import java.util.ArrayList;

import org.w3c.dom.Element;

public class NvrListInfo extends XMLParser implements ILogicObj 
{

	private static final long serialVersionUID = 1L;

	public ArrayList<NvrServerBean> nvrList;

	private Object userData;

	@Override
	public void parseFromXml(String xml) 
	{
		try 
		{
			final Element root = buildXML(xml);
			setHasError(!root.getAttribute("status").equalsIgnoreCase("ok"));
			if (isHasError()) 
			{
				obtainErrorInfo(root);
			} 
			else 
			{
				String result = "";
				if (getNodeByTagName(root, "String") != null) 
				{

					result = getNodeByTagName(root, "String").getChildNodes().item(0).getNodeValue();

					Gson g = new Gson();

					NvrServerBeanList bean = g.fromJson(result, NvrServerBeanList.class);

					// For JSON text null, fromJson returns null. Then, as with a missing inner
					// list, nvrList keeps its earlier value and the reply still counts as success.
					if (bean != null) 
					{
						if (bean.getNvrServerBeanList() != null) 
						{
							// A list that is not an ArrayList makes this cast throw, which the
							// catch reports as an error.
							nvrList = (ArrayList<NvrServerBean>) bean.getNvrServerBeanList();

						}
					}
				}

			}

		} catch (final Exception e) 
		{
			setHasError(true);
			e.printStackTrace();
		}

	}

	@Override
	public void setUserData(Object data) 
	{
		this.userData = data;

	}

	@Override
	public Object getUserData() {
		return this.userData;
	}

}
