/*
 * Lists the visitors linked to one camera, whose number comes in the intent as "cameraNo".
 * onResume calls getDatas each time the screen returns, so the list reloads after the add and
 * modify screens close. A visitorList result replaces mList and notifies MyAdapter. The adapter
 * reads the mList field on every call, so it shows the newest list. Tapping a row opens
 * VisitorModifyAct with that row's user, and the add button opens VisitorAddOneAct.
 */
package com.selbenix.monitor.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selbenix.monitor.R;
import com.selbenix.pocketdisk.interfaces.IApplication.LogicType;
import com.selbenix.pocketdisk.interfaces.ILogicObj;
import com.selbenix.pocketdisk.model.ErrorInfo;
import com.selbenix.pocketdisk.model.VisitorListInfo;
import com.galromex.manage.resource.bean.UserBean;

import java.util.ArrayList;

/**
 * 访客列表
 */
public class VisitorListAct extends BaseAct {
	
	private Button btn_add;
	private LinearLayout ll_back;
	private ListView lv_visitor;
	
	private MyAdapter mAdapter;
	private TextView tv_noData;
	
	private String cameraNo;//设备号
	/**
	 * Replaced as a whole by each result rather than cleared and refilled.
	 */
	private ArrayList<UserBean> mList;//列表数据源
	
	@Override
	protected BaseAct getAct() {
		return this;
	}

	@Override
	protected void loadViewLayout(Bundle savedInstanceState) {
		setContentView(R.layout.visitor_list_act);
	}

	@Override
	protected void findViewById() {
		btn_add = (Button)findViewById(R.id.btn_add);
		ll_back = (LinearLayout)findViewById(R.id.ll_back);
		lv_visitor = (ListView)findViewById(R.id.lv_visitor);
		tv_noData = (TextView)findViewById(R.id.tv_visitor_no_data);
		// Created before the adapter is attached, so getCount has a list to size before the first
		// result arrives.
		mList = new ArrayList<UserBean>();
		mAdapter = new MyAdapter();
		lv_visitor.setAdapter(mAdapter);
		// tv_noData is shown whenever the adapter reports zero rows, including before data has
		// loaded.
		lv_visitor.setEmptyView(tv_noData);
	}

	@Override
	protected void setListener() {
		btn_add.setOnClickListener(this);
		ll_back.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		Intent intent = getIntent(); 
		cameraNo = intent.getStringExtra("cameraNo");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume, rather than once at creation, picks up additions, renames and
		// deletions made on the screens opened from here.
		getDatas();
	}
	
	private void getDatas() {
		showLoading();
		getApp().getVisitors(cameraNo);
	}
	
	@Override
	public void onApplicationLoaded(ILogicObj obj, LogicType type) {
		super.onApplicationLoaded(obj, type);
		hideLoading();
		// An error result is reported for any type when canNext allows it, and the current list is
		// left as it was.
		if (obj.isHasError() && canNext(type)){
			String msg = obj.getErrorMsg();
			showToast(false, msg, Toast.LENGTH_LONG);
		} else if (type == LogicType.visitorList) {
			VisitorListInfo info = (VisitorListInfo)obj;
			if(info != null && info.visitorList != null && info.visitorList.getList() != null) {
				mList = (ArrayList<UserBean>) info.visitorList.getList();
			} else {
				// When any level of the result is missing, the list becomes empty and the empty
				// view appears instead of old rows.
				mList = new ArrayList<UserBean>();
			}
			mAdapter.notifyDataSetChanged();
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
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.ll_back:
				finish();
				break;
			case R.id.btn_add:
				// The add screen is opened only when a camera number is present; otherwise a retry
				// toast is shown.
				if(!TextUtils.isEmpty(cameraNo)) {
					Intent intent = new Intent(getApplicationContext(),VisitorAddOneAct.class);
					intent.putExtra("cameraNo", cameraNo);
					startActivity(intent);
				} else {
					showToast("请稍后再试！", Toast.LENGTH_SHORT);
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * Caches a row's two text views and the user it currently shows, so a recycled row skips
	 * findViewById. bean is overwritten on every bind.
	 */
	static class ViewHolder{
		/**用户名*/
		private TextView tv_name;
		/**用户手机号码*/
		private TextView tv_mobile;
		/**用户对象*/
		UserBean bean;
	}
	
	/**
	 * 列表数据适配
	 */
	public class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so row ids do not tell users apart.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder holder;
			// A null convertView means a fresh row that needs its own holder; a recycled row
			// reuses the holder stored in its tag.
			if(convertView == null) {
				view = View.inflate(getApplicationContext(), R.layout.visitor_act_item, null);
				holder = new ViewHolder();
				holder.tv_name = (TextView) view.findViewById(R.id.visitor_tv_name);
				holder.tv_mobile = (TextView) view.findViewById(R.id.visitor_tv_mobile);
				holder.bean = null;
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder)view.getTag();
			}
			UserBean bean = mList.get(position);
			holder.bean = bean;
			holder.tv_name.setText(bean.getDisplayName());
			holder.tv_mobile.setText(bean.getMobile());
			
			// The listener reads the bean from the clicked view's tag rather than capturing
			// position. A recycled row therefore opens the user it currently shows.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ViewHolder holder = (ViewHolder) view.getTag();
					UserBean userBean = holder.bean;
					Intent intent = new Intent(getApplicationContext(), VisitorModifyAct.class);
					// The id is turned into a string because VisitorModifyAct reads it with
					// getStringExtra.
					intent.putExtra("id", userBean.getId().toString());
					intent.putExtra("name", userBean.getDisplayName());
					intent.putExtra("mobile", userBean.getMobile());
					intent.putExtra("cameraNo", cameraNo);
					startActivity(intent);
				}
			});
			return view;
		}
		
	}

}
