/*
 * Turns an XML reply into a user record: parseFromXml builds the DOM, sets the inherited error
 * flag from the root's status attribute, and on success copies the user name, connect code and
 * user id out of the user_info element. parseFromXml never touches the directory id fields; they
 * change only through their setters. Callers should check isHasError after parseFromXml returns
 * and then read the getters. userData travels alongside for the caller and is never read here.
 */
package com.selbenix.pocketdisk.model;

import com.selbenix.pocketdisk.interfaces.ILogicObj;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ObtainAuthCodeInfo extends XMLParser implements ILogicObj {
	
  private String userName;
  private String connectCode;
  private String userId;
  private String diskId;
  private String storageDirId;//存储空间
  private String pictureDirId;//图片目录
  private String videoDirId;//视频目录
  private String musicDirId;//音乐目录
  private String documentDirId;//文档目录
  private String syncDirId;//同步目录
  
  public String getConnectCode() {
    return connectCode;
  }
  
  public void setConnectCode(String connectCode) {
    this.connectCode = connectCode;
  }
  
  public String getUserId() {
    return userId;
  }
  
  public void setUserId(String userId) {
    this.userId = userId;
  }
  
  public String getDiskId() {
    return diskId;
  }
  
  public void setDiskId(String diskId) {
    this.diskId = diskId;
  }
  
  public String getStorageDirId() {
    return storageDirId;
  }
  
  public void setStorageDirId(String storageDirId) {
    this.storageDirId = storageDirId;
  }
  
  public String getPictureDirId() {
    return pictureDirId;
  }
  
  public void setPictureDirId(String pictureDirId) {
    this.pictureDirId = pictureDirId;
  }
  
  public String getVideoDirId() {
    return videoDirId;
  }
  
  public void setVideoDirId(String videoDirId) {
    this.videoDirId = videoDirId;
  }
  
  public String getMusicDirId() {
    return musicDirId;
  }
  
  public void setMusicDirId(String musicDirId) {
    this.musicDirId = musicDirId;
  }
  
  public String getDocumentDirId() {
    return documentDirId;
  }
  
  public void setDocumentDirId(String documentDirId) {
    this.documentDirId = documentDirId;
  }
  
  public String getSyncDirId() {
    return syncDirId;
  }
  
  public void setSyncDirId(String syncDirId) {
    this.syncDirId = syncDirId;
  }
  
  public String getUserName() {
    return userName;
  }
  
  public void setUserName(String userName) {
    this.userName = userName;
  }
  
  @Override
  public void parseFromXml(String xml) {
    try {
      Element root = buildXML(xml);
      
      // The status check ignores case, so "OK" passes; any other value, including a missing
      // attribute, marks the reply as an error.
      setHasError(!root.getAttribute("status").equalsIgnoreCase("ok") ? true
          : false);
      
      if (isHasError()) {
        this.obtainErrorInfo(root);
      } else {
        Node userInfo = getNodeByTagName(root, "user_info");
        // Each value is the text of its element's first child node, so an element with no text
        // makes item(0) null and the chained call throws into the catch below.
        this.setUserName(getNodeByTagName(userInfo, "user_name")
            .getChildNodes().item(0).getNodeValue());
        this.setConnectCode(getNodeByTagName(userInfo, "connect_code")
            .getChildNodes().item(0).getNodeValue());
        this.setUserId(getNodeByTagName(userInfo, "user_id").getChildNodes()
            .item(0).getNodeValue());
      }
      
    } catch (Exception e) {
      
      // Fields set before the failure keep their values, so userName can be filled while
      // connectCode and userId stay null; rely on isHasError, not on null checks.
      e.printStackTrace();
      setHasError(true);
    }
  }
  
  /**
   * Opaque value the caller attaches to this result; nothing in the class reads it.
   */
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
