/*
 * Plays one camera's recordings segment by segment, starting at the dateTime given in the Intent.
 * processLogic reads the "dateTime" and "info" extras, picks the auth code by mode and asks
 * getRecordList for segments. onApplicationLoaded appends each returned batch and, when nothing is
 * playing, asks isCanPlay. A can-play answer, success or error, leads to startPlay, which plays
 * the head record and removes it. Completion or "play next" goes back through nvrCanPlay, so each
 * segment passes that check first. When one record is left, loadMore asks for the batch after it,
 * and loadingMore with isPlaying ties that batch to playback.
 */
package com.selbenix.monitor.act;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.selbenix.monitor.R;
import com.selbenix.monitor.bean.CameraClientInfo;
import com.selbenix.monitor.model.Record;
import com.selbenix.pocketdisk.interfaces.IApplication;
import com.selbenix.pocketdisk.interfaces.ILogicObj;
import com.selbenix.pocketdisk.model.ErrorInfo;
import com.selbenix.pocketdisk.model.NvrRecordListInfo;
import com.galromex.util.Encrypt;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PlayerAct extends BaseAct{

	/**
	 * Set when a record batch starts the play chain; cleared when the queue runs dry while a batch
	 * is still pending, so that batch starts the chain again.
	 */
	public boolean isPlaying = false;// 是否正在播放视频
	/** True while the next batch that loadMore asked for has not come. */
	private boolean loadingMore = false;
	private String dateTime;
	private VideoView videoview;// 视频控件
	private String authCode;
	private String cameraNo;
	private String ipAddress;
	/**
	 * Queue of segments still to play; index 0 is played next and removed once started.
	 */
	private ArrayList<Record> records;
	private CameraClientInfo mCameraInfo;
	private SimpleDateFormat playerSdf = new SimpleDateFormat(
			"yyyyMMddHHmmss", Locale.getDefault());

	@Override
	protected BaseAct getAct() {
		return this;
	}

	@Override
	protected void loadViewLayout(Bundle savedInstanceState) {
		setContentView(R.layout.video_main);
	}

	@Override
	protected void findViewById() {
		videoview = (VideoView) findViewById(R.id.VideoView);
		records = new ArrayList<Record>();
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (isFinishing()) {
			hideLoading();
		}
	}

	@Override
	protected void processLogic() {
		showLoading();
		Intent intent = getIntent();
		dateTime = intent.getStringExtra("dateTime");
		mCameraInfo = (CameraClientInfo) intent
				.getSerializableExtra("info");
		if (mCameraInfo != null) {
			String code;
			// The mode flag chooses which of the camera's two auth codes is sent.
			if(mCameraInfo.isP2DMode){
				code=mCameraInfo.p2pAuthCode;
			}else{
				code=mCameraInfo.authCode;
			}
			// All four values must pass isNotNull; otherwise the list error is shown and the
			// screen finishes.
			if (mCameraInfo != null
					&& isNotNull(dateTime,code,mCameraInfo.cameraNo,mCameraInfo.nvrAddress)) {
				authCode=code;
				cameraNo = mCameraInfo.cameraNo;
				ipAddress = mCameraInfo.nvrAddress;
				getRecords();
			} else {
				hideLoading();
				showErrorAndFinish(R.string.playback_back,R.string.playback_list_error,R.string.playback_back);
			}
		} else {
			hideLoading();
			showErrorAndFinish(R.string.playback_back,R.string.playback_list_error,R.string.playback_back);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 获取录像列表
	 */
	public void getRecords(){
		// A new check code is made on every request; the answer arrives as LogicType.nvrRecord in
		// onApplicationLoaded or onApplicationError.
		getApp().getRecordList(authCode,cameraNo,dateTime,ipAddress, getMD5Code());
	}

	private void nvrCanPlay(){
		// Its answer arrives as LogicType.nvrCanPlay and, on success or error, leads to startPlay.
		getApp().isCanPlay(authCode,cameraNo,ipAddress);
	}

	public void startPlay() {
		try {
			showLoading();
			// Once no records remain and no next batch is on its way, the play-over message is
			// shown and the screen finishes. A batch still on its way starts playing when it comes.
			if (records.size() <= 0) {
				if (loadingMore) {
					isPlaying = false;
				} else {
					showErrorAndFinish(R.string.playback_playover_title,R.string.playback_playover_msg,R.string.playback_back);
				}
			} else {
				// With one record left, loadMore reads it before the removal below, so the next
				// batch starts where it ends.
				if (records.size() == 1) {
					loadMore();
				}
				MediaController mediaController = new MediaController(this);
				mediaController.setAnchorView(videoview);
				// The record URL is used as a format string, and ipAddress fills its placeholder.
				String playUrl = getPlayUrl(records.get(0).getPlayUrl());
				System.out.println("URL:"+playUrl);
				// The encrypted check code goes after the URL as its query string.
				Uri video = Uri.parse(playUrl + "?" + getMD5Code());
				// Removed before playback, so records then holds only segments not yet started.
				records.remove(0);
				videoview.setMediaController(mediaController);
				videoview.setVideoURI(video);
				videoview.requestFocus();
				// The listeners are set again for each segment.
				videoview
						.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							@Override
							public void onPrepared(MediaPlayer mp) {
								hideLoading();
								videoview.start();
							}

						});
				videoview
						.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								hideLoading();
								// A finished segment goes back through the can-play check, which
								// then starts the next record.
								nvrCanPlay();
							}
						});
				videoview
						.setOnErrorListener(new MediaPlayer.OnErrorListener() {
							@Override
							public boolean onError(MediaPlayer mp, int what,
									int extra) {
								AlertDialog.Builder builder = new AlertDialog.Builder(subAct);
								builder.setTitle("无法播放此视频");
								builder.setMessage("无法播放此视频")
										.setCancelable(false)
										.setPositiveButton("播放下一个",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														nvrCanPlay();
													}
												})
										.setNegativeButton("停止播放",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														finish();
													}
												});
								AlertDialog alert = builder.create();
								alert.show();
								// Returning true marks the error as handled, so VideoView does not
								// also call the completion listener.
								return true;
							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getPlayUrl(String url) {
		return String.format(url, ipAddress);
	}

	public void loadMore() {
		try {
			// The next batch starts at this record's start time plus its length in seconds: a
			// start of 10:00:00 with a length of 600 gives 10:10:00, formatted again with sdf.
			Record record = records.get(0);
			String startTime = record.getStartTime();
			int length = record.getRecordLength();
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(sdf.parse(startTime));
			calendar.add(Calendar.SECOND, length);
			dateTime = sdf.format(calendar.getTime());
			// Set before the request so that startPlay, if the queue empties meanwhile, waits for
			// the batch instead of finishing.
			loadingMore = true;
			getRecords();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载完成时的处理
	 */
	@Override
	public void onApplicationLoaded(ILogicObj logicObj, IApplication.LogicType action) {
		hideLoading();
		super.onApplicationLoaded(logicObj, action);
		if (action == IApplication.LogicType.nvrRecord) {
			// Cleared on every nvrRecord answer, error included.
			loadingMore = false;
		}
		if (logicObj.isHasError()) {
			if(action == IApplication.LogicType.nvrRecord){
				showErrorAndFinish(R.string.playback_back,R.string.playback_list_error,R.string.playback_back);
			}else if(action == IApplication.LogicType.nvrCanPlay){
				showErrorAndFinish(R.string.playback_limit_title,R.string.playback_limit_msg,R.string.playback_sure);
			}
		} else {
			if (action == IApplication.LogicType.nvrRecord) {
				NvrRecordListInfo info = (NvrRecordListInfo)logicObj;
				records.addAll(info.records);
				// Only a batch that comes while nothing plays starts the chain; later batches just
				// lengthen the queue.
				if (!isPlaying) {
					isPlaying = true;
					showLoading();
					nvrCanPlay();
				}
			} else if (action == IApplication.LogicType.nvrCanPlay) {
				startPlay();
			}
		}
	}

	@Override
	public void onApplicationError(ErrorInfo info, IApplication.LogicType action) {
		super.onApplicationError(info, action);
		if (action == IApplication.LogicType.nvrRecord) {
			showErrorAndFinish(R.string.playback_back,R.string.playback_list_error,R.string.playback_back);
		} else if (action == IApplication.LogicType.nvrCanPlay) {
			// A failed can-play request still calls startPlay, so playback goes on with the next
			// record.
			startPlay();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
	
	/**
	 * 生成加密的校验码（时间|设备序列号）
	 */
	private String getMD5Code(){
		String returnVal="";
		try{
			// Joins the current time, as yyyyMMddHHmmss, with the device serial and encrypts the
			// result; on any exception an empty string is returned.
			String code=playerSdf.format(new Date())+"|"+ Build.SERIAL;
			returnVal= Encrypt.EncryptString(code,"YOUR_ENCRYPT_KEY");
		}catch (Exception e){
			e.printStackTrace();
		}
		return returnVal;
	}

}
