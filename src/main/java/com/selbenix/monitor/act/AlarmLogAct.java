/*
 * Shows the alarm log for the selected camera in a pull-to-refresh list and lets the user open
 * live monitoring or playback from an entry. getAlarms sends the request either to the IDC service
 * or straight to the camera's NVR, depending on the camera. Results arrive later in
 * onApplicationLoaded or onApplicationError, which convert the records into MyAlarmLog entries and
 * end the refresh. Pull gestures, the "Refresh_NOW" broadcast, camera switches and resume all lead
 * into getAlarms. The shared isLoadMore flag decides whether a response replaces the list or
 * appends an older page after it.
 */
package com.selbenix.monitor.act;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selbenix.monitor.R;
import com.selbenix.monitor.bean.CameraClientInfo;
import com.selbenix.monitor.bean.MyAlarmLog;
import com.selbenix.monitor.lib.PullToRefreshBase;
import com.selbenix.monitor.lib.PullToRefreshListView;
import com.selbenix.monitor.model.Alarm;
import com.selbenix.pocketdisk.interfaces.IApplication;
import com.selbenix.pocketdisk.interfaces.ILogicObj;
import com.selbenix.pocketdisk.model.ErrorInfo;
import com.selbenix.pocketdisk.model.IdcAlarmsInfo;
import com.selbenix.pocketdisk.model.NvrAlarmListInfo;
import com.selbenix.pocketdisk.util.AppUser;
import com.galromex.manage.resource.bean.AlarmLogBean;

import java.util.ArrayList;

/**
 * The HandlerLeak lint warning comes from refreshHandler, an anonymous inner Handler that keeps a
 * reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class AlarmLogAct extends BaseAct {
	private PullToRefreshListView mPullRefreshListView;
	private ListView mListView;
	private MyAdapter mAdapter;
	/**
	 * Backs mAdapter and is kept in server order; its last element supplies the lastId cursor for
	 * loading older alarms.
	 */
	private ArrayList<MyAlarmLog> mAlarmLogs;
	/**
	 * Set just before each request and read by switchByAlarm and switchByAlarmLogBean: false
	 * replaces the list, true appends to it.
	 */
	private boolean isLoadMore = false;

	private RefreshReceiver mRefreshReceiver;

	/**
	 * The One drawables mark an enabled row action and the Two drawables mark a disabled one;
	 * initDrawable creates and sizes them.
	 */
	private Drawable monitorDrawableOne, monitorDrawableTwo, playbackDrawableOne, playbackDrawableTwo;

	@Override
	protected BaseAct getAct() {
		return this;
	}
	
	@Override
	protected void loadViewLayout(Bundle savedInstanceState) {
		setContentView(R.layout.alarmlog_act);
	}

	@Override
	protected void findViewById() {
		this.showNeedView(tv_camera_list, tv_title, btn_set);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_alarm_log);
		mListView = mPullRefreshListView.getRefreshableView();
		// The list must exist before the adapter is attached, because getCount reads it.
		mAlarmLogs = new ArrayList<MyAlarmLog>();
		mAdapter = new MyAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setClickable(false);
		mListView.setFocusable(false);
		
		// Registered here and unregistered in onDestroy; each broadcast reloads the first page.
		mRefreshReceiver = new RefreshReceiver();
		IntentFilter mRefreshFilter = new IntentFilter("Refresh_NOW");
        this.registerReceiver(mRefreshReceiver, mRefreshFilter);
	}

	@Override
	protected void setListener() {
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh() {
						final int mode = mPullRefreshListView.getTheMode();
						final int what;
						// mode 1 reloads the newest alarms, any other mode loads older ones
						if (mode == PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH)
							what = 0;
						else
							what = 1;
						// Waits 500 ms off the main thread, then posts to refreshHandler so that
						// getAlarms runs on the thread that created the handler.
						new Thread() {
							@Override
							public void run() {
								try {
									sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								refreshHandler.sendEmptyMessage(what);
							}
						}.start();
					}
				});
	}
	
	@Override
	protected void processLogic() {
		// With this flag set, the next onResume rebuilds the camera list and reloads from the
		// first page.
		needReloadLog = true;
		topCameraAdapter.showAllItem(getCameraList());
		// The selection may be null, in which case getAlarms only ends the refresh.
		selectedCamera = topCameraAdapter.getFirstItem();
		showLoading();
		getAlarms("");
		// getView reads these drawables, so they must exist before any row is bound.
		initDrawable();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before reloading, so each time it is set triggers one reload.
		if (needReloadLog) {
			needReloadLog = false;
			topCameraAdapter.showAllItem(getCameraList());
			selectedCamera = topCameraAdapter.getFirstItem();
			isLoadMore = false;
			getAlarms("");
		}
		if (selectedCamera != null) {
			tv_title.setText(selectedCamera.name);
		} else {
			tv_title.setText(R.string.please_select_device);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		topCameraAdapter.deleteFirstItem();
		// The loading indicator is hidden only when the activity is finishing, so it stays up
		// across an ordinary pause.
		if (isFinishing()) {
			hideLoading();
		}
	}
	
	@Override
	protected void onSelectedCameraChanged() {
		super.onSelectedCameraChanged();
		// The old camera's entries are cleared and shown as gone before the new request goes out.
		mAlarmLogs.clear();
		mAdapter.notifyDataSetChanged();
		showLoading();
		getAlarms("");
	}
	
	/**
	 * 获取报警日志
	 */
	public void getAlarms(String id) {
		if (selectedCamera != null) {
			// A camera with id -1 is queried through the IDC without a camera number, but only
			// when AppUser has an auth code. Otherwise a toast is shown and the refresh ends.
			if (selectedCamera.id == -1) {
				if (!TextUtils.isEmpty(AppUser.authCode)) {
					saveLog("alarm_list", "@cn:--");
					// An empty id asks for the newest page; refreshHandler passes the last entry's
					// lastId to page backwards.
					getApp().getAlarmsFromIDC("1", id);
				} else {
					showToast(false, "网络繁忙", Toast.LENGTH_SHORT);
					onRefreshComplete();
				}
			} else {
				saveLog("alarm_list", "@cn:"+selectedCamera.cameraNo);
				// Direct NVR cameras are queried only when auth code, camera number and NVR
				// address are all present, otherwise the refresh is ended at once. P2P and P2D
				// cameras go through the IDC by camera number.
				if (!selectedCamera.isP2PMode && !selectedCamera.isP2DMode) {
					String authCode = selectedCamera.authCode;
					String ipAddress = selectedCamera.nvrAddress;
					String cameraNo = selectedCamera.cameraNo;
					if(isNotNull(authCode, cameraNo, ipAddress)) {
						getApp().getAlarmsFromNvr(authCode, cameraNo, id, ipAddress);
					} else {
						onRefreshComplete();
					}
				} else {
					getApp().getAlarmsFromIDC("1", id, selectedCamera.cameraNo);
				}
			}
		} else {
			onRefreshComplete();
		}
	}
	
	/**
	 * Loads also start from resume, broadcasts and camera changes, so the pull indicator is
	 * stopped only if a pull is actually running.
	 */
	private void onRefreshComplete() {
		hideLoading();
    	if (mPullRefreshListView.isRefreshing())
    		mPullRefreshListView.onRefreshComplete();
	}
	
	
	@Override
	public void onApplicationLoaded(ILogicObj obj, IApplication.LogicType type) {
		super.onApplicationLoaded(obj, type);
		// A toast is shown only when canNext allows it, but the refresh is ended at the bottom for
		// every outcome.
		if (obj.isHasError()) {
			if (canNext(type)) {
				String errorMsg = obj.getErrorMsg();
				showToast(false, errorMsg, Toast.LENGTH_SHORT);
			}
		} else if (type == IApplication.LogicType.idcAlarms) {
			IdcAlarmsInfo info = (IdcAlarmsInfo) obj;
			MainAct.hideBadge();
			switchByAlarmLogBean(info.alarmLogBeans);
			// Redraws the list after the converters have changed mAlarmLogs.
			mAdapter.notifyDataSetChanged();
		} else if (type == IApplication.LogicType.nvrAlarms) {
			NvrAlarmListInfo info = (NvrAlarmListInfo) obj;
			MainAct.hideBadge();
			switchByAlarm(info.alarms);
			mAdapter.notifyDataSetChanged();
		}
		onRefreshComplete();
	}
	
	@Override
	public void onApplicationError(ErrorInfo obj, IApplication.LogicType type) {
		super.onApplicationError(obj, type);
		if (canNext(type)) {
			showToast(false, obj.getErrorMsg(), Toast.LENGTH_SHORT);
		}
		onRefreshComplete();
	}
	
	/**
	 * Converts NVR alarms. Type and id go through intValue into strings, so alarm type 12 becomes
	 * "12". A null or empty list on reload leaves the log empty.
	 */
	public void switchByAlarm(ArrayList<Alarm> alarms) {
		if (!isLoadMore) {
			mAlarmLogs.clear();
		}
		if(alarms!=null&&alarms.size()>0){
			for(Alarm bean : alarms){
				MyAlarmLog log=new MyAlarmLog();
				log.cameraNo=bean.getCameraNo();
				log.time=bean.getCreateTime();
				log.type = bean.getAlarmType().intValue()+"";
				log.lastId = bean.getId().intValue()+"";
				// The camera and both button states are fixed at conversion time, so later status
				// changes show only after a reload.
				log.cameraInfo = getCameraInfo(log.cameraNo);
				log.isMonitorAble = getMonitorAble(log.cameraInfo);
				log.isPlaybackAble = getPlaybackAble(log.cameraInfo);
				mAlarmLogs.add(log);
			}
		}
	}
	
	public void switchByAlarmLogBean(ArrayList<AlarmLogBean> alarmLogBeans) {
		if (!isLoadMore) {
			mAlarmLogs.clear();
		}
		if(alarmLogBeans!=null&&alarmLogBeans.size()>0){
			for(AlarmLogBean bean : alarmLogBeans){
				MyAlarmLog log=new MyAlarmLog();
				log.cameraNo=bean.getSerialNo();
				// IDC records carry a date that sdf formats; tid serves as the paging cursor.
				log.time=sdf.format(bean.getCreateTime());
				log.type = bean.getAlarmType();
				log.lastId = bean.getTid();
				log.cameraInfo = getCameraInfo(log.cameraNo);
				log.isMonitorAble = getMonitorAble(log.cameraInfo);
				log.isPlaybackAble = getPlaybackAble(log.cameraInfo);
				mAlarmLogs.add(log);
			}
		}
	}
	
	/**
	 * 根据CamerClientInfo判断报警日志的监视按钮是否可以响应
	 * @param cameraInfo CamerClientInfo 对像
	 * @return 是否可以响应
	 */
	public boolean getMonitorAble(CameraClientInfo cameraInfo) {
		boolean isAble = true;
		if (cameraInfo != null) {
			if (cameraInfo.isP2PMode) {
				if (cameraInfo.status == CAMERA_STATUS_ONLINE) {
					isAble = true;
				} else {
					isAble = false;
				}
			} else {
				if (cameraInfo.status == CAMERA_STATUS_ONLINE && isNotNull(cameraInfo.sipAddress, cameraInfo.sipPort)) {
					isAble = true;
				} else {
					isAble = false;
				}
			}
		} else {
			isAble = false;
		}
		return isAble;
	}
	
	/**
	 * 根据CamerClientInfo判断报警日志的回放按钮是否可以响应
	 * @param cameraInfo CamerClientInfo 对像
	 * @return 是否可以响应
	 */
	public boolean getPlaybackAble(CameraClientInfo cameraInfo) {
		boolean isAble = true;
		if (cameraInfo != null) {
			if (cameraInfo.isP2PMode) {
				isAble = false;
			} else {
				if (cameraInfo.status >= 0 && isNotNull(cameraInfo.authCode, cameraInfo.cameraNo, cameraInfo.nvrAddress)) {
					isAble = true;
				} else {
					isAble = false;
				}
			}
		} else {
			isAble = false;
		}
		return isAble;
	}
	
	/**
	 * Cached as the row's tag so that recycled rows skip the findViewById lookups.
	 */
	private static class ViewHolder{
		TextView tv_name;	//摄像头名称
		TextView tv_time;	//创建时间
		TextView tv_monitor;	//监视
		TextView tv_playback;	//回放
		LinearLayout btn_monitor;	//监视按钮
		LinearLayout btn_playback;	//回放按钮
	}
	
	private class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mAlarmLogs.size();
		}

		@Override
		public Object getItem(int position) {
			return mAlarmLogs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyAlarmLog mLog=mAlarmLogs.get(position);
			ViewHolder holder;
			View view;
			// A recycled row reuses the holder stored when it was first inflated.
			if(convertView!=null){
				view=convertView;
				holder=(ViewHolder) view.getTag();
			}else{
				view = View.inflate(getApplicationContext(),
						R.layout.alarmlog_list_item, null);
				holder = new ViewHolder();
				holder.tv_name = (TextView) view.findViewById(R.id.tv_log_camera_name);
				holder.tv_time = (TextView) view.findViewById(R.id.tv_log_create_time);
				holder.tv_monitor = (TextView) view.findViewById(R.id.tv_log_monitor);
				holder.tv_playback = (TextView) view.findViewById(R.id.tv_log_playback);
				holder.btn_monitor = (LinearLayout) view.findViewById(R.id.rl_log_monitor);
				holder.btn_playback = (LinearLayout) view.findViewById(R.id.rl_log_playback);
				view.setTag(holder);
			}
			String t_name="";
			// Types 11 to 14 show only the type text. Other types are prefixed with the camera
			// name and 发生; with no camera, type text T shows as 发生T.
			if(mLog.type.equals("11")||mLog.type.equals("12")||mLog.type.equals("13")||mLog.type.equals("14")){
				t_name=mLog.getTypeString();
			}else{
				t_name = (mLog.cameraInfo != null ? mLog.cameraInfo.name : "") + "发生" + mLog.getTypeString();
			}
			holder.tv_name.setText(t_name);
			holder.tv_time.setText(mLog.time);
			
			// setCompoundDrawables draws using each drawable's own bounds, which setBounds has
			// set.
			holder.tv_monitor.setCompoundDrawables(null, mLog.isMonitorAble ? monitorDrawableOne : monitorDrawableTwo, null, null);
			holder.tv_monitor.setTextColor(mLog.isMonitorAble ? Color.BLACK : Color.GRAY);
			holder.tv_playback.setCompoundDrawables(null, mLog.isPlaybackAble ? playbackDrawableOne : playbackDrawableTwo, null, null);
			holder.tv_playback.setTextColor(mLog.isPlaybackAble ? Color.BLACK : Color.GRAY);
			
			// The entry is stored on both buttons, so a recycled row always acts on its current
			// entry.
			holder.btn_monitor.setTag(mLog);
			holder.btn_playback.setTag(mLog);
			holder.btn_monitor.setOnClickListener(monitorClickListener);
			holder.btn_playback.setOnClickListener(playbackClickListener);
			return view;
		}	
	}

	private Handler refreshHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// reload the newest alarms
				isLoadMore = false;
				getAlarms("");
				break;
			case 1:
				// load alarms older than the last one shown
				isLoadMore = true;
				String lastId = "";
				// Loading more needs the lastId of the last entry; with an empty list the newest
				// page is requested instead.
				if (mAlarmLogs.size() > 0) {
					MyAlarmLog mLog = mAlarmLogs.get(mAlarmLogs.size() - 1);
					if (mLog != null && isNotNull(mLog.lastId)) {
						lastId = mLog.lastId;
						getAlarms(lastId);
					}
				} else {
					getAlarms("");
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 监视点击事件
	 */
	public View.OnClickListener monitorClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			MyAlarmLog mLog = (MyAlarmLog) v.getTag();
			// The camera is handed over through MonitorAct's static field before the tab switch,
			// so it is in place when the switch happens.
			if (mLog.isMonitorAble && mLog.cameraInfo != null) {
				saveLog("alarm_view", "@cn:"+mLog.cameraInfo.cameraNo+"@va:"+mLog.time);
				MonitorAct.mParamCamera = mLog.cameraInfo;
				MainAct.switchMonitor();
			}
		}
	};
	
	/**
	 * 回放点击事件
	 */
	public View.OnClickListener playbackClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			MyAlarmLog mLog = (MyAlarmLog) v.getTag();
			// Passes the camera and the alarm's time string to PlaybackAct before switching tabs.
			if (mLog.isPlaybackAble && mLog.cameraInfo != null) {
				saveLog("alarm_record", "@cn:"+mLog.cameraInfo.cameraNo+"@va:"+mLog.time);
				PlaybackAct.mParamCamera = mLog.cameraInfo;
				PlaybackAct.mParamTime = mLog.time;
				MainAct.switchPlayBack();
			}
		}
	};

	private void initDrawable() {
		monitorDrawableOne = getResources().getDrawable(R.drawable.log_monitor);
		monitorDrawableTwo = getResources().getDrawable(R.drawable.log_monitor_gray);
		playbackDrawableOne = getResources().getDrawable(R.drawable.log_playback);
		playbackDrawableTwo = getResources().getDrawable(R.drawable.log_playback_gray);
		setBounds(monitorDrawableOne, monitorDrawableTwo, playbackDrawableOne, playbackDrawableTwo);
	}
	
	private void setBounds(Drawable... drawableArray) {
		for (Drawable drawable : drawableArray) {
			// Each drawable is sized to its minimum width and height, because setCompoundDrawables
			// does not size drawables itself.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mRefreshReceiver);
	}
	
	class RefreshReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Resets isLoadMore so the broadcast result replaces the list instead of appending to
			// it.
			isLoadMore = false;
			getAlarms("");
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On the first back press, without repeats, hideToBack is called; the event still goes on
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			this.hideToBack();
		}
		return super.onKeyDown(keyCode, event);
	}
}
