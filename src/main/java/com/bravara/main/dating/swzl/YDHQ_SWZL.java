/*
 * Hosts a two-tab screen that swaps a lost-item fragment and a found-item fragment in one
 * container, driven by a radio group. The launching intent's "isMine" extra is copied into a
 * shared Bundle, which becomes the arguments of whichever fragment is shown. Its "swORzl" extra
 * picks the starting tab. The flag field tracks the current tab and is forwarded to WY_SWZL when
 * the add button is tapped.
 */
package com.bravara.main.dating.swzl;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.fragmenttabhost_njlg.R;

public class YDHQ_SWZL extends FragmentActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener{
	private ImageView swzl_add;
	private ImageButton swzl_ibback;
	private RadioGroup  radioGroup;
	private RadioButton swzl_rb_bs;
	private RadioButton swzl_rb_zl;
	private Fragment_Quanbu quanbu;// 显示所有的
	private Fragment_ZhaoLing zhaoLing;//显示招领界面
	private Fragment_ShiWu shiWu;//显示失物界面
	/**
	 * Holds "报失" or "招领" and is reassigned on every fragment switch, so it names the tab currently
	 * in the container.
	 */
	private String flag;//添加失物招领时跳转界面依据
	private Bundle bundle;//向fragment传递参数，判断是否全部显示，或者只显示自己的
	private boolean isMine;//传递参数
	private String swORzl;//在其他地方进入依据参数判断
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏信息
		setContentView(R.layout.ydhq_main_dt_swzl);
		initView();
		addListener();
	}

	private void initView(){
		swzl_ibback = (ImageButton) findViewById(R.id.swzl_ibback);
		swzl_add = (ImageView) findViewById(R.id.swzl_add);
		radioGroup = (RadioGroup) findViewById(R.id.swzl_tab_menu);
		swzl_rb_bs = (RadioButton) findViewById(R.id.swzl_rb_bs);
		swzl_rb_zl = (RadioButton) findViewById(R.id.swzl_rb_zl);
		isMine = getIntent().getBooleanExtra("isMine", false);
		bundle = new Bundle();
		bundle.putBoolean("isMine", isMine);
		
		swORzl = getIntent().getStringExtra("swORzl");
		// Any value other than "sw" or "zl", including a missing extra, falls to the else branch
		// and opens the lost-item tab.
		if(swORzl!=null&&swORzl.equals("sw")){//如果在其他页面点击更多进入，根据参数判断添加到哪个fragment
			flag = "报失";
			shiWu = new Fragment_ShiWu();
			shiWu.setArguments(bundle);
			getSupportFragmentManager().beginTransaction().replace(R.id.swzl_container,shiWu).commit();
			// Checking the button happens before addListener registers the change listener, so it
			// only syncs the tab highlight and does not trigger a second fragment replace.
			swzl_rb_bs.setChecked(true);
		}else if(swORzl!=null&&swORzl.equals("zl")){//如果在其他页面点击更多进入，根据参数判断添加到哪个fragment
			flag = "招领";
			zhaoLing= new Fragment_ZhaoLing();
			zhaoLing.setArguments(bundle);
			getSupportFragmentManager().beginTransaction().replace(R.id.swzl_container,zhaoLing).commit();
			swzl_rb_zl.setChecked(true);
		}else{
			flag = "报失";
			shiWu  = new Fragment_ShiWu();
			shiWu.setArguments(bundle);
			getSupportFragmentManager().beginTransaction().replace(R.id.swzl_container,shiWu).commit();
			swzl_rb_bs.setChecked(true);
		}
		
	}
	//注册监听事件
	private void addListener(){
		radioGroup.setOnCheckedChangeListener(this);
		swzl_ibback.setOnClickListener(this);
		swzl_add.setOnClickListener(this);
	}

	/**radioButton点击事件触发
	 * 
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.swzl_rb_bs:
			flag = "报失";
			// Each fragment is created on first use and then reused, so returning to a tab puts
			// the same instance with the same shared bundle back in the container.
			if(shiWu==null){
				shiWu = new  Fragment_ShiWu();
			}
			shiWu.setArguments(bundle);
			getSupportFragmentManager().beginTransaction().replace(R.id.swzl_container,shiWu).commit();
			break;
		case R.id.swzl_rb_zl:
			flag = "招领";
			if(zhaoLing==null){
				zhaoLing = new Fragment_ZhaoLing();
			}
			zhaoLing.setArguments(bundle);
			getSupportFragmentManager().beginTransaction().replace(R.id.swzl_container,zhaoLing).commit();
			break;
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.swzl_ibback:
			finish();
			break;
		case R.id.swzl_add:
			Intent intent=new Intent();
			//版面跳转依据
			intent.putExtra("swORzl", flag);
			intent.setClass(this, WY_SWZL.class);
			startActivity(intent);
			break;
		}
		
	}

	

}
