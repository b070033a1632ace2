/*
 * Full-screen splash screen with no title bar. It reads the optional flag extra, then after three
 * seconds it opens either the guide or the main screen. If GUIDE was saved as YES it starts
 * YDHQ_Main and copies the extras that the flag calls for; otherwise it starts GuideActivity with
 * no extras.
 */
package com.bravara.main;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.utils.PublicUtils;

import java.util.Timer;
import java.util.TimerTask;

public class Welcome extends Activity {
	private ImageView iv;
	private SharedPreferences sp;//创建一个存储密码的变量
	String flag = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this runs ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题 
		//设置全屏，把状态当去掉
		 getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,     
		         WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		// Null when the launching intent has no flag, which is why every check below tests for
		// null.
		flag = getIntent().getStringExtra("flag");
		this.setContentView(R.layout.welcome);
		iv = (ImageView) this.findViewById(R.id.welcome_image);
		// Mode 0 is Context.MODE_PRIVATE.
		sp = this.getSharedPreferences("passwordFile", 0);
		this.startApp();
	}

	public void startApp() {
		Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				String result = PublicUtils.getUserData("GUIDE");
				Intent intent = new Intent();
				// Any value other than "YES", including null on first launch, sends the user to
				// the guide.
				if (result != null && result.equals("YES")) {
					intent.setClass(Welcome.this, YDHQ_Main.class);
					//根据flag传递对应参数
					if (flag != null && flag.equals("news")) {
						intent.putExtra("url",
								getIntent().getStringExtra("url"));
						intent.putExtra("name",
								getIntent().getStringExtra("name"));
					} else if (flag != null && flag.equals("ssp-sl")) {
						intent.putExtra("InfoID",
								getIntent().getStringExtra("InfoID"));
					}else if(flag != null && flag.contains("rsp-sl")){
						intent.putExtra("InfoID",
								getIntent().getStringExtra("InfoID"));
						intent.putExtra("flag_from",
								getIntent().getStringExtra("flag_from"));
						
					}else if(flag != null && flag.equals("his-add")){
						intent.putExtra("InfoID",
								getIntent().getStringExtra("InfoID"));
						intent.putExtra("flag_from",
								getIntent().getStringExtra("flag_from"));
					}
					// The flag is forwarded in every main-screen case, even when it is null or
					// matched no branch.
					intent.putExtra("flag", flag);
				} else {
					intent.setClass(Welcome.this, GuideActivity.class);
					 
				}
				startActivity(intent);
				Welcome.this.finish();
			}
		};
		
		// The task runs once, 3000 ms later, on the Timer's own background thread.
		timer.schedule(task, 3000);
	}
}
