/*
 * Shows the NVR found by AddNvrAct, takes a name for it, and binds it through the application
 * layer. The bind result comes back through onApplicationLoaded, which shows a loading view and
 * calls initOption right away. A "LOAD_FINISH" broadcast received while the receiver is registered
 * then reloads data, hides the loading view and closes the screen.
 */
package com.selbenix.monitor.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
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

/**
 * <p>
 * Title: 确认绑定硬盘录像机界面
 * </p>
 * 
 */
public class AddNvrConfirmAct extends BaseAct {

	private LinearLayout ll_back;
	private Button btn_ok;
	private TextView tv_type;
	
	private EditText et_name;
	
	/**
	 * Set from the intent in processLogic and sent unchanged by bindNvr; it is null if the extra
	 * was absent.
	 */
	private String nvrNo;
	
	private LoadFinishReceiver mLoadFinishReceiver;

	@Override
	protected BaseAct getAct() {
		return this;
	}

	@Override
	protected void loadViewLayout(Bundle savedInstanceState) {

		setContentView(R.layout.user_add_nvr_confirm_act);
	}

	@Override
	protected void findViewById() {

		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		et_name = (EditText) findViewById(R.id.et_name);
		tv_type = (TextView) findViewById(R.id.tv_type);
		
		// Registered along with the views and released in onDestroy, so broadcasts reach this
		// screen only while it exists.
		mLoadFinishReceiver = new LoadFinishReceiver();
		IntentFilter mLoadFinishFilter = new IntentFilter("LOAD_FINISH");
		registerReceiver(mLoadFinishReceiver, mLoadFinishFilter);
	}

	@Override
	protected void setListener() {

		ll_back.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.btn_ok:
			bindNvr();
			break;
		}
	}

	private void bindNvr() {

		// Blank or space-only names stop here with a toast, and no bind request is sent.
		String name = et_name.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			showToast(false, "请输入硬盘录像机名称", Toast.LENGTH_SHORT);
			return;
		}
		
		getApp().bindNvr(nvrNo, name);
	}

	@Override
	protected void processLogic() {

		Intent intent = this.getIntent();
		String type = intent.getStringExtra("type");
		nvrNo = intent.getStringExtra("nvrNo");
		
		// A missing extra is joined into the label as the text "null".
		tv_type.setText("设备型号：" + type + "（" + nvrNo + "）");
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		
		unregisterReceiver(mLoadFinishReceiver);
	}

	@Override
	public void onApplicationLoaded(ILogicObj obj, IApplication.LogicType type) {

		super.onApplicationLoaded(obj, type);
		
		if (obj.isHasError()) {

			String errorMsg = obj.getErrorMsg();
			showToast(false, errorMsg, Toast.LENGTH_SHORT);
		} else {

			if (type == IApplication.LogicType.bindNvr) {

				showOtherLoading();
				// Unlike the camera flow, initOption runs here with no delay.
				initOption();
			}
		}
	}
	
	@Override
	public void onApplicationError(ErrorInfo obj, IApplication.LogicType type) {
		
		super.onApplicationError(obj, type);
		
		String errorMsg = obj.getErrorMsg();
		showToast(false, errorMsg, Toast.LENGTH_SHORT);

	}
	/**
	 * 加载完成通知的接收器
	 * 
	 */
	class LoadFinishReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Any LOAD_FINISH broadcast ends the screen, whatever sent it.
			AddNvrConfirmAct.this.reLoadDatas();
			AddNvrConfirmAct.this.hideOtherLoading();
			AddNvrConfirmAct.this.finish();
		}

	}
}
