package com.selbenix.pocketdisk.interfaces;

/**
 * All calls return void. Most have a matching IApplication.LogicType constant, which LogicFactory
 * maps to its result parser.
 */
public interface IAccountService 
{	
    void checkVersion(String appid, String curVerssion);
    void login(String mobile, String password, String deviceid, String pushToken, String platform, String platVersion);	
	void obtainAuthCode(String mobile);
	void sendRegisterSms(String mobile);
	void getCode(String mobile);
	void getResetCode(String mobile);
	void register(String username, String password, String code);
	void resetPassword(String username, String newpwd, String ucode);
	void updatePwd(String username, String oldpwd, String newpwd);
	void initPassword(String username, String newpwd, String code);
}
