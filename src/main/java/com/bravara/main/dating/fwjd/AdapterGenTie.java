/*
 * Binds SSP_Reply objects to reply rows: each row shows an avatar loaded by Universal Image
 * Loader, the name, the time, the content, an official-reply badge and a praise count. Tapping a
 * row's comment icon while logged in copies that reply's id, author, praise count, position, time,
 * content and view holder into adapter fields, then opens a popup with praise, edit and delete.
 * The popup handler acts only on those fields, so the tap must come before any action, and it
 * always targets the most recently tapped row. Praise sends a GET request and, on "ok", animates
 * the row and raises the shown count 800 ms later through the handler. Edit and delete are allowed
 * only for the reply's own author and only within a minute limit read from preferences; a
 * successful delete removes the stored position from the list.
 */
package com.bravara.main.dating.fwjd;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravara.bean.SSP_Reply;
import com.bravara.main.dating.fwjd.titlepopup.ActionItem;
import com.bravara.main.dating.fwjd.titlepopup.TitlePopup;
import com.bravara.main.dating.fwjd.titlepopup.Util;
import com.bravara.main.pingtai.fwjd.InFoActivity;
import com.bravara.utils.DateFormatUtils;
import com.bravara.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 服务建德跟帖页面适配
 */
public class AdapterGenTie extends BaseAdapter{
	private List<SSP_Reply> list;
	private Context context;
	/**
	 * Shared minute-precision format used by the delete path and parseStrToLong; the edit path
	 * builds its own instance with the same pattern.
	 */
	private static SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private String loginState="";
	private TitlePopup titlePopup;
	private SharedPreferences sp;
	/**
	 * Holder of the row whose comment icon was last tapped; the praise animation and the delayed
	 * count update both write into it.
	 */
	private viewHolder holder;
	private String MID;//当前登陆的用户的MID
	private String gentierenId;//跟帖的发布者的ID
	private String cid;//当前跟帖的ID
	private String editlimitmin;//编辑跟帖时间限制
	private String dellimitmin;//删除跟帖时间限制
	/**
	 * List position captured at tap time; a successful delete removes exactly this entry.
	 */
	private int index;//删除时当前位置
	private String ftsj;//帖子发布的时间
	private String content;//帖子的内容
	private String usetype;//用户类型
	/**
	 * Praise count as a string captured at tap time; the delayed update parses it and shows it
	 * plus one.
	 */
	private String dzs;//点赞数

    private DisplayImageOptions options1;
    private Handler handler;

	
	public AdapterGenTie(Context context,List<SSP_Reply> list,String MID,String loginState,String usetype){
		this.context=context;
		this.list=list;
		this.MID=MID;
		this.usetype=usetype;
		this.loginState=loginState;

        // One placeholder covers loading, an empty URL and a failed load; images are cached in
        // memory and on disk and decoded as RGB_565, which uses 16 bits per pixel.
        options1 = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.fwjd_default_touxiang) // 這是在下載過程中呈現的圖片
                .showImageForEmptyUri(R.drawable.fwjd_default_touxiang) // 這是當URL為空時呈現的圖片
                .showImageOnFail(R.drawable.fwjd_default_touxiang) // 載入失敗時呈現的圖片
                .cacheInMemory(true) // 圖片是否暫存在記憶體內,在某些截錄是要重複顯示同一張圖是很好用
                .cacheOnDisk(true) // 圖片是否儲存在硬碟內,同上
                .bitmapConfig(Bitmap.Config.RGB_565) // 設定圖片解碼方式,這是一個相當影響效能的東西
                // 目前是設定RGB_565,這是一種每個像素16位元的方式 
                .build();
		
		
		
		initPopopWindow();
		// The no-argument Handler binds to the looper of the thread that runs the constructor.
		// Message 1 waits 800 ms so the "+1" animation can play, then hides that label and shows
		// the count captured at tap time plus one: a stored "5" is shown as 6.
		handler=new Handler(){
			 public void handleMessage(Message msg) {
				 switch (msg.what) {
					case 1://点赞
						postDelayed(new Runnable() {
							@Override
							public void run() {
								holder.tv_fwjd_reply_dzadd.setVisibility(View.GONE);	
								// Throws NumberFormatException if the stored praise count is not a
								// plain integer.
								int dzs_=Integer.parseInt(dzs);
								holder.jyxc_hf_item_praise.setText("\u8d5e "+(dzs_+1));
								
							}
						},800);
							
						break;
					}
				 
			 }
		};
	}
	

	 
	public int getCount() {
		return list.size();
	}

	public SSP_Reply getItem(int position) {
		return list.get(position);
	}
	public long getItemId(int position) {
		return position;
	}

	//刷新数据
	public void updateData(List<SSP_Reply> list) {
		// Replaces the list reference, so later getView, delete and getCount calls all use the new
		// list.
		this.list=list;
		this.notifyDataSetChanged();
	}
	
	

	public View getView(int position, View convertView, ViewGroup parent) {
		final SSP_Reply reply = list.get(position);
		final viewHolder itemHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.jyxc_hf_item1, null);
			((ViewGroup)convertView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);  
			itemHolder = new viewHolder();
			itemHolder.tv_sj = (TextView) convertView.findViewById(R.id.jyxc_hf_item_time);
			itemHolder.tv_content = (TextView) convertView.findViewById(R.id.jyxc_hf_item_content);
			itemHolder.tv_name = (TextView) convertView.findViewById(R.id.jyxc_hf_item_name);
			itemHolder.hf_comment = (ImageView) convertView.findViewById(R.id.hf_comment);
			itemHolder.jyxc_hf_item_praise = (TextView) convertView.findViewById(R.id.jyxc_hf_item_praise);
			itemHolder.tv_fwjd_reply_dzadd=(TextView) convertView.findViewById(R.id.tv_fwjd_reply_dzadd);
			itemHolder.iv_fwjd_official= (ImageView) convertView.findViewById(R.id.iv_fwjd_official);
			itemHolder.iv_comment_tx= (ImageView) convertView.findViewById(R.id.iv_comment_tx);
			convertView.setTag(itemHolder);
		}else{
			itemHolder = (viewHolder) convertView.getTag();
		}

		//对于头像网址的组装
		String url_head = "http://service-portal.example/pc/UserAvatar/"
                + reply.getUserID() +
                "_big.jpg";
		//用UninversalImageLoader加载头像
		ImageLoader.getInstance().displayImage(url_head, itemHolder.iv_comment_tx, options1);
		// Only a logged-in manager opens InFoActivity for the reply's author; for anyone else the
		// tap does nothing.
		itemHolder.iv_comment_tx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(usetype.equals("manager")
						&&loginState.equals("true")){
					Intent intent = new Intent(context, InFoActivity.class);
					intent.putExtra("id", reply.getUserID());
					context.startActivity(intent);
				}
			}
		});

		//复制跟帖内容实现
		itemHolder.tv_content.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				//将内容复制到剪贴板
				cmb.setText(itemHolder.tv_content.getText());
				ToastUtil.show("\u5df2\u590d\u5236");
				return false;
			}
		});

		itemHolder.tv_content.setText(reply.getCommentDes());
		itemHolder.tv_sj.setText(DateFormatUtils.formatDate2yyMMddHHss(reply.getCommentTime()));
		itemHolder.tv_name.setText(reply.getUserName());
		System.out.println("=====================\u770b\u4e0b\u5224\u65ad==============="+reply.getOfficialreply());
		// The badge is shown only when the flag equals "0"; INVISIBLE keeps its space so the row
		// layout does not shift.
		if(reply.getOfficialreply().equals("0"))
			itemHolder.iv_fwjd_official.setVisibility(View.VISIBLE);
		else
			itemHolder.iv_fwjd_official.setVisibility(View.INVISIBLE);
		itemHolder.jyxc_hf_item_praise.setText("\u8d5e "+reply.getPriase());
		
		//再次评论按钮点击出的事件
		itemHolder.hf_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(AdapterGenTie.this.loginState.equals("true")){
					titlePopup.setAnimationStyle(R.style.cricleBottomAnimation);
					AdapterGenTie.this.cid=reply.getCID();//跟帖id
					//跟帖发布者的ID
					AdapterGenTie.this.gentierenId=reply.getUserID();
					AdapterGenTie.this.dzs=reply.getPriase();
					AdapterGenTie.this.index=position;
					AdapterGenTie.this.ftsj=reply.getCommentTime();
					AdapterGenTie.this.content=reply.getCommentDes();//帖子内容
					// Storing the holder lets the praise response animate this row even though the
					// popup is shared by every row.
					AdapterGenTie.this.holder=itemHolder;
					titlePopup.show(v);
				}else{
					ToastUtil.show(context, "\u8bf7\u5148\u767b\u5f55");
				}
			}
		});
		return convertView;
	}


	class viewHolder {
		TextView tv_sj;
		TextView tv_content;
		TextView tv_name;
		ImageView hf_comment;//评论按钮
		TextView  jyxc_hf_item_praise;//点赞的按钮
		TextView  tv_fwjd_reply_dzadd;//点赞+1；
		ImageView iv_fwjd_official;//官方回复图标
		ImageView iv_comment_tx;//头像
	}

	/**
	 * The popup is 240 by 40 dp, and its actions are added in the order praise, edit, delete,
	 * which is the order that cases 0, 1 and 2 below rely on.
	 */
	private void initPopopWindow() {
		// 实例化标题栏弹窗  
        titlePopup = new TitlePopup(context, Util.dip2px(context, 240), Util
                .dip2px(context, 40));
        // 给标题栏弹窗添加子类  
        titlePopup.addAction(new ActionItem(context, "\u70b9\u8d5e",
                R.drawable.option_dianzan));
        titlePopup.addAction(new ActionItem(context, "\u7f16\u8f91", R.drawable.option_edit));
        titlePopup.addAction(new ActionItem(context, "\u5220\u9664",
                R.drawable.option_del));
        titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
			@Override
			public void onItemClick(ActionItem item, int position) {
				// A new client is created on every click, so headers added for delete do not carry
				// over to later requests.
				AsyncHttpClient client=new AsyncHttpClient();
				switch (position) {
				case 0://点赞
					actionPraise(client);
					break;
				case 1://编辑
					// The author id captured at tap time is compared with the logged-in MID; any
					// mismatch is refused before the time limit is checked.
					if(gentierenId.equals(MID)){
						sp=context.getSharedPreferences("passwordFile", context.MODE_PRIVATE);
						// The default "0" gives a zero-minute window, so editing is refused
						// whenever no limit has been stored.
						editlimitmin=sp.getString("editlimitmin", "0");
				    	long now=System.currentTimeMillis();
				    	long ftsj_long=0;
						try {
							SimpleDateFormat sd=new SimpleDateFormat("yyyy-MM-dd HH:mm");
							// If parsing fails, ftsj_long stays 0, so the elapsed time equals the
							// full epoch milliseconds and exceeds any configured limit.
							ftsj_long=sd.parse(ftsj).getTime();//获取到帖子发布的long型时间
						} catch (ParseException e) {
							e.printStackTrace();
						}
						System.out.println("\u5f53\u524d\u65f6\u95f4\u4e3a\uff1a"+now+";\u5e16\u5b50\u53d1\u5e03\u65f6\u95f4\u4e3a\uff1a"+ftsj_long);
				    	long sjc=now-ftsj_long;
				    	// Example: with a limit of "5", posted at 12:00 and now 12:03, 180000 is
				    	// less than 300000, so the edit opens. The product is computed in int
				    	// arithmetic, so limits up to 35791 minutes stay positive.
				    	if(sjc<Integer.parseInt(editlimitmin)*60*1000){//在editlimitmin分钟之内可以编辑
				    		actionEdit(client);
				    	}else{
				    		ToastUtil.show(context, "\u62b1\u6b49\uff0c"+editlimitmin+"\u5206\u949f\u4e4b\u5185\u53ef\u4ee5\u7f16\u8f91");
				    	}
					} else{
						ToastUtil.show(context, "\u4eb2`\u4f60\u6ca1\u6709\u6743\u9650\u7f16\u8f91\u522b\u4eba\u5e16\u5b50\u54e6");
					}
					break;
				case 2://删除
					if(gentierenId.equals(MID)){
						sp=context.getSharedPreferences("passwordFile", context.MODE_PRIVATE);
						dellimitmin=sp.getString("dellimitmin", "0");
					// Formatting and then parsing the current time truncates it to the minute, so
					// 12:03:45 becomes 12:03:00 and both sides share minute precision.
					String nowStr=sd.format(new Date(System.currentTimeMillis()));
						long  now=parseStrToLong(nowStr);
						long  ftsj_long=0;
						try {
							ftsj_long=sd.parse(ftsj).getTime();
						} catch (ParseException e) {
							e.printStackTrace();
						}

						System.out.println("\u5f53\u524d\u65f6\u95f4\u4e3a\uff1a"+now+";\u5e16\u5b50\u53d1\u5e03\u65f6\u95f4\u4e3a\uff1a"+ftsj_long);
						long sjc=now-ftsj_long;
						// Works like the edit check but with the delete limit, which also defaults
						// to a zero-minute window.
						if(sjc<Integer.parseInt(dellimitmin)*60*1000){//在dellimitmin分钟之内可以删除
							actionDel(client);
						}else{
							ToastUtil.show(context, "\u62b1\u6b49\uff0c"+dellimitmin+"\u5206\u949f\u4e4b\u5185\u53ef\u4ee5\u5220\u9664");

						}
					}else{
						ToastUtil.show(context, "\u4eb2`\u4f60\u6ca1\u6709\u6743\u9650\u5220\u9664\u522b\u4eba\u5e16\u5b50\u54e6");
					}
					
					break;
				default:
					break;
				}
			}
			//点赞
			private void actionPraise(AsyncHttpClient client) {
				// The GET request carries the reply id and the current user's MID in its URL path.
				client.get(getPraiseUrl(cid,MID),
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, Header[] headers,
												  byte[] responseBody) {
								String result=new String(responseBody);
								System.out.println("\u70b9\u8d5e\u7ed3\u679c\uff1a"+result);
								if (result!=null) {
									// Quotes are stripped because the body arrives as a quoted
									// string. Only "ok", "over" and "my" are handled; any other
									// reply, and any failure, is silently ignored.
									result=result.replace("\"", "");
									if(result.equals("ok")){
										holder.tv_fwjd_reply_dzadd.setVisibility(View.VISIBLE);
										Animation animation=AnimationUtils.loadAnimation(context, R.anim.anim_action_dz);
										holder.tv_fwjd_reply_dzadd.startAnimation(animation);
										Message msg=new Message();
										msg.what=1;
										handler.sendMessage(msg);
									}else if(result.equals("over")){
										ToastUtil.show(context, "\u4eb2`\u60a8\u5df2\u70b9\u8d5e\uff0c\u4e0d\u53ef\u91cd\u590d\u70b9\u8d5e\u54e6");
									}else if(result.equals("my")){
										ToastUtil.show(context, "\u4eb2`\u4e0d\u80fd\u5bf9\u81ea\u5df1\u70b9\u8d5e\u54e6");
									} 
								}
							}
							@Override
							public void onFailure(int statusCode, Header[] headers,
												  byte[] responseBody, Throwable error) {
							}
						});
			}
			//编辑
			private void actionEdit(AsyncHttpClient client) {
				// Only the content and reply id are passed to FWJD_Edit; the client argument is
				// not used.
				Intent intent=new Intent();
				intent.setClass(context, FWJD_Edit.class);
				intent.putExtra("content", content);
				intent.putExtra("cid",cid);
				context.startActivity(intent);
			}
			
			//删除
			private void actionDel(AsyncHttpClient client) {
				try {
					client.addHeader("Accept", "application/json");
					client.addHeader("Content-type", "application/json");
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("id", cid);
					// The request body is a JSON object with keys id, typetitle and sltype; sltype
					// "hf" marks the target as a reply.
					map.put("typetitle", "\u5220\u9664");
					map.put("sltype", "hf");//回复标识

					JSONObject jsonObject = new JSONObject(map);
					System.out.println("\u5220\u5e16\u4f20\u9012\u53c2\u6570\u4e3a\uff1a" + map);
					client.post(context, "http://service-portal.example/sspwcf/SspService/sl",
							new StringEntity(jsonObject.toString(), "UTF-8"),
							"application/json;charset=utf-8",
							new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode,
													  Header[] headers, byte[] responseBody) {
									// Only status 200 with a body of "ok" removes the row. Another
									// success status shows the failure toast, and a 200 with any
									// other body does nothing.
									if (statusCode == 200) {
										String result = new String(responseBody);
										System.out.println("\u5220\u5e16\u7ed3\u679c\u4e3a\uff1a" + result);
										if (result != null&&!result.equals("")) {
											result = result.replace("\"", "");
											if (result.equals("ok")) {
												// Removes the position recorded at tap time; if the
												// list changed before the response arrived, a
												// different entry is removed.
												list.remove(index);
												notifyDataSetChanged();
												ToastUtil.show(context, "\u5220\u5e16\u6210\u529f");
												}
								           }
								    } else {
								    	ToastUtil.show(context, "\u5220\u5e16\u5931\u8d25\uff01");
		
									}
								}
								@Override
								public void onFailure(int statusCode,
													  Header[] headers, byte[] responseBody,
													  Throwable error) {
									System.out.println("\u5220\u5e16\u5931\u8d25\uff01");
								}
							});
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	
	//对回帖点赞的url
	private String getPraiseUrl(String cid,String MID) {
		// The path segments are the reply id, the fixed type "hf" and the user's MID.
		String url="http://service-portal.example/sspwcf/SspService/topriase/"+cid+"/hf/"+MID+"";
		System.out.println("\u5bf9\u56de\u5e16\u70b9\u8d5eurl\uff1a"+url);
		return url;
	}
    //把str字符串型格式化转化为long型时间
    public long parseStrToLong(String dateStr) {
			Date da = null;
			try {
				da = sd.parse(dateStr);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return da.getTime();
    }
}
