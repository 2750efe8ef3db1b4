/*
 * Lists the files found in the snapshot directory as rows with a thumbnail, name, modified time
 * and byte size, and lets the user either open one in PhotoAct or enter an edit mode to select and
 * delete files. fileList is the single shared model: initData fills it once, MyAdapter draws it,
 * and the click handlers change each FileBean's isChecked flag and then call notifyDataSetChanged
 * so the rows redraw. EDIT_MODE decides which header controls showOrHideEditMode makes visible and
 * whether a row tap toggles selection or opens the viewer. findViewById must run before
 * processLogic, because the adapter is attached to the ListView found there.
 */
package com.selbenix.monitor.act;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.selbenix.monitor.R;
import com.selbenix.monitor.bean.FileBean;
import com.selbenix.monitor.util.DiskManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class LocalImageAct extends BaseAct {
	private Button btn_edit, btn_select_all, btn_delete;
	private LinearLayout ll_back;
	private MyAdapter mAdapter;
	private ListView mListView;
	private TextView tv_no_data;
	/**
	 * Model shared by the adapter and every handler; a row's position is its index in this list.
	 */
	private ArrayList<FileBean> fileList = new ArrayList<FileBean>();
	/**
	 * True while rows show selection boxes; a row tap then toggles isChecked instead of opening
	 * the viewer.
	 */
	private boolean EDIT_MODE = false;
	/**
	 * Follows select-all presses and is reset to false after a delete, so the button shows its
	 * select-all label again.
	 */
	private boolean isSelectedAll = false;

	// -----------定义图片缓存Imageloader相关变量---------------------------
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	@Override
	protected BaseAct getAct() {
		return this;
	}

	@Override
	protected void loadViewLayout(Bundle savedInstanceState) {
		setContentView(R.layout.local_image_act);
	}

	@Override
	protected void findViewById() {
		btn_edit = (Button) findViewById(R.id.btn_edit);
		btn_select_all = (Button) findViewById(R.id.btn_select_all);
		btn_delete = (Button) findViewById(R.id.btn_delete);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		mListView = (ListView) findViewById(R.id.lv_local_image);
		tv_no_data = (TextView) findViewById(R.id.tv_local_no_data);

		// The empty view shows whenever the adapter count is 0, including after every file has
		// been deleted.
		mListView.setEmptyView(tv_no_data);
		// --------------ListView图像异步加载功能初始化设置--------------------
		imageLoader = ImageLoader.getInstance();
		// first needed here (PhotoAct opens from this screen); init ignores later calls
		imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		// The loading, empty-URI and failure states all use the same local icon; thumbnails are
		// cached on disk and drawn with a corner radius of 20 px.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_local_img)
				.showImageForEmptyUri(R.drawable.icon_local_img)
				.showImageOnFail(R.drawable.icon_local_img).cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(20)).build();
		// With both flags true, image loading pauses while the list is dragged and while it
		// flings, and resumes when scrolling stops.
		mListView.setOnScrollListener(new PauseOnScrollListener(imageLoader,
				true, true));
	}

	/**
	 * 编辑模式下返回键退出编辑模式
	 */
	@Override
	public void onBackPressed() {
		// isChecked flags are left as they are here, so the earlier selection shows again the next
		// time edit mode is entered.
		if (EDIT_MODE) {
			this.EDIT_MODE = false;
			showOrHideEditMode();
			mAdapter.notifyDataSetChanged();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * The back and edit controls are visible exactly when select-all and delete are hidden, and
	 * the other way round.
	 */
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
				// Edit mode is refused on an empty list, so select-all and delete are only
				// reachable while at least one row exists.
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
				// Each press flips the flag: the first marks every bean checked, the second clears
				// them all.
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
				// The dialog opens only if at least one bean is checked; break stops the loop
				// after the first hit, so only one dialog is shown.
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
				// The tag is the ViewHolder set in getView, and its bean is the FileBean currently
				// bound to this row.
				ViewHolder holder = (ViewHolder) view.getTag();
				if (EDIT_MODE) {
					// The row icon is changed directly, so the tap shows at once without redrawing
					// the list.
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
					ArrayList<String> urls = new ArrayList<String>();
					for (FileBean bean : fileList) {
						urls.add("file://" + bean.path);
					}
					Intent intent = new Intent(LocalImageAct.this,
							PhotoAct.class);
					intent.putStringArrayListExtra("urls", urls);
					intent.putExtra("position", position);
					startActivity(intent);
				}
			}
		});
	}

	protected void showDeleteDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("删除图片")
				.setMessage("确定要删除选中图片？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Checked beans are collected and removed only after the loop,
								// because removing from fileList while iterating over it would
								// throw ConcurrentModificationException.
								ArrayList<FileBean> tempBean = new ArrayList<FileBean>();
								for (FileBean bean : fileList) {
									if (bean.isChecked) {
										tempBean.add(bean);
										File file = new File(bean.path);
										// A file already gone from disk is skipped; its bean is
										// still removed from the list either way.
										if(file.exists()){
											file.delete();
										}
									}
								}
								fileList.removeAll(tempBean);
								isSelectedAll = false;
								setIsSelected(isSelectedAll);
								mAdapter.notifyDataSetChanged();
								// Once nothing is left, edit mode ends so the back and edit
								// controls return, and the empty view replaces the list.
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
		// The directory is read once; listFiles returns null when the path is not a readable
		// directory, and fileList then stays empty.
		File imageFile = new File(DiskManager.SNAPSHOT_PATH);
		if (imageFile != null) {
			File[] files = imageFile.listFiles();
			if (files != null && files.length > 0) {
				for (File file : files) {
					// The raw byte count, shown unformatted after the time.
					long size = file.length();
					fileList.add(new FileBean(file.getName(),
							getLongTime(file.lastModified()),file.getAbsolutePath(), size));
				}
			}
		}
	}

	/**
	 * Sets every bean's flag to the given value and labels the button with the opposite action.
	 */
	private void setIsSelected(boolean flag) {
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
			// A recycled row already carries its ViewHolder in its tag; only a new row is inflated
			// and has its views looked up.
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = View.inflate(getApplicationContext(),
						R.layout.local_image_list_item, null);
				holder = new ViewHolder();
				holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
				holder.bean = null;
				convertView.setTag(holder);
			}
			// Rebinding the bean on every call keeps the tag pointing at the bean now on screen,
			// which onItemClick depends on.
			holder.bean = bean;
			imageLoader.displayImage("file://"+bean.path, holder.iv_icon, options);
			holder.iv_icon.setImageResource(R.drawable.icon_local_img);
			holder.tv_name.setText(bean.name);
			holder.tv_time.setText(bean.time +"  " + bean.size);
			// The box state comes from the bean each time, so a recycled row does not keep another
			// item's selection.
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
	 * Holds a row's views and its current bean, stored as that row view's tag.
	 */
	private static class ViewHolder {
		ImageView iv_icon, iv_select;
		TextView tv_name, tv_time;
		FileBean bean;
	}
}
