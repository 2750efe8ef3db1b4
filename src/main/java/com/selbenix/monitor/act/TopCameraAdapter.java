/*
 * Feeds a camera list to a list view, colouring each row by camera status and making some rows
 * clickable so they pass their camera to BaseAct.changeCamera. showAllItem places or removes a
 * synthetic "all cameras" entry at the head, depending on whether BaseAct.subAct is an
 * AlarmLogAct, then refreshes the view. deleteFirstItem removes that entry by its id of -1.
 */
package com.selbenix.monitor.act;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selbenix.monitor.R;
import com.selbenix.monitor.bean.CameraClientInfo;

import java.util.ArrayList;

public class TopCameraAdapter extends BaseAdapter {

	private ArrayList<CameraClientInfo> infos = new ArrayList<CameraClientInfo>();
	private Context context; 
	private Drawable drawableOnline, drawableOffline, drawableError;

	public TopCameraAdapter(Context context) {
		this.context = context;
		initDrawable();
	}

	public void showAllItem(ArrayList<CameraClientInfo> cameraClientInfos) {
		try { 
			// The caller's list is kept, not copied, so the insert and removal below also change
			// the caller's list.
			infos = cameraClientInfos;
			// Marker entry with id -1; the checks below recognise it by name, deleteFirstItem by
			// id.
			CameraClientInfo item = new CameraClientInfo(-1,"所有摄像机","-1",1);
			CameraClientInfo firstItem = getFirstItem();
			// An empty list never gets the marker, since firstItem is null.
			if(null!=firstItem){
				// In the alarm log the marker is added at index 0 only if not already there; on
				// any other screen a marker left at the head is removed.
				if(BaseAct.subAct.getClass().equals(AlarmLogAct.class)) {
					if(!item.name.equals(firstItem.name)){
						infos.add(0,item);
					}
				} else {
					if(item.name.equals(firstItem.name)){
						infos.remove(0);
					}
				}
			}
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 删除第一条-所有摄像机
	 */
	public void deleteFirstItem(){
		if (infos.size()>0) {
			CameraClientInfo cInfo = infos.get(0);
			if(cInfo.id==-1){
				infos.remove(0);
			}
		}
	}
	
	public CameraClientInfo getFirstItem(){
		return infos.size()>0?infos.get(0):null;
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final CameraClientInfo info = infos.get(position);

		View view = null;
		ViewHolder holder = null;

		if (convertView != null) {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		} else {
			view = View.inflate(context, R.layout.camera_popup_item, null);
			holder = new ViewHolder();
			holder.tv_text = (TextView) view.findViewById(R.id.tv_topbar_text);
			view.setTag(holder);
		}

		// Cleared because a recycled row may have been made clickable for an earlier camera.
		view.setClickable(false);

		// Online cameras are always selectable, and offline ones too when the current screen is
		// PlaybackAct or AlarmLogAct; everything else gets offline or error styling and stays
		// unclickable.
		if (info.status == BaseAct.CAMERA_STATUS_ONLINE|| (BaseAct.subAct.getClass().equals(PlaybackAct.class) && info.status==BaseAct.CAMERA_STATUS_OFFLINE)
				|| (BaseAct.subAct.getClass().equals(AlarmLogAct.class) && info.status==BaseAct.CAMERA_STATUS_OFFLINE)) {
			holder.tv_text.setTextColor(0xffc4c4c4);
			holder.tv_text.setCompoundDrawables(drawableOnline, null, null, null);
			view.setClickable(true);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BaseAct.changeCamera(info);
				}
			});
		} else if (info.status == BaseAct.CAMERA_STATUS_OFFLINE) {
			holder.tv_text.setTextColor(0xff5e5e5e);
			holder.tv_text.setCompoundDrawables(drawableOffline, null, null, null);
		} else {
			holder.tv_text.setTextColor(0xff5e5e5e);
			holder.tv_text.setCompoundDrawables(drawableError, null, null, null);
		}
		holder.tv_text.setText(info.name);
		return view;
	}

	private void initDrawable() {
		drawableOnline = context.getResources().getDrawable(R.drawable.camera_list_1);
		drawableOffline = context.getResources().getDrawable(R.drawable.camera_list_2);
		drawableError = context.getResources().getDrawable(R.drawable.camera_list_3);
		// setCompoundDrawables draws with each drawable's own bounds, so they get their minimum
		// size once here; without bounds they would not show.
		setBounds(drawableOnline, drawableOffline, drawableError);
	}

	private void setBounds(Drawable... drawables) {
		for (Drawable drawable : drawables) {
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
		}
	}

	private static class ViewHolder {
		TextView tv_text;
	}
}
