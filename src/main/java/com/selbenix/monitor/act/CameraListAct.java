/*
 * Shows the app's camera list and lets the user switch each online camera's alarm on or off. A row
 * click stores the clicked view in the static mView, shows a loading dialog and asks mMonitorView
 * to change the alarm. A later SET_ALARM_CALL_BACK_LIST broadcast carries the result to
 * setAlarmHandler, which updates the camera, the database and the icon, then clears mView. A
 * LOAD_DATAS broadcast and each onResume redraw the list from the inherited mCameraList.
 */
package com.selbenix.monitor.act;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbenix.monitor.R;
import com.selbenix.monitor.bean.CameraClientInfo;
import com.selbenix.pocketdisk.interfaces.IApplication;
import com.selbenix.pocketdisk.interfaces.ILogicObj;
import com.selbenix.pocketdisk.model.ErrorInfo;

/**
 * Camera list
 */
@SuppressLint("HandlerLeak")
public class CameraListAct extends BaseAct {
	// -------------------------------------------------------------------------
	// broadcast receiver
	// -------------------------------------------------------------------------
	class CameraListSetAlarmCallbackReceiver extends BroadcastReceiver {// Set the broadcast receiver callback


		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra defaults to 0, which the handler treats as failure; only 1 counts as
			// success.
			int isOk=intent.getIntExtra("isOk", 0);
			// Results that arrive with no toggle pending are dropped, so the handler only runs
			// while mView holds the clicked row view.
			if(mView!=null)
			setAlarmHandler.sendEmptyMessage(isOk);
		}
	}
	class ReLoadDataReceiver extends BroadcastReceiver{//Reload data broadcast receiver

		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println(mCameraList);
			mAdapter.notifyDataSetChanged();
		}
		
	}
	/**
	 * Holds the changeStatus view of the row whose alarm change is waiting for its result; it is
	 * set on click and cleared once the result is handled.
	 */
	public static View mView=null;
	// Processing results handler
	public Handler setAlarmHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 1) {
				ImageView iv_bf=(ImageView)mView.findViewById(R.id.iv_clist_bf);
				// The tag is the CameraClientInfo bound to this view in getView, so the flip below
				// changes the shared list entry itself.
				CameraClientInfo info = (CameraClientInfo) mView.getTag();

				// The new status is applied only after success, by flipping it: 1 becomes 0 and 0
				// becomes 1.
				info.alarmStatus = info.alarmStatus == 1 ? 0 : 1;
				// Stores the flipped status as a string, for example "0" after switching the alarm
				// off.
				monitorDB.camera_updateAlarmStatus(info.id,info.alarmStatus
						+ "");
				if (info.alarmStatus == 1)
					showToast(true,
							getStringByResId(R.string.bf_suc),
							Toast.LENGTH_LONG);
				else
					showToast(true,
							getStringByResId(R.string.cf_suc),
							Toast.LENGTH_LONG);
						
				// Sets the icon found beneath the clicked view so the change shows without
				// rebuilding the list.
				iv_bf.setImageResource(info.alarmStatus == 1 ?
						R.drawable.btn_bf_enable: R.drawable.btn_bf_disable);
			} else
				showToast(false,
						getStringByResId(R.string.set_alarm_err),
						Toast.LENGTH_LONG);
			// Clearing mView on both success and failure means later callbacks are ignored until
			// the next click.
			mView=null;
			hideLoading();

		}
	};

	@Override
	protected BaseAct getAct() {
		return this;
	}

	@Override
	protected void loadViewLayout(Bundle savedInstanceState) {
		this.setContentView(R.layout.camera_list_act);
	}

	private ListView mListView;

	private MyAdapter mAdapter;
	private CameraListSetAlarmCallbackReceiver mCameraListSetAlarmCallbackReceiver;
	
	private ReLoadDataReceiver mReLoadDataReceiver;

	@Override
	protected void findViewById() {
		// Creates the list, its adapter and both broadcast receivers; the receivers registered
		// here are the ones onDestroy unregisters.
		this.mListView = (ListView) this.findViewById(R.id.lv_ipc);
		mListView.setEmptyView(findViewById(R.id.iv_no_data));
		mAdapter = new MyAdapter();
		this.mListView.setAdapter(mAdapter);
		mCameraListSetAlarmCallbackReceiver = new CameraListSetAlarmCallbackReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("SET_ALARM_CALL_BACK_LIST");
		registerAppReceiver(mCameraListSetAlarmCallbackReceiver, filter);
		mReLoadDataReceiver=new ReLoadDataReceiver();
		IntentFilter filter2=new IntentFilter();
		filter2.addAction("LOAD_DATAS");
		registerAppReceiver(mReLoadDataReceiver, filter2);
	}

	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// From API 33 on, RECEIVER_NOT_EXPORTED limits these receivers to broadcasts sent from
		// within this app.
		if (Build.VERSION.SDK_INT >= 33) {
			this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(receiver, filter);
		}
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void processLogic() {

	}
 
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println(mCameraList);
		mAdapter.notifyDataSetChanged();
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both receivers must be registered before this point, since unregistering an unknown
		// receiver throws IllegalArgumentException.
		this.unregisterReceiver(mCameraListSetAlarmCallbackReceiver);
		this.unregisterReceiver(mReLoadDataReceiver);
	}

	// -------------------------------------------------------------------------
	// implement interface callback
	// -------------------------------------------------------------------------
	@Override
	public void onApplicationLoaded(ILogicObj obj, IApplication.LogicType type) {
		super.onApplicationLoaded(obj, type);
		if (obj.isHasError() == false) {

			switch (type) {
			case idcCameralist:
				
				break;
			}
		}
	}

	@Override
	public void onApplicationError(ErrorInfo obj, IApplication.LogicType type) {
		super.onApplicationError(obj, type);
		String msg = obj.getErrorMsg();
		
		// The error message is shown only when the inherited canNext check passes for this logic
		// type.
		if (canNext(type))
			showToast(false, msg,
					Toast.LENGTH_SHORT);
	}

	// -------------------------------------------------------------------------
	// camera list adapter
	// -------------------------------------------------------------------------

	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mCameraList != null ? mCameraList.size() : -1;
		}

		@Override
		public Object getItem(int position) {
			return mCameraList != null ? mCameraList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			if (mCameraList == null || mCameraList.size() <= 0)
				return null;
			final CameraClientInfo info = mCameraList.get(position);
			if (info == null)
				return null;

			View view = null;
			ViewHolder holder = null;
			// A recycled row reuses its ViewHolder from the tag, so every field and listener below
			// is reset on each bind to avoid showing the previous camera.
			if (convertView != null) {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			} else {
				view = View.inflate(getApplicationContext(),
						R.layout.camera_list_item, null);
				holder = new ViewHolder();
				holder.tv_name = (TextView) view
						.findViewById(R.id.item_tv_name);

				holder.iv_clist_bf = (ImageView) view
						.findViewById(R.id.iv_clist_bf);
				holder.tv_clist_bf = (TextView) view
						.findViewById(R.id.tv_clist_bf);
				holder.iv_clist_allow = (ImageView) view
						.findViewById(R.id.iv_nvr_allow);
				holder.iv_clist_line = view
						.findViewById(R.id.view_clist_line);
				holder.detail=(RelativeLayout)view.findViewById(R.id.rl_detail);
				holder.changeStatus=(RelativeLayout)view.findViewById(R.id.rl_changeStatus);
				view.setTag(holder);
			}
			holder.tv_name.setText(info.name);
			// Online and offline cameras get black text, the detail arrow and the divider; online
			// ones show the alarm icon and offline ones show the text label instead. Any other
			// status is greyed out with only the text label.
			if (info.status == CAMERA_STATUS_ONLINE || info.status == CAMERA_STATUS_OFFLINE) {

				holder.tv_name.setTextColor(0xff000000);
				holder.iv_clist_allow
						.setVisibility(View.VISIBLE);
				holder.iv_clist_line.setVisibility(View.VISIBLE);
				if (info.status == CAMERA_STATUS_ONLINE) {
					holder.iv_clist_bf.setVisibility(View.VISIBLE);
					holder.tv_clist_bf.setVisibility(View.GONE);
				} else {
					holder.iv_clist_bf.setVisibility(View.GONE);
					holder.tv_clist_bf.setVisibility(View.VISIBLE);
				}
			} else {
				holder.tv_name.setTextColor(0xffa7a7a7);

				holder.iv_clist_allow.setVisibility(View.GONE);
				holder.iv_clist_line.setVisibility(View.GONE);
				holder.iv_clist_bf.setVisibility(View.GONE);
				holder.tv_clist_bf.setVisibility(View.VISIBLE);

			}
			holder.iv_clist_bf
					.setImageResource(info.alarmStatus == 1 ? R.drawable.btn_bf_enable
							: R.drawable.btn_bf_disable);
			// Opens the edit screen only for online or offline cameras, passing the list position
			// rather than the camera object under "cameraInfo".
			holder.detail.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					if (info.status == CAMERA_STATUS_ONLINE || info.status == CAMERA_STATUS_OFFLINE) {

						Intent intent = new Intent(CameraListAct.this,
								CameraModifyAct.class);
						intent.putExtra("cameraInfo", position);
						CameraListAct.this.startActivity(intent);
					}
					
				}
				
			});
			// The shared click listener reads the camera from this tag, so one listener instance
			// serves every row.
			holder.changeStatus.setTag(info);
			holder.changeStatus.setOnClickListener(changeStatusClickListener);
			return view;
		}
		/**
		 * Toggles the alarm status of the clicked online camera
		 */
		public View.OnClickListener changeStatusClickListener=new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				CameraClientInfo info=(CameraClientInfo)v.getTag();
				// Clicks on cameras that are not online are ignored.
				if(info.status==CAMERA_STATUS_ONLINE){
				mView=v;
				// The loading text describes the requested change: if the alarm is on (1), the
				// text is the turn-off message and setAlarm gets false.
				showLoading(info.alarmStatus == 1?getStringByResId(R.string.cf_ing):getStringByResId(R.string.bf_ing));
				mMonitorView.setAlarm(info,info.alarmStatus!=1);
				// va is the status being requested, for example cameraNo 7 switching on logs
				// "@cn:7@va1".
				int va=info.alarmStatus == 1?0:1;
				saveLog("ipc_alarm_enable", "@cn:"
						+ info.cameraNo + "@va"
						+ va);
				}
				
			}
			
		};

	}

	/**
	 * Caches each row's child views so getView looks them up only when it inflates a new row.
	 */
	private static class ViewHolder {
		TextView tv_name;
		ImageView iv_clist_allow;
		ImageView iv_clist_bf;
		TextView tv_clist_bf;
		View iv_clist_line;
		RelativeLayout detail;
		RelativeLayout changeStatus;
	}
}
