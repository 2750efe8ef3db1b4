/*
 * Lets the user pick a camera, a day on a month calendar and a start time, then opens PlayerAct
 * for that camera and time. processLogic takes the first camera from getTheFirstCount, or clears
 * the selection if there is none, then calls showCalendar. showCalendar rebuilds the calendar,
 * sized by the camera's recordKeepDay, and a new time dialog. Tapping a day stores mDate and shows
 * the dialog, and its confirm button builds dateTime and calls goPlayer. Another screen can preset
 * the static mParamCamera and mParamTime, which onResume uses once to jump straight to playback.
 */
package com.selbenix.monitor.act;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.selbenix.monitor.R;
import com.selbenix.monitor.bean.CameraClientInfo;
import com.selbenix.monitor.calendar.AbStrUtil;
import com.selbenix.monitor.calendar.CalendarView;
import com.selbenix.monitor.calendar.OnItemClickListener;
import com.selbenix.pocketdisk.interfaces.IApplication;
import com.selbenix.pocketdisk.interfaces.ILogicObj;
import com.selbenix.pocketdisk.model.ErrorInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 录像回放 Activity
 */

public class PlaybackAct extends BaseAct {

	/**
	 * Start time handed to PlayerAct: built as mDate plus " HH:mm:00" by the time dialog, or
	 * copied from mParamTime in onResume.
	 */
	private String dateTime;
	private CalendarView mCalendarView;
	/**
	 * Date of the tapped calendar cell as returned by CalendarView.getSelectDate; it becomes the
	 * prefix of dateTime.
	 */
	private String mDate;
	/**
	 * Time dialog rebuilt on every showCalendar call; the calendar's day-click handler calls show
	 * on it.
	 */
	private AlertDialog dialog;
	
	/**
	 * Static hand-off filled in elsewhere and read together with mParamTime in onResume, which
	 * clears both so the jump to the player happens once.
	 */
	public static CameraClientInfo mParamCamera = null;
	public static String mParamTime;

	@Override
	protected BaseAct getAct() {
		return this;
	}

	@Override
	protected void loadViewLayout(Bundle savedInstanceState) {
		setContentView(R.layout.playback_act);
	}

	@Override
	protected void findViewById() {

		showNeedView(tv_camera_list,tv_title,btn_set);
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void processLogic() {
		// Only one camera is asked for; an empty list leaves selectedCamera null and the title
		// asks the user to choose a device.
		ArrayList<CameraClientInfo> infos = getTheFirstCount(1, true);
		if (infos.size() > 0) {
			selectedCamera = infos.get(0);
			tv_title.setText(selectedCamera.name);
		} else {
			selectedCamera = null;
			tv_title.setText(R.string.please_select_device);
		}
		showCalendar();
	}

	public void showCalendar() {
		// With no camera selected, count stays 0 and the calendar is built with 0.
		int count=0;
		if (selectedCamera!=null){
			count= selectedCamera.recordKeepDay;
		}
		RelativeLayout container = (RelativeLayout) findViewById(R.id.container);
		View calendarView = initCalendar(count);
		// Old views are removed first so repeated calls, on camera change or from onResume,
		// replace the calendar instead of stacking a second one.
		container.removeAllViews();
		container.addView(calendarView);
		initDialog();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(selectedCamera!=null){
			tv_title.setText(selectedCamera.name);
		}
		// Runs only when a camera was handed over and isNotNull accepts the handed time.
		if(mParamCamera !=null&&isNotNull(mParamTime)){
			try {
				dateTime = mParamTime;
				selectedCamera = mParamCamera;
				showCalendar();
				tv_title.setText(selectedCamera.name);
				// Cleared before goPlayer so that returning to this screen later does not open the
				// player again.
				mParamCamera =null;
				mParamTime="";
				goPlayer();
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onSelectedCameraChanged() {
		super.onSelectedCameraChanged();
		showCalendar();
	}

	@Override
	public void onApplicationLoaded(ILogicObj obj, IApplication.LogicType type) {
		super.onApplicationLoaded(obj, type);
		obj.isHasError();
	}

	@Override
	public void onApplicationError(ErrorInfo obj, IApplication.LogicType type) {
		super.onApplicationError(obj, type);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 limits hideToBack to the first press of a held key; the event still
		// goes on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			hideToBack();
		}
        return super.onKeyDown(keyCode, event);
    }

	public void initDialog() {
		
		LayoutInflater inflater = LayoutInflater.from(PlaybackAct.this);
		final View timepickerview = inflater.inflate(R.layout.select_time, null);
		final TimePicker timePicker = (TimePicker) timepickerview.findViewById(R.id.timePicker);
		timePicker.setIs24HourView(true);
		Date date = new Date();
		timePicker.setCurrentHour(date.getHours());
		timePicker.setCurrentMinute(date.getMinutes());
		AlertDialog.Builder builder = new AlertDialog.Builder(PlaybackAct.this);
		builder.setTitle("选择播放起始时间");
		builder.setView(timepickerview);
		builder.setCancelable(true).setPositiveButton("确定", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				String hour;
				// Pads single digits: hour 7 and minute 5 give "07:05", so dateTime becomes mDate
				// followed by " 07:05:00".
				if(timePicker.getCurrentHour() > 9){
					hour = timePicker.getCurrentHour() + "";
				}else{
					hour = 0 + "" + timePicker.getCurrentHour();
				}
				String minute;
				if(timePicker.getCurrentMinute() > 9){
					minute = timePicker.getCurrentMinute() + "";
				}else{
					minute = 0 + "" + timePicker.getCurrentMinute();
				}
				String time = hour + ":" + minute;
				dateTime = mDate + " " + time + ":00";
				goPlayer();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		
	}
	
	public void goPlayer() {
		// Cameras in P2P mode only get a toast and no player is started.
		if(selectedCamera.isP2PMode){
			showToast(false,"请在局域网内观看",Toast.LENGTH_SHORT);
		}else{
			// The extras "dateTime" and "info" are the keys PlayerAct.processLogic reads back.
			saveLog("record","@cn:"+selectedCamera.cameraNo+"@va:"+dateTime);
			Intent playIntent = new Intent(PlaybackAct.this, PlayerAct.class);
			playIntent.putExtra("dateTime", dateTime);
			playIntent.putExtra("info", selectedCamera);
			startActivity(playIntent);
		}
	}
	
	/**
	 * Month labels as "yyyy-MM", oldest first; currentMonthIndex points at the month the calendar
	 * shows.
	 */
	private ArrayList<String> monthList;
	private int currentMonthIndex = 0;
	private String currentMonth;
	private TextView monthText;
	
	private View initCalendar(int count) {
		View view = LayoutInflater.from(PlaybackAct.this).inflate(
				R.layout.calendar, null);
		LinearLayout mLinearLayout = (LinearLayout)view.findViewById(R.id.layout01);
		mCalendarView = new CalendarView(getApplicationContext(),count);
		mLinearLayout.addView(mCalendarView);
		mCalendarView.setHeaderHeight(25);
		mCalendarView.setHeaderTextSize(26);
		mCalendarView.setBackgroundResource(R.drawable.calendar);
		mCalendarView.setHeaderBackgroundResource(R.drawable.week_bg);
		mCalendarView.setOnItemClickListener(new OnItemClickListener() {	
			@Override
			public void onClick(int position) {
				// dialog is the one initDialog built, since showCalendar calls initDialog right
				// after initCalendar.
				mDate = mCalendarView.getSelectDate(position);
				dialog.show();
			}
		});
		Calendar calendar = Calendar.getInstance();
		monthList = new ArrayList<String>();
		int curYear=calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so 1 is added to get 1 to 12.
		int curMonth=calendar.get(Calendar.MONTH)+1;
		// The list holds all 12 months of last year and then January up to this month; in March
		// this gives 15 entries ending with this year's "-03".
		int preYear=curYear-1;
		for(int i=1;i<=12;i++){
			monthList.add(preYear+"-"+AbStrUtil.strFormat2(String.valueOf(i)));
		}
		for(int i=1;i<=curMonth;i++){
			monthList.add(curYear+"-"+AbStrUtil.strFormat2(String.valueOf(i)));
		}
		currentMonthIndex=monthList.size()-1;
		currentMonth=monthList.get(currentMonthIndex);

		monthText= (TextView) view.findViewById(R.id.monthText);
		monthText.setText(currentMonth);
		Button leftBtn=(Button) view.findViewById(R.id.leftBtn);
		Button rightBtn=(Button) view.findViewById(R.id.rightBtn);
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				preMonth();
			}
		});
		rightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				nextMonth();
			}
		});
		// Keeps only the six newest months, which sets the month index again.
		showLastMonths(6);
		return view;
	}

	/**
	 * 处理头部显示N个月份
	 */
	private void showLastMonths(int count){
		// The list always has at least 13 entries, so entries are dropped from the head until
		// count remain. For example, 15 entries with a count of 6 drops 9, and index 5 is then the
		// current month.
		int size=monthList.size();
		int tempCount=size-count;
		for(int i=1;i<=tempCount;i++){
			monthList.remove(0);
		}
		currentMonthIndex=count - 1;
	}

	private void preMonth(){
		// Steps back first and undoes the step below 0, so the oldest kept month is the limit.
		currentMonthIndex--;
		if(currentMonthIndex>=0){
			currentMonth=monthList.get(currentMonthIndex);
			monthText.setText(currentMonth);
			// Turns "yyyy-MM" back into a Calendar set to day 1 of that month, with the month
			// reduced by 1 for Calendar, and redraws the grid from it.
			String []yearmonth=currentMonth.split("-");
			Calendar calSelect = Calendar.getInstance();
			calSelect.set(Calendar.YEAR, Integer.parseInt(yearmonth[0]));
			calSelect.set(Calendar.MONTH, Integer.parseInt(yearmonth[1])-1);
			calSelect.set(Calendar.DAY_OF_MONTH, 1);
			mCalendarView.rebuildCalendar(calSelect);
		}else{
			currentMonthIndex++;
		}
	}

	private void nextMonth(){
		// Mirror of preMonth: steps forward and undoes the step past the last entry, which is the
		// current month.
		currentMonthIndex++;
		if(currentMonthIndex<monthList.size()){
			currentMonth=monthList.get(currentMonthIndex);
			monthText.setText(currentMonth);
			String []yearmonth=currentMonth.split("-");
			Calendar calSelect = Calendar.getInstance();
			calSelect.set(Calendar.YEAR, Integer.parseInt(yearmonth[0]));
			calSelect.set(Calendar.MONTH, Integer.parseInt(yearmonth[1])-1);
			calSelect.set(Calendar.DAY_OF_MONTH, 1);
			mCalendarView.rebuildCalendar(calSelect);
		}else{
			currentMonthIndex--;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
	
}
