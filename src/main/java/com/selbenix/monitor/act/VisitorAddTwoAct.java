/*
 * Completes adding a visitor to a camera, using "name", "mobile" and "cameraNo" from the intent
 * that VisitorAddOneAct builds; an empty name means the number matched no existing user. For an
 * empty name, two password fields are shown and must match. Otherwise the password rows are hidden
 * and the name field is filled in and locked. checkInput validates the input, assignToVisitor
 * hashes any password and sends the request, and the result callbacks show a toast and close the
 * screen.
 */
package com.selbenix.monitor.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbenix.monitor.R;
import com.selbenix.pocketdisk.interfaces.IApplication.LogicType;
import com.selbenix.pocketdisk.interfaces.ILogicObj;
import com.selbenix.pocketdisk.model.ErrorInfo;
import com.selbenix.pocketdisk.util.Hash;

/**
 * 访问用户相关信息补全
 */
public class VisitorAddTwoAct extends BaseAct {
	
	private Button btn_ok;
	private LinearLayout ll_back, ll_pwd_one, ll_pwd_two;
	private EditText et_name, et_pwd_one, et_pwd_two;
	private TextView tv_mobile;
	
	private String cameraNo;
	private String mobile;
	/**
	 * The remark name read from et_name on submit; this is the value sent to assignToVisitor.
	 */
	private String displayName;
	/**
	 * The looked-up name from the intent. Its emptiness, not the field's current text, chooses the
	 * new-user path in both processLogic and checkInput.
	 */
	private String name;
	
	@Override
	protected BaseAct getAct() {
		return this;
	}

	@Override
	protected void loadViewLayout(Bundle savedInstanceState) {
		setContentView(R.layout.visitor_addtwo_act);
	}

	@Override
	protected void findViewById() {
		btn_ok = (Button)findViewById(R.id.btn_ok);
		ll_back = (LinearLayout)findViewById(R.id.ll_back);
		et_pwd_one = (EditText)findViewById(R.id.et_pwd_one);
		et_pwd_two = (EditText)findViewById(R.id.et_pwd_two);
		et_name = (EditText)findViewById(R.id.et_name);
		tv_mobile = (TextView)findViewById(R.id.tv_mobile);
		ll_pwd_one = (LinearLayout)findViewById(R.id.ll_pwd_one);
		ll_pwd_two = (LinearLayout)findViewById(R.id.ll_pwd_two);
	}

	@Override
	protected void setListener() {
		btn_ok.setOnClickListener(this);
		ll_back.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		Intent intent = getIntent(); 
		name = intent.getStringExtra("name");
		mobile = intent.getStringExtra("mobile");
		cameraNo = intent.getStringExtra("cameraNo");
		tv_mobile.setText(mobile);
		if(TextUtils.isEmpty(name)) {//找不到相关用户的用户信息则需输入一个登录密码
			ll_pwd_one.setVisibility(View.VISIBLE);
			ll_pwd_two.setVisibility(View.VISIBLE);
		} else {//找到了相关用户的用户信息则不需要登录密码
			ll_pwd_one.setVisibility(View.GONE);
			ll_pwd_two.setVisibility(View.GONE);
			et_name.setText(name);
			// Locks the prefilled field, so the remark sent for a found user stays the looked-up
			// name.
			et_name.setFocusable(false);
			et_name.setClickable(false);	
		}
	}
	
	/**
	 * 提交添加请求完成
	 */
	@Override
	public void onApplicationLoaded(ILogicObj obj, LogicType type) {
		super.onApplicationLoaded(obj, type);
		hideLoading();
		if (type == LogicType.assignToVisitor) {
			if(!obj.isHasError()) {
				showToast(true, "添加访客成功", Toast.LENGTH_LONG);
			} else {
				if(canNext(type)) {
					String msg = obj.getErrorMsg();
					showToast(false, msg, Toast.LENGTH_LONG);
				}
			}
			// Reached after any assignToVisitor result, success or error, so the screen always
			// closes once the request answers.
			finish();
		}

	}

	@Override
	public void onApplicationError(ErrorInfo obj, LogicType type) {
		super.onApplicationError(obj, type);
		hideLoading();
		if(canNext(type)) {
			String msg = obj.getErrorMsg();
			showToast(false, msg, Toast.LENGTH_LONG);
		}
		// A failed assignment also closes the screen, while errors for other request types leave
		// it open.
		if (type == LogicType.assignToVisitor) {
			finish();
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.btn_ok:
			checkInput();
			break;
		default:
			break;
		}
	}
	
	private void checkInput(){
		// Read before the branch because both paths require a non-empty remark name.
		displayName = et_name.getText().toString();
		// New-user path checks in order: password empty, confirmation empty, passwords differ,
		// remark empty. Only the first failure shows its toast and focuses its field.
		if(TextUtils.isEmpty(name)) {
			String pwd1 = et_pwd_one.getText().toString();
			String pwd2 = et_pwd_two.getText().toString();
			if (TextUtils.isEmpty(pwd1)) {
				showToast("密码不能为空！", Toast.LENGTH_SHORT);
				et_pwd_one.requestFocus();
			} else if(TextUtils.isEmpty(pwd2)) {
				showToast("确认密码不能为空！", Toast.LENGTH_SHORT);
				et_pwd_two.requestFocus();
			} else if(!pwd1.equals(pwd2)) {
				showToast("两次密码输入不一致！", Toast.LENGTH_SHORT);
				et_pwd_two.requestFocus();
			} else if(TextUtils.isEmpty(displayName)) {
				showToast("备注名不能为空！", Toast.LENGTH_SHORT);
				et_name.requestFocus();
			} else {
				assignToVisitor(pwd1);
			}
		} else {
			if(TextUtils.isEmpty(displayName)) {
				showToast("备注名不能为空！", Toast.LENGTH_SHORT);
				et_name.requestFocus();
			} else {
				// An empty string tells assignToVisitor that no password goes with an existing
				// user.
				assignToVisitor("");
			}
		}
		
	}
	
	private void assignToVisitor(String pwd) {
		showLoading();
		// An empty password skips hashing, so the found-user path sends "" as it is. A non-empty
		// one is replaced by Hash.getHashString's result before sending.
		if(!TextUtils.isEmpty(pwd)) {
			try {
				pwd = Hash.getHashString(pwd);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		getApp().assignToVisitor(cameraNo, mobile, pwd, displayName);
	}
	
}
