/*
 * Collects an NVR serial number, typed in or scanned through ScanningAct, and asks the application
 * layer to look it up. On success it opens AddNvrConfirmAct with the returned type and number,
 * then closes itself. Unlike the camera screen, the only check before the lookup is that the
 * number is not empty.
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
import com.selbenix.pocketdisk.interfaces.IApplication;
import com.selbenix.pocketdisk.interfaces.ILogicObj;
import com.selbenix.pocketdisk.model.CheckNvrResult;
import com.selbenix.pocketdisk.model.ErrorInfo;
import com.galromex.manage.resource.bean.NvrServerBean;

/**
 * <p>
 * Title: 目前绑定硬盘录像机界面
 * </p>
 * 
 */
public class AddNvrAct extends BaseAct {

	private LinearLayout ll_back;

	private Button btn_next;
	
	private EditText et_nvrNo;
	
	private Button btn_sm;

	@Override
	protected BaseAct getAct() {
		return this;
	}

	@Override
	protected void loadViewLayout(Bundle savedInstanceState) {

		setContentView(R.layout.user_add_nvr_act);
	}

	@Override
	protected void findViewById() {

		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		btn_next = (Button) findViewById(R.id.btn_next);
		
		et_nvrNo = (EditText) findViewById(R.id.et_nvrNo);
		btn_sm = (Button) findViewById(R.id.btn_sm);
	}

	@Override
	protected void setListener() {

		ll_back.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		btn_sm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.btn_next:
			
			checkNvr();
			break;
		case R.id.btn_sm:
			
			Intent intent = new Intent(this, ScanningAct.class);
			// Request code 0; onActivityResult reads the result by result code alone.
			startActivityForResult(intent, 0);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Non-empty scanned text from the extra "code" replaces the field; an empty value leaves
		// it as it is.
		if (resultCode == RESULT_OK) {
			String msg = data.getStringExtra("code");
			if (!TextUtils.isEmpty(msg)) {
				et_nvrNo.setText(msg);
			}
		}
	}

	@Override
	protected void processLogic() {
	}
	
	/**
	 * 检查硬盘录像机
	 */
	private void checkNvr() {
		
		// Trimmed, so input made only of spaces counts as empty and no request goes out.
		String nvrNo = et_nvrNo.getText().toString().trim();
		if (TextUtils.isEmpty(nvrNo)) {
			showToast(false, "序列号不能为空", Toast.LENGTH_SHORT);
			return;
		}
		
		// The result arrives in onApplicationLoaded as LogicType.checkNvr, or in
		// onApplicationError.
		getApp().checkNvrInfo(nvrNo);
	}
	
	@Override
	public void onApplicationLoaded(ILogicObj obj, IApplication.LogicType type) {

		super.onApplicationLoaded(obj, type);

		if (obj.isHasError()) {

			String errorMsg = obj.getErrorMsg();
			showToast(false, errorMsg, Toast.LENGTH_SHORT);
		} else {

			if (type == IApplication.LogicType.checkNvr) {

				// If the response carries no NVR record, the next screen still opens, with an
				// empty type and number.
				String nvrType = "";
				String nvrNo = "";
				CheckNvrResult info = (CheckNvrResult) obj;
				if (info != null && info.nvrServerBean != null) {
					
					NvrServerBean nvrServerBean = info.nvrServerBean;
					nvrType = nvrServerBean.getType();
					nvrNo = nvrServerBean.getNvrNo();
					
				}
				
				goToNext(nvrType, nvrNo);
			}

		}
	}
	
	@Override
	public void onApplicationError(ErrorInfo obj, IApplication.LogicType type) {
		
		super.onApplicationError(obj, type);
		
		String errorMsg = obj.getErrorMsg();
		showToast(false, errorMsg, Toast.LENGTH_SHORT);

	}
	
	private void goToNext(String type, String nvrNo) {
		
		Intent intent = new Intent(this, AddNvrConfirmAct.class);
		intent.putExtra("type", type);
		intent.putExtra("nvrNo", nvrNo);
		startActivity(intent);
		// Closing after starting the next screen means Back from the confirm screen skips this
		// one.
		this.finish();
	}
}
