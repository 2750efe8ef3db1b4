/*
 * Collects a visitor's mobile number twice, checks it, and looks the number up through
 * getApp().getVisitorByMobile before moving to the second add step. The camera number arrives in
 * the launching intent under "cameraNo" and is passed on unchanged. The lookup result arrives in
 * onApplicationLoaded, which takes the name and mobile from the found user and then calls goNext.
 * VisitorAddTwoAct therefore receives either a known name or none.
 */
package com.selbenix.monitor.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selbenix.monitor.R;
import com.selbenix.pocketdisk.interfaces.IApplication.LogicType;
import com.selbenix.pocketdisk.interfaces.ILogicObj;
import com.selbenix.pocketdisk.model.ErrorInfo;
import com.selbenix.pocketdisk.model.VisitorInfo;
import com.galromex.manage.resource.bean.UserBean;

/**
 * 输入手机号码添加访问用户
 */
public class VisitorAddOneAct extends BaseAct {
	
	private Button btn_next;
	private LinearLayout ll_back;
	private EditText et_mobile_one, et_mobile_two;
	
	/**
	 * Set from the typed number before the lookup, then overwritten by the found user's mobile
	 * when the lookup succeeds.
	 */
	private String mobile;
	private String displayName;
	private String cameraNo;
	
	@Override
	protected BaseAct getAct() {
		return this;
	}

	@Override
	protected void loadViewLayout(Bundle savedInstanceState) {
		setContentView(R.layout.visitor_addone_act);
	}

	@Override
	protected void findViewById() {
		btn_next = (Button)findViewById(R.id.btn_next);
		ll_back = (LinearLayout)findViewById(R.id.ll_back);
		et_mobile_one = (EditText)findViewById(R.id.et_mobile_one);
		et_mobile_two = (EditText)findViewById(R.id.et_mobile_two);
	}

	@Override
	protected void setListener() {
		btn_next.setOnClickListener(this);
		ll_back.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		Intent intent = getIntent(); 
		cameraNo = intent.getStringExtra("cameraNo");
		
	}
	
	/**
	 * The checks run in this order: first field empty, first field format via isMobileNo, second
	 * field empty, then fields differ. Only the first failing check shows its toast and focuses
	 * its field. The lookup starts only when all four pass, so two non-empty but different valid
	 * entries stop at the mismatch toast on the second field.
	 */
	private void checkInput(){
		String mobileOne = et_mobile_one.getText().toString();
		String mobileTwo = et_mobile_two.getText().toString();
		if (TextUtils.isEmpty(mobileOne)) {
			showToast("手机号码不能为空", Toast.LENGTH_SHORT);
			et_mobile_one.requestFocus();
		} else if(!isMobileNo(mobileOne)) {
			showToast("请输入正确的手机号码", Toast.LENGTH_SHORT);
			et_mobile_one.requestFocus();
		} else if(TextUtils.isEmpty(mobileTwo)) {
			showToast("确认号码不能为空", Toast.LENGTH_SHORT);
			et_mobile_two.requestFocus();
		} else if(!mobileOne.equals(mobileTwo)) {
			showToast("两次输入号码不一致", Toast.LENGTH_SHORT);
			et_mobile_two.requestFocus();
		} else {
			// Stored before the request so that the typed number still reaches the next screen
			// when the lookup finds no user.
			mobile = mobileOne;
			showLoading();
			getApp().getVisitorByMobile(mobileOne);
		}
	}
	
	/**
	 * 获取根据手机号查询到的访问用户的个人信息
	 */
	@Override
	public void onApplicationLoaded(ILogicObj obj, LogicType type) {
		super.onApplicationLoaded(obj, type);
		hideLoading();
		if (type == LogicType.getVisitorByMobile) {
			if(!obj.isHasError()) {
				VisitorInfo info = (VisitorInfo)obj;
				UserBean userBean = info.userBean;
				displayName = userBean.getDisplayName();
				mobile = userBean.getMobile();
			}
			// goNext runs even when obj reports an error. In that case displayName keeps its
			// earlier value, which is null on a first attempt, and that makes VisitorAddTwoAct ask
			// for a password.
			goNext(displayName, mobile);
		}

	}

	@Override
	public void onApplicationError(ErrorInfo obj, LogicType type) {
		super.onApplicationError(obj, type);
		hideLoading();
		String msg = obj.getErrorMsg();
		// Only a toast is shown here and goNext is not called, so the user stays on this screen.
		if(canNext(type)) {
			showToast(false, msg, Toast.LENGTH_LONG);
		}
	}
	
	private void goNext(String name, String mobile) {
		Intent intent = new Intent(getApplicationContext(),VisitorAddTwoAct.class);
		intent.putExtra("cameraNo", cameraNo);
		intent.putExtra("name", name);
		intent.putExtra("mobile", mobile);
		startActivity(intent);
		// Finishing removes this input screen, so leaving step two does not come back to it.
		finish();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.btn_next:
			checkInput();
			break;
		default:
			break;
		}
	}
	
}
