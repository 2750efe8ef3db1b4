/*
 * Declares account operations: version check, login, auth and SMS codes, registration and password
 * changes. Every method returns void, so any outcome has to reach callers some other way than a
 * return value.
 */
package com.selbenix.pocketdisk.interfaces;

public interface IAccountService 
{	
    void checkVersion(String plateform, String version);
    void login(String loginName, String pwd, String loginType, String operSystem, String serialNo, String clientVersion);	
	void obtainAuthCode(String sid);
	void sendRegisterSms(String mobile);
	void getCode(String mobile);
	void getResetCode(String mobile);
	void register(String username, String password, String code);
	void resetPassword(String mobileNo, String code, String password);
	void updatePwd(String username, String oldpwd, String newpwd);
	void initPassword(String mobileNo, String code, String password);
}
