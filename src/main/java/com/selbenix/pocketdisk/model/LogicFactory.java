/*
 * Turns a request kind into a fresh object that parses its reply. getLogicObj walks an if-else
 * chain over IApplication.LogicType and builds the matching ILogicObj. Classes such as BindResult
 * then parse a reply in parseFromXml and expose the outcome in public fields. Several kinds share
 * one parser class, and a kind with no branch yields null.
 */
package com.selbenix.pocketdisk.model;

import com.selbenix.pocketdisk.interfaces.IApplication;
import com.selbenix.pocketdisk.interfaces.ILogicObj;

public class LogicFactory 
{
	/**
	 * Each call creates a new object, so two requests never share parse state. Enum constants
	 * compare exactly with ==. For example, bindNvr fails every earlier test and returns a new
	 * BindResult. A value added to LogicType without a branch here would come back as null.
	 */
	public static ILogicObj getLogicObj(IApplication.LogicType logicType)
	{
		ILogicObj logicObj = null;
		if (logicType == IApplication.LogicType.checkVersion)
		{
			logicObj = new VersionInfo();
		}
		else if (logicType == IApplication.LogicType.login)
		{
			logicObj = new LoginInfo();
		}
		else if (logicType == IApplication.LogicType.obtainAuthCode)
		{
			logicObj = new ObtainAuthCodeInfo();
		}
		else if(logicType == IApplication.LogicType.idcCameralist)
		{
			// The idcCameralist reply is parsed by NvrCameraListBeanListInfo, a different class
			// from the one used for nvrCameras.
			logicObj = new NvrCameraListBeanListInfo();
		}
		else if(logicType == IApplication.LogicType.nvrAuth)
		{
			logicObj = new NvrAuthInfo();
		}
		else if(logicType == IApplication.LogicType.nvrCameras)
		{
			logicObj = new NvrCameraListInfo();
		}
		else if(logicType == IApplication.LogicType.idcAlarms)
		{
			logicObj = new IdcAlarmsInfo();
		}
		else if(logicType == IApplication.LogicType.nvrRecord)
		{
			logicObj = new NvrRecordListInfo();
		}
		else if(logicType == IApplication.LogicType.nvrCanPlay)
		{
			logicObj = new NvrCanPlayInfo();
		}
		else if(logicType == IApplication.LogicType.nvrAlarms)
		{
			logicObj = new NvrAlarmListInfo();
		}
		else if(logicType == IApplication.LogicType.nvrCameraDetail)
		{
			logicObj = new NvrCameraDetailInfo();
		}
		else if(logicType == IApplication.LogicType.nvrCameraName)
		{
			logicObj = new NvrCameraNameInfo();
		}
		else if(logicType == IApplication.LogicType.registerCode)
		{
			logicObj = new RegisterCodeInfo();
		}
		else if(logicType == IApplication.LogicType.initPassword)
		{
			// InitPwdResult takes its message from a result element, not the String element read
			// by the other parsers shown.
			logicObj = new InitPwdResult();
		}
		else if(logicType == IApplication.LogicType.resetCode)
		{
			logicObj = new ResetCodeInfo();
		}
		else if(logicType == IApplication.LogicType.resetPwd)
		{
			logicObj = new ResetPwdInfo();
		}
		else if(logicType == IApplication.LogicType.updatePwd)
		{
			logicObj = new UpdatePwdResult();
		}
		else if(logicType == IApplication.LogicType.nvrPhoto)
		{
			logicObj = new NvrPhotoInfo();
		}
		else if(logicType == IApplication.LogicType.nvrSavePic)
		{
			logicObj = new NvrSavePicInfo();
		}
		else if(logicType == IApplication.LogicType.nvrPersonList)
		{
			logicObj = new NvrPersonListInfo();
		}
		else if(logicType == IApplication.LogicType.lastAlarm)
		{
			logicObj = new LastAlarmListInfo();
		}
		else if(logicType == IApplication.LogicType.setPushConfig)
		{
			logicObj = new SetPushConfigInfo();
		}
		else if(logicType == IApplication.LogicType.getPushConfig)
		{
			logicObj = new GetPushConfigInfo();
		}
		else if(logicType == IApplication.LogicType.faceList)
		{
			logicObj = new NvrFaceListInfo();
		}
		else if(logicType == IApplication.LogicType.visitorList)
		{
			logicObj = new VisitorListInfo();
		}
		else if(logicType == IApplication.LogicType.getVisitorByMobile)
		{
			logicObj = new VisitorInfo();
		}
		else if(logicType == IApplication.LogicType.updateVisitorName)
		{
			// The four kinds updateVisitorName, deleteVisitor, assignToVisitor and isManager all
			// get a ModifyVisitorResult, so the returned type does not show which request it
			// answers.
			logicObj = new ModifyVisitorResult();
		}
		else if(logicType == IApplication.LogicType.deleteVisitor)
		{
			logicObj = new ModifyVisitorResult();
		}
		else if(logicType == IApplication.LogicType.assignToVisitor)
		{
			logicObj = new ModifyVisitorResult();
		}
		else if(logicType == IApplication.LogicType.isManager)
		{
			logicObj = new ModifyVisitorResult();
		}
		else if(logicType == IApplication.LogicType.uploadLog)
		{
			logicObj = new UploadLogResult();
		}
		else if(logicType == IApplication.LogicType.idcCameraName)
		{
			logicObj = new IdcCameraNameInfo();
		}
		else if(logicType == IApplication.LogicType.sendRegisterSms)
		{
			logicObj = new RegisterSmsResult();
		}
		else if(logicType == IApplication.LogicType.register)
		{
			logicObj = new RegisterResult();
		}
		else if(logicType == IApplication.LogicType.checkIpc)
		{
			logicObj = new CheckIpcResult();
		}
		else if(logicType == IApplication.LogicType.checkNvr)
		{
			logicObj = new CheckNvrResult();
		}
		else if(logicType == IApplication.LogicType.bindIpc)
		{
			// bindIpc, bindNvr, unBindIpc and unBindNvr all share BindResult, which keeps only the
			// status and the text of the String element.
			logicObj = new BindResult();
		}
		else if(logicType == IApplication.LogicType.bindNvr)
		{
			logicObj = new BindResult();
		}
		else if(logicType == IApplication.LogicType.nvrList)
		{
			logicObj = new NvrListInfo();
		}
		else if(logicType == IApplication.LogicType.bindIpcByNvr)
		{
			logicObj = new BindedIpcsInfo();
		}
		else if(logicType == IApplication.LogicType.nvrInfo)
		{
			logicObj = new NvrInfo();
		}
		else if(logicType == IApplication.LogicType.unionCamera)
		{
			logicObj = new UnionCameraResult();
		}
		else if(logicType == IApplication.LogicType.modifyNvrName)
		{
			logicObj = new ModifyNvrNameResult();
		}
		else if(logicType == IApplication.LogicType.unBindIpc)
		{
			logicObj = new BindResult();
		}
		else if(logicType == IApplication.LogicType.unBindNvr)
		{
			logicObj = new BindResult();
		}
		else if(logicType == IApplication.LogicType.updateStorage)
		{
			logicObj = new UpdateStorageResult();
		}
		
		// Null only for LogicType.error, the single enum value that no branch tests, so callers
		// must check for null before use.
		return logicObj;
	}
}
