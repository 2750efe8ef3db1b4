/*
 * Turns the XML reply to a visitor change into an error flag plus optional text. A status of "ok",
 * compared ignoring case, copies the first child text of the String element to result; other
 * status values go to obtainErrorInfo.
 */
package com.selbenix.pocketdisk.model;

import com.selbenix.pocketdisk.interfaces.ILogicObj;

import org.w3c.dom.Element;

public class ModifyVisitorResult extends XMLParser implements ILogicObj {

	private static final long serialVersionUID = 1L;

	public String result;

	private Object userData;

	@Override
	public void parseFromXml(String xml) {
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
                // A missing String element still counts as success and leaves result unassigned.
                if (getNodeByTagName(root, "String") != null)
                {
                    result =
                        getNodeByTagName(root, "String").getChildNodes()
                            .item(0).getNodeValue();

                }
            }
        }
        catch (final Exception e)
        {
            // Malformed XML or an empty String element ends here; only the flag is set, not a
            // message or code.
            setHasError(true);
            e.printStackTrace();
        }


	}

	@Override
	public void setUserData(Object data) {
		this.userData = data;

	}

	@Override
	public Object getUserData() {
		return this.userData;
	}

}
