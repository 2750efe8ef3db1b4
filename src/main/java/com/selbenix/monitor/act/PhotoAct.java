/*
 * Shows a swipeable full-screen gallery of images from the "urls" string list extra, starting at
 * the "position" extra, which defaults to 0. processLogic builds one ImageView per URL and starts
 * each load through the shared ImageLoader. The load options show a placeholder drawable while
 * loading, for an empty URI and on failure, and cache images on disk. The pager adapter gives
 * ViewPager these prebuilt views, adding and removing them by position without recycling.
 */
package com.selbenix.monitor.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selbenix.monitor.R;

import java.util.ArrayList;

public class PhotoAct extends BaseAct {
    
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private ViewPager mPager;//页卡内容    
    private MyPagerAdapter mAdapter;
    
	/**
	 * One view per URL, in the same order, so a page index matches a URL index.
	 */
	private ArrayList<ImageView> mViews;//页面列表    

    @Override
    protected BaseAct getAct() {
        return PhotoAct.this;
    }

    @Override
    protected void loadViewLayout(Bundle savedInstanceState) {
        setContentView(R.layout.photo_act);
    }

    @Override
    protected void findViewById() {
        mPager = (ViewPager)findViewById(R.id.vPager);
        mViews = new ArrayList<ImageView>();
        mAdapter = new MyPagerAdapter();
        mPager.setAdapter(mAdapter);
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());

        imageLoader = ImageLoader.getInstance();
        // All three placeholder states use the same drawable, so a failed or empty image looks
        // like one still loading.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_local_img)
                .showImageForEmptyUri(R.drawable.icon_local_img)
                .showImageOnFail(R.drawable.icon_local_img).cacheOnDisk(true)
                .considerExifParams(true).build();
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void processLogic() {
        Intent intent = getIntent();
        ArrayList<String> urls = intent.getStringArrayListExtra("urls");
        int position = intent.getIntExtra("position", 0);
        
        // All image views share this one match-parent params object.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        for (String url : urls) {
            ImageView iv = new ImageView(this);
            iv.setLayoutParams(params);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Every load starts now, for all pages at once, not when a page is swiped into view.
            imageLoader.displayImage(url, iv, options);
            mViews.add(iv);
        }
        
        // The adapter is notified once the list is full, then the start page is chosen. ViewPager
        // keeps the index in range, so with 5 URLs a position of 7 opens the last page.
        mAdapter.notifyDataSetChanged();
        mPager.setCurrentItem(position);
    }
    
    /**
     * Receives page events but does nothing with them.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
        }
    }
    
    public class MyPagerAdapter extends PagerAdapter{
        
        /**
         * Removes the page's view from the pager but keeps it in mViews, so it can be added back
         * when the page returns.
         */
        @Override
        public void destroyItem(View container, int position, Object object)
        {
            ((ViewPager)container).removeView(mViews.get(position));
        }
        
        @Override
        public void finishUpdate(View arg0)
        {
        }
        
        @Override
        public int getCount()
        {
            return mViews.size();
        }
        
        /**
         * The view itself is returned as the page key, so isViewFromObject can compare by
         * identity.
         */
        @Override
        public Object instantiateItem(View container, int position)
        {
            ((ViewPager) container).addView(mViews.get(position), 0);
            return mViews.get(position);
        }
        
        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }
        
        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1)
        {
        }
        
        /**
         * Returns null, so the adapter saves no state, and restoreState has nothing to read.
         */
        @Override
        public Parcelable saveState()
        {
            return null;
        }
        
        @Override
        public void startUpdate(View arg0)
        {
        }
        
    }
}
