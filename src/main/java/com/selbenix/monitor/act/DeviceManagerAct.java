/*
 * Shows two embedded list screens, a camera list and an NVR list, as swipeable pages with two tab
 * labels and a sliding underline. A LocalActivityManager created in loadViewLayout starts both
 * list activities, and their decor views become the pages of the ViewPager. The lifecycle
 * overrides forward resume, pause and destroy to that manager. Tab clicks and page swipes both
 * recolour the labels, but only a page selection moves the underline and updates currIndex. The
 * add button reads currIndex to choose between the IPC and NVR add screens.
 */
package com.selbenix.monitor.act;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbenix.monitor.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceManagerAct extends BaseAct {

	Context context = null;
	LocalActivityManager manager = null;
	ViewPager vPager = null;
	private LinearLayout btn_set;
	private LinearLayout btn_device_add;
	private ImageView iv_select_line;
	/**
	 * Index of the page shown, 0 for cameras and 1 for NVRs. It changes only in onPageSelected, so
	 * it is also the start offset of the next underline animation.
	 */
	private int currIndex = 0;
	private MyPagerAdapter mAdapter;
	/**
	 * Screen width in pixels, read in loadViewLayout; processLogic and onPageSelected treat half
	 * of it as one tab's width.
	 */
	int screenW;
	TextView btn_ipc;
	TextView btn_nvr;
	
	@Override
	protected BaseAct getAct() {
		return this;
	}

	@Override
	protected void loadViewLayout(Bundle savedInstanceState) {
		setContentView(R.layout.device_manager);
		context = this;
		manager = new LocalActivityManager(this, true);
		// Hands any saved state to the embedded activities; this runs before initPagerViewer
		// starts them.
		manager.dispatchCreate(savedInstanceState);
	
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenW = dm.widthPixels; //获取分辨率宽度
	}

	@Override
	protected void findViewById() {
		iv_select_line = (ImageView) findViewById(R.id.iv_select_line);
		btn_ipc = (TextView) findViewById(R.id.btn_ipc);
		btn_nvr = (TextView) findViewById(R.id.btn_nvr);
		btn_set = (LinearLayout) this.findViewById(R.id.btn_set);
		btn_device_add = (LinearLayout) this.findViewById(R.id.btn_device_add);

		
	}

	@Override
	protected void setListener() {
		btn_ipc.setOnClickListener(new MyOnClickListener(0));
		btn_nvr.setOnClickListener(new MyOnClickListener(1));
		
		btn_set.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(subAct, SettingAct.class);
				startActivity(intent);
			}
		});
		
		btn_device_add.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				// currIndex picks the add screen: 0 opens AddIpcAct, and anything else opens
				// AddNvrAct.
				if(currIndex==0){
					intent.setClass(DeviceManagerAct.this,  AddIpcAct.class);
				}else{
					intent.setClass(DeviceManagerAct.this,  AddNvrAct.class);
				}
				
				startActivity(intent);

			}
		});
	}

	@Override
	protected void processLogic() {
		 
		// Sizing example: with screenW 1080, width = 1080/2 - 40 = 500 px, and the 20 px margins
		// on each side make the line span the 540 px half. This needs screenW from loadViewLayout
		// and the view found in findViewById.
		int yu = 40;
		int width = screenW/2-yu;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,
				dip2px(this, 4.0F));
		lp.setMargins(20, 0, 20, 0);
		iv_select_line.setLayoutParams(lp);
		// 设置动画
		Matrix matrix = new Matrix();
		matrix.postTranslate(0, 0);
		iv_select_line.setImageMatrix(matrix);// 设置动画初始位置
		// The pages are built only after the underline is sized.
		initPagerViewer();
	}

	private View getView(String id, Intent intent) {
		// Starts the activity under the given id in the local manager and returns its window's
		// decor view to use as a page.
		return manager.startActivity(id, intent).getDecorView();
	}

	private void initPagerViewer() {
		vPager = (ViewPager) findViewById(R.id.vPager);
		ArrayList<View> list = new ArrayList<View>();
		Intent intent = new Intent(context, CameraListAct.class);
		// Page order matters: index 0 is the camera list and index 1 the NVR list, matching the
		// tab listeners and currIndex.
		list.add(getView("A", intent));
		Intent intent2 = new Intent(context, NvrListAct.class);
		list.add(getView("B", intent2));
		mAdapter = new MyPagerAdapter(list);
		vPager.setAdapter(mAdapter);
		vPager.setCurrentItem(0); 
		vPager.setOnPageChangeListener(new MyOnPageChangeListener());	
	}

	/**
	 * Adapter over a fixed list of views built in advance. Each page object is the view itself,
	 * which is why isViewFromObject compares identity.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		List<View> list = new ArrayList<View>();

		public MyPagerAdapter(ArrayList<View> list) {
			this.list = list;
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			ViewPager viewPager = ((ViewPager) container);
			viewPager.removeView(list.get(position));
		}

		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		public int getCount() {
			return list.size();
		}

		/**
		 * Adds the stored view to the pager and returns that view as the page key; destroyItem
		 * removes the same view, so the views are kept, not rebuilt.
		 */
		public Object instantiateItem(View container, int position) {
			ViewPager vp = ((ViewPager) container);
			vp.addView(list.get(position));
			return list.get(position);
		}

		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		/**
		 * Saves no pager state, so restoreState has nothing to apply.
		 */
		public Parcelable saveState() {
			return null;
		}

		public void startUpdate(View container) {
		}

	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageSelected(int position) {

			// Label colours mirror MyOnClickListener: the selected tab takes one colour and the
			// other tab the other.
			if (position == 0) {
				btn_ipc.setTextColor(0xff76b746);
				btn_nvr.setTextColor(0xff909090);
			} else {
				btn_ipc.setTextColor(0xff909090);
				btn_nvr.setTextColor(0xff76b746);
			}

			int one = screenW/ 2;// 预定义偏移量
			// Example with screenW 1080: one = 540, so moving from page 0 to page 1 slides the
			// line from 0 to 540 px. currIndex must be read before it is overwritten, because it
			// is the start point. fillAfter keeps the line at its end position.
			Animation animation = new TranslateAnimation(one * currIndex, one* position  , 0, 0);
			currIndex = position;
			animation.setFillAfter(true);
			animation.setDuration(300);
			iv_select_line.startAnimation(animation);

		}

		public void onPageScrollStateChanged(int arg0) {

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

	}

	/**
	 * Tab label listener bound to a fixed page index. It recolours the labels at once and switches
	 * the page, leaving the underline and currIndex to onPageSelected.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int position) {
			index = position;
		}

		public void onClick(View v) {
			 
			if (index == 0) {
				btn_ipc.setTextColor(0xff76b746);
				btn_nvr.setTextColor(0xff909090);
			} else {
				btn_ipc.setTextColor(0xff909090);
				btn_nvr.setTextColor(0xff76b746);
			}
				vPager.setCurrentItem(index);
		}
	}
	
	// The embedded list activities follow this screen's resume, pause and destroy.
	@Override
	protected void onResume() {
		super.onResume();
		manager.dispatchResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		manager.dispatchPause(isFinishing());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		manager.dispatchDestroy(isFinishing());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of a held back key calls hideToBack; every event still goes on to
		// the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			hideToBack();
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
