/*
 * Shows the login screen. It checks that external storage is mounted and that both fields are
 * filled, then passes the user name and password to SplashAct and finishes. Any password except
 * the "guest" user's is hashed first. The find-password and register buttons first ping the
 * server; the handler opens the matching screen with request code 100, and a mobile number sent
 * back from that screen fills the user name field. A keyboard listener and the saved account state
 * control whether the guest button and the arrow are shown.
 */
package com.selbenix.monitor.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbenix.monitor.R;
import com.selbenix.pocketdisk.util.AppConfig;
import com.selbenix.pocketdisk.util.Hash;

/**
 * The lint warning is suppressed because pingIDCHandler is an anonymous Handler that holds a
 * reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class LoginAct extends BaseAct {

	
	private EditText et_userName;
	private EditText et_password;
	private Button btn_login;
	private Button btn_find_pwd;
	private Button btn_regist;
	private TextView tv_login_error_msg;
	private RelativeLayout img_btn_ys;
	private KeyboardListenRelativeLayout relativeLayout;
	private RelativeLayout rl_arrow;
	

	

	@Override
	protected void loadViewLayout(Bundle savedInstanceState) {
	    // Android requires window features to be requested before setContentView, or it throws.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
       setContentView(R.layout.login_act);
		
	}

	@Override
	protected void findViewById() {

		this.et_userName = (EditText) this.findViewById(R.id.et_username);
		this.et_password = (EditText) this.findViewById(R.id.et_password);
		this.btn_login = (Button) this.findViewById(R.id.btn_login);
		this.btn_find_pwd = (Button) this.findViewById(R.id.btn_login_findpwd);
		this.btn_regist = (Button) this.findViewById(R.id.btn_regist);
		this.tv_login_error_msg = (TextView) this.findViewById(R.id.tv_login_error_msg);
		this.img_btn_ys = (RelativeLayout) this.findViewById(R.id.img_btn_ys);
		this.rl_arrow = (RelativeLayout) this.findViewById(R.id.rl_arrow);
		this.relativeLayout = (KeyboardListenRelativeLayout) this.findViewById(R.id.keyboardRelativeLayout);
	}


	@Override
	protected BaseAct getAct() {
		return this;
	}

	/**
	 * 密码找回和注册用ping IDC
	 */
	private Handler pingIDCHandler = new Handler() {
		public void handleMessage(Message msg) {
			// what == 1 is treated as the server being reachable, and obj must then hold the
			// Integer tag passed to pingInterface; any other value shows the network-unavailable
			// toast.
			if (msg.what == 1) {
				int tag = (Integer) msg.obj;
				Intent intent;
				if (1 == tag) {// 密码找回

					intent = new Intent(LoginAct.this, FindPwdAct.class);

				} else {// 注册

					intent = new Intent(LoginAct.this, UserRegistAct.class);

				}
				// onActivityResult matches this request code 100.
				startActivityForResult(intent, 100);
			} else {
				showToast(false, "网络不可用!", Toast.LENGTH_SHORT);
			}
		}
	};

	private OnClickListener mLoginListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

				showToast(false, "请插入SD卡", Toast.LENGTH_LONG);

			} else {

				String userName = et_userName.getText().toString();
				String userPassword = et_password.getText().toString();

				// The user name is checked before the password, so only the first empty field gets
				// the message and the focus.
				String errorMsg = "";
				if (!LoginAct.isNotNull(userName)) {
					errorMsg = "用户名不能为空！";
					et_userName.requestFocus();
				} else if (!LoginAct.isNotNull(userPassword)) {
					errorMsg = "密码不能为空！";
					et_password.requestFocus();
				}
				if (LoginAct.isNotNull(errorMsg)) {
					showError(errorMsg);
				} else {
					
					login(userName, userPassword);

				}

			}

		}

	};

	private void login(String user, String password) {

		// Sets the inherited fromLoginAct flag before handing off to SplashAct.
		fromLoginAct = true;
		showError("");

		Intent splash = new Intent(LoginAct.this, SplashAct.class);
		Bundle bundle = new Bundle();

		// A password that is not the guest's is replaced by its hash. If hashing throws, the text
		// as typed is sent on instead.
		if (!"guest".equals(user)) {
			try {
				password = Hash.getHashString(password);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		bundle.putString("userName", user);
		bundle.putString("userPwd", password);
		splash.putExtras(bundle);
		startActivity(splash);
		// Finishing here means Back on the splash screen does not return to this screen.
		this.finish();

	}

	/**
	 * 密码找回和注册用ping IDC
	 */
	public void pingIDC(int tag) {
		// The tag is passed through to pingIDCHandler, which uses 1 for password recovery and any
		// other value for registration.
		String url = "http://" + AppConfig.SERVER_IP + "/PocketMonitorApi/ping";
		pingInterface(url, pingIDCHandler, tag, false);
	}

	@Override
	protected void setListener() {

		btn_login.setOnClickListener(mLoginListener);

		btn_find_pwd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				pingIDC(1);

			}
		});

		btn_regist.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				pingIDC(2);
				
			}
		});

		img_btn_ys.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Because the user is "guest", login skips hashing and forwards this password
				// string unchanged.
				login("guest", "GUEST_PASSWORD_HASH_PLACEHOLDER");
				
				LoginAct.this.finish();

			}
		});
		
		relativeLayout.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {

			@Override
			public void onKeyboardStateChanged(int state) {
				// Only the show and hide states are acted on. Any other state leaves visibility unchanged.
				switch (state) {
				case KeyboardListenRelativeLayout.KEYBOARD_STATE_SHOW:
					img_btn_ys.setVisibility(View.INVISIBLE);
					rl_arrow.setVisibility(View.INVISIBLE);
					break;
				case KeyboardListenRelativeLayout.KEYBOARD_STATE_HIDE:
					// The arrow follows the same rule as in processLogic: it is hidden when
					// haveAccount is true.
					if(haveAccount()){
						rl_arrow.setVisibility(View.INVISIBLE);
					}else{
						rl_arrow.setVisibility(View.VISIBLE);
					}
					img_btn_ys.setVisibility(View.VISIBLE);
					
					break;
				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

		case 100:
			// data is null when the child screen returns no result; a missing or empty mobileNo
			// leaves the user name field as it is.
			if (data != null && data.getExtras() != null) {
				String mobileNo = data.getExtras().getString("mobileNo", "");
				if (isNotNull(mobileNo)) {
					et_userName.setText(mobileNo);
				}
			}
			break;
			default:
			break;
		}
		
	}

	@Override
	protected void processLogic() {
		
		if(haveAccount()){
			rl_arrow.setVisibility(View.INVISIBLE);
		}else{
			rl_arrow.setVisibility(View.VISIBLE);
		}
		// A name passed in fills the user name field and moves the focus to the password field.
		String name = this.getIntent().getStringExtra("name");
		if (this.isNotNull(name)) {
			this.et_userName.setText(name);
			this.et_password.requestFocus();
		}
		String error = this.getIntent().getStringExtra("errorMsg");
		// A missing or empty errorMsg hides the error label.
		this.showError(error);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resets the inherited isLogined flag each time this screen comes to the front.
		this.isLogined = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

	/**
	 * 登录有关的操作信息
	 */
	private void showError(String errorMsg) {
		// An empty or null message blanks the label and makes it INVISIBLE, so it still keeps its
		// space in the layout.
		if (this.isNotNull(errorMsg)) {
			this.tv_login_error_msg.setText(errorMsg);
			this.tv_login_error_msg.setVisibility(View.VISIBLE);
		} else {
			this.tv_login_error_msg.setText("");
			this.tv_login_error_msg.setVisibility(View.INVISIBLE);

		}
	}
	
	private boolean haveAccount(){
		// The answer comes from the inherited monitorDB.
		return monitorDB.nvr_havaDatas();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The "kill" broadcast with finisheAll set goes out before System.exit ends the whole
			// process.
			Intent intent = new Intent("kill");
			intent.putExtra("finisheAll", true);
			sendBroadcast(intent);
			System.exit(0);
		}
		// Returning true consumes every key press, not only Back.
		return true;
	}
	
	

	
}
