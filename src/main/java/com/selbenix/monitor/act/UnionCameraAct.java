/*
 * Lists the IPC cameras bound to one NVR, whose number and name arrive as intent extras, and
 * toggles a camera's union flag when its row is tapped. The list is requested in onResume and
 * again after each unionCamera result, and a bindIpcByNvr result replaces cameraList and refreshes
 * the adapter. A LOAD_FINISH broadcast, registered in findViewById and unregistered in onDestroy,
 * reloads data and hides the loading indicator shown after a toggle.
 */
package com.selbenix.monitor.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selbenix.monitor.R;
import com.selbenix.pocketdisk.interfaces.IApplication;
import com.selbenix.pocketdisk.interfaces.ILogicObj;
import com.selbenix.pocketdisk.model.BindedIpcsInfo;
import com.selbenix.pocketdisk.model.ErrorInfo;
import com.galromex.manage.resource.bean.CameraBean;

import java.util.ArrayList;

/**
 * NVR联动摄像机管理
 * 
 */
public class UnionCameraAct extends BaseAct {

	private LinearLayout ll_back;
	private TextView tv_title;
	private Button btn_add;
	private ListView mListView;
	private MyAdapter mAdapter;
	/**
	 * Replaced wholesale by each bindIpcByNvr result; MyAdapter reads this field on every call, so
	 * notifyDataSetChanged sees the new list.
	 */
	private ArrayList<CameraBean> cameraList= new ArrayList<CameraBean>();
	private String nvrName;
	private String nvrNo;
	private LoadFinishReceiver mLoadFinishReceiver;

	@Override
	protected BaseAct getAct() {
		return this;
	}

	@Override
	protected void loadViewLayout(Bundle savedInstanceState) {
		setContentView(R.layout.union_camera_act);
	}

	@Override
	protected void findViewById() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_add = (Button) findViewById(R.id.btn_add);
		mListView = (ListView) findViewById(R.id.lv_ipc);
		mListView.setEmptyView(findViewById(R.id.iv_no_data));
		mAdapter = new MyAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row data comes from the holder that getView stored in the tag, not from
				// position, so ipcNo and canUnion are whatever was last bound to the tapped row.
				ViewHolder holder=(ViewHolder) view.getTag();
				// canUnion 1 sends "1" and any other value sends "0"; the reply comes back to
				// onApplicationLoaded as unionCamera.
				if(holder.canUnion==1){
					getApp().unionCamera(holder.ipcNo, nvrNo, "1");
				}else{
					getApp().unionCamera(holder.ipcNo, nvrNo, "0");
				}
			}
		});
		// Registered here and unregistered in onDestroy; the two must stay paired, since
		// unregisterReceiver throws for a receiver that is not registered.
		mLoadFinishReceiver=new LoadFinishReceiver();
		IntentFilter mLoadFinishFilter=new IntentFilter("LOAD_FINISH");
		registerReceiver(mLoadFinishReceiver, mLoadFinishFilter);
	}

	@Override
	protected void setListener() { 
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reLoadDatas();
				finish();
			}
		});

		btn_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// AddIpcAct receives the same NVR extras; when it returns, onResume requests the
				// list again.
				Intent intent = new Intent(UnionCameraAct.this, AddIpcAct.class);
				intent.putExtra("nvrName", nvrName);
				intent.putExtra("nvrNo", nvrNo);
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void processLogic() {
		nvrNo = getIntent().getStringExtra("nvrNo");
		nvrName = getIntent().getStringExtra("nvrName");
		tv_title.setText(nvrName);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen and relies on nvrNo already having been read from the
		// intent in processLogic.
		getApp().getBindedIpcs(nvrNo);
	}

	@Override
	public void onApplicationLoaded(ILogicObj obj, IApplication.LogicType type) {
		super.onApplicationLoaded(obj, type);
		if (obj.isHasError()) {
			String msg = obj.getErrorMsg();
			showToast(false, msg, Toast.LENGTH_SHORT);
		}else{
			if (type == IApplication.LogicType.bindIpcByNvr) {
				BindedIpcsInfo info = (BindedIpcsInfo) obj;
				cameraList = info.cameraList;
				mAdapter.notifyDataSetChanged();
			}else if(type == IApplication.LogicType.unionCamera){
				// After a toggle the list is fetched again and a loading indicator shown; the
				// LOAD_FINISH receiver hides it.
				getApp().getBindedIpcs(nvrNo);
				showOtherLoading();
				//更新联动ipc
    			initOption();
			}
		}
	}
	
	@Override
	public void onApplicationError(ErrorInfo obj, IApplication.LogicType type) {
		super.onApplicationError(obj, type);
		String msg = obj.getErrorMsg();
		showToast(false, msg, Toast.LENGTH_SHORT); 
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mLoadFinishReceiver);
    }

	/**
	 * 联动ipc成功通知更新列表
	 */
	class LoadFinishReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			reLoadDatas();
			hideOtherLoading();
		}
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return cameraList.size();
		}

		@Override
		public Object getItem(int position) {
			return cameraList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CameraBean bean = cameraList.get(position);
			View view;
			ViewHolder holder;
			if (convertView != null) {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			} else {
				view = View.inflate(getApplicationContext(), R.layout.union_camera_item,
						null); 
				holder = new ViewHolder();
				// Placeholders only; getView overwrites both for every row it binds.
				holder.canUnion=-1;
				holder.ipcNo="";
				holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
				holder.iv_status = (ImageView) view.findViewById(R.id.iv_status);
				view.setTag(holder);
			}
			holder.ipcNo=bean.getSerialNo();
			holder.canUnion=bean.getCanUnion();
			holder.tv_name.setText(bean.getName());
			// The icon follows the same test as the click handler: canUnion 1 shows bg_gl_no,
			// anything else bg_gl_yes.
			if(holder.canUnion==1){
				holder.iv_status.setImageResource(R.drawable.bg_gl_no);
			}else{
				holder.iv_status.setImageResource(R.drawable.bg_gl_yes);
			}
			return view; 
		}
	}

	private static class ViewHolder {
		TextView tv_name;
		ImageView iv_status;
		String ipcNo;
		int canUnion;
	}
}
