/*
 * Parses the XML reply to a rename request. A root status of "ok", in any case, copies the text of
 * the first String element into result; any other status hands the root to obtainErrorInfo.
 */
package com.selbenix.pocketdisk.model;

import com.selbenix.pocketdisk.interfaces.ILogicObj;

import org.w3c.dom.Element;

public class ModifyNvrNameResult extends XMLParser implements ILogicObj {

    private static final long serialVersionUID = 1L;

    public String result;

    private Object        userData;

    @Override
    public void parseFromXml(String xml) {
        try {
            final Element root = buildXML(xml);
            setHasError(!root.getAttribute("status").equalsIgnoreCase("ok"));
            if (isHasError()) {
                obtainErrorInfo(root);
            } else {
                // Without a String element, result keeps its prior value. A String element with no
                // child throws on getNodeValue, and the catch turns that into an error.
                if (getNodeByTagName(root, "String") != null) {
                    result = getNodeByTagName(root, "String").getChildNodes().item(0).getNodeValue();

                }
            }
        } catch (final Exception e) {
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
