/*
 * First-run guide of three full-screen pages. It builds one ImageView per drawable in pics and
 * loads each through ImageLoader, then hands the list to a ViewPager through the inner adapter. On
 * each page change it marks one of three dot buttons and shows the go button only on the last
 * page. Tapping go frees the images, stores GUIDE=YES, which Welcome checks to skip this screen
 * later, opens YDHQ_Main and closes the guide.
 */
package com.bravara.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.fragmenttabhost_njlg.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravara.utils.PublicUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class GuideActivity extends Activity implements ViewPager.OnPageChangeListener{
	
	/**
	 * The array order is the page order. onPageSelected hard-codes indices 0 to 2 and three dots,
	 * so a fourth picture would also need a new dot and a new case.
	 */
	private static final int pics[] = { R.drawable.guide_1,
		R.drawable.guide_2,R.drawable.guide_3};
	
	@ViewInject(R.id.guide_go)
	private Button go;
	@ViewInject(R.id.guide_page)
	private ViewPager pager;

	@ViewInject(R.id.page1)
	private Button pageDot1;
	@ViewInject(R.id.page2)
	private Button pageDot2;
	@ViewInject(R.id.page3)
	private Button pageDot3;
	/**
	 * The adapter and btnClick share this list: the adapter serves pages from it and btnClick
	 * frees its images.
	 */
	private List<View> views = new ArrayList<View>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		// Injection must follow setContentView, because the annotated views are looked up in the
		// inflated layout.
		x.view().inject(this);
		loadData();
		
		// Hidden because the pager starts on page 0; onPageSelected shows it on index 2.
		go.setVisibility(View.GONE);
		
	}
	
	private void loadData(){
		ImageView iv;
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		// FIT_XY stretches each picture to fill the page, ignoring its aspect ratio.
		for (int pic : pics) {
			iv = new ImageView(this);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setLayoutParams(mParams);
			String imgUri="drawable://"+pic;
			ImageLoader.getInstance().displayImage(imgUri, iv);
			views.add(iv);
		}
		
		ViewPagerAdapter vpAdapter = new ViewPagerAdapter(views); 
	    // Page 0 is already shown before any page change, so its dot is marked here rather than in
	    // onPageSelected.
	    pageDot1.setBackgroundResource(R.drawable.guide_dot_choose);  
	    pager.setAdapter(vpAdapter);  
	    pager.setOnPageChangeListener(this); 
		
	}
	
	@Event(R.id.guide_go)
	private void btnClick(View v){
		for (View view : views) {
			ImageView i_view = (ImageView)view;
			// Every page view is an ImageView, so the cast holds.
			PublicUtils.releaseImageViewResouce(i_view);
		}
		PublicUtils.saveUserData("GUIDE", "YES");
		Intent it = new Intent(GuideActivity.this,YDHQ_Main.class);
		startActivity(it);
		// Finishing here keeps Back in YDHQ_Main from returning to the guide.
		finish();
	}
	/**
	 * Each page object is the view itself.
	 */
	class ViewPagerAdapter extends PagerAdapter{  
	      
	    //界面列表  
	    private List<View> views;  
	      
	    /**
	     * Holds the caller's list as given, so changes to views show up in the adapter.
	     */
	    public ViewPagerAdapter (List<View> views){  
	        this.views = views;  
	    }  
	  
	    //销毁arg1位置的界面  
	    @Override  
	    public void destroyItem(View arg0, int arg1, Object arg2) {  
	        ((ViewPager) arg0).removeView(views.get(arg1));  
	          
	    }  
	  
	    //获得当前界面数  
	    @Override  
	    public int getCount() {  
	        // A null list counts as zero pages.
	        if (views != null)  
	        {  
	            return views.size();  
	        }  
	          
	        return 0;  
	    }  
	  
	    //初始化arg1位置的界面  
	    @Override  
	    public Object instantiateItem(View arg0, int arg1) {  
	          
	        ((ViewPager) arg0).addView(views.get(arg1), 0);  
	          
	        // The view is returned as the page key, so isViewFromObject can match it by identity.
	        return views.get(arg1);  
	    }  
	  
	    @Override  
	    public boolean isViewFromObject(View arg0, Object arg1) {  
	          
	        return arg0 == arg1;  
	    }  
	}  
	
	
	
	// 当滑动状态改变时调用 
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	// 当前页面被滑动时调用
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		// Index 2 is the last page. Only there is go shown, with the detail_pup_bg animation.
		if (arg0 == 2) {
			go.setVisibility(View.VISIBLE);
			go.setAnimation(AnimationUtils.loadAnimation(this,
					R.anim.detail_pup_bg));
		} else {
			// The animation is cleared before hiding, so paging back and forth restarts it
			// cleanly.
			go.clearAnimation();
			go.setVisibility(View.GONE);
		}
		// Each case marks exactly one dot as chosen and the other two as not chosen.
		switch (arg0) {
		case 0:
			pageDot1.setBackgroundResource(R.drawable.guide_dot_choose);
			pageDot2.setBackgroundResource(R.drawable.guide_dot_unchoose);
			pageDot3.setBackgroundResource(R.drawable.guide_dot_unchoose);
			break;
		case 1:
			pageDot2.setBackgroundResource(R.drawable.guide_dot_choose);
			pageDot1.setBackgroundResource(R.drawable.guide_dot_unchoose);
			pageDot3.setBackgroundResource(R.drawable.guide_dot_unchoose);
			break;
		case 2:
			pageDot3.setBackgroundResource(R.drawable.guide_dot_choose);
			pageDot1.setBackgroundResource(R.drawable.guide_dot_unchoose);
			pageDot2.setBackgroundResource(R.drawable.guide_dot_unchoose);
			break;
		default:
			break;
		}
		
	}

}
