/*
 * Shows one visitor of a camera and lets the user rename or delete that visitor, using id, name,
 * mobile and camera number from the intent built by VisitorListAct. Renaming goes through a dialog
 * that stores the trimmed text in tempName and calls updateVisitorName. The displayed name changes
 * only when onApplicationLoaded gets a successful update. Deleting asks for confirmation and calls
 * deleteVisitor with cameraNo and visitorId. The screen closes on any delete result or delete
 * error, and the list reloads on return.
 */
package com.selbenix.monitor.act;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbenix.monitor.R;
import com.selbenix.pocketdisk.interfaces.IApplication.LogicType;
import com.selbenix.pocketdisk.interfaces.ILogicObj;
import com.selbenix.pocketdisk.model.ErrorInfo;

/**
 * 访问用户信息修改(对应设备)
 */
public class VisitorModifyAct extends BaseAct {
	
	private Button btn_del;
	private LinearLayout ll_back, ll_edit;
	private TextView tv_title, tv_name, tv_mobile;
	
	/**
	 * name is the currently shown visitor name and seeds the rename dialog.
	 */
	private String name, mobile;
	private String visitorId;
	private String cameraNo;//对应设备号
	/**
	 * Holds the requested new name while the update request is pending.
	 */
	private String tempName;
	
	@Override
	protected BaseAct getAct() {
		return this;
	}

	@Override
	protected void loadViewLayout(Bundle savedInstanceState) {
		setContentView(R.layout.visitor_modify_act);
	}

	@Override
	protected void findViewById() {
		ll_back = (LinearLayout)findViewById(R.id.ll_back);
		tv_title = (TextView)findViewById(R.id.tv_visitor_add_title);
		tv_mobile = (TextView)findViewById(R.id.tv_visitor_add_mobile);
		tv_name = (TextView)findViewById(R.id.tv_visitor_name);
		ll_edit = (LinearLayout)findViewById(R.id.ll_visitor_edit_name);
		btn_del = (Button)findViewById(R.id.btn_del_visitor);
	}

	@Override
	protected void setListener() {
		ll_edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showModifyNameDialog();
			}
		});
		ll_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(VisitorModifyAct.this);
				builder.setTitle("删除访问用户");
				// setCancelable(false) means the dialog can only be left through one of its two
				// buttons; the negative button has no listener and just dismisses it.
				builder.setMessage("确定删除此访问用户？").setCancelable(false).setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								showLoading();
								// The loading indicator stays until one of the result callbacks
								// hides it.
								getApp().deleteVisitor(cameraNo, visitorId);
							}
						}).setNegativeButton("取消", null);
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
	}

	@Override
	protected void processLogic() {
		Intent intent = getIntent(); 
		visitorId = intent.getStringExtra("id");
		name = intent.getStringExtra("name");
		mobile = intent.getStringExtra("mobile");
		cameraNo = intent.getStringExtra("cameraNo");
		tv_title.setText(name);
		tv_name.setText(name);
		tv_mobile.setText(mobile);
	}
	
	/**
	 * 删除或修改访问用户的消息回复
	 */
	@Override
	public void onApplicationLoaded(ILogicObj obj, LogicType type) {
		super.onApplicationLoaded(obj, type);
		hideLoading();
		// A delete that returns with an error shows the message and still closes the screen, like
		// a successful delete.
		if (obj.isHasError() && type == LogicType.deleteVisitor){
			String msg = obj.getErrorMsg();
			showToast(false, msg, Toast.LENGTH_SHORT);
			finish();
		} else if (type == LogicType.deleteVisitor) {
			finish();
		} else if (obj.isHasError() && type == LogicType.updateVisitorName) {
			// A refused rename is shown and the old name stays.
			showToast(false, obj.getErrorMsg(), Toast.LENGTH_SHORT);
		} else if (type == LogicType.updateVisitorName) {
			// The pending name is committed only after a successful update result returns.
			name = tempName;
			tv_title.setText(name);
			tv_name.setText(name);
		}
	}

	@Override
	public void onApplicationError(ErrorInfo obj, LogicType type) {
		super.onApplicationError(obj, type);
		hideLoading();
		if(canNext(type)) {
			String msg = obj.getErrorMsg();
			showToast(false, msg, Toast.LENGTH_SHORT);
		}
		// Delete failures on this path close the screen too. A failed rename only shows its
		// message, and name and tempName's shown value stay unchanged.
		if  (type == LogicType.deleteVisitor) {
			finish();
		}
	}
	
	/**
	 * 弹框修改访问用户名称
	 */
	private void showModifyNameDialog() {
		// Declared final so the positive-button listener can look up the same EditText when it is
		// pressed.
		final View view = LayoutInflater.from(VisitorModifyAct.this).inflate(R.layout.edittext_dialog, null);
		EditText et_name = ((EditText) view.findViewById(R.id.edittext_name));
		et_name.setText(name);
		// Selecting all the text lets typing replace the old name in one step.
		et_name.selectAll();
		AlertDialog.Builder builder = new AlertDialog.Builder(VisitorModifyAct.this);
		builder.setTitle("修改名称").setView(view).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				EditText et_name = ((EditText) view.findViewById(R.id.edittext_name));
				String newName = et_name.getText().toString().trim();
				// The text is trimmed, so whitespace-only input counts as empty. The dialog still
				// closes and no request is sent.
				if ("".equals(newName)) {
					showToast(false, "请输入名称" , Toast.LENGTH_SHORT);
				} else {
					tempName = newName;
					modifyName(tempName);
				}
			}
		}).setNegativeButton("取消",  null);
		AlertDialog alert = builder.create();

		alert.setCanceledOnTouchOutside(true);
		alert.show();
		
	}
	
	/**
	 * 修改用户名称
	 */
	private void modifyName(String name) {
		showLoading();
		// This parameter hides the field of the same name, so the field keeps the old name until a
		// successful update result arrives.
		getApp().updateVisitorName(name, visitorId);
	}
	
}
