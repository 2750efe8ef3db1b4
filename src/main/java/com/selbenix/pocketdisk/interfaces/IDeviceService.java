package com.selbenix.pocketdisk.interfaces;

/**
 * Page sizes, page indexes, timestamps and ids all travel as strings, so callers format numbers
 * themselves.
 */
public interface IDeviceService 
{
    void uploadLog(byte[] content);	
    
    void getCameraList();
    /**
     * One overload filters by token, the other by a begin and end time.
     */
    void getAlarmsFromIDC(String cameraid, String token);
    void getAlarmsFromIDC(String cameraid, String beginTime, String endTime);
    
    void nvrAuth(String nvrid, String username, String password);
    void getNvrList();
    void getNvrInfo(String nvrid);
    void getCamerasFromNVR(String nvrId, String token);
    void getAlarmsFromNvr(String nvrId, String begin, String end, String token);
    void getRecordList(String nvrId, String cameraId, String time, String pageSize, String token);
    void isCanPlay(String cameraId, String onlycode, String token);
    void getCameraDetail(String nvrId, String cameraId, String token);
    void updateNvrCameraName(String nvrId, String cameraId, String name, String token);
    void updateIdcCameraName(String name, String token);
    void updateCameraStorage(String nvrId, String cameraId, String storageId);
    void getPersonList(String nvrId, String pageIndex);
    void checkIpcInfo(String cameraId);
    void checkNvrInfo(String nvrId);
    /**
     * The bind and unbind calls share BindResult as their parser through their LogicType
     * constants.
     */
    void bindIpc(String cameraId, String nvrId, String onlyCode, String userId);
    void bindNvr(String nvrId, String onlyCode);
    void getBindedIpcs(String nvrId);
    void unionCamera(String nvrId, String cameraId, String onlycode);
    void modifyNvrName(String nvrId, String nvrName);
    void unBindIpc(String cameraId, String onlycode);
    void unBindNvr(String nvrId);
    
    
    void getPhotoUrl(String nvrId, String cameraId, String timeStamp);
    public void savePic(String id, String cameraId, String timeStamp, String token);
    void getPushConfig(String token);
    void setPushConfig(String jsonStr, String token, String onlycode);
    void getVisitors(String token);
    void getVisitorByMobile(String mobile);
    void updateVisitorName(String id, String nickname);
    void deleteVisitor(String mobile, String id);
    void assignToVisitor(String mobile, String id, String token, String onlycode );
    void isCameraManager(String token);
    void getLatestAlarm(String token);
    
    void getFaceList(String IPC, String photo, String pageSize, String pageIndex);
    
    
}
