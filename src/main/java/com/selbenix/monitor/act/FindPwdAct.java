/*
 * Password reset screen: the user enters a mobile number, requests a reset code, then submits the
 * code with a new password typed twice. Both requests are checked locally first and sent through
 * getApp(). Replies arrive later in onApplicationLoaded or onApplicationError, which show the
 * server's message in the error label or as a toast. A successful reset finishes the screen with
 * result code 100 and the number as the mobileNo extra; the back button finishes with an empty
 * number.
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
import com.selbenix.pocketdisk.model.ResetCodeInfo;
import com.selbenix.pocketdisk.model.ResetPwdInfo;
import com.selbenix.pocketdisk.util.Hash;

public class FindPwdAct extends BaseAct {
	 
	private LinearLayout ll_del;
	private EditText et_mobile;
	private EditText et_code;
	private EditText et_newpwd;
	private EditText et_newpwd2;
	private TextView tv_error;
	private Button btn_back;
	private Button btn_ok;
	private Button btn_getcode;

	/**
	 * Last values read from the form; a successful reset hands mobile back to the caller.
	 */
	String mobile = "";
	String code = "";
	String newPwd = "";
	String newPwd2 = "";

	@Override
	protected BaseAct getAct() {
		return this;
	}

	@Override
	protected void loadViewLayout(Bundle savedInstanceState) {
		setContentView(R.layout.findpwd_act);
	}

	@Override
	protected void findViewById() {
		ll_del = (LinearLayout) findViewById(R.id.ll_fp_del_mobile);
		et_mobile = (EditText) findViewById(R.id.et_fp_mobile);
		et_code = (EditText) findViewById(R.id.et_fp_code);
		et_newpwd = (EditText) findViewById(R.id.et_fp_new_pwd);
		et_newpwd2 = (EditText) findViewById(R.id.et_fp_new_pwd2);
		tv_error = (TextView) findViewById(R.id.tv_fp_error);
		btn_back = (Button) findViewById(R.id.btn_fp_back);
		btn_ok = (Button) findViewById(R.id.btn_fp_ok);
		btn_getcode = (Button) findViewById(R.id.btn_fp_getCode);
	}

	@Override
	protected void setListener() {

		this.ll_del.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				et_mobile.setText("");
				et_mobile.requestFocus();
			}
		});

		this.btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				goLogin("");
			}
		});

		this.btn_getcode.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				getCode();
			}
		});

		this.btn_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				initPwd();
			}
		});
	}

	@Override
	protected void processLogic() {
		// The screen starts with the error label hidden.
		showError("");
	}

	/**
	 * Copies all four fields from the form, and initPwd validates these copies rather than the
	 * views.
	 */
	private void getValue() {
		newPwd2 = "";
		newPwd = "";
		code = "";
		mobile = "";
		mobile = this.et_mobile.getText().toString();
		code = this.et_code.getText().toString();
		newPwd = this.et_newpwd.getText().toString();
		newPwd2 = this.et_newpwd2.getText().toString();
	}
	
	/**
	 * Needs only a valid mobile number. Emptiness is checked before format, so an empty field gets
	 * the empty-number message. The reply comes back through onApplicationLoaded with type
	 * resetCode.
	 */
	private void getCode() {

		showError("");

		String errorMsg = "";

		this.mobile = et_mobile.getText().toString();
		if (!isNotNull(mobile)) {
			errorMsg = "手机号码不能为空！";
			et_mobile.requestFocus();
		} else if (!isMobileNo(mobile)) {
			errorMsg = "手机号码不合法！";
			et_mobile.requestFocus();
		}

		if (isNotNull(errorMsg)) {
			showError(errorMsg);
		} else {

			getApp().getResetCode(mobile);
			
		}

	}
	
	private void initPwd() {

		showError("");

		getValue();

		String errorMsg = "";

		// Checks stop at the first failure, in form order, and focus moves to the field at fault.
		// A password mismatch also clears the confirmation field so it must be typed again.
		if (!isNotNull(mobile)) {
			errorMsg = "手机号码不能为空！";
			et_mobile.requestFocus();
		}
		else if (!isMobileNo(mobile)) {
			errorMsg = "手机号码不合法！";
			et_mobile.requestFocus();
		}
		else if (!isNotNull(code)) {
			errorMsg = "验证码不能为空！";
			et_code.requestFocus();
		} 
		else if (!isNotNull(newPwd)) {
			errorMsg = "新密码不能为空！";
			et_newpwd.requestFocus();
		}
		else if (!isNotNull(newPwd2)) {
			errorMsg = "确认新密码不能为空！";
			et_newpwd2.requestFocus();
		}
		else if (!newPwd.equals(newPwd2)) {
			this.et_newpwd2.setText("");
			errorMsg = "两次密码输入不一致！";
			et_newpwd2.requestFocus();
		}

		if (isNotNull(errorMsg)) {
			showError(errorMsg);
		} else {

			try {
				// Only the hash from Hash.getHashString is sent. Any exception from hashing or
				// from the request shows a generic reset-failed message.
				String pwdMD5 = Hash.getHashString(newPwd);
				 
				getApp().resetPassword(mobile, code, pwdMD5);
			} catch (Exception e) {		 
				showError("重置失败");
			}

		}

	}

	/**
	 * An empty message clears and hides the label; INVISIBLE, unlike GONE, keeps its space in the
	 * layout.
	 */
	private void showError(String errorMsg) {
		if (isNotNull(errorMsg)) {
			tv_error.setText(errorMsg);
			tv_error.setVisibility(View.VISIBLE);
		} else {
			tv_error.setText("");
			tv_error.setVisibility(View.INVISIBLE);
		}
	}

	private void goLogin(String mobileNo) {
		Intent intent = new Intent();
		intent.putExtra("mobileNo", mobileNo);
		// The opener gets result code 100 with the mobileNo extra, which is empty when the user
		// pressed back.
		setResult(100, intent);
		finish();
	}

	@Override
	public void onApplicationLoaded(ILogicObj obj, IApplication.LogicType type) {
		super.onApplicationLoaded(obj, type);
		// A loaded reply can still carry an error flag; then its message goes to the error label
		// and nothing else happens.
		if (obj.isHasError()) {
			String errorMsg = obj.getErrorMsg();
			showError(errorMsg);
		}
		else
		{
			if (type == IApplication.LogicType.resetCode) {
				ResetCodeInfo info = (ResetCodeInfo) obj;
				showToast(true,info.msg,Toast.LENGTH_SHORT);

			} else if (type == IApplication.LogicType.resetPwd) {
				ResetPwdInfo info = (ResetPwdInfo) obj;
				showToast(true,info.msg,Toast.LENGTH_SHORT);
				goLogin(mobile);
			}
		}
	}

	@Override
	public void onApplicationError(ErrorInfo obj, IApplication.LogicType type) {
		super.onApplicationError(obj, type);
		// Failed requests show the error object's message in the same label that the local checks
		// use.
		String errorMsg = obj.getErrorMsg();
		showError(errorMsg);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
