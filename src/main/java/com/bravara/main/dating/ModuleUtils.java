/*
 * Routes a tap on a Module to the matching screen. JumpToCommonPage first refreshes the cached
 * login state from shared preferences. If the module requires login and the user is not logged in,
 * it sends the caller's Intent to the login screen; otherwise it hands off to jump, which picks
 * the target activity from the module's mode string. Login state lives in static fields shared by
 * all calls, so jump relies on init having run first.
 */
package com.bravara.main.dating;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.bravara.main.YDHQ_Login;
import com.bravara.main.dating.xwtz.CommonWebviewActivity;
import com.bravara.main.dating.xwtz.YDHQ_Main_dt_xwtz;

public class ModuleUtils {

	private static SharedPreferences sp;
	private static String loginState;
	private static String ManageID;

	public static void JumpToCommonPage(Intent intent,Module module,Context context){
		init(context);
		String determineIs=module.getIslogin();//判断是否需要登陆
		if(determineIs!=null&&determineIs.equals("是")){
			if (loginState!=null&&loginState.equals("true")) {
				jump(intent,module,context);
			}else{
				intent.setClass(context, YDHQ_Login.class);
				context.startActivity(intent);
			}
		}else{
			jump(intent,module,context);
		}
	}
	/**
	 * Mode 0 is Context.MODE_PRIVATE; missing keys read as an empty string, which never equals
	 * "true".
	 */
	public static void init(Context c){
		sp = c.getSharedPreferences("passwordFile", 0);
 		loginState = sp.getString("loginState", "");
 		ManageID = sp.getString("ManageID", "");
 		System.out.println("返回时的登录状态："+loginState+"");
	}
	public static void jump(Intent intent, Module module,Context context){
		String Mode =module.getMode();
		if(Mode!=null){
		//资讯更多
			if (Mode.equals("列表模式")||Mode.equals("单一模式")) {
					// List and single modes open the news screen with an empty TypeNo; the 资讯 mode
					// below passes the page URL as TypeNo instead.
					intent.putExtra("TypeNo", "");
					intent.putExtra("TypeName", module.getTypeName());
					intent.setClass(context, YDHQ_Main_dt_xwtz.class); 
					context.startActivity(intent);
			}
			if (Mode.equals("资讯模式")) {
					System.out.println("============html=========="+module.getHtmlurl());
					intent.putExtra("TypeNo", module.getHtmlurl());
					intent.putExtra("TypeName", module.getTypeName());
					intent.setClass(context, YDHQ_Main_dt_xwtz.class); 
					context.startActivity(intent);
			}
			if (Mode.equals("APP模式")) {
			}
			if (Mode.equals("html模式")) {
				// Checked again here because html pages need login even when the module's islogin
				// does not ask for it.
				if(loginState.equals("true")){
					intent.putExtra("url",module.getHtmlurl());
					intent.putExtra("TypeName", module.getTypeName());
					intent.setClass(context, CommonWebviewActivity.class); 
					context.startActivity(intent);
			    }else{
			    	intent.setClass(context, YDHQ_Login.class);
					context.startActivity(intent);
			    }
			}
			}
		
		
	}
}
