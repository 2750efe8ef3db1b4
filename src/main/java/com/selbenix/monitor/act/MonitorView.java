/*
 * Renders one camera slot of a monitor panel. Native code is initialized with a bitmap and login
 * data, and a render thread copies that bitmap into a drawable frame and redraws while the slot's
 * connection status says connected. ready() parses the resolution, creates the bitmap, starts Init
 * on a worker thread and waits up to about 2 s for it before Call or Start. Stop, command, alarm,
 * frame-rate and photo requests each run their native calls on a fresh thread. Connection state
 * lives in static fields keyed by slot index 1 to 4, so views with the same index share it, and
 * status images replace video while not connected. Swipes, settings results and view switches go
 * out as broadcasts, and talk-back audio is recorded into static per-slot queues that
 * GetAudioCallback drains.
 */
package com.selbenix.monitor.act;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.selbenix.monitor.R;
import com.selbenix.monitor.bean.CameraClientInfo;
import com.selbenix.monitor.util.BitmapUtil;
import com.selbenix.monitor.util.Logger;
import com.selbenix.pocketdisk.util.AppUser;

import java.io.ByteArrayOutputStream;
import java.util.Queue;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

@SuppressLint({"HandlerLeak", "DrawAllocation", "ViewConstructor"})
public class MonitorView extends View implements Runnable {
	private final String TAG = "MonitorView";
	
	// JPEG quality used by decodeBitmap when it copies the frame through a compress and decode
	// round trip.
	private static final int QUALITY = 100;
	// Connection status per slot index 1 to 4, static so it is shared by every view with that
	// index. Any other index has no field, and getConnectStatus reports disconnected for it.
	public static int status1;
	public static int status2;
	public static int status3;
	public static int status4;
	
	public boolean isPlaying = false;

	public Bitmap mBitmap;
	public Bitmap tempBitmap = null;
	
	private boolean autoUpdate = false;
	public boolean rectShowing = false;
	private int mWidth, mHeight;
	
	// onDraw draws any tempBitmap exactly this many pixels wide unscaled at the status offsets,
	// and stretches every other width to the whole view.
	private static final int STATUS_WIDTH = 204;
	// Static, so the last single-screen view to be resized sets the status offsets for all views.
	private static int ONE_LEFT,ONE_TOP,FOUR_LEFT,FOUR_TOP;
	private int tempWidth, tempHeight;
	public boolean isFourScreen = false;
	private int mIndex;

	// Camera status codes returned by getCameraStatus: online, not online, or no camera assigned.
	private int CAMERA_STATUS_NORMAL=1,CAMERA_STATUS_ABNORMAL = 0,CAMERA_STATUS_EMPTY=-1;
	private static final int CONN_STATUS_DISCONN = -1,CONN_STATUS_CONNING=0,CONN_STATUS_OK=1;
	private Bitmap bitmapConning,bitmapDisconn,bitmapNocamera,bitmapNonecamera;
	
	// Recreated on every decodeBitmap call, so no bytes from an earlier frame carry over.
	private ByteArrayOutputStream baos;
	private Paint paint;
	private Rect areaRect;
	public CameraClientInfo mViewCamera;
	// Application context from the most recently constructed view. The static broadcast helpers
	// send through it.
	private static Context mContext;

	private boolean running=true;
	/**NVR登录*/
	private String userName,userPwd,nvrNo;
	/**ipc sip地址，sip端口号*/
	private String sipAddress,sipPort,cameraNo,authCode,ipcUrl;
	
	/**NVR登录或 ipc sip地址，sip端口号（两种方式2选1）*/
	private boolean isP2PMode;
	/**软件初始化是否成功*/
	private volatile boolean initSuccess=false;

	/**
	 *准备开始播放
	 */
	public void ready(CameraClientInfo item,boolean isListToMuti){
		running=true;
		mViewCamera = null;
		mViewCamera = item;
		int oneScreenWidth=352;
		int oneScreenHeight=288;
		String resolution=null;
		if(mViewCamera!=null){
			resolution=mViewCamera.secondResolution;
		}
		// Accepts "WxH" with either an upper- or lower-case separator. For example, "704X576"
		// gives a 704 by 576 bitmap. A value like "abc" or "704" throws while being parsed, and
		// the catch falls back to 352 by 288.
		if(!TextUtils.isEmpty(resolution)){
			try {
				String[] split = resolution.split(resolution.contains("X")?"X":"x");
				oneScreenWidth=Integer.parseInt(split[0]);
				oneScreenHeight=Integer.parseInt(split[1]);
			} catch (Exception e) {
				oneScreenWidth=352;
				oneScreenHeight=288;
			}
		}
		// A bitmap from an earlier ready call is recycled before being replaced, so each slot
		// holds only one.
		if(mBitmap!=null){
			mBitmap.recycle();
			mBitmap=null;
		}
		mBitmap = Bitmap.createBitmap(oneScreenWidth,oneScreenHeight, Bitmap.Config.ARGB_8888);
		int status = this.getCameraStatus();
		int sleepCount=0;
		initSuccess=false;
		if(getReadyValue(isListToMuti)){
			nativeInit();
		}else{
			sleepCount=200;
			// With incomplete login data, no init is started and the status is forced to abnormal.
			// Only slot 5 keeps its real camera status, but with no init it starts nothing either.
			status = mIndex==5?status:CAMERA_STATUS_ABNORMAL;
		}
		Logger.e("JNIMsg","333     index="+mIndex+",initSuccess="+initSuccess);
		// Polls initSuccess every 10 ms and gives up after 200 tries, about 2 s. When
		// getReadyValue failed, sleepCount is already 200, so the first increment makes it 201 and
		// the loop exits without sleeping. Start or Call follows only an init that succeeded.
		while(!initSuccess){
			try {
				Logger.e("JNIMsg","444     index="+mIndex+",initSuccess="+initSuccess+",count="+sleepCount);
				if(++sleepCount<200){//初始化最多等待约2秒
					Thread.sleep(10);
				}else{
					break;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Both checks are needed: an online camera whose Init failed or timed out is shown as
		// disconnected, and so is an offline camera. Call is used when the view is reached from
		// the list, and Start is used otherwise.
		if(status == CAMERA_STATUS_NORMAL && initSuccess){
			isPlaying = true;
			setConnectStatus(CONN_STATUS_CONNING);
			if(isListToMuti){
				nativeCall();
			}else{
				Logger.e("JNIMsg","555     java调用start方法");
				nativeStart();
			}
		}else{
			isPlaying = false;
			setConnectStatus(CONN_STATUS_DISCONN);
		}
		
		updateUI();
	}

	// Copies the login and address fields of mViewCamera into this view and reports whether the
	// set needed for the current mode is complete. P2P mode checks five values, and SIP mode also
	// requires the address and port. The result is false when no camera is assigned.
	private boolean getReadyValue(boolean isListToMuti){
		boolean complete=false;
		if(mViewCamera!=null){
			// Cleared first so that values from a previously shown camera cannot count toward
			// completeness.
			authCode="";
			cameraNo="";
			sipPort="";
			sipAddress="";
			if(TextUtils.isEmpty(AppUser.name)){
				AppUser.name="";
			}
			if(!isListToMuti){
				// Each view gets a distinct login name made of the user name, slot index and a
				// random number below 100000. With an empty user name, slot 2 and a draw of 4711,
				// this gives "_2_4711". When isListToMuti is true, the name from the previous call
				// is kept.
				userName = AppUser.name+"_"+mIndex+"_"+Math.abs(new Random().nextInt(100000));
			}
			userPwd = "YOUR_PASSWORD";
			sipAddress = mViewCamera.sipAddress;
			sipPort = mViewCamera.sipPort;
			cameraNo = mViewCamera.cameraNo;
			ipcUrl = "sip:"+cameraNo+"_1@camera.example";
			isP2PMode = mViewCamera.isP2PMode;
			// P2P and P2D cameras use the P2P auth code, and all others use the plain one.
			if(mViewCamera.isP2PMode || mViewCamera.isP2DMode){
				authCode = mViewCamera.p2pAuthCode;
			}else{
				authCode = mViewCamera.authCode;
			}
			nvrNo = mViewCamera.nvrNo;
			if(this.isP2PMode){
				complete = BaseAct.isNotNull(userName,userPwd,cameraNo,authCode,nvrNo);
			}else{
				complete = BaseAct.isNotNull(userName,userPwd,sipAddress,sipPort,cameraNo,authCode,nvrNo);
			}
		}
		return complete;
	}
	
	// Render loop, woken every 20 ms. Frames are copied and redrawn only while the slot status
	// equals CONN_STATUS_OK. This class itself writes only the connecting and disconnected values,
	// so in any other state the loop just sleeps.
	public void run() {
		while(running){
			try {
				Thread.sleep(20);
			} catch (InterruptedException ie) {
				Thread.currentThread().interrupt();
			}
			autoUpdate = CONN_STATUS_OK==getConnectStatus();
			if(autoUpdate ){
				if(isPlaying){
					decodeBitmap();
					if(isFirst){
						isFirst = false;
					}
				}else{
					setConnectStatus(CONN_STATUS_DISCONN);
				}
				// postInvalidate is used because this runs off the UI thread.
				postInvalidate();
			}
		}
	}

	
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (null != tempBitmap) {
			tempWidth = tempBitmap.getWidth();
			tempHeight = tempBitmap.getHeight();
			// Status images are drawn at their own size, centered by the offsets from
			// initLeftTopPosition. The four-screen offsets apply when the view is one quarter of
			// the panel.
			if(tempWidth == STATUS_WIDTH){
				int left = isFourScreen?FOUR_LEFT:ONE_LEFT;
				int top = isFourScreen?FOUR_TOP:ONE_TOP;
				canvas.drawBitmap(tempBitmap,left,top, null);
			}else{
				canvas.drawBitmap(tempBitmap, null, areaRect, null);
			}
			// In four-screen mode each tile gets a border: green and 4 px wide when rectShowing
			// marks it, gray and 2 px otherwise.
			if (isFourScreen) {
				Rect rec = canvas.getClipBounds();
				if (rectShowing) {
					paint.setColor(Color.GREEN);
					paint.setStrokeWidth(4);
				} else {
					paint.setColor(Color.GRAY);
					paint.setStrokeWidth(2);
				}
				paint.setStyle(Paint.Style.STROKE);
				canvas.drawRect(rec, paint);
			}
		}
	}
	
	// Produces tempBitmap as a separate copy of mBitmap, the bitmap handed to Init, by encoding it
	// as JPEG and decoding the bytes. onDraw never draws mBitmap itself. Any failure leaves the
	// previous tempBitmap in place.
	private void decodeBitmap(){
		try {
			baos = new ByteArrayOutputStream();
			mBitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, baos);
			if (baos.toByteArray().length != 0) {
				tempBitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0,baos.toByteArray().length);
			}
		} catch (Exception e) {
			
		}
	}
	
	private int getCameraStatus(){
		return mViewCamera!=null&&mViewCamera.status==BaseAct.CAMERA_STATUS_ONLINE ?CAMERA_STATUS_NORMAL:(mViewCamera==null?CAMERA_STATUS_EMPTY:CAMERA_STATUS_ABNORMAL);
	}
	
	private void initCameraStatus(Context context){
		bitmapConning = BitmapUtil.readBitmapFromRes(context,R.drawable.bg_status_conning);
		bitmapDisconn = BitmapUtil.readBitmapFromRes(context,R.drawable.bg_status_discon);
		bitmapNocamera = BitmapUtil.readBitmapFromRes(context, R.drawable.bg_status_nocamera);
		bitmapNonecamera = BitmapUtil.readBitmapFromRes(context, R.drawable.bg_status_nonecamera);
	}
	
	// Stores the status in the slot's shared field, then picks the matching image. Disconnected
	// shows the no-camera image when no camera is assigned and the disconnected image otherwise.
	// Connecting shows its own image, and any other value leaves tempBitmap unchanged.
	private void setConnectStatus(int connectStatus){
		switch (mIndex) {
		case 1:	status1=connectStatus; break;
		case 2:	status2=connectStatus; break;
		case 3:	status3=connectStatus; break;
		case 4:	status4=connectStatus; break;
		}
		switch (connectStatus) {
		case CONN_STATUS_DISCONN:
			int status = this.getCameraStatus();
			if(status == CAMERA_STATUS_EMPTY){
				tempBitmap=bitmapNocamera;
			}else{
				tempBitmap=bitmapDisconn;
			}
			break;
		case CONN_STATUS_CONNING:
			tempBitmap=bitmapConning;
			break;
		}
	}
	
	private int getConnectStatus(){
		int status=CONN_STATUS_DISCONN;
		switch (mIndex) {
		case 1:status=status1; break;
		case 2:status=status2; break;
		case 3:status=status3; break;
		case 4:status=status4; break;
		}
		return status;
	}
	
	public void updateUI() {
		invalidate();
	}
	
	// Two views are equal when they are the same object or both have cameras that compare equal. A
	// view without a camera equals only itself.
	public boolean equals(Object o){
		boolean equals = false;
		if(o != null){
			if(this == o){
				equals = true;
			}else if(o instanceof MonitorView){
				MonitorView mv = (MonitorView)o;
				if(mv.mViewCamera!=null && mViewCamera!=null && mv.mViewCamera.equals(mViewCamera)){
					equals = true;
				}
			}
		}
		return equals;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		mWidth = w;
		mHeight = h;
		// Offsets are computed from a view in single-screen mode, which fills the panel. A quarter
		// tile's size would give wrong ones.
		if(!isFourScreen){
			initLeftTopPosition(w,h);
		}
		// The drawing target for video frames always covers the whole view.
		areaRect = new Rect(0, 0, w, h);
	}

	private boolean isFirst = true;
	public MonitorView(Context context, int monitorIndex) {
		super(context);
		mContext = context.getApplicationContext();
		paint = new Paint();
		initCameraStatus(context);
		mIndex = monitorIndex;
		// The render thread starts at construction and loops while running is true, which
		// onDetachedFromWindow ends.
		new Thread(this).start();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		running = false;
	}

	// Centers a square status image of STATUS_WIDTH pixels. For a 720 by 576 view, this gives
	// single offsets of 258 and 186 and quarter-tile offsets of 78 and 42.
	private void initLeftTopPosition(int w,int h){
		ONE_LEFT=(w-STATUS_WIDTH)/2;
		ONE_TOP=(h-STATUS_WIDTH)/2;
		FOUR_LEFT=(w/2-STATUS_WIDTH)/2;
		FOUR_TOP=(h/2-STATUS_WIDTH)/2;
	}
	
	

	static{
		// The native libraries are loaded when the class is first used, before any native method
		// below can be called.
		System.loadLibrary("ffmpeg");
		System.loadLibrary("AnSIP");
	}
	
	// nativeInit treats a non-negative result as success. The value passed in the cameraNo
	// position is ipcUrl, built from the camera number.
	private native int Init(Bitmap bitmap,int index,String userName, String userPwd, String sipAddress, String sipPort,	String cameraNo, String authCode, String nvrNo, boolean isP2pMode);//初始化
	private native int Call(int index);//呼叫
	private native int Start(int index);//开始播放视频
	private native int Stop(int index);//停止播放
	private native int Release(int index);//释放
	private native int SetAlarm(int index, boolean alarmAble);//布防
	private native int SetFrameRate(int index, String level);//设置帧率
	private native int SetPhoto(int index, String photoSavePath);//设置布防拍照
	private native int StartRecVideo(int index);//开始录像
	private native int StopRecVideo(int index);//停止录像
	private native int AudioCall(int index);//语音对讲
	private native int AudioStop(int index);//停止语音对讲
	private native void SendCMD(int index, String command);//命令调用
	private native int GetImage(Bitmap bitmap);//获取图片 暂没用到
	
	// Init runs on its own thread, and ready polls the volatile initSuccess flag for the result.
	private void nativeInit(){
		new Thread() {
			public void run() {
				initSuccess=false;
				Logger.e("JNIMsg","111     init方法：index="+mIndex+",sipAddress="+sipAddress+",sipPort="+sipPort);
				initSuccess=Init(mBitmap, mIndex,userName, userPwd,sipAddress,sipPort,ipcUrl, authCode,nvrNo,isP2PMode)>=0;
				Logger.e("JNIMsg","222     initSuccess="+initSuccess);
			}
		}.start();
	}
	
	private void nativeStart(){
		new Thread() {
			public void run() {
				Start(mIndex);
			}
		}.start();
	}
	
	private void nativeCall(){
		new Thread() {
			public void run() {
				Call(mIndex);
			}
		}.start();
	}
	
	private void nativeStop(){
		new Thread() {
			public void run() {
				Stop(mIndex);
			}
		}.start();
	}
	
	// Stop and Release run in that order on one thread, so release always follows the stop
	// request.
	private void nativeStopAndRelease(){
		new Thread() {
			public void run() {
				Stop(mIndex);
				Release(mIndex);
			}
		}.start();
	}
	
	public void startRecVideo() {
		new Thread() {
			public void run() {
				StartRecVideo(mIndex);
			}
		}.start();
	}
	
	public void stopRecVideo() {
		new Thread() {
			public void run() {
				StopRecVideo(mIndex);
			}
		}.start();
	}
	
	// Resumes with Call, not Start, and only when this view is not already playing and its camera
	// is online. running is set again so that the flag stays true for the render loop.
	public void startPlay(){
		running=true;
		if(!isPlaying && getCameraStatus() == CAMERA_STATUS_NORMAL){
			nativeCall();
			isPlaying = true;
			setConnectStatus(CONN_STATUS_CONNING);
			updateUI();
		}
	}
	
	// Clears isPlaying at once. The disconnected image appears only after the native stop and a
	// one-second wait.
	public void stopPlay(){
		if (this.isPlaying && mViewCamera != null && getCameraStatus() == CAMERA_STATUS_NORMAL) {
			this.isPlaying = false;
			afterStop();
		}
	}

	// Created while the view is constructed, so the handler runs on that thread's looper. It
	// rechecks isPlaying, so a startPlay during the one-second wait keeps its connecting state.
	private Handler stopHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(!isPlaying){
				tempBitmap=bitmapDisconn;
			    setConnectStatus(CONN_STATUS_DISCONN);
			    updateUI();
			}
		};
	};

	/**
	 * 调视频停止
	 */
	private void afterStop(){
		new Thread() {
			public void run() {
				try {
					Stop(mIndex);
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				stopHandler.sendEmptyMessage(0);
			}
		}.start();
	}
	
	// Commands are sent only while the camera is online. Otherwise the action is silently dropped.
	public void sendCommand(final String action){
		if(getCameraStatus() == CAMERA_STATUS_NORMAL){
			new Thread() {
				public void run() {
					SendCMD(mIndex,action);
				}
			}.start();
		}
	}
	
	
	/**
	 *开始布防 
	 */
	public void setAlarm(CameraClientInfo item, final boolean alarmAble){
		mViewCamera = item;
		mBitmap = null;
		if(getReadyValue(false)){
			new Thread() {
				public void run() {
					Init(mBitmap, mIndex,userName, userPwd,sipAddress,sipPort,ipcUrl, authCode,nvrNo,isP2PMode);
					SetAlarm(mIndex, alarmAble);
					Start(mIndex);
				}
			}.start();
		}else{
			SetIsOkDelegate(0,0);
		}
	}

	/**
	 *设置帧率
	 * @param item
	 * @param level
	 */
	public void setFrameRate(CameraClientInfo item, final String level){
		mViewCamera = item;
		mBitmap = null;
		if(getReadyValue(false)){
			new Thread() {
				public void run() {
					Init(mBitmap, mIndex,userName, userPwd,sipAddress,sipPort,ipcUrl, authCode,nvrNo,isP2PMode);
					SetFrameRate(mIndex, level);
					Start(mIndex);
				}
			}.start();
		}else{
			SetIsOkDelegate(1,0);
		}
	}

	/**
	 *设置布防拍照 
	 */
	public void setPhoto(CameraClientInfo item, final String photoSavePath){
		mViewCamera = item;
		mBitmap = null;
		if(getReadyValue(false)){
			new Thread() {
				public void run() {
					Init(mBitmap,mIndex,userName, userPwd,sipAddress,sipPort,ipcUrl, authCode,nvrNo,isP2PMode);
					SetPhoto(mIndex, photoSavePath);
					Start(mIndex);
				}
			}.start();
		}else{
			SetIsOkDelegate(2,0);
		}
	}
	
	public static int isSetAlarmOk=0;

	/**
	 * @param msgType 0:布防 1:帧率设置 2:抓拍
	 * @param isOk 结果，0为异常
	 */
	public static void SetIsOkDelegate(int msgType,int isOk) {
		// Sends through the static mContext, the application context that each view sets. The
		// alarm result goes to one of two actions chosen by MonitorAct.setAlarming.
		if(msgType == 0){
			String action = MonitorAct.setAlarming?"SET_ALARM_CALL_BACK_MONITOR":"SET_ALARM_CALL_BACK_LIST";
			Intent intent = new Intent(action);
			intent.putExtra("isOk",isOk);
			mContext.sendBroadcast(intent);
		}else if(msgType == 1){
			Intent intent = new Intent("SET_FRAMERATE");
			intent.putExtra("isOk",isOk);
			mContext.sendBroadcast(intent);
		}
	};
	
	public static Queue<byte[]> audioDataQueue1 = new ConcurrentLinkedQueue<byte[]>();
	public static Queue<byte[]> audioDataQueue2 = new ConcurrentLinkedQueue<byte[]>();
	public static Queue<byte[]> audioDataQueue3 = new ConcurrentLinkedQueue<byte[]>();
	public static Queue<byte[]> audioDataQueue4 = new ConcurrentLinkedQueue<byte[]>();
	
	static int count = 0;
	// Returns the oldest recorded chunk for the slot and removes it. The result is null when the
	// queue is empty.
	public static byte[] GetAudioCallback(int index) {
		count++;
		System.out.println("count="+count+"，队列大小："+getAudioQueueByIndex(index).size());
		return getAudioQueueByIndex(index).poll(); //将队列头的一个对象取出并删除
	}
	
	public static void SetAudioCallback(int index,byte[] audioRecorded) {
		count++;
	}

	float oldx = 0,newx = 0;
	boolean moved = false;
	// Turns a horizontal swipe in single-screen mode into a SWITCH_VIEW broadcast. The swipe needs
	// at least one move event and more than 200 px of travel. For example, going down at x 600 and
	// up at x 350 gives a distance of 250 and isNext true, while going up at x 900 gives -300 and
	// isNext false. All other events go to the View default.
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean isTouchEvent = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			oldx = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			newx = event.getX();
			if(!isFourScreen && moved){
				moved = false;
				int direction = -1;
				float distance = oldx-newx;
				if (distance > 200){//向左滑
					direction = 1;
				}else if(distance < -200){//向右滑
					direction = 0;
				}
				if(direction != -1){
					Intent intent = new Intent("SWITCH_VIEW");
					intent.putExtra("isNext",direction==1?true:false);
					mContext.sendBroadcast(intent);
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			moved = true;
			isTouchEvent = false;
			break;
		}
		if(!isTouchEvent){
			isTouchEvent = super.onTouchEvent(event);
		}
		return isTouchEvent;
	}
	
	// Slots 1 to 4 map to their own queues, and any other index falls back to queue 1.
	public static Queue<byte[]> getAudioQueueByIndex(int index){
		Queue<byte[]> tempAudioQueue = null;
		switch (index) {
		case 1:
			tempAudioQueue = audioDataQueue1;
			break;
		case 2:
			tempAudioQueue = audioDataQueue2;
			break;
		case 3:
			tempAudioQueue = audioDataQueue3;
			break;
		case 4:
			tempAudioQueue = audioDataQueue4;
			break;
		default:
			tempAudioQueue = audioDataQueue1;
			break;
		}
		return tempAudioQueue;
	}
	/*******************************************************对讲AudioTrack**************************************************************/
	private AudioRecord mAudioRecord = null;
	AudioTrack audioTrack;
	// Chunk size in bytes. At 8000 Hz with 16-bit mono, 640 bytes is 320 samples, or 40 ms of
	// audio.
	int dataSize = 640;
	int playBufSize;
	public boolean isRecording = false;
	
	// Clearing the flag ends the worker loop after its current read, and the worker then stops and
	// releases its recorder.
	public void stopRecord() {//暂停录音
		if (isRecording) {
			isRecording = false;
			AudioStop(mIndex);
		}
	}
	
	public void startRecord() {//开始录音
		if (!isRecording) {
			int audioSource = MediaRecorder.AudioSource.MIC;
			int sampleRateInHz = 8000;
			int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
			int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
			int bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz,channelConfig, audioFormat);
			if(bufferSizeInBytes == AudioRecord.ERROR_BAD_VALUE || bufferSizeInBytes == AudioRecord.ERROR){
				return;
			}
			// The recorder buffer is raised to at least one chunk, so each 640-byte read fits.
			if(bufferSizeInBytes<dataSize){
				bufferSizeInBytes=dataSize;
			}
			mAudioRecord = new AudioRecord(audioSource, sampleRateInHz,channelConfig, audioFormat, bufferSizeInBytes);
			
			playBufSize = AudioTrack.getMinBufferSize(sampleRateInHz,channelConfig, audioFormat);
			// The track of an earlier call is released before a new one takes its place.
			if (audioTrack != null) {
				audioTrack.release();
			}
			audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,sampleRateInHz, channelConfig,	audioFormat, playBufSize, AudioTrack.MODE_STREAM);
			// A recorder that failed to initialize raises an exception. One that is unexpectedly
			// not stopped makes the call return quietly without starting talk-back.
			if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
				mAudioRecord.release();
				mAudioRecord = null;
				throw new RuntimeException("未能初始化录音设备");
			}
			if (mAudioRecord.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED) {
				mAudioRecord.release();
				mAudioRecord = null;
				return;
			}
			mAudioRecord.startRecording();
			// Blocks the calling thread until the recorder reports that it is recording, before
			// native talk-back is started.
			while (mAudioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {}
			
			AudioCall(mIndex);
			
			// Set before the worker starts, so that a stopRecord right after this call ends it. The
			// worker keeps its own recorder, so a later startRecord's recorder is not released here.
			isRecording = true;
			final AudioRecord recorder = mAudioRecord;
			// The view is passed as the Runnable, but the overridden run below is what executes,
			// not the view's render loop.
			new Thread(this) {
				public void run() {
					byte[] pbDecode = new byte[dataSize];
					try {
						while (isRecording) {
							int bufferReadResult = recorder.read(pbDecode, 0,dataSize);
							// Each chunk is copied to the exact length read. A negative read
							// result makes this allocation throw, which ends the loop through the
							// catch.
							byte[] tmpBuf = new byte[bufferReadResult];
							System.arraycopy(pbDecode, 0, tmpBuf, 0, bufferReadResult);
							Queue<byte[]> tempQueue = getAudioQueueByIndex(mIndex);
							// When 1000 chunks, about 40 seconds of audio, wait unread, the queue
							// is emptied so that memory stays bounded and playback restarts from
							// fresh audio.
							if(tempQueue.size()>=1000){
								tempQueue.clear();
							}
							tempQueue.offer(tmpBuf);
						}
					} catch (Exception e) {
						// 读取出错时结束录音
					} finally {
						recorder.stop();
						recorder.release();
					}
				}
			}.start();
		}
	}
	

	

}
