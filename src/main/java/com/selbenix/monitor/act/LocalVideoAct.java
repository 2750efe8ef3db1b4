/*
 * Lists the files in the video directory with a fixed icon, name, modified time and byte size, and
 * lets the user play one through an ACTION_VIEW intent or enter edit mode to select and delete
 * files. fileList is the shared model: initData fills it once, MyAdapter draws it, and the click
 * handlers change it and then call notifyDataSetChanged. EDIT_MODE switches the header controls
 * through showOrHideEditMode and decides whether a row tap toggles selection or starts playback.
 * findViewById must run before processLogic, because the adapter is attached to the ListView found
 * there.
 */
package com.selbenix.monitor.act;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selbenix.monitor.R;
import com.selbenix.monitor.bean.FileBean;
import com.selbenix.monitor.util.DiskManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class LocalVideoAct extends BaseAct {
	private Button btn_edit, btn_select_all, btn_delete;
	private LinearLayout ll_back;
	private MyAdapter mAdapter;
	private ListView mListView;
	private TextView tv_no_data;
	/**
	 * Model shared by the adapter and all handlers; list positions are indices into it.
	 */
	private ArrayList<FileBean> fileList = new ArrayList<FileBean>();
	/**
	 * While true, row taps toggle isChecked instead of playing the video.
	 */
	private boolean EDIT_MODE = false;
	private boolean isSelectedAll = false;

	@Override
	protected BaseAct getAct() {
		return this;
	}

	@Override
	protected void loadViewLayout(Bundle savedInstanceState) {
		setContentView(R.layout.local_video_act);
	}

	@Override
	protected void findViewById() {
		btn_edit = (Button) findViewById(R.id.btn_edit);
		btn_select_all = (Button) findViewById(R.id.btn_select_all);
		btn_delete = (Button) findViewById(R.id.btn_delete);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		mListView = (ListView) findViewById(R.id.lv_local_image);
		tv_no_data = (TextView) findViewById(R.id.tv_local_no_data);

		// The empty view takes over whenever the list has no items, for example after the last
		// video is deleted.
		mListView.setEmptyView(tv_no_data);
	}

	/**
	 * 编辑模式下返回键退出编辑模式
	 */
	@Override
	public void onBackPressed() {
		// Leaving edit mode this way keeps each bean's isChecked, so the selection reappears the
		// next time edit mode is entered.
		if (EDIT_MODE) {
			this.EDIT_MODE = false;
			showOrHideEditMode();
			mAdapter.notifyDataSetChanged();
		} else {
			super.onBackPressed();
		}
	}

	private void showOrHideEditMode() {
		if (EDIT_MODE) {
			this.ll_back.setVisibility(View.GONE);
			this.btn_edit.setVisibility(View.GONE);
			this.btn_select_all.setVisibility(View.VISIBLE);
			this.btn_delete.setVisibility(View.VISIBLE);
		} else {
			this.ll_back.setVisibility(View.VISIBLE);
			this.btn_edit.setVisibility(View.VISIBLE);
			this.btn_select_all.setVisibility(View.GONE);
			this.btn_delete.setVisibility(View.GONE);
		}
	}

	@Override
	protected void setListener() {
		this.ll_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		this.btn_edit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing on an empty list, so the select-all and delete buttons stay hidden
				// until there is something to act on.
				if (fileList.size() > 0) {
					EDIT_MODE = true;
					showOrHideEditMode();
					mAdapter.notifyDataSetChanged(); //通知数据源发生改变
				}
			}
		});
		this.btn_select_all.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Alternates between checking every bean and clearing every bean.
				if (isSelectedAll) {
					isSelectedAll = false;
				} else {
					isSelectedAll = true;
				}
				setIsSelected(isSelectedAll);
				mAdapter.notifyDataSetChanged();
			}
		});
		this.btn_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The confirmation appears only when at least one bean is checked, and break keeps
				// it to a single dialog.
				for (FileBean bean : fileList) {
					if (bean.isChecked) {
						showDeleteDialog();
						break;
					}
				}
			}
		});
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The ViewHolder tag set in getView gives the bean shown in the tapped row.
				ViewHolder holder = (ViewHolder) view.getTag();
				if (EDIT_MODE) {
					if (holder.bean.isChecked) {
						holder.bean.isChecked = false;
						holder.iv_select
								.setImageResource(R.drawable.icon_select_normal);
					} else {
						holder.bean.isChecked = true;
						holder.iv_select
								.setImageResource(R.drawable.icon_select_checked);
					}
					for (FileBean bean : fileList) {
						System.out.println(bean.name
								+ (bean.isChecked ? "被选中" : "未被选中"));
					}
				} else {
					// Outside edit mode the bean's absolute path is handed to playVideo.
					playVideo(holder.bean.path);					
				}
			}
		});
	}

	protected void showDeleteDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("删除录像")
				.setMessage("确定要删除选中录像？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Matches are gathered first and removed after the loop; removing
								// inside the for-each would throw ConcurrentModificationException.
								ArrayList<FileBean> tempBean = new ArrayList<FileBean>();
								for (FileBean bean : fileList) {
									if (bean.isChecked) {
										tempBean.add(bean);
										File file = new File(bean.path);
										if(file.exists()){
											file.delete();
										}
									}
								}
								fileList.removeAll(tempBean);
								isSelectedAll = false;
								setIsSelected(isSelectedAll);
								mAdapter.notifyDataSetChanged();
								// When the last file is gone, edit mode ends and the normal header
								// controls return.
								if(fileList.size() <= 0){
									EDIT_MODE = false;
									showOrHideEditMode();
								} 
							}
						}).setNegativeButton("取消", null);
		AlertDialog alert = builder.create();
		alert.setCanceledOnTouchOutside(true);
		alert.show();
	}

	@Override
	protected void processLogic() {
		initData();
		mAdapter = new MyAdapter();
		mListView.setAdapter(mAdapter);
	}

	private void initData() {
		// A missing or unreadable directory makes listFiles return null, which leaves fileList
		// empty.
		File videoDir = new File(DiskManager.VIDEO_PATH);
		if (videoDir != null) {
			File[] files = videoDir.listFiles();
			if (files != null && files.length > 0) {
				for (File file : files) {
					// The size is the raw byte count from File.length, and the time is formatted
					// by getLongTime.
					fileList.add(new FileBean(file.getName(),
							getLongTime(file.lastModified()),file.getAbsolutePath(),
							file.length()));
				}
			}
		}
	}

	private void setIsSelected(boolean flag) {
		// Every bean gets the same flag, and the button label switches to the opposite action.
		btn_select_all.setText(flag ? "全不选" : "全选");
		for (FileBean bean : fileList) {
			bean.isChecked = flag;
		}
	}

	@SuppressLint("SimpleDateFormat")
	private String getLongTime(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		return sdf.format(c.getTime());
	}
	
	private void playVideo(String videoPath){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The MIME type is always video/mp4, so the system resolves a handler for that type;
		// startActivity throws ActivityNotFoundException when no app matches.
		intent.setDataAndType(Uri.parse(videoPath), "video/mp4");
		startActivity(intent);
	}

	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return fileList.size();
		}

		@Override
		public Object getItem(int position) {
			return fileList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FileBean bean = fileList.get(position);
			ViewHolder holder = null;
			// A recycled row reuses the ViewHolder in its tag; only a new row is inflated and has
			// its views looked up.
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = View.inflate(getApplicationContext(),
						R.layout.local_video_list_item, null);
				holder = new ViewHolder();
				holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
				holder.bean = null;
				convertView.setTag(holder);
			}
			// Rebinding keeps the tag's bean in step with the row on screen for onItemClick.
			holder.bean = bean;
			holder.iv_icon.setImageResource(R.drawable.icon_local_video);
			holder.tv_name.setText(bean.name);
			holder.tv_time.setText(bean.time +"  " + bean.size);
			// The selection box appears only in edit mode, and its icon is taken from the bean
			// each time so recycled rows stay correct.
			if (EDIT_MODE) {
				holder.iv_select.setVisibility(View.VISIBLE);
				if (bean.isChecked) {
					holder.iv_select
							.setImageResource(R.drawable.icon_select_checked);
				} else {
					holder.iv_select
							.setImageResource(R.drawable.icon_select_normal);
				}
			} else {
				holder.iv_select.setVisibility(View.GONE);
			}

			return convertView;
		}
	}

	/**
	 * Holds a row's views and its bound bean, attached to the row view as its tag.
	 */
	private static class ViewHolder {
		ImageView iv_icon, iv_select;
		TextView tv_name, tv_time;
		FileBean bean;
	}
}
