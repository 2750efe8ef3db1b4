/*
 * Parses the reply to an SMS registration step: the status attribute sets the error flag, and on
 * success a result element's text is copied into msg.
 */
package com.selbenix.pocketdisk.model;

import com.selbenix.pocketdisk.interfaces.ILogicObj;

import org.w3c.dom.Element;

public class RegisterSmsResult extends XMLParser implements ILogicObj {
  
  /**
   * Remains null on error replies, on a missing result element and after any exception.
   */
  public String msg;
  
  @Override
  public void parseFromXml(String xml) {
    try {
      Element root = buildXML(xml);
      
      setHasError(!root.getAttribute("status").equalsIgnoreCase("ok") ? true
          : false);
      
      if (isHasError()) {
        this.obtainErrorInfo(root);
      } else {
        // A result element without child text makes item(0) null, so the chained call throws and
        // the catch sets the error flag.
        if (this.getNodeByTagName(root, "result") != null) {
          this.msg = this.getNodeByTagName(root, "result").getChildNodes()
              .item(0).getNodeValue();
        }
        
      }
    } catch (Exception e) {
      setHasError(true);
      e.printStackTrace();
      
    }
  }
  
  private static final long serialVersionUID = 1L;
  private Object userData;
  
  @Override
  public void setUserData(Object userData) {
    this.userData = userData;
    
  }
  
  @Override
  public Object getUserData() {
    return userData;
  }
  
}
