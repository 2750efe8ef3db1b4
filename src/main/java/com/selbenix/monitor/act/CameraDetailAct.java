/*
 * Shows the configuration of one NVR camera. processLogic reads the name, auth code, camera number
 * and NVR address from the launching intent and requests the camera detail from the application.
 * When an nvrCameraDetail result arrives, onApplicationLoaded fills the name, resolution and
 * frame-rate views.
 */
package com.selbenix.monitor.act;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.selbenix.monitor.R;
import com.selbenix.monitor.pojo.CameraDetail;
import com.selbenix.pocketdisk.interfaces.IApplication;
import com.selbenix.pocketdisk.interfaces.ILogicObj;
import com.selbenix.pocketdisk.model.ErrorInfo;
import com.selbenix.pocketdisk.model.NvrCameraDetailInfo;

public class CameraDetailAct extends BaseAct {
	private TextView tv_detail_camera_name;
	private TextView tv_detail_resolution;
	private TextView tv_detail_fps;
	
	/**
	 * Holds the latest detail received; it stays null until a result arrives.
	 */
	private CameraDetail mCameraDetail;

	@Override
	protected BaseAct getAct() {
		return this;
	}

	@Override
	protected void loadViewLayout(Bundle savedInstanceState) {
		setContentView(R.layout.camera_detail_act);
	}

	@Override
	protected void findViewById() {
		this.showNeedView(btn_back, tv_title);
		tv_detail_camera_name = (TextView) findViewById(R.id.tv_detail_camera_name);
		tv_detail_resolution = (TextView) findViewById(R.id.tv_detail_resolution);
		tv_detail_fps = (TextView) findViewById(R.id.tv_detail_fps);
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void processLogic() {
		Intent intent = getIntent();
		String name = intent.getStringExtra("name");
		tv_title.setText("摄像头配置(" + name + ")");
		
		String authCode = intent.getStringExtra("authCode");
		String cameraNo = intent.getStringExtra("cameraNo");
		String nvrAddress = intent.getStringExtra("nvrAddress");
		// The extras are passed as they are, even if the intent left some out.
		getApp().getCameraDetail(authCode, cameraNo, nvrAddress);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onApplicationLoaded(ILogicObj obj, IApplication.LogicType type) {
		super.onApplicationLoaded(obj, type);
		// When a result has an error but canNext is false, control falls through to the type check
		// below.
		if (obj.isHasError() && canNext(type)) {
			String errorMsg = obj.getErrorMsg();
			showToast(false, errorMsg, Toast.LENGTH_SHORT);
		} else if (type == IApplication.LogicType.nvrCameraDetail) {
			NvrCameraDetailInfo detailInfo = (NvrCameraDetailInfo) obj;
			mCameraDetail = detailInfo.cameraDetail;
			// A null detail leaves the views as they were.
			if (mCameraDetail != null) {
				tv_detail_camera_name.setText(mCameraDetail.getName());
				// Resolution and frame rate each show the primary stream value, then a slash, then
				// the secondary stream value.
				tv_detail_resolution.setText(mCameraDetail.getPrimaryResolution() + "/" + mCameraDetail.getSecondResolution());
				tv_detail_fps.setText(mCameraDetail.getPrimaryFps() + "/" + mCameraDetail.getSecondFps());
			}
		}
	}

	@Override
	public void onApplicationError(ErrorInfo obj, IApplication.LogicType type) {
		super.onApplicationError(obj, type);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
