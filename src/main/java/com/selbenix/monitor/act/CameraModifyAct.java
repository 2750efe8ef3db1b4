/*
 * Shows and edits one camera's settings: its name, where it stores recordings, image quality, push
 * alarm and alarm sound, two capture toggles kept only in local preferences, the visitor list and
 * unbinding. processLogic takes the camera from mCameraList by the intent index, fills the views
 * and starts a chain of requests. A successful getPushConfig leads to isCameraManager, and that
 * leads to getNvrList, which builds the storage choices. Each change goes out through a getApp()
 * call, and its result comes back as a LogicType case in onApplicationLoaded or
 * onApplicationError. Two broadcast receivers report the frame-rate result and the end of a data
 * reload; after an unbind, that reload closes the screen.
 */
package com.selbenix.monitor.act;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.selbenix.monitor.R;
import com.selbenix.monitor.bean.CameraClientInfo;
import com.selbenix.monitor.pojo.Result;
import com.selbenix.pocketdisk.interfaces.IApplication.LogicType;
import com.selbenix.pocketdisk.interfaces.ILogicObj;
import com.selbenix.pocketdisk.model.ErrorInfo;
import com.selbenix.pocketdisk.model.GetPushConfigInfo;
import com.selbenix.pocketdisk.model.NvrCameraNameInfo;
import com.selbenix.pocketdisk.model.NvrListInfo;
import com.galromex.manage.resource.bean.NvrServerBean;

import java.util.ArrayList;

/**
 * 摄像机配置页
 * 
 */
@SuppressLint("HandlerLeak")
public class CameraModifyAct extends BaseAct {

	/**
	 * Both switches feed one setPushConfig call that carries both flags, so each listener reads
	 * the other switch's current state.
	 */
	private Switch switch_alarm, switch_sound;
	private LinearLayout ll_edit_name, ll_edit_time, ll_modify_storage, ll_visitors;
	private TextView tv_camera_name, tv_camera_time, tv_select_type;
	private RadioGroup rg_quality;
	private RadioButton rb_high, rb_medium, rb_low;
	/**
	 * name holds the new name until a rename succeeds; storage is "0" for none, "1" for cloud or
	 * "2" for NVR; nvrNo is the NVR picked for "2".
	 */
	private String name, storage, nvrNo;
	private CameraClientInfo info;
	private Button btn_delete;
	private Switch switch_alarm_zp, switch_alarm_lx;

	/**
	 * 当前设置的分辨率等级0-7
	 */
	private int currentLevel = -1;
	/**
	 * When true, the next RadioGroup change is ignored, so the check that setCheckedRadioButton
	 * makes while loading sends no frame-rate request.
	 */
	private boolean isFirstCheck = true;
	/**
	 * Stays false until push config arrives. The setChecked calls made while applying that config
	 * therefore fire the switch listeners without writing a log.
	 */
	private boolean needSaveLog = false;

	/**
	 * Created and registered in findViewById and unregistered in onDestroy.
	 */
	private LoadFinishReceiver mLoadFinishReceiver;
	private FrameRateCallbackReceiver mFrameRateCallbackReceiver;

	/**
	 * These labels are compared against the chosen dialog item to pick the storage code.
	 */
	private static final String SAVE_NONE = "无需存储";
	private static final String SAVE_CLOUD = "云端存储";
	/** 存储类型 */
	private String[] types = null;
	/**
	 * Filled from the nvrList result: SAVE_NONE, then SAVE_CLOUD, then one name per NVR. An item
	 * at index which therefore maps to nvrServerBeans index which-2.
	 */
	private ArrayList<String> typeList = new ArrayList<String>();
	/**
	 * Set after a successful unbind so that LoadFinishReceiver closes the screen once the reload
	 * is done.
	 */
	private boolean deleted = false;

	private ArrayList<NvrServerBean> nvrServerBeans;

	@Override
	protected BaseAct getAct() {
		return this;
	}

	@Override
	protected void loadViewLayout(Bundle savedInstanceState) {
		setContentView(R.layout.camera_modify_act);
	}

	@Override
	protected void findViewById() {
		this.showNeedView(this.btn_back, this.tv_title);

		this.tv_camera_name = (TextView) this.findViewById(R.id.tv_camera_name);
		this.tv_camera_time = (TextView) this.findViewById(R.id.tv_camera_time);
		this.tv_select_type = (TextView) this.findViewById(R.id.tv_type);
		this.ll_edit_name = (LinearLayout) this.findViewById(R.id.ll_edit_name);
		this.ll_edit_time = (LinearLayout) this.findViewById(R.id.ll_edit_time);
		this.ll_modify_storage = (LinearLayout) this.findViewById(R.id.ll_modify_storage);
		this.ll_visitors = (LinearLayout) this.findViewById(R.id.ll_visitors);
		this.btn_delete = (Button) this.findViewById(R.id.btn_delete);
		this.switch_alarm = (Switch) this.findViewById(R.id.switch_alarm);
		this.switch_sound = (Switch) this.findViewById(R.id.switch_sound);
		this.switch_alarm_zp = (Switch) this.findViewById(R.id.switch_alarm_zp);
		this.switch_alarm_lx = (Switch) this.findViewById(R.id.switch_alarm_lx);
		this.rg_quality = (RadioGroup) this.findViewById(R.id.rg_quality);
		this.rb_high = (RadioButton) this.findViewById(R.id.rb_high);
		this.rb_medium = (RadioButton) this.findViewById(R.id.rb_medium);
		this.rb_low = (RadioButton) this.findViewById(R.id.rb_low);
		// 广播监听设置分辨率成功
		this.mFrameRateCallbackReceiver = new FrameRateCallbackReceiver();
		IntentFilter mFilter = new IntentFilter("SET_FRAMERATE");
		this.registerReceiver(this.mFrameRateCallbackReceiver, mFilter);
		// 广播监听刷新页面
		this.mLoadFinishReceiver = new LoadFinishReceiver();
		IntentFilter mLoadFinishFilter = new IntentFilter("LOAD_FINISH");
		this.registerReceiver(this.mLoadFinishReceiver, mLoadFinishFilter);
	}

	@Override
	protected void setListener() {
		// 删除设备
		this.btn_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDeleteDeviceDialog();
			}
		});
		// 修改名称
		this.ll_edit_name.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showModifyNameDialog();
			}
		});
		// 移动侦测时间间隔
		this.ll_edit_time.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only writes a log entry with value 0 and the current interval; no change is
				// sent.
				saveLog("ipc_alarm_interval", "@cn:" + info.cameraNo + "@va:" + 0 + "@ova:" + info.alarmInterval);
				showToast(false, "敬请期待", Toast.LENGTH_SHORT);
			}
		});

		// 修改存储
		this.ll_modify_storage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// types is filled only when the nvrList result arrives in onApplicationLoaded.
				new AlertDialog.Builder(CameraModifyAct.this).setTitle("存储类型")
						.setItems(types, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								String type = types[which];
								CameraModifyAct.this.tv_select_type.setText(type);
								// The storage code comes from the label now shown. For example,
								// with two NVRs, which=3 selects the second NVR name, so storage
								// becomes "2" and nvrNo becomes nvrServerBeans.get(1).getNvrNo().
								// If that lookup throws, nvrNo keeps its earlier value.
								if (CameraModifyAct.this.tv_select_type.getText().equals(SAVE_NONE)) {
									storage = "0";
								} else if (CameraModifyAct.this.tv_select_type.getText().equals(SAVE_CLOUD)) {
									storage = "1";
								} else {
									storage = "2";
									try {
										nvrNo = nvrServerBeans.get(which - 2).getNvrNo();
									} catch (Exception e) {
									}
								}
								// The result returns as LogicType.updateStorage, which starts a
								// full reload.
								getApp().updateCameraStorage(info.cameraNo, storage, nvrNo);
							}
						}).show();
			}
		});
		// 访客列表
		this.ll_visitors.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goVisitorList();
			}
		});
		this.switch_alarm_zp.setOnCheckedChangeListener(this.alarmZPListener);
		this.switch_alarm_lx.setOnCheckedChangeListener(this.alarmLXListener);
		this.switch_alarm.setOnCheckedChangeListener(this.alarmListener);
		this.switch_sound.setOnCheckedChangeListener(this.soundListener);
		this.rg_quality.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The first change after isFirstCheck is set comes from loading code, not from the
				// user, so it only clears the flag.
				if (isFirstCheck) {
					isFirstCheck = false;
				} else {
					// Maps each button to the level sent to the device and a logged value: high
					// gives "7" and 3, medium "3" and 2, low "0" and 1. currentLevel is kept so
					// that FrameRateCallbackReceiver can record the new secondCode.
					String level = "7";
					int saveLevel = 1;
					switch (group.getCheckedRadioButtonId()) {
					case R.id.rb_high:
						level = "7";
						saveLevel = 3;
						CameraModifyAct.this.currentLevel = 7;
						break;
					case R.id.rb_medium:
						level = "3";
						saveLevel = 2;
						CameraModifyAct.this.currentLevel = 3;
						break;
					case R.id.rb_low:
						level = "0";
						saveLevel = 1;
						CameraModifyAct.this.currentLevel = 0;
						break;
					default:
						break;
					}
					saveLog("ipc_quality_set", "@cn:" + info.cameraNo + "@va:" + saveLevel);
					showLoading("设置中……");
					// The outcome arrives as the SET_FRAMERATE broadcast, whose receiver hides
					// this loading indicator.
					mMonitorView.setFrameRate(info, level);
				}
			}
		});
	}

	@Override
	protected void processLogic() {
		// The index defaults to 0. If it is out of range, info stays null and the whole camera
		// setup below is skipped.
		int index = this.getIntent().getIntExtra("cameraInfo", 0);
		try {
			this.info = mCameraList.get(index);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// These two toggles are read from and written to preferences only; no request is made for
		// them.
		boolean alarm_zuapai = mSharedPreferences.getBoolean("alarm_zuapai", false);
		boolean alarm_luxiang = mSharedPreferences.getBoolean("alarm_luxiang", false);
		this.switch_alarm_zp.setChecked(alarm_zuapai);
		this.switch_alarm_lx.setChecked(alarm_luxiang);
		if (this.info != null) {
			this.tv_camera_name.setText(this.info.name);
			this.tv_camera_time.setText(this.info.alarmInterval + "秒");
			// storage 1 shows the cloud label, 2 shows the NVR's name, and any other value shows
			// the none label.
			if (this.info.storage == 1) {
				this.tv_select_type.setText(SAVE_CLOUD);
			} else if (this.info.storage == 2) {
				this.tv_select_type.setText(getNvrNameByNo(this.info.nvrNo));// NVR存储
			} else {
				this.tv_select_type.setText(SAVE_NONE);
			}
			setCheckedRadioButton();
			// Starts the chain: the push config result leads to the manager check, which leads to
			// the NVR list.
			showLoading();
			this.getApp().getPushConfig(this.info.cameraNo);
		}
	}

	/**
	 * 按当前配置选中分辨率等级
	 */
	private void setCheckedRadioButton() {
		// Set before checking a button, so the RadioGroup listener skips the change this method
		// causes.
		isFirstCheck = true;
		if (!TextUtils.isEmpty(this.info.secondCode)) {
			// Thresholds match the values FrameRateCallbackReceiver writes back. 42 or below is
			// low, 43 to 97 is medium, and anything above is high; for example "214" checks
			// rb_high. A non-numeric code makes parseInt throw NumberFormatException.
			int secondCode = Integer.parseInt(this.info.secondCode);
			if (secondCode <= 42) {
				this.rb_low.setChecked(true);
			} else if (secondCode <= 97) {
				this.rb_medium.setChecked(true);
			} else {
				this.rb_high.setChecked(true);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (this.info != null) {
			this.tv_title.setText(this.info.name);
		}
	}

	/** 消息推送 */
	private OnCheckedChangeListener alarmListener = new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (needSaveLog) {
				saveLog("ipc_alarm_set", "@cn:" + info.cameraNo + "@va:" + (switch_alarm.isChecked() ? "1" : "0"));
			}
			// Sends the sound flag first and the alarm flag second, each as "1" or "0".
			CameraModifyAct.this.getApp().setPushConfig(info.cameraNo, switch_sound.isChecked() ? "1" : "0",
					switch_alarm.isChecked() ? "1" : "0");
		}
	};

	/** 视频抓拍功能开关监听 */
	private OnCheckedChangeListener alarmZPListener = new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// commit writes the value synchronously before returning.
			SharedPreferences.Editor edit = mSharedPreferences.edit();
			edit.putBoolean("alarm_zuapai", isChecked);
			edit.commit();
		}
	};

	/** 视频录像功能开关监听 */
	private OnCheckedChangeListener alarmLXListener = new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			SharedPreferences.Editor edit = mSharedPreferences.edit();
			edit.putBoolean("alarm_luxiang", isChecked);
			edit.commit();
		}
	};

	/** 警报声 */
	private OnCheckedChangeListener soundListener = new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (needSaveLog) {
				saveLog("ipc_song_set", "@cn:" + info.cameraNo + "@va:" + (switch_sound.isChecked() ? "1" : "0"));
			}
			CameraModifyAct.this.getApp().setPushConfig(info.cameraNo, switch_sound.isChecked() ? "1" : "0",
					switch_alarm.isChecked() ? "1" : "0");
		}
	};

	@SuppressLint("InflateParams")
	protected void showModifyNameDialog() {
		final View view = LayoutInflater.from(this).inflate(R.layout.edittext_dialog, null);
		final EditText et_name = (EditText) view.findViewById(R.id.edittext_name);
		et_name.setText(this.tv_camera_name.getText().toString());
		// Captured before editing so the log can record both the old and the new name.
		final String oldName = et_name.getText().toString();
		et_name.selectAll();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("修改名称").setView(view).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				EditText edittext_name = (EditText) view.findViewById(R.id.edittext_name);
				String key = edittext_name.getText().toString().trim();
				// The name is trimmed first, so input made only of spaces counts as empty and is
				// rejected with a toast.
				if ("".equals(key)) {
					showToast(false, "请输入名称", Toast.LENGTH_SHORT);
				} else {
					name = key;
					saveLog("ipc_name_set", "@cn:" + info.cameraNo + "@va:" + key + "@ova:" + oldName);
					modifyName();
				}
			}
		}).setNegativeButton("取消", null);
		AlertDialog alert = builder.create();
		alert.setCanceledOnTouchOutside(true);
		alert.show();
	}

	/**
	 * 删除设备窗口
	 */
	protected void showDeleteDeviceDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("删除设备").setMessage("确定要删除此设备？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// The result returns as LogicType.unBindIpc, which deletes the local
						// record and schedules the reload.
						getApp().unBindIpc(info.cameraNo, "0");
					}
				}).setNegativeButton("取消", null);
		AlertDialog alert = builder.create();
		alert.setCanceledOnTouchOutside(true);
		alert.show();
	}

	private void modifyName() {
		// P2P or P2D cameras are renamed through the IDC call. Other cameras need authCode,
		// cameraNo and nvrAddress, checked by isNotNull, for the NVR call. Results come back as
		// idcCameraName or nvrCameraName.
		if (((this.info != null && this.info.isP2PMode) || (this.info != null && this.info.isP2DMode))) {
			this.getApp().updateIdcCameraName(this.info.cameraNo, this.name);
		} else if (((this.info != null && isNotNull(this.info.authCode, this.info.cameraNo, this.info.nvrAddress)))) {
			this.getApp().updateNvrCameraName(this.info.authCode, this.info.cameraNo, this.name, this.info.nvrAddress);
		} else {
			this.showToast(false, "该设备目前不可用", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Its result, isManager, decides whether the visitor entry is shown and fetches the NVR list.
	 */
	private void checkCameraManager() {
		if (this.info != null) {
			this.showLoading();
			this.getApp().isCameraManager(this.info.cameraNo);
		}
	}

	@Override
	public void onApplicationLoaded(ILogicObj obj, LogicType type) {
		super.onApplicationLoaded(obj, type);
		this.hideLoading();
		// On error, a failed manager check does nothing, and a failed push config still moves on
		// to the manager check. Other types toast their message when canNext allows it.
		if (obj.isHasError() && this.canNext(type)) {
			if (type == LogicType.isManager) {

			} else if (type == LogicType.getPushConfig) {
				this.checkCameraManager();
			} else {
				String msg = obj.getErrorMsg();
				this.showToast(false, msg, Toast.LENGTH_LONG);
			}
		} else {
			if (type == LogicType.getPushConfig) {
				GetPushConfigInfo configInfo = (GetPushConfigInfo) obj;
				// These setChecked calls fire the switch listeners, which send push config back
				// before needSaveLog turns true.
				this.switch_alarm.setChecked(configInfo.userCameraBean.getPush() == 1);
				this.switch_sound.setChecked(configInfo.userCameraBean.getSong() == 1);
				this.needSaveLog = true;
				this.checkCameraManager();
			} else if (type == LogicType.setPushConfig) {

			} else if (type == LogicType.nvrCameraName) {
				NvrCameraNameInfo cameraNameInfo = (NvrCameraNameInfo) obj;
				Result result = cameraNameInfo.result;
				this.showToast(true, result.getMsg(), Toast.LENGTH_LONG);
				// After the rename succeeds on the server, the local database, both labels and
				// info are updated before the reload starts.
				this.monitorDB.camera_updateCameraName(this.info.id, this.name);
				this.tv_camera_name.setText(this.name);
				this.tv_title.setText(this.name);
				this.info.name = this.name;
				showOtherLoading();
				initOption();
			} else if (type == LogicType.isManager) {
				// The visitor entry is made visible only when the manager check succeeds.
				this.ll_visitors.setVisibility(View.VISIBLE);
				this.getApp().getNvrList();
			} else if (type == LogicType.nvrList) {
				// Rebuilt from scratch on each result so repeated loads do not duplicate entries.
				this.typeList.clear();
				this.typeList.add(SAVE_NONE);
				this.typeList.add(SAVE_CLOUD);
				NvrListInfo info = (NvrListInfo) obj;
				if (info != null && info.nvrList != null && info.nvrList.size() > 0) {
					nvrServerBeans = info.nvrList;
					for (NvrServerBean bean : nvrServerBeans) {
						typeList.add(bean.getName());
					}
				}
				types = new String[typeList.size()];
				this.typeList.toArray(types);
			} else if (type == LogicType.idcCameraName) {
				this.showToast(true, "修改成功", Toast.LENGTH_LONG);
				this.monitorDB.camera_updateCameraName(this.info.id, this.name);
				this.tv_camera_name.setText(this.name);
				this.tv_title.setText(this.name);
				this.info.name = this.name;
				showOtherLoading();
				initOption();
			} else if (type == LogicType.updateStorage) {
				showOtherLoading();
				initOption();
			} else if (type == LogicType.unBindIpc) {
				// The local record is removed first, then the screen waits for the delayed reload,
				// whose finish broadcast closes it.
				this.monitorDB.camera_deleteByNo(this.info.cameraNo);
				this.deleted = true;
				showOtherLoading();
				startInitThread();
			}
		}
	}

	/**
	 * 延时后重新初始化
	 */
	private void startInitThread() {
		// Sleeps 7000 ms off the main thread, then posts through initOptionHandler so initOption
		// runs on the thread that created the handler.
		new Thread() {
			@Override
			public void run() {
				try {
					sleep(7000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				initOptionHandler.sendEmptyMessage(0);
			}
		}.start();
	}

	/**
	 * Created as a field while the activity is built, so it handles messages on that thread's
	 * looper.
	 */
	private Handler initOptionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			BaseAct.initOption();
		}
	};

	@Override
	public void onApplicationError(ErrorInfo obj, LogicType type) {
		super.onApplicationError(obj, type);
		// Mirrors the error branch of onApplicationLoaded: manager failure is ignored and push
		// config failure still continues the chain.
		if (type == LogicType.isManager) {

		} else if (type == LogicType.getPushConfig) {
			this.checkCameraManager();
		} else if (this.canNext(type)) {
			String msg = obj.getErrorMsg();
			this.showToast(false, msg, Toast.LENGTH_SHORT);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registrations in findViewById.
		this.unregisterReceiver(this.mFrameRateCallbackReceiver);
		this.unregisterReceiver(mLoadFinishReceiver);
	}

	private void goVisitorList() {
		if (this.info != null) {
			Intent intent = new Intent(getApplicationContext(), VisitorListAct.class);
			intent.putExtra("cameraNo", this.info.cameraNo);
			startActivity(intent);
		}
	}

	class FrameRateCallbackReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			hideLoading();
			// isOk 1 means success. currentLevel 0, 3 or 7 is written back as secondCode "42",
			// "97" or "214", the top of each range in setCheckedRadioButton. On failure the
			// selected button is left as it is and currentLevel is not reset.
			int isOk = intent.getIntExtra("isOk", 0);
			if (isOk == 1) {
				if (currentLevel == 0) {
					info.secondCode = "42";
				} else if (currentLevel == 3) {
					info.secondCode = "97";
				} else if (currentLevel == 7) {
					info.secondCode = "214";
				}
				currentLevel = -1;
			}
			showToast(isOk == 1, isOk == 1 ? "图片质量设置成功" : "图片质量设置失败", Toast.LENGTH_SHORT);
		}
	}

	class LoadFinishReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads the data and hides the indicator shown by showOtherLoading. After an unbind,
			// deleted is true, so the screen then finishes.
			reLoadDatas();
			hideOtherLoading();
			if (deleted) {
				finish();
			}
		}
	}

}
