/*
 * Declares the camera, NVR and alarm operations: log upload, camera and NVR listing, NVR
 * authentication, records, photos, push settings, visitors, binding and unbinding, and face lists.
 * All methods return void. Each NVR call that takes an ipAddress also takes an authCode rather
 * than credentials, while getCameraList, updateIdcCameraName and the getAlarmsFromIDC overloads
 * take no address at all.
 */
package com.selbenix.pocketdisk.interfaces;

/**
 * Ids, times and flags all travel as strings, so callers format numbers
 * themselves.
 */
public interface IDeviceService 
{
    /**
     * The only method here that takes raw bytes; every other argument is a String.
     */
    void uploadLog(byte[] content);	
    
    void getCameraList();
    /**
     * tid is the alarm id to page from; the second overload also filters by camera number.
     */
    void getAlarmsFromIDC(String subList, String tid);
    void getAlarmsFromIDC(String subList, String tid, String cameraNo);
    
    /**
     * The only call here that takes an NVR user name and password together with the address. The
     * other address-taking NVR calls pass an authCode instead.
     */
    void nvrAuth(String userName, String userPwd, String ipAddress);
    void getNvrList();
    void getNvrInfo(String nvrid);
    void getCamerasFromNVR(String authCode, String ipAddress);
    void getAlarmsFromNvr(String authCode, String cameraNo, String id, String ipAddress);
    void getRecordList(String authCode, String cameraNo, String startTime, String ipAddress, String code);
    void isCanPlay(String authCode, String cameraNo, String ipAddress);
    void getCameraDetail(String authCode, String cameraNo, String ipAddress);
    void updateNvrCameraName(String authCode, String cameraNo, String name, String ipAddress);
    void updateIdcCameraName(String cameraNo, String name);
    void updateCameraStorage(String cameraNo, String storage, String nvrNo);
    void getPersonList(String authCode, String ipAddress);
    void checkIpcInfo(String cameraId);
    void checkNvrInfo(String nvrId);
    void bindIpc(String cameraNo, String name, String storage, String nvrNo);
    void bindNvr(String nvrNo, String name);
    void getBindedIpcs(String nvrId);
    void unionCamera(String cameraNo, String nvrNo, String operate);
    void modifyNvrName(String nvrId, String nvrName);
    void unBindIpc(String cameraNo, String keepFile);
    void unBindNvr(String nvrId);
    
    
    void getPhotoUrl(String authCode, String photoTag, String ipAddress);
    /**
     * The explicit public modifier changes nothing, because interface methods are public anyway.
     */
    public void savePic(String authCode, String photoTag, String photoName, String ipAddress);
    void getPushConfig(String cameraNo);
    void setPushConfig(String cameraNo, String song, String push);
    void getVisitors(String cameraNo);
    void getVisitorByMobile(String mobile);
    void updateVisitorName(String name, String visitorId);
    void deleteVisitor(String cameraNo, String visitorId);
    void assignToVisitor(String cameraNo, String mobile, String pwd, String name );
    void isCameraManager(String cameraNo);
    void getLatestAlarm(String maxAlarmId);
    
    void getFaceList(String authCode, String cameraNo, String lastId, String ipAddress);
    
    
}
