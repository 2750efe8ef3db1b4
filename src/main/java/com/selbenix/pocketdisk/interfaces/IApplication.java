/*
 * Combines the account and device operations with listener registration, a user-data slot and a
 * hook that adds system parameters to a request's name-value list. LogicType names each kind of
 * request.
 */
package com.selbenix.pocketdisk.interfaces;

import java.util.List;

import org.apache.http.NameValuePair;

public interface IApplication extends IAccountService, IDeviceService {
	
	/**
	 * LogicFactory has a branch for every value here except error, for which it returns null.
	 */
	public enum LogicType {
        uploadLog, checkVersion, login, obtainAuthCode, error, idcCameralist, idcAlarms, registerCode, resetCode, resetPwd, updatePwd
        , initPassword, nvrAuth, nvrCameras, nvrRecord, nvrAlarms, nvrCameraDetail, nvrCameraName, idcCameraName, nvrCanPlay
        , nvrPhoto, nvrSavePic, nvrPersonList, lastAlarm, setPushConfig, getPushConfig, faceList, isManager ,visitorList
        , getVisitorByMobile, updateVisitorName, deleteVisitor, assignToVisitor, sendRegisterSms, register
        , checkIpc, checkNvr, bindIpc, bindNvr, nvrList,bindIpcByNvr, nvrInfo, unionCamera, modifyNvrName
        , unBindIpc, unBindNvr, updateStorage
    };
	
	void addLogicListener(IApplicationListener listener);
	void removeLogicListener(IApplicationListener listener);
	void setUserData(Object userData);
	List<NameValuePair> getSystemParams(List<NameValuePair> params);
}
