/*
 * Registers an account from a mobile number, an SMS code and a password typed twice. getCode
 * checks the number and asks for a code, and initPwd checks every field in order, hashes the
 * password and submits it. Replies arrive in onApplicationLoaded or onApplicationError and show as
 * toasts or in the error label. The screen closes through goLogin with result code 100 and the
 * mobile number, which is empty when the user backs out.
 */
package com.selbenix.monitor.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbenix.monitor.R;
import com.selbenix.pocketdisk.interfaces.IApplication;
import com.selbenix.pocketdisk.interfaces.ILogicObj;
import com.selbenix.pocketdisk.model.ErrorInfo;
import com.selbenix.pocketdisk.model.RegisterResult;
import com.selbenix.pocketdisk.model.RegisterSmsResult;
import com.selbenix.pocketdisk.util.Hash;

/**
 * 注册
 * 
 */
public class UserRegistAct extends BaseAct {

	private EditText et_mobile,et_newpwd,et_newpwd2,et_code;
	private Button btn_back,btn_ok,btn_getcode;
	private TextView tv_error;
	private LinearLayout ll_del;
	
	/**
	 * Shared by getCode, getValue and the register reply: mobile holds the number last read by
	 * getCode or initPwd, and goLogin returns it after a successful registration.
	 */
	String mobile="",code="",newPwd="",newPwd2="";

	@Override
	protected BaseAct getAct() {
		return this;
	}

	@Override
	protected void loadViewLayout(Bundle savedInstanceState) {
		setContentView(R.layout.regist_act);
	}

	@Override
	protected void findViewById() {
		ll_del=(LinearLayout) findViewById(R.id.ll_reg_del_mobile);
		et_mobile=(EditText) findViewById(R.id.et_reg_mobile);
		et_code=(EditText) findViewById(R.id.et_reg_code);
		et_newpwd=(EditText) findViewById(R.id.et_reg_new_pwd);
		et_newpwd2=(EditText) findViewById(R.id.et_reg_new_pwd2);
		tv_error=(TextView) findViewById(R.id.tv_reg_error);
		btn_back=(Button) findViewById(R.id.btn_reg_back);
		btn_ok=(Button) findViewById(R.id.btn_reg_ok);
		btn_getcode=(Button) findViewById(R.id.btn_reg_getCode);
	}

	@Override
	protected void setListener() {
		
		ll_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_mobile.setText("");
				et_mobile.requestFocus();
			}
		});
		
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goLogin("");
			}
		});
		
		btn_getcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getCode();
			}
		});
		
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initPwd();
			}
		});
	}

	@Override
	protected void processLogic() {
		showError("");
	}

	private void getValue(){
		// These blanks are overwritten at once by the reads below.
		newPwd2 = "";
		newPwd = "";
		code = "";
		mobile = "";
		mobile = et_mobile.getText().toString();
		code = et_code.getText().toString();
		newPwd = et_newpwd.getText().toString();
		newPwd2 = et_newpwd2.getText().toString();
	}
	
	/**
	 * 发送验证码
	 */
	private void getCode(){
		showError("");
		String errorMsg = "";
		mobile = et_mobile.getText().toString();
		// Stops at the first failure, which sets the message and moves focus to the number field;
		// the SMS request is sent only when no message was set.
		if(!isNotNull(mobile)){
			errorMsg = "手机号码不能为空！";
			et_mobile.requestFocus();
	    }else if(!isMobileNo(mobile)){
	    	errorMsg = "手机号码不合法！";
	    	et_mobile.requestFocus();
	    }
		if(isNotNull(errorMsg)){
			showError(errorMsg);
		}else{
			getApp().sendRegisterSms(mobile);
		}
	}
	/**
	 * 初始密码
	 */
	private void initPwd(){
		showError("");
		getValue();
		String errorMsg = "";
		// Fields are checked top to bottom and only the first failure is reported; for example, a
		// valid number with an empty code reports the code message and focuses et_code.
		if(!isNotNull(mobile)){
			errorMsg = "手机号码不能为空！";
			et_mobile.requestFocus();
	    }else if(!isMobileNo(mobile)){
	    	errorMsg = "手机号码不合法！";
	    	et_mobile.requestFocus();
	    }else if(!isNotNull(code)){
	    	errorMsg = "验证码不能为空！";
	    	et_code.requestFocus();
	    }else if(!isNotNull(newPwd)){
	    	errorMsg = "密码不能为空！";
	    	et_newpwd.requestFocus();
	    }else if(!isNotNull(newPwd2)){
	    	errorMsg = "确认新密码不能为空！";
	    	et_newpwd2.requestFocus();
	    }else if(!newPwd.equals(newPwd2)){
	    	// A mismatch clears only the confirmation field, leaving the first password in place.
	    	et_newpwd2.setText("");
	    	errorMsg = "两次密码输入不一致！";
	    	et_newpwd2.requestFocus();
	    }
		if(isNotNull(errorMsg)){
			showError( errorMsg);
		}else{
			try {
				// register receives the Hash.getHashString result rather than the typed text; if
				// hashing throws, no request is made and "activation failed" is shown instead.
				String pwdMD5 = Hash.getHashString(newPwd);
				getApp().register(mobile, pwdMD5, code); 
			} catch (Exception e) {
				showError("激活失败");
			}
		}
	}
	/**
	 * 显示错误
	 */
	private void showError(String errorMsg){
		if(isNotNull(errorMsg)){
			tv_error.setText(errorMsg);
			tv_error.setVisibility(View.VISIBLE);
		}else{
			tv_error.setText("");
			// INVISIBLE keeps the label's space, so the form does not shift as errors appear and
			// clear.
			tv_error.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * 返回登录界面
	 */
	private void goLogin(String mobileNo){
		Intent intent = new Intent();
		intent.putExtra("mobileNo", mobileNo);
		setResult(100,intent);
		finish();
	}
	
	@Override
	public void onApplicationLoaded(ILogicObj obj, IApplication.LogicType type) {
		super.onApplicationLoaded(obj, type);
		// An error is shown in the label for either request. A successful SMS request only shows a
		// toast, while a successful registration shows a toast and also closes the screen.
		if(obj.isHasError()){
			String errorMsg = obj.getErrorMsg(); 
			showError(errorMsg);
		}else if(type == IApplication.LogicType.sendRegisterSms){
			RegisterSmsResult info = (RegisterSmsResult) obj;
			showToast(true, info.msg, Toast.LENGTH_SHORT);
		} else if(type == IApplication.LogicType.register){
			RegisterResult result = (RegisterResult) obj;
			showToast(true, result.msg, Toast.LENGTH_SHORT);
			goLogin(mobile);
		}
	}
	
	@Override
	public void onApplicationError(ErrorInfo obj, IApplication.LogicType type) {
		super.onApplicationError(obj, type);
		String errorMsg = obj.getErrorMsg();
		showError(errorMsg);
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
