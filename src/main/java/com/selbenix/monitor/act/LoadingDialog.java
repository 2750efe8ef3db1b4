package com.selbenix.monitor.act;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Window;
import android.widget.TextView;

import com.selbenix.monitor.R;

/**
 * A small modal "loading" dialog from layout view_tips_loading.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		this(context, null);
	}

	/**
	 * With no message the layout's own text stays.
	 */
	public LoadingDialog(Context context, String msg) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_tips_loading);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		if (!TextUtils.isEmpty(msg)) {
			TextView tv = (TextView) findViewById(R.id.tips_loading_msg);
			tv.setText(msg);
		}
	}
}
