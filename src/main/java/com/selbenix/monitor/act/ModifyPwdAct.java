/*
 * Screen for changing the logged-in user's password. The confirm button validates the three
 * fields, hashes the old and new passwords with Hash.getHashString and sends them with
 * AppUser.name through getApp().updatePwd. The reply comes back later through onApplicationLoaded
 * or onApplicationError, which show the server message or the error in a toast. On success the
 * stored password hash is updated.
 */
package com.selbenix.monitor.act;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selbenix.monitor.R;
import com.selbenix.pocketdisk.interfaces.IApplication;
import com.selbenix.pocketdisk.interfaces.ILogicObj;
import com.selbenix.pocketdisk.model.ErrorInfo;
import com.selbenix.pocketdisk.model.UpdatePwdResult;
import com.selbenix.pocketdisk.util.AppUser;
import com.selbenix.pocketdisk.util.Hash;

public class ModifyPwdAct extends BaseAct {
	private EditText et_old_pwd;
	private EditText et_new_pwd;
	private EditText et_sure_pwd;
	private Button btn_ok;
	private LinearLayout ll_back;
	
	@Override
	protected BaseAct getAct() {
		return this;
	}

	@Override
	protected void loadViewLayout(Bundle savedInstanceState) {
		setContentView(R.layout.modify_pwd_act);
	}

	@Override
	protected void findViewById() {
		et_old_pwd = (EditText) findViewById(R.id.et_old_password);		
		et_new_pwd = (EditText) findViewById(R.id.et_new_password);
		et_sure_pwd = (EditText) findViewById(R.id.et_sure_password);
		btn_ok = (Button) findViewById(R.id.btn_sure_modify);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
	}

	@Override
	protected void setListener() {
		btn_ok.setOnClickListener(this);		
		ll_back.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		
	}
	
	private void modifyPwd(){
		String oldPwd = et_old_pwd.getText().toString();
		String newPwd = et_new_pwd.getText().toString();
		String surePwd = et_sure_pwd.getText().toString();
		
		// Checks run in order and only the first failure is shown. The length rule applies to the
		// plain text, so "abc12" (5 characters) is rejected while 6 to 16 characters pass. A
		// hashing error prints its trace and sends no request.
		if(!isNotNull(oldPwd)){
			showToast(false, "旧密码不能为空", 10);
		}else
		if(!isNotNull(newPwd)){
			showToast(false, "新密码不能为空", 10);
		}else
		if(newPwd.length() < 6 || newPwd.length()>16){
			showToast(false, "请您填写6-16位长的密码", 10);
		}else
		if(!isNotNull(surePwd)){
			showToast(false, "确认密码不能为空", 10);
		}else
		if(!newPwd.equals(surePwd)){
			showToast(false, "两次密码输入不一致！", 10);
		}else{
			try {
				oldPwd = Hash.getHashString(oldPwd);
				newPwd = Hash.getHashString(newPwd);
				getApp().updatePwd(AppUser.name, oldPwd, newPwd);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void onClick(View v) {
        // The base handler runs first; then the back area closes the screen and the confirm button
        // submits.
        super.onClick(v);
        switch (v.getId()) {
        case R.id.ll_back:
        	finish();
        	break;

        case R.id.btn_sure_modify:        	
        	modifyPwd();        		
        	break;
        }
    }
	
	@Override
	public void onApplicationLoaded(ILogicObj obj, IApplication.LogicType type) {
		super.onApplicationLoaded(obj, type);
		// An error toast appears only when the reply has an error and canNext accepts this type.
		if(obj.isHasError() && canNext(type)){
			String errorMsg= obj.getErrorMsg();			
			showToast(false, errorMsg,Toast.LENGTH_SHORT);
		}else{
			// On success, the new hash becomes the user's password, in the stored account too, and all
			// three fields are cleared so the form cannot be resubmitted with the old values.
			if(type==IApplication.LogicType.updatePwd){
				// The cast relies on updatePwd replies being UpdatePwdResult objects.
				UpdatePwdResult result = (UpdatePwdResult) obj;				
				showToast(true, result.msg, Toast.LENGTH_LONG);
				AppUser.pwd = Hash.getHashString(et_new_pwd.getText().toString());
				MonitorDB.Account account = monitorDB.account_select();
				if (account != null) {
					monitorDB.account_update(new MonitorDB.Account(account.userId, account.userName, AppUser.pwd));
				}
				et_old_pwd.setText("");
				et_new_pwd.setText("");
				et_sure_pwd.setText("");
			}
		}
	}

	@Override
	public void onApplicationError(ErrorInfo obj,IApplication.LogicType type) 
	{
		super.onApplicationError(obj, type);
		// The error message is shown only when canNext accepts the type.
		if(canNext(type)){
			showToast(false, obj.getErrorMsg().toString(),Toast.LENGTH_SHORT);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
