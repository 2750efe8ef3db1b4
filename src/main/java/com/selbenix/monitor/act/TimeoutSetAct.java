/*
 * Edits four timeout values, kept as strings in the private "setting" preferences under
 * inner_timeout, inner_so, outer_timeout and outer_so. findViewById looks up the four rows and
 * their labels. processLogic seeds defaults on first use and shows the stored values. onClick
 * sends each row tap to a numeric input dialog, whose confirmed value is written to preferences
 * and copied into the matching label, while reset writes all four defaults back in a single
 * commit.
 */
package com.selbenix.monitor.act;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbenix.monitor.R;

public class TimeoutSetAct extends BaseAct { 
	private Button btn_reset;
	private LinearLayout ll_back;
	private LinearLayout llInnerTimeout,llInnerSo,llOuterTimeout,llOuterSo;
	private TextView tvInnerTimeout,tvInnerSo,tvOuterTimeout,tvOuterSo;
	/**
	 * Opened in findViewById, so that hook has to run before processLogic, onClick or either
	 * saveTimeoutSet overload uses it.
	 */
	private SharedPreferences sp;
	
	protected void loadViewLayout(Bundle savedInstanceState) {
		setContentView(R.layout.timeout_set);
	}
	
	protected void findViewById() {
		sp=getSharedPreferences("setting", Context.MODE_PRIVATE);
		tvInnerTimeout=(TextView) findViewById(R.id.tv_inner_timeout);
		tvInnerSo=(TextView) findViewById(R.id.tv_inner_so);
		tvOuterTimeout=(TextView) findViewById(R.id.tv_outer_timeout);
		tvOuterSo=(TextView) findViewById(R.id.tv_outer_so);
		llInnerTimeout=(LinearLayout) findViewById(R.id.ll_inner_timeout);
		llInnerSo=(LinearLayout) findViewById(R.id.ll_inner_so);
		llOuterTimeout=(LinearLayout) findViewById(R.id.ll_outer_timeout);
		llOuterSo=(LinearLayout) findViewById(R.id.ll_outer_so);
		btn_reset = (Button)findViewById(R.id.btn_reset);
		ll_back  =(LinearLayout)findViewById(R.id.ll_back);
		
	}
	
	protected void setListener() {
		btn_reset.setOnClickListener(this);
		ll_back.setOnClickListener(this);
		llInnerTimeout.setOnClickListener(this);
		llInnerSo.setOnClickListener(this);
		llOuterTimeout.setOnClickListener(this);
		llOuterSo.setOnClickListener(this);
	}

	protected void processLogic() {
		// Only inner_timeout serves as the first-use marker. When it is missing, getString returns
		// "" and all four defaults (1000, 200, 5000, 5000) are written. If another key is missing
		// on its own, it falls back to the getString default below for display only.
		if(TextUtils.isEmpty(sp.getString("inner_timeout", ""))){
			saveTimeoutSet("1000","200","5000","5000");
		}
		tvInnerTimeout.setText(sp.getString("inner_timeout", "1000"));
		tvInnerSo.setText(sp.getString("inner_so", "200"));
		tvOuterTimeout.setText(sp.getString("outer_timeout", "5000"));
		tvOuterSo.setText(sp.getString("outer_so", "5000"));
	}
	
	/**
	 * Puts all four keys in one editor so they are stored by a single commit(), which writes
	 * synchronously; its boolean result is not checked.
	 */
	private void saveTimeoutSet(String innerTimeout,String innerSo,String outerTimeout,String outerSo){
		SharedPreferences.Editor edit=sp.edit();
			edit.putString("inner_timeout", innerTimeout);
			edit.putString("inner_so", innerSo);
			edit.putString("outer_timeout", outerTimeout);
			edit.putString("outer_so", outerSo);
		edit.commit(); 
	}
	
	/**
	 * Writes one key only; the dialog passes one of the four key names chosen in onClick.
	 */
	private void saveTimeoutSet(String key,String set){
		SharedPreferences.Editor edit=sp.edit();
		edit.putString(key, set);
		edit.commit(); 
	}

	public void onClick(View v) { 
		// BaseAct sees the click first; this switch then handles only this screen's ids and
		// ignores the rest.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.btn_reset:
			tvInnerTimeout.setText("1000");
			tvInnerSo.setText("200");
			tvOuterTimeout.setText("5000");
			tvOuterSo.setText("5000");
			// Saves the label text just set, so the stored and displayed values are the same
			// default strings.
			saveTimeoutSet(tvInnerTimeout.getText().toString(),
					tvInnerSo.getText().toString(),
					tvOuterTimeout.getText().toString(),
					tvOuterSo.getText().toString());
			showToast(true, "重置成功",Toast.LENGTH_SHORT);
			break;
		case R.id.ll_inner_timeout:
			showTimeoutDialog("inner_timeout",tvInnerTimeout.getText().toString());
			break;
		case R.id.ll_inner_so:
			showTimeoutDialog("inner_so",tvInnerSo.getText().toString());
			break;
		case R.id.ll_outer_timeout:
			showTimeoutDialog("outer_timeout",tvOuterTimeout.getText().toString());
			break;
		case R.id.ll_outer_so:
			showTimeoutDialog("outer_so",tvOuterSo.getText().toString());
			break;
		default:
			break;
		}
	}
	
	/**
	 * Maps a preference key back to its label; any other key yields null, which the dialog checks
	 * before updating.
	 */
	public TextView getTextViewByKey(String key){
		TextView tv=null;
		if(key.equals("inner_timeout")){
			tv=tvInnerTimeout;
		}else if(key.equals("inner_so")){
			tv=tvInnerSo;
		}else if(key.equals("outer_timeout")){
			tv=tvOuterTimeout;
		}else if(key.equals("outer_so")){
			tv=tvOuterSo;
		}
		return tv;
	}

	@Override
	protected BaseAct getAct() {
		return this;
	}
	 /**
     * 超时时间设置弹出框
     */
    protected void showTimeoutDialog(final String timeoutKey,String timeoutStr) {
        final View view = LayoutInflater.from(this).inflate(
                R.layout.edittext_dialog, null);
        final EditText et_timeout = (EditText) view.findViewById(R.id.edittext_name);  
        et_timeout.setInputType(InputType.TYPE_CLASS_NUMBER);
        et_timeout.setText(timeoutStr);
        // Selecting the current value lets a typed number replace it rather than append to it.
        et_timeout.selectAll();//选中文本
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("设置超时时间")
                .setView(view)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        EditText edittext_timeout = (EditText) view.findViewById(R.id.edittext_name);       
                        String newTimeout = edittext_timeout.getText().toString().trim();
						// After trimming, blank input only shows a toast; nothing is saved and the
						// label keeps its old value.
						if ("".equals(newTimeout)) {
							showToast(false, "请输入超时时间", Toast.LENGTH_SHORT);
						} else {
							// Saved before the label lookup, so a key with no matching label is
							// still stored but gets no label change or success toast.
							saveTimeoutSet(timeoutKey,newTimeout);
							TextView tv=getTextViewByKey(timeoutKey);
							if(tv!=null){
								tv.setText(newTimeout);
								showToast(true, "设置成功", Toast.LENGTH_SHORT);
							}
						}
                    }
                }).setNegativeButton("取消", null);
        AlertDialog alert = builder.create();
        // Tapping outside dismisses the dialog like Cancel, without saving.
        alert.setCanceledOnTouchOutside(true);
        alert.show();

    }
	
	protected void onDestroy() {
		super.onDestroy(); 
	}

}
