/*
 * Shows one service-supervision post with its photos and a paged list of follow-up replies, and
 * lets a logged-in user reply, praise, collect or delete the post. onCreate binds the views, then
 * initArgs reads login data from the "passwordFile" preferences and builds every request URL from
 * InfoID and MID, and only then getNetData fires the detail, photo, reply-list and time-limit
 * requests. Every request is asynchronous, and each callback writes straight into the views and
 * into shared fields such as ssp_Baseinfo, photos, ssp_Replies and page. The popup actions and the
 * reply bar read those fields later, so they depend on the detail response having arrived.
 */
package com.bravara.main.dating.fwjd;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravara.bean.SSP_Baseinfo;
import com.bravara.bean.SSP_Baseinfo_Photo;
import com.bravara.bean.SSP_Reply;
import com.bravara.main.dating.fwjd.titlepopup.ActionItem;
import com.bravara.main.dating.fwjd.titlepopup.TitlePopup;
import com.bravara.main.dating.fwjd.titlepopup.TitlePopup.OnItemOnClickListener;
import com.bravara.main.dating.fwjd.titlepopup.Util;
import com.bravara.main.pingtai.fwjd.InFoActivity;
import com.bravara.main.pingtai.fwzn.YDHQ_FWZN;
import com.bravara.utils.DateFormatUtils;
import com.bravara.utils.Loading;
import com.bravara.utils.StringUtils;
import com.bravara.utils.ToastUtil;
import com.bravara.woyao.SSPDeptListActivity;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import library.picturesbrowser.ImagePagerActivity;
import library.view.MenuListView;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跟帖回复页面
 * 
 * 1---显示内容
 *  ①显示服务监督内容
 *  ②楼主、时间、阅读数、跟帖、点赞的统计数量
 *  ③跟帖列表
 * 2---有权限的登录用户可以转单
 * 3---操作
 *  ①点击回复按钮
 *  ②点赞、收藏、删除（限定时间之内可以删除）
 */
public class FWJD_Reply extends Activity implements OnClickListener,TextWatcher{

	private TextView tv_fwjd_reply_title,tv_fwjd_reply_date;
	private TextView tv_fwjd_reply_content,tv_fwjd_reply_gt_count,tv_fwjd_reply_dz_count;
	private TextView tv_fwjd_reply_clicks,tv_fwjd_reply_dzadd;
	private TextView tv_zhuandan,tv_already_del,tv_reply_louzhu,tv_fwjd_louzhu;
	private ImageView iv_fwjd_reply_back,iv_fwjd_louzhu,iv_fwjd_reply_img1,iv_fwjd_reply_img2,iv_fwjd_reply_comment;
	/**
	 * Shows "服务项目：" followed by the project name from the detail response.
	 */
	TextView fuwujiandumingcheng;
	private LinearLayout fwjd_main,ll_more;
	private ScrollView sv_main;
	private MenuListView lv_fwjd_reply_gt;
	private TitlePopup titlePopup;	
	private LinearLayout ll_reply_bar;
	private TextView tv_reply_cansal,tv_reply_ok,tv_reply_isofficial;
	private EditText et_reply;
	
	/**
	 * Post id taken from the launching Intent and embedded in nearly every request URL and body,
	 * so it must be read before any request is built.
	 */
	private String InfoID;
	String name_fujd;
	/**
	 * Poster's user id, set only when the detail response is parsed; the avatar click passes it on
	 * to InFoActivity.
	 */
	String louzhuid;
	/**
	 * The "passwordFile" preferences, which hold login state, user identity and the cached delete
	 * and edit time limits.
	 */
	private SharedPreferences sp;
	/**
	 * options1 is used for the poster avatar and options2 for the post photos, each with its own
	 * placeholder image.
	 */
	private DisplayImageOptions options1,options2;
	private String url_info;
	private String url_info_pics;
	private String url_reply_list;
	private String url_reply_add;
	private String url_isOfficial;
	private String url_praise;//点赞接口
	private String url_unpraise;//取消
	private String url_collect;//收藏接口
	private String url_del;//删除接口
	private String url_validate_zhuandan;//验证是否有权限转单
	private String url_limit_time;//获取编辑或删除的时间衡量--单位：分钟
	/**
	 * User type from preferences; the value "manager" unlocks the full poster name and the avatar
	 * click.
	 */
	String usetype;
	/**
	 * Login flag stored as a string; every check in this class compares it with "true".
	 */
	private String loginState;
	/**
	 * MID is the current user id ("0" when absent), used for ownership checks and in URLs;
	 * UserName is sent with replies.
	 */
	private String MID,UserName;
	/**
	 * Copied from the PID and SID keys of the detail response.
	 */
	private String PID,SID;
	/**
	 * 1-based page of the reply list, appended to url_reply_list; reset to 1 on resume and after a
	 * successful reply, raised by "load more".
	 */
	private int page =1;
	
	/**
	 * Stays null until the photo list returns a non-empty array; the image click handlers check
	 * for that.
	 */
	private List<SSP_Baseinfo_Photo> photos;
	/**
	 * Replies collected so far across pages; page 1 replaces the list and later pages append to
	 * it.
	 */
	private List<SSP_Reply> ssp_Replies;
	/**
	 * Minutes, kept as strings, within which a post may be deleted or edited; empty when they have
	 * never been fetched.
	 */
	private String dellimitmin,editlimitmin;
	/**
	 * Rebuilt around ssp_Replies every time a page of replies arrives.
	 */
	private AdapterGenTie adapter;
	/**
	 * Text captured from et_reply when submit is pressed, and sent as Bcontent by saveReply.
	 */
	private String reply_content;
	/**
	 * Empty until the official check answers, then "0" for an official user and "-1" for anyone
	 * else.
	 */
	private String isOfficial = "";//发布回复是否为官方回复
	/**
	 * Created when a reply is submitted and dismissed in both saveReply callbacks.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Null until the detail response is parsed; the delete and praise paths guard against that.
	 */
	private SSP_Baseinfo ssp_Baseinfo;
	

	/**
	 * Runs every time the screen comes to the front, so replies added from other screens show up.
	 * On first start it runs right after onCreate, so page 1 is requested here as well as in
	 * getNetData.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		page = 1;//回到第一页，重新获取跟帖
		// A fresh client is used here, apart from the one getNetData shares among its own
		// requests.
		AsyncHttpClient ahc = new AsyncHttpClient();
		getReplyList(ahc);
	}
	
	/**
	 * The order matters: views are bound first, initArgs then builds the URLs that getNetData
	 * needs, and listeners are attached last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jyxc_hf);
		// This loading dialog is closed by getInfo's callbacks, or just below when there is no
		// network.
		Loading.getdialog(this);
		sp = getSharedPreferences("passwordFile",MODE_PRIVATE);
		usetype=sp.getString("type", "");
		
		name_fujd = getIntent().getStringExtra("fwjs_name");
		initView();
		// Must run before getNetData, because every URL is empty until this call fills it.
		initArgs();
		if (isOpenNetwork()) {
			getNetData();
		}else{
			Loading.dismiss();
			ToastUtil.show(FWJD_Reply.this, "网络不给力...");
		}
		
		addListener();
	}
	/**
	 * 初始化UI
	 */
	private void initView() {
		fuwujiandumingcheng = (TextView) findViewById(R.id.fuwujiandumingcheng);
		fwjd_main = (LinearLayout) findViewById(R.id.fwjd_main);
		iv_fwjd_reply_back = (ImageView) findViewById(R.id.iv_fwjd_reply_back);
		tv_zhuandan = (TextView) findViewById(R.id.tv_zhuandan);
		sv_main = (ScrollView) findViewById(R.id.sv_main);
		tv_already_del = (TextView) findViewById(R.id.tv_already_del);
		iv_fwjd_louzhu = (ImageView) findViewById(R.id.iv_fwjd_louzhu);
		// loginState is read inside the listener only when it is clicked, by which time initArgs
		// has already assigned it.
		iv_fwjd_louzhu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//登录的管理员才可以点击头像查看楼主的信息
				if(usetype.equals("manager")&&loginState.equals("true")){
					Intent intent = new Intent(FWJD_Reply.this, InFoActivity.class);
					intent.putExtra("id", louzhuid);
					startActivity(intent);
				}
			}
		});
		tv_fwjd_louzhu = (TextView) findViewById(R.id.tv_fwjd_louzhu);//楼主
		tv_fwjd_reply_title = (TextView) findViewById(R.id.tv_fwjd_reply_title);//标题
		tv_fwjd_reply_content = (TextView) findViewById(R.id.tv_fwjd_reply_content);//内容
		iv_fwjd_reply_img1 = (ImageView) findViewById(R.id.iv_fwjd_reply_img1);//图片1
		iv_fwjd_reply_img2 = (ImageView) findViewById(R.id.iv_fwjd_reply_img2);//图片2
		tv_fwjd_reply_date = (TextView) findViewById(R.id.tv_fwjd_reply_date);//日期
		tv_fwjd_reply_clicks = (TextView) findViewById(R.id.tv_fwjd_reply_clicks);//点击数
		tv_fwjd_reply_gt_count = (TextView) findViewById(R.id.tv_fwjd_reply_gt_count);//跟帖数量
		tv_fwjd_reply_dz_count = (TextView) findViewById(R.id.tv_fwjd_reply_dz_count);//点赞数量
		tv_fwjd_reply_dzadd = (TextView) findViewById(R.id.tv_fwjd_reply_dzadd);//点赞添加
		iv_fwjd_reply_comment = (ImageView) findViewById(R.id.iv_fwjd_reply_comment);//评论
		lv_fwjd_reply_gt = (MenuListView) findViewById(R.id.lv_fwjd_reply_gt);//跟帖列表
		ll_more = (LinearLayout) findViewById(R.id.ll_more);
		et_reply = (EditText) findViewById(R.id.et_reply);
		tv_reply_louzhu = (TextView) findViewById(R.id.tv_reply_louzhu);
		ll_reply_bar = (LinearLayout) findViewById(R.id.ll_reply_bar);	
		tv_reply_cansal = (TextView) findViewById(R.id.tv_reply_cansal);
		tv_reply_isofficial = (TextView) findViewById(R.id.tv_reply_isofficial);
		tv_reply_ok = (TextView) findViewById(R.id.tv_reply_ok);
		
		// 实例化标题栏弹窗
        titlePopup=new TitlePopup(this, Util.dip2px(this, 240), Util.dip2px(this, 40));
        // 给标题栏弹窗添加子类
        titlePopup.addAction(new ActionItem(FWJD_Reply.this, "点赞", R.drawable.option_dianzan));
        titlePopup.addAction(new ActionItem(FWJD_Reply.this, "收藏", R.drawable.option_collect));
        titlePopup.addAction(new ActionItem(FWJD_Reply.this, "删除", R.drawable.option_del));

        // Positions follow the addAction order above: 0 is praise, 1 is collect and 2 is delete.
        titlePopup.setItemOnClickListener(new OnItemOnClickListener() {
                @Override
                public void onItemClick(ActionItem item, int position) {
                	// A new client on each click keeps the headers added by actionDel and
                	// actionCollect from piling up on one shared client.
                	AsyncHttpClient client = new AsyncHttpClient();
                        switch (position) {
                        case 0://点赞
                        	actionPraise(client);
                                break;
                        case 1://收藏   
                        	actionCollect(client);
                                break;
                        case 2://删除
                        	//首先判断是否为当前用户发布的帖子，若不是则不允许删除
                        	if(ssp_Baseinfo!=null&&ssp_Baseinfo.getBuserID().equals(MID)){
                        		// The limit is read again from preferences with a default of "0",
                        		// so a value that getTimeLimit stored after initArgs ran is picked
                        		// up here.
                        		sp = getSharedPreferences("passwordFile",MODE_PRIVATE);
                        		dellimitmin = sp.getString("dellimitmin", "0");
                        		long now = System.currentTimeMillis();
                        		long ftsj_long = 0;
                        		try {
                                    SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                    // Btime must match "yyyy-MM-dd HH:mm". If it fails to parse,
                                    // ftsj_long stays 0, the age counts from the epoch and the
                                    // delete window is exceeded.
                                    ftsj_long = sd.parse(ssp_Baseinfo.getBtime()).getTime();
                                    
								} catch (ParseException e) {
									e.printStackTrace();
								}
                        		System.out.println("当前时间为："+now+";帖子发布时间为："+ftsj_long);
                                long sjc = now-ftsj_long;
                                // Minutes are turned into milliseconds. For example, dellimitmin
                                // "30" gives 1,800,000 ms, and a post made 20 minutes ago
                                // (1,200,000 ms) may still be deleted. A limit of "0" blocks every
                                // delete.
                                if(sjc<Integer.parseInt(dellimitmin)*60*1000){
                                	actionDel(client);//删除
                                }else{
                                	ToastUtil.show(FWJD_Reply.this, "抱歉，"+dellimitmin+"分钟之内可以删除");
                                }
                        	}else{
                        		ToastUtil.show(FWJD_Reply.this, "亲`你没有权限删除别人帖子哦");
                        	}
                        	
                                break;
                        default:
                                break;
                        }
                }

				/**
				 * 执行帖子删除操作
				 * @param client
				 */
				private void actionDel(AsyncHttpClient client) {
					try {
                		client.addHeader("Accept", "application/json");
                		client.addHeader("Content-type", "application/json");
                		HashMap<String,String> map = new HashMap<String,String>();
                		map.put("id", InfoID);
                		map.put("typetitle", "删除");
                		map.put("sltype", "lz");
                		JSONObject jsonObject = new JSONObject(map);
                		System.out.println("删帖传递参数为："+map);
                		// url_del and url_collect are the same endpoint; only the typetitle value
                		// in the body tells a delete from a collect.
                		client.post(FWJD_Reply.this,url_del,
                				new StringEntity(jsonObject.toString(),"UTF-8"),"application/json;charset=utf-8",new AsyncHttpResponseHandler() {
    	                    
							@Override
							public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
								if(statusCode == 200){
									
									String result = new String(responseBody);
									System.out.println("删帖结果为："+result);
									
									if (result!=null &&!"".equals(result)) {
										// The server returns a JSON string literal, so a body of
										// "ok" wrapped in quotes becomes ok before it is compared.
										result = result.replace("\"", "");
										if(result.equals("ok")){
											ToastUtil.show(FWJD_Reply.this, "删帖成功");
											// After a delete the post body and the transfer button
											// are hidden and the "deleted" notice is shown in
											// their place.
											sv_main.setVisibility(View.GONE);
											tv_zhuandan.setVisibility(View.GONE);
											tv_already_del.setVisibility(View.VISIBLE);
											
										}
									}
								}else {
									// Reached only when the success callback gets a status other
									// than 200; a body other than "ok" shows nothing.
									ToastUtil.show(FWJD_Reply.this, "删帖失败！");
								}
							}
							

							@Override
							public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
								System.out.println("删帖失败！");
							}
						});
                	} catch (UnsupportedEncodingException e) {
                		e.printStackTrace();
                	}
				}

				/**
				 * 执行收藏帖子操作
				 * @param client
				 */
				private void actionCollect(AsyncHttpClient client) {
					try {
                		client.addHeader("Accept", "application/json");
                		client.addHeader("Content-type", "application/json");
                		HashMap<String,String> map = new HashMap<String,String>();
                		map.put("id", InfoID);
                		map.put("typetitle", "收藏");
                		map.put("UID", MID);
                		map.put("sltype", "lz");
                		JSONObject jsonObject = new JSONObject(map);
                		System.out.println("收藏帖子传递参数为："+map);
                		client.post(FWJD_Reply.this,url_collect,
                				new StringEntity(jsonObject.toString(),"UTF-8"),"application/json;charset=utf-8",new AsyncHttpResponseHandler() {
    	                    
							@Override
							public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
								System.out.println("arg0=" + arg0);
								if(arg0==200){
									
									String result = new String(arg2);
									System.out.println("收藏帖子结果为："+result);
									
									if (result!=null &&!"".equals(result)) {
										result = result.replace("\"", "");
										if(result.equals("ok")){
											ToastUtil.show(FWJD_Reply.this, "收藏帖子成功");
										
										}else if(result.equals("over")){
											ToastUtil.show(FWJD_Reply.this, "不可重复收藏");
										}
									}
								}else {
									ToastUtil.show(FWJD_Reply.this, "收藏帖子失败！");
								}
							}
							

							@Override
							public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
								System.out.println("收藏帖子失败！");
								ToastUtil.show(FWJD_Reply.this, "收藏帖子失败！");
							}
						});
                	} catch (UnsupportedEncodingException e) {
                		e.printStackTrace();
                	}
				}

				/**
				 * 执行点赞操作（若为自己给自己点赞则提示不可以，若点赞过后再点赞则提示已点赞）
				 * @param client
				 */
				private void actionPraise(AsyncHttpClient client) {
					
					client.get(url_praise, new AsyncHttpResponseHandler() {
						
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                               String result = new String(responseBody);
                               System.out.println("点赞结果："+result);
                               if (result != null) {
									result = result.replace("\"", "");
									if(result.equals("ok")){
										// The "+1" label animates for one second and is then
										// hidden, and the count updates at that point.
										tv_fwjd_reply_dzadd.setVisibility(View.VISIBLE);
										Animation anim = AnimationUtils.loadAnimation(FWJD_Reply.this, R.anim.anim_action_dz);
										tv_fwjd_reply_dzadd.startAnimation(anim);
										new Handler().postDelayed(new Runnable() {
											
											@Override
											public void run() {
												tv_fwjd_reply_dzadd.setVisibility(View.GONE);
												int dzs = 0;
												// The new count is computed on the device from the
												// Priase value loaded earlier, not read back from
												// the server. For example, Priase "5" shows "赞 6".
												if(ssp_Baseinfo!=null&&!TextUtils.isEmpty(ssp_Baseinfo.getPriase())){
													dzs = Integer.parseInt(ssp_Baseinfo.getPriase());
												}
												tv_fwjd_reply_dz_count.setText("赞 "+(dzs+1));
											}
										}, 1000);
										
									}else if (result.equals("over")) {
										ToastUtil.show(FWJD_Reply.this, "亲`您已点赞，不可重复点赞哦");
									}else if (result.equals("my")) {
										ToastUtil.show(FWJD_Reply.this, "亲`不能对自己点赞哦");
									}
								}
                        }
						@Override
						public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
							
						}
                    });
				}
        
        });
				
	}
	/**
	 * 初始化参数
	 */
	private void initArgs() {
		sp = getSharedPreferences("passwordFile",MODE_PRIVATE);
		loginState=sp.getString("loginState", "");
		// Defaults to "0" when no user id is stored, and that value goes into the URLs as is.
		MID = sp.getString("MID", "0");
		System.out.println("================="+"看下mid"+"=========================="+MID);
		UserName = sp.getString("UserName", "");
		// Both stay empty until getTimeLimit has stored them once; getNetData uses the empty
		// editlimitmin to decide whether to fetch them.
		dellimitmin = sp.getString("dellimitmin", "");//删除帖子限制时间（单位：分钟）
		editlimitmin = sp.getString("editlimitmin", "");//修改帖子限制时间（单位：分钟）
		
		InfoID = getIntent().getStringExtra("InfoID");
		url_info = "http://service.example/sspwcf/SspService/getBaseModel/"+InfoID+"/"+MID;
		url_info_pics = "http://service.example/sspwcf/SspService/getPhotoList/"+InfoID;
		url_reply_list = "http://service.example/sspwcf/SspService/getReplayList/"+InfoID+"/"+MID;
		url_reply_add = "http://service.example/sspwcf/SspService/savebaseinfpost";
		// The official check sends the user name as a path segment.
		url_isOfficial = "http://service.example/sspwcf/SspService/isGfhf/"+InfoID+"/"+UserName+"/"+MID;
		url_praise = "http://service.example/sspwcf/SspService/topriase/"+InfoID+"/lz/"+MID;//点赞
		url_unpraise = "http://service.example/sspwcf/SspService/repriase/"+InfoID+"/lz/"+MID;//取消点赞
		url_collect = "http://service.example/sspwcf/SspService/sl";//收藏
		url_del = "http://service.example/sspwcf/SspService/sl";//删除
		url_validate_zhuandan = "http://service.example/sspwcf/SspService/getRights/"+InfoID+"/"+MID;
		url_limit_time = "http://service.example/sspwcf/SspService/getSetSys";
		//头像
		options1 = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.fwjd_default_touxiang) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.fwjd_default_touxiang)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.fwjd_default_touxiang) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565).build(); // 创建配置过得DisplayImageOption对象
		
		// RGB_565 takes two bytes per pixel instead of four for ARGB_8888, and drops transparency.
		options2 = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.xinwen_default_pic) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.xinwen_default_pic)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.xinwen_default_pic) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565).build(); // 创建配置过得DisplayImageOption对象
	}
	/**
	 * 获取网络数据
	 */
	private void getNetData() {
		AsyncHttpClient client = new AsyncHttpClient();
		getInfo(client);//详细咨询或帖子
		getReplyList(client);//跟帖列表
		getPhotosByInfoID(client);//根据InfoID获取图片
		
		// The limits are fetched once, then reused from preferences on later visits.
		if(editlimitmin.equals("")){//如果不存在这个sp则需要重新获取一次删除和修改帖子的时间限制
			getTimeLimit(client);//获取编辑或删除的帖子时间限制
		}
	}
	/**
	 * 获取编辑或删除的帖子时间限制
	 * @param client
	 */
	private void getTimeLimit(AsyncHttpClient client) {
		client.get(url_limit_time, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
				try {
					String result = new String(responseBody);
					JSONObject obj = new JSONObject(result);
					System.out.println("获取编辑或删除帖子限制时间结果："+result);
					editlimitmin = StringUtils.avoidJsonNotContainArg(obj, "editLimitmin");
					dellimitmin = StringUtils.avoidJsonNotContainArg(obj, "delLimitmin");
					//存到sp中---只在第一次存
					Editor editor = sp.edit();
					editor.putString("editlimitmin", editlimitmin);
					editor.putString("dellimitmin", dellimitmin);
					editor.commit();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				
			}
		});
	}
	
	/**
	 * 判断用户是否能对当前内容转单（结果大于0则显示转单按钮）
	 */
	private void validateZhuanDan(AsyncHttpClient client){
		client.get(url_validate_zhuandan, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
				String result = new String(responseBody);
				System.out.println("判断是否有权限转单结果："+result);
				if(result!=null){
					int flag_int = Integer.parseInt(result.replace("\"", ""));
					if(flag_int>0){
						tv_zhuandan.setVisibility(View.VISIBLE);
					}else {
						tv_zhuandan.setVisibility(View.GONE);
					}
				}
				
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				
			}
		});
	}
	
	/**
	 * 获取主题详细信息
	 * @param client
	 */
	private void getInfo(AsyncHttpClient client) {
		client.get(url_info, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
				String result = new String(responseBody);
				System.out.println("帖子详情："+result);
				
				try {
					JSONObject obj = new JSONObject(result);
					
					// A new object replaces the old one each time, and the popup's delete and
					// praise handlers read it later.
					ssp_Baseinfo = new SSP_Baseinfo();
					ssp_Baseinfo.setName(StringUtils.avoidJsonNotContainArg(obj, "Project_Name"));
					ssp_Baseinfo.setTitle(StringUtils.avoidJsonNotContainArg(obj, "Title"));
					ssp_Baseinfo.setBcontent(StringUtils.avoidJsonNotContainArg(obj, "Bcontent"));
					ssp_Baseinfo.setBuserID(StringUtils.avoidJsonNotContainArg(obj, "BuserID"));
					ssp_Baseinfo.setBuserName(StringUtils.avoidJsonNotContainArg(obj, "BuserName"));
					ssp_Baseinfo.setBtime(StringUtils.avoidJsonNotContainArg(obj, "Btime"));
					ssp_Baseinfo.setReadCount(StringUtils.avoidJsonNotContainArg(obj, "ReadCount"));
					ssp_Baseinfo.setGCount(StringUtils.avoidJsonNotContainArg(obj, "GCount"));
					ssp_Baseinfo.setPriase(StringUtils.avoidJsonNotContainArg(obj, "Priase"));
					ssp_Baseinfo.setPID(StringUtils.avoidJsonNotContainArg(obj, "PID"));
					PID = StringUtils.avoidJsonNotContainArg(obj, "PID");
					ssp_Baseinfo.setSID(StringUtils.avoidJsonNotContainArg(obj, "SID"));
					SID = StringUtils.avoidJsonNotContainArg(obj, "SID");
					ssp_Baseinfo.setAcceptDeptName(StringUtils.avoidJsonNotContainArg(obj, "AcceptDeptName"));
					ssp_Baseinfo.setProject_Name(StringUtils.avoidJsonNotContainArg(obj, "Project_Name"));
					ssp_Baseinfo.setTypeName(StringUtils.avoidJsonNotContainArg(obj, "TypeName"));
					ssp_Baseinfo.setIsCheck(StringUtils.avoidJsonNotContainArg(obj, "IsCheck"));
					// Only a logged-in manager sees the poster's full name; everyone else sees it
					// masked.
					if(loginState.equals("true")&&usetype.equals("manager")){
						tv_fwjd_louzhu.setText(ssp_Baseinfo.getBuserName());//登录的管理员显示全名
					}else {
						//非空值验证
						if(!TextUtils.isEmpty(ssp_Baseinfo.getBuserName())){
							// Keeps the first character and adds two stars, so "Zhang" is shown as
							// "Z**".
							String name = ssp_Baseinfo.getBuserName().substring(0, 1)+"**";
							tv_fwjd_louzhu.setText(name);
						}else {
							tv_fwjd_louzhu.setText("");
						}
						
					}
					tv_fwjd_reply_clicks.setText("阅读 "+ssp_Baseinfo.getReadCount());
					tv_fwjd_reply_content.setText(ssp_Baseinfo.getBcontent());
					tv_fwjd_reply_date.setText(DateFormatUtils.formatDate2yyMMddHHss(ssp_Baseinfo.getBtime()));
					tv_fwjd_reply_dz_count.setText("赞 "+ssp_Baseinfo.getPriase());
					tv_fwjd_reply_gt_count.setText("回复 "+ssp_Baseinfo.getGCount());
					tv_fwjd_reply_title.setText("["+ssp_Baseinfo.getTypeName()+"]"+ssp_Baseinfo.getTitle());
					fuwujiandumingcheng.setText("服务项目："+ssp_Baseinfo.getName());
					
					// The avatar URL is built from the poster id, and the loader falls back to the
					// default avatar when the image fails.
					String url_head = "http://service.example/pc/UserAvatar/"+ssp_Baseinfo.getBuserID()+"_big.jpg";
					louzhuid=ssp_Baseinfo.getBuserID();
					ImageLoader.getInstance().displayImage(url_head, iv_fwjd_louzhu,options1);//显示楼主头像
					
					// The transfer button is checked only for logged-in users and only when
					// IsCheck is not "2"; otherwise it keeps its layout visibility.
					if(loginState!=null&&loginState.equals("true")){
						if(!ssp_Baseinfo.getIsCheck().equals("2")){
							AsyncHttpClient client = new AsyncHttpClient();
							validateZhuanDan(client);//判断当前用户是否有权限进行转单
						}
					}
					
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
				// Runs after the try block, so the dialog closes even when the JSON could not be
				// parsed.
				Loading.dismiss();
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				Loading.dismiss();
			}
		});
	}
	/**
	 * 获取帖子图片列表
	 * @param client
	 */
	private void getPhotosByInfoID(AsyncHttpClient client) {
		client.get(url_info_pics, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
				String result = new String(responseBody);
				System.out.println("照片列表为："+result);
				try {
					JSONArray array = new JSONArray(result);
					// An empty array hides both image views and leaves photos as it was.
					if (array!=null&&array.length()>0) {
						photos = new ArrayList<SSP_Baseinfo_Photo>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.optJSONObject(i);
							
							SSP_Baseinfo_Photo photo = new SSP_Baseinfo_Photo();
							photo.setID(StringUtils.avoidJsonNotContainArg(obj, "ID"));
							photo.setInfoID(StringUtils.avoidJsonNotContainArg(obj, "InfoID"));
							photo.setPhotoType(StringUtils.avoidJsonNotContainArg(obj, "PhotoType"));
							photo.setPhotoURL(StringUtils.avoidJsonNotContainArg(obj, "PhotoURL"));
							photo.setPtime(StringUtils.avoidJsonNotContainArg(obj, "Ptime"));
							
							photos.add(photo);
						}
						
						// One photo shows only the first view. Two or more fill both views, so
						// with three photos the third appears only in the pager.
						switch (photos.size()) {
						case 1:
							iv_fwjd_reply_img1.setVisibility(View.VISIBLE);
							ImageLoader.getInstance().displayImage("http://service.example/ssp/"+photos.get(0).getPhotoURL(), iv_fwjd_reply_img1, options2);
							iv_fwjd_reply_img2.setVisibility(View.GONE);
							break;
						case 2:
							iv_fwjd_reply_img1.setVisibility(View.VISIBLE);
							ImageLoader.getInstance().displayImage("http://service.example/ssp/"+photos.get(0).getPhotoURL(), iv_fwjd_reply_img1, options2);
							iv_fwjd_reply_img2.setVisibility(View.VISIBLE);
							ImageLoader.getInstance().displayImage("http://service.example/ssp/"+photos.get(1).getPhotoURL(), iv_fwjd_reply_img2, options2);
							break;
						default:
							iv_fwjd_reply_img1.setVisibility(View.VISIBLE);
							ImageLoader.getInstance().displayImage("http://service.example/ssp/"+photos.get(0).getPhotoURL(), iv_fwjd_reply_img1, options2);
							iv_fwjd_reply_img2.setVisibility(View.VISIBLE);
							ImageLoader.getInstance().displayImage("http://service.example/ssp/"+photos.get(1).getPhotoURL(), iv_fwjd_reply_img2, options2);
							break;
						}
					}else {
						iv_fwjd_reply_img1.setVisibility(View.GONE);
						iv_fwjd_reply_img2.setVisibility(View.GONE);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				
			}
		});
	}
	/**
	 * 获取跟帖评论列表
	 * @param client
	 */
	private void getReplyList(AsyncHttpClient client) {
		System.out.println("============列表==============="+url_reply_list+"/"+page);
		client.get(url_reply_list+"/"+page, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
				String result = new String(responseBody);
				System.out.println("跟帖列表为："+result);
				
				try {
					JSONArray array = new JSONArray(result);
					if(array!=null&&array.length()>0){
						// Page 1 starts a new list, and later pages are appended. For example,
						// page 1 with 10 replies and then page 2 with 10 gives 20 rows. An empty
						// page changes nothing, though page keeps its raised value.
						if(page==1||ssp_Replies==null){//加载更多时追加到已有跟帖之后
							ssp_Replies = new ArrayList<SSP_Reply>();
						}
						
						List<SSP_Reply> ssp_Replies_temp = new ArrayList<SSP_Reply>();
						
						for(int i=0;i<array.length();i++){
							JSONObject obj = array.optJSONObject(i);
							
							SSP_Reply reply = new SSP_Reply();
							reply.setCID(StringUtils.avoidJsonNotContainArg(obj, "CID"));
							reply.setCommentDes(StringUtils.avoidJsonNotContainArg(obj, "CommentDes"));
							reply.setCommentTime(StringUtils.avoidJsonNotContainArg(obj, "CommentTime"));
							reply.setOfficialreply(StringUtils.avoidJsonNotContainArg(obj, "Officialreply"));
							reply.setUserName(StringUtils.avoidJsonNotContainArg(obj, "UserName"));
							reply.setUserID(StringUtils.avoidJsonNotContainArg(obj, "UserID"));
							reply.setPriase(StringUtils.avoidJsonNotContainArg(obj, "Priase"));
							
							ssp_Replies_temp.add(reply);
						}
						
						ssp_Replies.addAll(ssp_Replies_temp);
						// A new adapter is set on every load, carrying MID, loginState and usetype
						// for the rows.
						adapter = new AdapterGenTie(FWJD_Reply.this,ssp_Replies,MID,loginState,usetype);
						lv_fwjd_reply_gt.setAdapter(adapter);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				
			}
		});
	}
	
	/**
	 * 注册监听事件
	 */
	private void addListener() {
		fwjd_main.setOnClickListener(this);
		iv_fwjd_reply_back.setOnClickListener(this);
		tv_zhuandan.setOnClickListener(this);
		tv_reply_louzhu.setOnClickListener(this);
		et_reply.addTextChangedListener(this);
		tv_reply_ok.setOnClickListener(this);
		tv_reply_cansal.setOnClickListener(this);
		iv_fwjd_reply_comment.setOnClickListener(this);
		ll_more.setOnClickListener(this);
		
		// Touch feedback for the two thumbnails, added before their click listeners.
		com.bravara.utils.AnimationUtils.addTouchDrak(iv_fwjd_reply_img1,true);
		com.bravara.utils.AnimationUtils.addTouchDrak(iv_fwjd_reply_img2,true);
		iv_fwjd_reply_img1.setOnClickListener(this);
		iv_fwjd_reply_img2.setOnClickListener(this);
		findViewById(R.id.iv_fwjd_reply_help).setOnClickListener(this);
		
		
	}
	/**
	 * 判断网络
	 * @return 是否有网络（true则有，false则无）
	 */
	private boolean isOpenNetwork() {
		ConnectivityManager connManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		return connManager.getActiveNetworkInfo() != null ? connManager.getActiveNetworkInfo().isAvailable() : false;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fwjd_main:
			// 隐藏软键盘
			hideSoftInput(v,false);
			break;
		case R.id.iv_fwjd_reply_back://返回
			finish();
			break;
		case R.id.tv_zhuandan://转单
			Intent intent2 = new Intent();
			intent2.setClass(this, SSPDeptListActivity.class);
			// The transfer screen gets only the post id.
			intent2.putExtra("InfoID", InfoID);
			startActivity(intent2);
			break;
		
		case R.id.iv_fwjd_reply_img1://图片1
			// Both thumbnails open the pager with every photo URL; image_index is 0 here and 1 for
			// the second thumbnail.
			if (photos!=null&&photos.size()>0) {
				Intent intent3 = new Intent(this, ImagePagerActivity.class);
				String[] pics = new String[photos.size()];
				for (int i = 0; i < photos.size(); i++) {
					pics[i] = "http://service.example/ssp/" + photos.get(i).getPhotoURL();
				}
				intent3.putExtra("image_urls", pics);
				intent3.putExtra("image_index", 0);
				startActivity(intent3);
			}
			break;
		case R.id.iv_fwjd_reply_img2://图片2
			if (photos!=null&&photos.size()>0) {
				Intent intent4 = new Intent(this, ImagePagerActivity.class);
				String[] pics = new String[photos.size()];
				for (int i = 0; i < photos.size(); i++) {
					pics[i] = "http://service.example/ssp/" + photos.get(i).getPhotoURL();
				}
				intent4.putExtra("image_urls", pics);
				intent4.putExtra("image_index", 1);
				startActivity(intent4);
			}	
			break;
		case R.id.iv_fwjd_reply_comment://跟帖评论
			//loginState为true表示已登录
			if(loginState!=null&&loginState.equals("true")){
				titlePopup.setAnimationStyle(R.style.cricleBottomAnimation);//设置动画
				titlePopup.show(v);//显示titlepopup
			}else {
				ToastUtil.show(FWJD_Reply.this, "请先登录");
			}
			
			break;
		case R.id.ll_more://加载更多
			// The page is raised before the request, so the callback sees the new value and
			// appends rather than replaces.
			++page;
			getReplyList(new AsyncHttpClient());
			break;
		case R.id.tv_reply_louzhu://显示楼主键盘
			//loginState为true表示已登录
			if(loginState!=null&&loginState.equals("true")){
				tv_reply_louzhu.setVisibility(View.GONE);
				ll_reply_bar.setVisibility(View.VISIBLE);
				// The official check answers asynchronously, so the badge can appear after the bar
				// is already showing.
				isOfficial();//判断当前用户发布跟帖是否为官方用户
				et_reply.requestFocus();
				//如果本身处于隐藏则强制打开，而如果是显示状态则强制隐藏
				InputMethodManager imm = (InputMethodManager) et_reply.getContext().getSystemService(FWJD_Reply.INPUT_METHOD_SERVICE);
				// toggleSoftInput flips the keyboard, which opens it when it was hidden and closes
				// it when it was shown.
				imm.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
			} else {
				ToastUtil.show(this, "亲`登录之后才能进行回复哦");
			}
			
			break;
		case R.id.tv_reply_cansal://取消回复
			hideSoftInput(v,true);
			
			break;
			
		case R.id.tv_reply_ok://提交回复
			reply_content = et_reply.getText().toString();
			// Accepts 3 to 599 characters, because the length must be over 2 and under 600.
			if(reply_content!=null&&reply_content.length()>2&&reply_content.length()<600){
				// The dialog is not cancelable, so saveReply's callbacks are what close it.
				progressDialog = ProgressDialog.show(this,
						"请稍等...", "提交中...", true);
				saveReply();//提交回复
				
			}else {
				ToastUtil.show(this, "回帖请输入3-600个字符哦");
			}
			break;
		
		case R.id.iv_fwjd_reply_help://帮助
			Intent intent = new Intent();
			intent.setClass(this, YDHQ_FWZN.class);
			intent.putExtra("lx", "ssp");
			startActivity(intent);
			break;
		

		default:
			break;
		}
	}

	/**
	 * 隐藏软键盘
	 * @param v :传的任意View控件
	 * @param isHideLayout :是否隐藏跟帖回复布局
	 */
	private void hideSoftInput(View v,boolean isHideLayout) {
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		if(isHideLayout){
			ll_reply_bar.setVisibility(View.GONE);
			tv_reply_louzhu.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 保存回复
	 */
	private void saveReply() {
		try {
    	    //创建客户端
    	   AsyncHttpClient client = new AsyncHttpClient();
    	   client.addHeader("Accept", "application/json");
    	   client.addHeader("Content-type", "application/json");
    	   HashMap<String,String> map = new HashMap<String,String>();
    	   map.put("InfoID", InfoID);
    	   map.put("BuserID", MID);
    	   map.put("BuserName", UserName);
    	   map.put("Bcontent", reply_content);
    	   JSONObject jsonObject = new JSONObject(map);
    	   System.out.println("回帖传递参数为："+map);
    	   
		   client.post(FWJD_Reply.this,url_reply_add,
				   new StringEntity(jsonObject.toString(),"UTF-8"),"application/json;charset=utf-8",new AsyncHttpResponseHandler() {
	        
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if(statusCode == 200){
					
					String result = new String(responseBody);
					System.out.println("回帖结果为："+result);
					
					if (result!=null &&!"".equals(result)) {
						result = result.replace("\"", "");
						ToastUtil.show(FWJD_Reply.this, "恭喜亲`回帖成功");
						et_reply.setText("");
						page = 1;
						// Going back to page 1 rebuilds the list, so the new reply shows in place
						// instead of being added to the pages already loaded.
						getReplyList(new AsyncHttpClient());
					} 
				}
				//回帖完成后隐藏软键盘，并关闭弹窗
				hideSoftInput(et_reply, true);
				progressDialog.dismiss();
			}
			

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				System.out.println("回帖失败！");
				progressDialog.dismiss();
			}
		});
	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	}
	}
	/**
	 * 判断发布回复用户是否为官方
	 */
	private void isOfficial() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url_isOfficial, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
				String result = new String(responseBody);
				System.out.println("回帖是否为官方？" + result);
				if(result!=null&&!result.equals("")){
					result = result.replace("\"", "");
					if(result.equals("yes")){//是官方用户
						isOfficial = "0";
						Drawable drawable= getResources().getDrawable(R.drawable.fwjd_reply_official);
						// setCompoundDrawables draws only within the bounds already set, so the
						// badge is given an 84 by 28 pixel size first.
						drawable.setBounds(0, 0, 84, 28);//大小必须设置,否则图片不会显示
						tv_reply_isofficial.setCompoundDrawables(drawable, null, null, null);

					 }else {//其它用户
						 isOfficial = "-1";
					 }
				   }
				
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				
			}
		});
	}
	@Override
	public void afterTextChanged(Editable s) {
		
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}
	/**
	 * Styles the submit button and makes it clickable while the field has text; the length rule is
	 * still checked when submit is pressed.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if(!s.equals("")&&s.length()>0){
			tv_reply_ok.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_shape_search));
			tv_reply_ok.setTextColor(getResources().getColor(com.jingchen.pulltorefresh.R.color.white));
			tv_reply_ok.setClickable(true);
		}else {
			tv_reply_ok.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_search));
			tv_reply_ok.setTextColor(getResources().getColor(R.color.gray666));
			tv_reply_ok.setClickable(false);
		}
	}
}
