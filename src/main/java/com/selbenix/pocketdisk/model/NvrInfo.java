/*
 * Reads a single server bean carried as JSON text inside the String element of an XML reply. A
 * root status of "ok", in any case, leads to Gson decoding into nvrServerBean; other statuses go
 * through obtainErrorInfo.
 */
package com.selbenix.pocketdisk.model;

import com.google.gson.Gson;
import com.selbenix.pocketdisk.interfaces.ILogicObj;
import com.galromex.manage.resource.bean.NvrServerBean;

import org.w3c.dom.Element;

public class NvrInfo extends XMLParser implements ILogicObj 
{

	private static final long serialVersionUID = 1L;

	public NvrServerBean nvrServerBean;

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
				// With no String element, nothing is decoded and the reply still counts as
				// success.
				if (getNodeByTagName(root, "String") != null) 
				{

					result = getNodeByTagName(root, "String").getChildNodes().item(0).getNodeValue();

					Gson g = new Gson();

					nvrServerBean = g.fromJson(result, NvrServerBean.class);
				}

			}

		} catch (final Exception e) 
		{
			// Covers malformed XML, an empty String element and invalid JSON alike; message and
			// code are not set here.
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
