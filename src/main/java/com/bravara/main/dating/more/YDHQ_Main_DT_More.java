/*
 * Builds a screen of service shortcuts. It downloads the module list as a JSON array, keeps each
 * entry as a Module, and keeps its name, icon and Htmlurl in parallel lists that feed the first
 * grid's adapter. On a tap, the item's Mode picks the route. In "app模式" the Htmlurl is read as a
 * number that chooses a fixed screen, often only if the login flag read in onResume is "true".
 * Every other mode is handed to ModuleUtils.JumpToCommonPage.
 */
package com.bravara.main.dating.more;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.bravara.gongyu.Activity_gongyu;
import com.bravara.main.YDHQ_Login;
import com.bravara.main.dating.Module;
import com.bravara.main.dating.ModuleUtils;
import com.bravara.main.dating.dc.DC_LeiXingXuanZe;
import com.bravara.main.dating.dc.dc_baobiao.Activity_baobiao;
import com.bravara.main.dating.df.DfMainActivity;
import com.bravara.main.dating.dianfeichongzhi.Activity_address_dainfei;
import com.bravara.main.dating.dianfeichongzhi.MainActivity_dianfei;
import com.bravara.main.dating.dingshui.XiadanActivity;
import com.bravara.main.dating.essc.YDHQ_ESSC;
import com.bravara.main.dating.fwjd.YDHQ_FWJD;
import com.bravara.main.dating.gzkp.GongZuoKaoPing;
import com.bravara.main.dating.gzrz.GongZuoRiZhi;
import com.bravara.main.dating.school_card.XiaoYuanKa;
import com.bravara.main.dating.swzl.YDHQ_SWZL;
import com.bravara.main.dating.szyx.szyx_main;
import com.bravara.utils.StringUtils;
import com.bravara.woyao.WY_BaoXiu;

import java.util.ArrayList;
import java.util.List;

import library.view.MenuGridView;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles both the back button's clicks and the grids' item taps itself, so the same onItemClick
 * serves all three grids.
 */
public class YDHQ_Main_DT_More extends Activity implements View.OnClickListener ,AdapterView.OnItemClickListener{
	
	private ImageView iv_back;
	
	/**
	 * The three grids are attached to the item listener, but only gv_fwdt receives an adapter in
	 * this class, once the network list arrives.
	 */
	private MenuGridView gv_fwdt,gv_cyfw,gv_gyfw;
	
	/**
	 * These built-in names and drawables are separate from the downloaded list; icons_fwdt_fixed
	 * is passed to the adapter together with the downloaded icon names.
	 */
	private String[] strs_fwdt_fixed={"新闻通知","服务监督","二手市场", "失物招领", "网络报修"};
	private Integer[] icons_fwdt_fixed = {R.drawable.dating_xwgg,
			R.drawable.dating_fwjd,R.drawable.dating_essc,
			R.drawable.dating_swzl, R.drawable.dating_wlbx};

	private String[] strs_fwdt_unfixed;
	private String[] icons_fwdt_unfixed;
	
	
	private String[] strs_fwdt;
	
	private String[] strs_cyfw = {"餐厅评价", "菜品评价", "订餐服务"};
	private Integer[] icons_cyfw_fixed = {R.drawable.dating_ctpj,
			R.drawable.dating_cppj,R.drawable.dating_dcfw};
	
	
	private String[] strs_gyfw = {"住宿查询", "门禁查询", "水电查询"};
	private Integer[] icons_gyfw_fixed = {R.drawable.dating_zscx,
			R.drawable.dating_mjcx,R.drawable.dating_sdcx};
	
	//服务大厅
	private Adapter_GridView adapter_fwdt;
	
	//餐饮服务
	private Adapter_GridView adapter_cyfw;
	
	//宿舍服务
	private Adapter_GridView adapter_gyfw;
	
	private SharedPreferences sp;

	/**
	 * Compared with "true" before any login-gated screen opens; the empty default from the
	 * preferences counts as logged out.
	 */
	private String loginState;
	
	/**
	 * strs, icons2, bianhao and list_modul each get exactly one entry per JSON element, so a grid
	 * position indexes the same item in all four.
	 */
	private ArrayList<String> strs = new ArrayList<String>();
	private ArrayList<String> icons2 = new ArrayList<String>();
	private ArrayList<String> bianhao = new ArrayList<String>();
	
	private List<Module> list_modul = new ArrayList<Module>();
	
	/***
	 * 大厅数据获取
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, otherwise it
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ydhq_main_dt_more);
		
		// Same preferences file the login flag is read from in onResume.
		sp = getSharedPreferences("passwordFile", Context.MODE_PRIVATE);
		
		// Views must be found first, because the network callback sets the adapter on gv_fwdt and
		// addListener registers on these views.
		initView();
		
		getNetData();
		
		addListener();
		
	}
	
	@Override
	protected void onResume() {
		// onResume runs after onCreate before the user can tap anything, so loginState is always
		// set by the time onItemClick reads it.
		super.onResume();
		//也在onResume获取一下给activity，防用返回键退出登陆后，返回该activity时登陆状态不改变
		loginState = sp.getString("loginState", "");
		
	}

	private void initView() {
		
		iv_back=(ImageView) findViewById(R.id.dt_more_back);
		
		gv_fwdt=(MenuGridView) findViewById(R.id.gv_ydhq_dating_more_fwdt);
		
		gv_cyfw=(MenuGridView) findViewById(R.id.gv_ydhq_dating_more_cyfw);
		
		gv_gyfw=(MenuGridView) findViewById(R.id.gv_ydhq_dating_more_gyfw);

		strs_fwdt=strs_fwdt_fixed;
		
	}

	private void addListener() {
		
		iv_back.setOnClickListener(this);
		
		gv_fwdt.setOnItemClickListener(this);
		
		gv_cyfw.setOnItemClickListener(this);
		gv_gyfw.setOnItemClickListener(this);
	}
	
	

private void getNetData() {
		
		AsyncHttpClient client = new AsyncHttpClient();
		// The request runs asynchronously, so onCreate returns and listeners are attached before
		// the list arrives; until then the grid has no adapter and nothing to tap.
		client.get("http://logistics.example/dshwcf/DshApp/GetAppNav/1", new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				
				// The body is expected to be a JSON array of module objects, one per shortcut.
				String strData = new String(arg2);
				System.out.println("所有APP模块信息："+strData);
				
				try {
					
					JSONArray array = new JSONArray(strData);
					for(int i=0;i<array.length();i++){
						
						JSONObject obj =array.optJSONObject(i);
						Module module = new Module();
						
						// Missing keys are read through StringUtils.avoidJsonNotContainArg rather
						// than obj.getString, so an absent field does not by itself abort the
						// loop.
						module.setMode(StringUtils.avoidJsonNotContainArg(obj,"Mode"));
						module.setAppIcon(StringUtils.avoidJsonNotContainArg(obj, "AppIcon"));
						icons2.add(StringUtils.avoidJsonNotContainArg(obj, "AppIcon"));
						module.setHtmlurl(StringUtils.avoidJsonNotContainArg(obj, "Htmlurl"));
						module.setTypeName(StringUtils.avoidJsonNotContainArg(obj, "AppTypeName"));
						strs.add(StringUtils.avoidJsonNotContainArg(obj, "AppTypeName"));
						module.setTypeNo(StringUtils.avoidJsonNotContainArg(obj, "TypeNo"));
						module.setIslogin(StringUtils.avoidJsonNotContainArg(obj, "islogin"));
						// Htmlurl is stored twice: in the Module, and in bianhao, where
						// onItemClick reads it as the screen number in app mode.
						bianhao.add(StringUtils.avoidJsonNotContainArg(obj, "Htmlurl"));
						
						list_modul.add(module);
					}
					
					// The adapter is built only after the whole array is parsed, so a parse
					// exception leaves the grid without one.
					adapter_fwdt=new Adapter_GridView(YDHQ_Main_DT_More.this,strs,icons_fwdt_fixed,icons2,"fwdt",bianhao);
					gv_fwdt.setAdapter(adapter_fwdt);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// On failure nothing is shown or retried, and the grid stays empty for the life of
			// this activity.
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				
			}
		});
	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.dt_more_back:
			finish();
			break;
			
		

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		
        // One Intent is shared by the cases that call setClass and is passed to the common-page
        // helper for the other modes.
        Intent intent = new Intent();
		
		// Mode text maps to a route: "app模式" gives 1, "资讯模式" gives 2, "html模式" gives 3 and
		// anything else stays 0. Only 1 is handled differently; 0, 2 and 3 all go to the
		// common-page helper.
		int jumpType = 0;
        // The grid that was tapped is not checked, so position always indexes list_modul, the
        // downloaded list.
        if(list_modul.get(position).getMode().equals("资讯模式"))
        	jumpType = 2;
        else if(list_modul.get(position).getMode().equals("app模式"))
        	jumpType = 1;
        else if(list_modul.get(position).getMode().equals("html模式"))
        	jumpType = 3;
        
        // Example: an item with Mode "app模式" and Htmlurl "9" goes into this branch and opens
        // XiaoYuanKa if loginState is "true", else the login page. The same item with Mode
        // "html模式" goes to ModuleUtils.JumpToCommonPage instead.
        if(jumpType == 1)  // APP界面模式
        {
        	System.out.println("=============看下值==============="+bianhao.get(position));
        	// Htmlurl must be an integer string in app mode. Non-numeric text throws
        	// NumberFormatException, and numbers outside 1–17 do nothing.
        	switch (Integer.parseInt(bianhao.get(position))) {

    		case 1:
    			System.out.println("=========进来没有=========");
    			// The item's displayed name is passed as the "biaoti" extra.
    			intent.setClass(this, YDHQ_ESSC.class);
    			intent.putExtra("biaoti",strs.get(position));
    			startActivity(intent);
    			break;
    			
    		case 2:
    			intent.setClass(this, YDHQ_SWZL.class);
    			startActivity(intent);
    			break;
    			
    		case 3:
    			intent.setClass(this, WY_BaoXiu.class);
    			startActivity(intent);
    			break;
    			
    		case 4:
    			intent.setClass(this, YDHQ_FWJD.class);
    			startActivity(intent);
    			break;
    			
    		case 5:
    			// Opens a new instance of this same screen, which downloads the module list again
    			// in its own onCreate.
    			intent.setClass(this, YDHQ_Main_DT_More.class);
    			startActivity(intent);
    		break;	
    		// Cases 6 and 7 open the same DC_LeiXingXuanZe screen and differ only in the "type"
    		// extra, "1" or "2".
    		case 6:
    			//点餐服务
    			if(loginState.equals("true")){
    				//登录了，直接进入
        			Intent intent2 = new Intent(this,DC_LeiXingXuanZe.class);
        			intent2.putExtra("type", "1");
        			startActivity(intent2);
    			}else{
    				//没有登录，进入登录页面
    				intent=new Intent(this,YDHQ_Login.class);
    				startActivity(intent);
    				Toast.makeText(this, "亲！你还没有登录，请登录!", Toast.LENGTH_LONG).show();
    			}
    			break;	
    		case 7:
    			//订餐服务
    			if(loginState.equals("true")){
    				//登录了，直接进入
    				Intent intent2 = new Intent(this,DC_LeiXingXuanZe.class);
    				intent2.putExtra("type", "2");
    				startActivity(intent2);
    			}else{
    				//没有登录，进入登录页面
    				intent=new Intent(this,YDHQ_Login.class);
    				startActivity(intent);
    				Toast.makeText(this, "亲！你还没有登录，请登录!", Toast.LENGTH_LONG).show();
    			}
    			break;	
    			
    		// Unlike the other login-gated cases, the logged-out path here opens the login page
    		// without a toast.
    		case 8:
    			//校园下单
    			if(loginState.equals("true")){
    				//登录了，直接进入
    				Intent intent2 = new Intent(this,XiadanActivity.class);
    				startActivity(intent2);
    			}else{
    				//没有登录，进入登录页面
    				intent=new Intent(this,YDHQ_Login.class);
    				startActivity(intent);
    			}
    			break;	
    		case 9:
    			//校园卡
    			if(loginState.equals("true")){
    				//登录了，直接进入
    				intent=new Intent(this,XiaoYuanKa.class);
    				startActivity(intent);
    			}else{
    				//没有登录，进入登录页面
    				intent=new Intent(this,YDHQ_Login.class);
    				startActivity(intent);
    				Toast.makeText(this, "亲！你还没有登录，请登录!", Toast.LENGTH_LONG).show();
    			}
    			break;	
        	    case 10:
    			//公宿界面--
    			if(loginState.equals("true")){
    				//登录了，直接进入
    				intent=new Intent(this,Activity_gongyu.class);
    				startActivity(intent);
    			}else{
    				//没有登录，进入登录页面
    				intent=new Intent(this,YDHQ_Login.class);
    				startActivity(intent);
    				Toast.makeText(this, "亲！你还没有登录，请登录!", Toast.LENGTH_LONG).show();
    			}
    			break;	
        	    // Cases 11, 16 and 17 open their screens without checking loginState.
        	    case 11:
    				intent=new Intent(this,szyx_main.class);
    				startActivity(intent);
    			break;	
        	    case 12:
        	    	//电费充值--
        			if(loginState.equals("true")){
        				//登录了，直接进入
        				intent=new Intent(this,MainActivity_dianfei.class);
        				startActivity(intent);

        			}else{
        				//没有登录，进入登录页面
        				intent=new Intent(this,YDHQ_Login.class);
        				startActivity(intent);
        				Toast.makeText(this, "亲！你还没有登录，请登录!", Toast.LENGTH_LONG).show();
        			}
        			break;
        	    // Login-gated like the cases around it: the report screen opens only when
        	    // loginState is "true".
        	    case 13:
        			if(loginState.equals("true")){
        				//登录了，直接进入
        				intent=new Intent(this,Activity_baobiao.class);
        				startActivity(intent);
        			}else{
        				//没有登录，进入登录页面
        				intent=new Intent(this,YDHQ_Login.class);
        				startActivity(intent);
        				Toast.makeText(this, "亲！你还没有登录，请登录!", Toast.LENGTH_LONG).show();
        			}
        			break;
        			
        	    case 14:
        	    	//绩效考核
        			if(loginState.equals("true")){
        				//登录了，直接进入
        				intent=new Intent(this,GongZuoKaoPing.class);
        				startActivity(intent);
        			}else{
        				//没有登录，进入登录页面
        				intent=new Intent(this,YDHQ_Login.class);
        				startActivity(intent);
        				Toast.makeText(this, "亲！你还没有登录，请登录!", Toast.LENGTH_LONG).show();
        			}
        			
        			break;
        			
        	    case 15:
        	    	//工作日志
        			if(loginState.equals("true")){
        				//登录了，直接进入
        				intent=new Intent(this,GongZuoRiZhi.class);
        				startActivity(intent);
        			}else{
        				//没有登录，进入登录页面
        				intent=new Intent(this,YDHQ_Login.class);
        				startActivity(intent);
        				Toast.makeText(this, "亲！你还没有登录，请登录!", Toast.LENGTH_LONG).show();
        			}
        			
        			break;
        	    // Cases 16 and 17 reuse the shared intent through setClass, so it carries no
        	    // extras.
        	    case 16:
        	    	//电费地址查询
        	    	intent.setClass(this, Activity_address_dainfei.class);
        	    	startActivity(intent);
        	    	break;
        	    case 17:
        	    	//电表查询充值
        	    	intent.setClass(this, DfMainActivity.class);
        	    	startActivity(intent);
        	    	break;
        			
        		
    		// Numbers outside 1 to 17 match no case, so the tap does nothing.
    		default:
    			break;
    	}
        }
    	else
    		ModuleUtils.JumpToCommonPage(intent, list_modul.get(position), this);
		
	}
	

}
