package com.selbenix.monitor.act;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selbenix.monitor.R;

/**
 * A toast with an icon and a message, from layout view_tips.
 */
public class TipsToast extends Toast {

	public TipsToast(Context context) {
		super(context);
	}

	public static TipsToast makeText(Context context, CharSequence text, int duration) {
		TipsToast result = new TipsToast(context);
		View v = LayoutInflater.from(context).inflate(R.layout.view_tips, null);
		TextView tv = (TextView) v.findViewById(R.id.tips_msg);
		tv.setText(text);
		result.setView(v);
		result.setGravity(Gravity.CENTER, 0, 0);
		result.setDuration(duration);
		return result;
	}

	public static TipsToast makeText(Context context, int resId, int duration) {
		return makeText(context, context.getResources().getText(resId), duration);
	}

	public void setIcon(int iconResId) {
		ImageView iv = (ImageView) getView().findViewById(R.id.tips_icon);
		iv.setImageResource(iconResId);
		iv.setVisibility(View.VISIBLE);
	}

	@Override
	public void setText(int resId) {
		setText(getView().getContext().getText(resId));
	}

	@Override
	public void setText(CharSequence s) {
		TextView tv = (TextView) getView().findViewById(R.id.tips_msg);
		tv.setText(s);
	}

	/**
	 * With textOnly true the icon is hidden until the next setIcon.
	 */
	public void setText(boolean textOnly, String s) {
		if (textOnly) {
			getView().findViewById(R.id.tips_icon).setVisibility(View.GONE);
		}
		setText(s);
	}
}
