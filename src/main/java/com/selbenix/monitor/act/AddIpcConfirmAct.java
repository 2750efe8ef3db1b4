/*
 * Lets the user name a camera and choose where its recordings go, then binds it through the
 * application layer. processLogic reads the camera from the intent. It then either fixes storage
 * to an NVR passed in or requests the NVR list to build the choices. The dialog's choice sets the
 * storage and nvrNo fields that bindIpc sends. After a successful bind it shows a loading view,
 * waits seven seconds on a background thread, then calls initOption on the main thread. A
 * "LOAD_FINISH" broadcast reloads data, hides the loading view and closes the screen.
 */
package com.selbenix.monitor.act;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbenix.monitor.R;
import com.selbenix.pocketdisk.interfaces.IApplication;
import com.selbenix.pocketdisk.interfaces.ILogicObj;
import com.selbenix.pocketdisk.model.ErrorInfo;
import com.selbenix.pocketdisk.model.NvrListInfo;
import com.galromex.manage.resource.bean.NvrServerBean;

import java.util.ArrayList;

/**
 * <p>
 * Title: 确认绑定摄像头界面
 * </p>
 * 
 */
@SuppressLint("HandlerLeak")
public class AddIpcConfirmAct extends BaseAct {

	private LinearLayout ll_back;
	private Button btn_ok;
	private TextView tv_type;
	private TextView tv_select_type;
	private RelativeLayout rl_select_type;
	private ImageView iv_icon;
	private TextView tv_prompt;

	private EditText et_name;

	private LoadFinishReceiver mLoadFinishReceiver;

	/**
	 * Labels for the storage dialog, copied from typeList; the order of typeList is what maps
	 * dialog positions to storage choices.
	 */
	private String[] types = null;
	private ArrayList<String> typeList = new ArrayList<String>();

	private String ipcNo;
	private String nvrNo;

	/**
	 * Storage code sent with the bind: "0" means no storage, "1" cloud, and "2" the NVR named by
	 * nvrNo. It starts as cloud.
	 */
	private String storage = "1";

	private static final String SAVE_NONE = "无需存储";
	private static final String SAVE_CLOUD = "云端存储";

	private ArrayList<NvrServerBean> nvrServerBeans;

	private String param_nvrName;
	/**
	 * When set, the camera is tied to this NVR and the storage dialog is not offered.
	 */
	private String param_nvrNo;
	
	@Override
	protected BaseAct getAct() {
		return this;
	}

	@Override
	protected void loadViewLayout(Bundle savedInstanceState) {

		setContentView(R.layout.user_add_ipc_confirm_act);
	}

	@Override
	protected void findViewById() {

		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_select_type = (TextView) findViewById(R.id.tv_select_type);
		rl_select_type = (RelativeLayout) findViewById(R.id.rl_select_type);

		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		tv_prompt = (TextView) findViewById(R.id.tv_prompt);

		et_name = (EditText) findViewById(R.id.et_name);

		// Paired with unregisterReceiver in onDestroy, so broadcasts reach this screen only while
		// it exists.
		mLoadFinishReceiver = new LoadFinishReceiver();
		IntentFilter mLoadFinishFilter = new IntentFilter("LOAD_FINISH");
		registerReceiver(mLoadFinishReceiver, mLoadFinishFilter);

	}

	@Override
	protected void setListener() {

		ll_back.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		rl_select_type.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.btn_ok:
			bindIpc();
			break;
		case R.id.rl_select_type:
			
			// With a fixed NVR the choice is locked, so taps on the selector do nothing.
			if (TextUtils.isEmpty(param_nvrNo)) {
				
				showSelectDialog();
			}
			
			break;
		}
	}

	private void bindIpc() {

		String name = et_name.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			showToast(false, "请输入摄像机名称", Toast.LENGTH_SHORT);
			return;
		}

		getApp().bindIpc(ipcNo, name, storage, nvrNo);
	}

	@Override
	protected void processLogic() {

		Intent intent = this.getIntent();
		String type = intent.getStringExtra("type");
		ipcNo = intent.getStringExtra("ipcNo");
		
		tv_type.setText("设备型号：" + type + "（" + ipcNo + "）");
		
		param_nvrName = intent.getStringExtra("nvrName");
		param_nvrNo = intent.getStringExtra("nvrNo");
		// Both the name and the number are needed to fix the NVR. If either is missing, the screen
		// falls back to a fetched list the user picks from.
		if (TextUtils.isEmpty(param_nvrName) || TextUtils.isEmpty(param_nvrNo)) {
			
			getApp().getNvrList();
		} else {
			
			typeList.clear();
			typeList.add(param_nvrName);
			types = new String[typeList.size()];
			typeList.toArray(types);
			
			tv_prompt.setText("录像将存储在该硬盘录像机内");
			
			// Sets the same code and number the dialog would set for an NVR pick.
			storage = "2";
			nvrNo = param_nvrNo;
			
			tv_select_type.setText(param_nvrName);

		}
	}

	@Override
	public void onApplicationLoaded(ILogicObj obj, IApplication.LogicType type) {

		super.onApplicationLoaded(obj, type);
		if (obj.isHasError()) {

			String errorMsg = obj.getErrorMsg();
			showToast(false, errorMsg, Toast.LENGTH_SHORT);
		} else {
			if (type == IApplication.LogicType.nvrList) {
				typeList.clear();
				// The two fixed options always come first, followed by one entry per NVR in list
				// order; the position math in showSelectDialog depends on this offset.
				typeList.add(SAVE_NONE);
				typeList.add(SAVE_CLOUD);
				NvrListInfo info = (NvrListInfo) obj;
				if (info != null && info.nvrList != null
						&& info.nvrList.size() > 0) {

					this.nvrServerBeans = info.nvrList;

					for (NvrServerBean bean : this.nvrServerBeans) {

						typeList.add(bean.getName());
					}
				}

				// If no NVRs are returned, types still holds the two fixed options.
				types = new String[typeList.size()];
				typeList.toArray(types);
			} else if (type == IApplication.LogicType.bindIpc) {

				// The bind has succeeded; the loading view stays up until the LOAD_FINISH
				// broadcast hides it.
				showOtherLoading();
				startInitThread();
			}
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		unregisterReceiver(mLoadFinishReceiver);
	}

	private void showSelectDialog() {

		new AlertDialog.Builder(this)
				.setTitle("存储类型")
				.setItems(types, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						String typeName = types[which];
						tv_select_type.setText(typeName);

						// The choice is decided by comparing the shown label with the two fixed
						// labels; any other label is treated as an NVR name.
						if (tv_select_type.getText().equals(SAVE_NONE)) {

							iv_icon.setImageResource(R.drawable.u_icon_2);
							tv_prompt.setText("选择无需存储后，您的录像将无法保存");
							tv_prompt.setTextColor(Color.RED);

							storage = "0";
						} else {

							iv_icon.setImageResource(R.drawable.u_icon_1);
							tv_prompt.setTextColor(0xFF8A8A8A);
							if (tv_select_type.getText().equals(SAVE_CLOUD)) {

								tv_prompt.setText("云端存储将为您保留三天内的录像");

								storage = "1";
							} else {

								tv_prompt.setText("录像将存储在该硬盘录像机内");

								// The next line maps a position to an NVR. For example, with items
								// none, cloud, Hall, Gate, tapping position 3 reads nvrServerBeans
								// index 1, which is Gate.
								storage = "2";

								// the first two items are the no-storage and cloud options
								nvrNo = nvrServerBeans.get(which - 2).getNvrNo();
							}
						}
					}
				}).show();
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

			// Runs for any LOAD_FINISH broadcast received while registered, in this order: reload,
			// hide loading, close.
			AddIpcConfirmAct.this.reLoadDatas();
			AddIpcConfirmAct.this.hideOtherLoading();
			AddIpcConfirmAct.this.finish();
		}

	}
	
	/**
	 * Created on the main thread with its looper, so handleMessage, and initOption with it, run on
	 * the UI thread even though the signal comes from the worker thread.
	 */
	private Handler initOptionHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			initOption();
		}
	};

	private void startInitThread() {

		new Thread() {
			public void run() {
				try {
					// A fixed 7000 ms pause. If the thread is interrupted, the stack trace is
					// printed and the message is sent at once.
					sleep(7000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				initOptionHandler.sendEmptyMessage(0);
			}
		}.start();
	}
}
