package com.selbenix.monitor.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.selbenix.monitor.R;

/**
 * First-run pages. Its button marks the guide as seen for this version code (the "setting"
 * preference SplashAct reads) and goes back to SplashAct.
 */
public class GuideActivity extends Activity {

	private static final int[] PAGES = { R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3 };

	private ViewPager mPager;
	private View mOpen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guide);

		mPager = (ViewPager) findViewById(R.id.contentPager);
		mOpen = findViewById(R.id.open);
		mPager.setAdapter(new GuideAdapter());
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showOpen(position);
			}
		});
		mOpen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishGuide();
			}
		});
		showOpen(0);
	}

	// the button shows on the last page only
	private void showOpen(int position) {
		mOpen.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
	}

	private void finishGuide() {
		getSharedPreferences("setting", MODE_PRIVATE).edit()
				.putBoolean(BaseAct.getVersionCode(this), false).commit();
		startActivity(new Intent(this, SplashAct.class));
		finish();
	}

	private class GuideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return PAGES.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView page = new ImageView(GuideActivity.this);
			page.setScaleType(ImageView.ScaleType.FIT_XY);
			page.setImageResource(PAGES[position]);
			container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
