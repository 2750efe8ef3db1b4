/*
 * Collects a camera serial number, typed in or filled from ScanningAct's result, checks it locally
 * and asks the application layer to look it up. On success it opens AddIpcConfirmAct with the
 * returned type and number. The NVR number and name this screen received in its own intent are
 * passed through unchanged, so the confirm screen can tell whether the camera is being added under
 * a known recorder.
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
import com.selbenix.pocketdisk.model.CheckIpcResult;
import com.selbenix.pocketdisk.model.ErrorInfo;
import com.galromex.manage.resource.bean.CameraBean;

/**
 * <p>
 * Title: 目前绑定摄像头界面
 * </p>
 * 
 */
public class AddIpcAct extends BaseAct {

	private LinearLayout ll_back;

	private Button btn_next;
	private Button btn_sm;
	private EditText et_ipcNo;
	
	@Override
	protected BaseAct getAct() {

		return this;
	}
	
	@Override
	protected void loadViewLayout(Bundle savedInstanceState) {

		setContentView(R.layout.user_add_ipc_act);
	}

	@Override
	protected void findViewById() {

		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_sm = (Button) findViewById(R.id.btn_sm);
		et_ipcNo = (EditText) findViewById(R.id.et_ipcNo);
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
			checkIpc();
			break;
		case R.id.btn_sm:
			Intent intent = new Intent(this, ScanningAct.class);
			// Request code 0; onActivityResult looks only at the result code, so any OK result
			// from the scanner fills the field.
			startActivityForResult(intent, 0);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// The scanned text arrives in the extra "code"; an empty value leaves whatever was typed
		// in place.
		if (resultCode == RESULT_OK) {
			String msg = data.getStringExtra("code");
			if (!TextUtils.isEmpty(msg)) {
				et_ipcNo.setText(msg);
			}
		}
	}

	@Override
	protected void processLogic() {
	}

	/**
	 * 检查摄像头
	 */
	private void checkIpc() {
		
		// Trimmed before checking, so surrounding spaces neither break the length rule nor reach
		// the lookup.
		String ipcNo = et_ipcNo.getText().toString().trim();
		if (TextUtils.isEmpty(ipcNo)) {
			showToast(false, "序列号不能为空", Toast.LENGTH_SHORT);
			return;
		} else if (ipcNo.length() != 12) {
			showToast(false, "序列号长度必须是12位", Toast.LENGTH_SHORT);
			return;
		}
		
		// The answer comes back through onApplicationLoaded with LogicType.checkIpc, or through
		// onApplicationError.
		getApp().checkIpcInfo(ipcNo);
	}

	@Override
	public void onApplicationLoaded(ILogicObj obj, IApplication.LogicType type) {

		super.onApplicationLoaded(obj, type);

		if (obj.isHasError()) {

			String errorMsg = obj.getErrorMsg();
			showToast(false, errorMsg, Toast.LENGTH_SHORT);
		} else {

			if (type == IApplication.LogicType.checkIpc) {

				// Because of these empty defaults, a success without a camera record still moves
				// on, with a blank type and number.
				String cameraType = "";
				String cameraNo = "";
				CheckIpcResult info = (CheckIpcResult) obj;
				if (info != null && info.cameraBean != null) {
					
					CameraBean cameraBean = info.cameraBean;
					cameraType = cameraBean.getType();
					cameraNo = cameraBean.getSerialNo();
					
				}
				
				goToNext(cameraType, cameraNo);
			}

		}
	}
	
	@Override
	public void onApplicationError(ErrorInfo obj, IApplication.LogicType type) {
		
		super.onApplicationError(obj, type);
		
		String errorMsg = obj.getErrorMsg();
		showToast(false, errorMsg, Toast.LENGTH_SHORT);

	}
	
	
	private void goToNext(String type, String ipcNo) {
		
		// If this screen was opened without nvrNo or nvrName, they are forwarded as null, and the
		// confirm screen then loads the NVR list itself.
		Intent paramIntent = this.getIntent();
		
		String nvrNo = paramIntent.getStringExtra("nvrNo");
		String nvrName = paramIntent.getStringExtra("nvrName");
		
		Intent intent = new Intent(this, AddIpcConfirmAct.class);
		intent.putExtra("nvrNo", nvrNo);
		intent.putExtra("nvrName", nvrName);
		
		intent.putExtra("type", type);
		intent.putExtra("ipcNo", ipcNo);
		startActivity(intent);
		// Finishing here drops this screen from the back stack, so Back from the confirm screen
		// skips it.
		this.finish();
	}

}
