/*
 * Base activity that injects xUtils views, stores itself as ctx and then calls the init2 hook, so
 * subclasses set themselves up there instead of in onCreate. setTitleImg finds the title container
 * and wires its left and right views to the leftClick and rightClick hooks. setRightText,
 * setTitleColor and setTitleBg read titleParent, so they need setTitleImg to have found it first.
 * Network results come back through ResultHandler, which sends SUCCESS messages to successHandle
 * and FAIELD messages to faieldHandle, where the arg1 code picks a toast.
 */
package com.bravara.main;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.utils.SystemBarTintManager;
import com.bravara.utils.ToastUtil;

import library.view.CircleImageView;

import org.xutils.x;

public class BaseActivity extends Activity {
	

	
	/**
	 * Set to this in onCreate; setRightText uses it to resolve colour resources.
	 */
	protected Context ctx ;

	
	/**
	 * Assigned in setTitleImg; it stays null if the layout has no view with that id.
	 */
	protected View titleParent;
	private int statusBarColor = R.color.title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		x.view().inject(this);
		ctx = this;
		
		init2();
	}
	
	//绘制子类数据、初始化。。子类重写
	protected void init2(){
		
	}
	
	/**
	 * On API 19 and up the status bar is made translucent first, then SystemBarTintManager draws a
	 * tint of the getStatusBarColor resource behind it.
	 */
	private void titelBar(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
       
        // Subclasses override getStatusBarColor to change the tint; the value is a colour resource
        // id, not ARGB.
        statusBarColor = getStatusBarColor();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(statusBarColor);
	}
	
	
	protected int getStatusBarColor(){
		return R.color.title;
	}
	
	/**
	 * Only the FLAG_TRANSLUCENT_STATUS bit is set or cleared, and other window flags keep their
	 * values. The change applies only once the changed params are passed back through
	 * setAttributes.
	 */
	@TargetApi(19)
	public void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
	
	/**
	 * A leftImg of 0 falls back to the back drawable, a rightImg of 0 leaves the right view as the
	 * layout has it, and a null or empty title hides the text.
	 */
	protected void setTitleImg(int leftImg,String titleName,int rightImg){
		titleParent = findViewById(com.yuyh.library.easyadapter.R.id.title);
    	if(titleParent != null){
    		ImageView left = ((ImageView)titleParent.findViewById(R.id.title_left));
    		left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					leftClick();
				}
			});
    		setLeftImg(leftImg,left);
    		
    		TextView title_t = ((TextView)titleParent.findViewById(R.id.title_text));
    		setTitles(titleName, title_t);
    		
    		CircleImageView right = (CircleImageView)titleParent.findViewById(R.id.title_right);
    		right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rightClick();
				}
			});
    		setRightImg(rightImg, right);
    	}
	}
	
	protected void leftClick(){
		finish();
	}
	
	protected void rightClick(){
		
	}
	
	public void setLeftImg(int leftImg,ImageView imageView){
		// 0 means no resource was given, so setLeftImg(0, v) shows R.drawable.back.
		if(leftImg ==0 ){
			leftImg = R.drawable.back;
		}
		if(imageView != null){
			imageView.setImageResource(leftImg);
			imageView.setVisibility(View.VISIBLE);
		}
	}
	
	public void setRightText(String text,int  textColor){
		// textColor is a colour resource id, resolved through ContextCompat below.
		TextView rightText = (TextView)titleParent.findViewById(R.id.title_right_text);
		rightText.setVisibility(View.VISIBLE);
		rightText.setText(text);
		rightText.setTextColor(ContextCompat.getColor(ctx,textColor));
		rightText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rightClick();
			}
		});
	}
	
	public void setRightImg(int rightImg,CircleImageView imageView){
		// No default here: with rightImg 0 the view keeps its layout visibility and image.
		if(imageView != null && rightImg != 0){
			imageView.setImageResource(rightImg);
			imageView.setVisibility(View.VISIBLE);
		}
	}
	
	public void setTitles(String name,TextView textView){
		// GONE rather than INVISIBLE, so the hidden title takes up no space.
		if(name == null || name.isEmpty()){
			textView.setVisibility(View.GONE);
		}else{
			textView.setText(name);
			textView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void setTitleColor(int color) {
		TextView tv = (TextView)titleParent.findViewById(R.id.title_text);
		tv.setTextColor(this.getResources().getColor(color));
	}
	
	/**
	 * Both arguments are colour resource ids: color for the bar background and textBg for the
	 * title text. The split line is hidden as well.
	 */
	public void setTitleBg(int color, int textBg){
		titleParent.findViewById(R.id.title_split_line).setVisibility(View.GONE); 
		TextView tv = (TextView)titleParent.findViewById(R.id.title_text);
		tv.setTextColor(this.getResources().getColor(textBg));
		titleParent.setBackgroundColor(this.getResources().getColor(color));
	}
	
	/**
	 * Hook for SUCCESS messages, called with msg.obj and the handler's netNum.
	 */
	protected void successHandle(Object obj,int netNum){}
	
	/**
	 * Only msg.arg1 picks the toast. 400 means the server could not parse the request, 0 means the
	 * server could not be reached, 404 means the endpoint does not exist, and any other code gets
	 * a general error. netNum is passed on for overrides.
	 */
	protected void faieldHandle(Message obj,int netNum) {
		switch(obj.arg1){
		case 400 :
			ToastUtil.show(BaseActivity.this,"请求出错,服务器无法解析");
			break;  
		case 0:
			ToastUtil.show(BaseActivity.this,"服务器无法访问，请查看网络连接");
			break;
		case 404:
			ToastUtil.show(BaseActivity.this,"接口不存在，请查看URL及后台配置");
			break;
		default:
			ToastUtil.show(BaseActivity.this,"其他错误，请查看相关日志");
		}
	}
	
	
	/**
	 * Values for Message.what that ResultHandler dispatches on.
	 */
	public static final int SUCCESS =1;
	public static final int FAIELD = 2;
	/**
	 * Each instance carries a netNum, so one activity can tell apart the replies to several
	 * requests. It is built with Handler(), so it runs on the Looper of the thread that creates
	 * it.
	 */
	protected class ResultHandler extends Handler{
		int netNum = -1;
		public ResultHandler(int netNum){
			this.netNum = netNum;
		}
		@Override
		public void handleMessage(Message msg) {
			// Messages with any other what value are dropped.
			switch(msg.what){
			case SUCCESS:
				successHandle(msg.obj,netNum);
				break;
			case FAIELD:
				faieldHandle(msg,netNum);
				break;
			}
		};
	}
	
}
