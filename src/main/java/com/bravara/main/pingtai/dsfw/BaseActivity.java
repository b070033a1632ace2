/*
 * Base activity for these forms. onCreate injects the layout through xUtils. Subclasses then call
 * setTitleImg to wire a title bar whose left icon calls leftClick (finish by default) and whose
 * right icon calls the overridable rightClick. setTitleBg, setTitleColor and setRightText all read
 * titleParent, which setTitleImg stores, so they must run after it. ResultHandler routes network
 * result messages to successHandle or faieldHandle, and faieldHandle picks a toast by status code.
 */
package com.bravara.main.pingtai.dsfw;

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

	private int statusBarColor = R.color.title;
	protected Context ctx;
	protected View titleParent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// Injection applies the subclass's @ContentView layout, so it must run before any
		// findViewById, including the setTitleImg call that subclasses make after super.onCreate.
		x.view().inject(this);

		ctx=this;

        // Hook for subclasses, run after the layout is injected and ctx is set.
        init2();

	}
protected void init2(){

}
	private void titelBar(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		statusBarColor=getStatusBarColor();
		SystemBarTintManager tintManager = new SystemBarTintManager(this);

		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(statusBarColor);
	}
	protected int getStatusBarColor(){
		return R.color.title;
	}
	@TargetApi(19)
	public void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			// OR sets the translucent-status bit and AND with its complement clears it, leaving
			// every other flag unchanged; setAttributes then applies the change to the window.
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
	/**
	 * 设置标题中的Img
	 *
	 * @param leftImg
	 *            左边显示的图片
	 * @param titleName
	 *            中间显示的文字
	 * @param rightImg
	 *            右边显示的图片
	 */
	protected void setTitleImg( int leftImg, String titleName, int rightImg) {
		titleParent = findViewById(R.id.title);
		// If the layout has no R.id.title view, nothing is wired and titleParent stays null.
		if (titleParent != null) {
			// 左边的ImageView
			ImageView left = (ImageView) titleParent.findViewById(R.id.title_left);
			left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					leftClick();
				}
			});
			setLeftImg( leftImg, left);


			// 中间的TextView
			TextView mid = (TextView) titleParent.findViewById(R.id.title_text);
			setTitles(titleName, mid);


			// 右边的ImageView
			CircleImageView right = (CircleImageView) titleParent.findViewById(R.id.title_right);
			right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rightClick();
				}
			});
			setRightImg( rightImg, right);
		}
	}

	/**
	 * 标题左边的点击事件
	 */
	protected void leftClick() {
		finish();
	}

	protected void rightClick() {
	}

	/**
	 * 设置标题左边的画面
	 */
	public void setLeftImg(int leftImg, ImageView left) {
		// 0 falls back to the back arrow, so the left icon is always shown once setTitleImg finds
		// it.
		leftImg = leftImg == 0 ? R.drawable.back : leftImg;

		if (left != null) {
			left.setImageResource(leftImg);
			left.setVisibility(View.VISIBLE);
		}
	}

	public void setRightText(String rightText, int textColor) {
		TextView right = (TextView) titleParent.findViewById(R.id.title_right_text);
		right.setVisibility(View.VISIBLE);
		right.setText(rightText);
		right.setTextColor(ContextCompat.getColor(ctx, textColor));
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rightClick();
			}
		});
	}

	/**
	 * 设置标题的右边的图片
	 */
	public void setRightImg(int rightImg, CircleImageView right) {
		// 0 leaves the right icon as the layout defines it; the forms pass 0 in add mode.
		if (right != null && rightImg != 0) {
			right.setImageResource(rightImg);
			right.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置标题中间的文字
	 */
	public void setTitles(String name, TextView mid) {
		// Null or empty text hides the view with GONE, so it takes no space in the bar.
		if (name != null && !name.isEmpty()) {
			mid.setText(name);
			mid.setVisibility(View.VISIBLE);
		} else {
			mid.setVisibility(View.GONE);
		}
	}

	/**
	 * 直接设置标题的文字颜色
	 */
	@Override
	public void setTitleColor(int color) {

		// Unlike Activity.setTitleColor, the argument here is a color resource id, resolved
		// through getResources().
		TextView tv=(TextView)titleParent.findViewById(R.id.title_text);
		tv.setTextColor(getResources().getColor(color));



	}

	/**
	 * 设置标题的背景色
	 */
	public void setTitleBg(int color, int textBg) {
		// Hides the divider and sets the text and background colors. Both arguments are color
		// resource ids, such as R.color.bg_blue and R.color.white as the forms pass.
		titleParent.findViewById(R.id.title_split_line).setVisibility(
				View.GONE);
		TextView tv=(TextView)titleParent.findViewById(R.id.title_text);
		tv.setTextColor(getResources().getColor(textBg));
		titleParent.setBackgroundColor(getResources().getColor(color));

	}



	public static final int SUCCESS = 1;
	public static final int FAIELD = 2;

	protected void successHandle(Object obj, int netNum) {
	}

	protected void faieldHandle(Message msg, int netNum) {
		// Adds a 400 case to the service version; an unmatched status such as 500 shows the
		// generic toast.
		switch (netNum) {
			case 0:
				ToastUtil.show(this, "服务器无法访问，请查看网络连接");
				break;
			case 404:
				ToastUtil.show(this, "接口不存在，请查看URL及后台配置");
				break;
			case 400:
				ToastUtil.show(this, "请求出错,服务器无法解析");
				break;
			default:
				ToastUtil.show(this, "其他错误，请查看相关日志");
				break;
		}

	}

	public class ResultHandler extends Handler {

		/**
		 * Only the success path reads netNum; failures use msg.arg1 as the status.
		 */
		int netNum = -1;

		public ResultHandler(int netNum) {
			this.netNum = netNum;
		}

		@Override
		public void handleMessage(Message msg) {
			// Only what values 1 (SUCCESS) and 2 (FAIELD) are handled; any other value is ignored.
			switch (msg.what) {
				case SUCCESS:
					successHandle(msg.obj, this.netNum);
					break;
				case FAIELD:
					faieldHandle(msg, msg.arg1);
					break;
				default:
					break;
			}

		}
	}
}
