/*
 * Implements a form for posting a lost-or-found record, opened only when stored preferences mark
 * the user as logged in. On start it fetches the item-category list to fill one of its selection
 * dialogs, and it lets the user attach local pictures shown in a grid. Submission is a chain: the
 * submit click checks the fields and uploads the pictures on a worker thread, which leaves its
 * reply in the static msg and sends "done0" to myHandler. runnable0 then posts the record on a
 * second thread and sends "done1", and runnable1 reads the final reply from msg and closes the
 * progress dialog. local_pics is the one list shared by the grid adapter, the picker result, the
 * preview and the upload, so it is changed in place and followed by notifyDataSetChanged.
 */
package com.bravara.main.dating.swzl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.bravara.main.YDHQ_Login;
import com.bravara.main.dating.essc.AdapterLocalPic;
import com.bravara.utils.StringUtils;
import com.bravara.utils.ToastUtil;
import com.bravara.utils.UploadImagesUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import library.picturesbrowser.ImagePagerActivity;
import library.picturespickup.imageloader.ImgsSelectActivity;
import library.view.MenuGridView;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WY_SWZL extends Activity{
	private EditText et_type;
	private EditText et_wptype;
	private EditText et_project;
	private EditText et_adress;
	private EditText et_adress_guokeda;
	private EditText et_tel;
	private EditText et_linkman;
	private EditText et_description;
	private ImageView btn_back;
	/**
	 * Ids passed to showDialog and matched in onCreateDialog; the Activity keeps the dialog it
	 * builds for each id and reuses it until removeDialog drops it.
	 */
	private static final int SSPTYPE_DIALOG=1;
	private static final int SSPWPTYPE_DIALOG=2;
	private static final int SSP_GUOKEDA_ADDRESS_DIALOG=4;   //选择所在校区dialog
	/**
	 * Rows read by runnable2, which copies each row's "Type_Name" value into ssptypeitem.
	 */
	private List<Map<String, String>> ssptype = new ArrayList<Map<String,String>>();
	private Button btn_submit;
	private ImageButton btn_pic;
	private String TypeName;
	private String Adress;
	private String Title;
	private String Linkman;
	private String Mobile;
	private SharedPreferences sp;
	private AdapterLocalPic adapterLocalPic;
	private ScrollView swzl_sv;     //功能界面ScrollView
	
	private String loginState;
	private MenuGridView gv_uploaded;
	/**
	 * AdapterLocalPic is given this same list object, so it must be changed in place and never
	 * replaced with a new list.
	 */
	private ArrayList<String> local_pics=new ArrayList<String>();//本地图片路径集合
	List<String> list = new ArrayList<String>();
	/**
	 * Set on every submit click and read later by the posting thread started in runnable0.
	 */
	private String url_submit;
	private String swORzl;
	private String userID;
	private String userName;
	private String Type;
	private String WpType;
	/**
	 * 0 when the type field reads "报失", otherwise 1; it is sent to the server as a string.
	 */
	private String Bcontent;
	private int LgType;
	private String picurl;
	private String yuming;

	/**
	 * Written by worker threads (first the picture-upload reply, then the record reply from
	 * postData) and read on the main thread by runnable0 and runnable1, so it always holds
	 * whichever reply was stored last.
	 */
	private static String msg="";  //图片上传结果
	
	private ProgressDialog dialog;
	/**
	 * Parallel arrays: strs_lb[i] is a name shown in the item-type dialog and strs_lb_key[i] is
	 * its TypeID. Both stay null until the type list arrives.
	 */
	private String[] strs_lb;
	private String[] strs_lb_key;
	private TableRow tb_address;  //地点输入
	private TableRow tb_address_guokeda;  //特定服务器专用地点选择
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		getWindow().setSoftInputMode(
				android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN); // 隐藏键盘
		setContentView(R.layout.woyao_swzl);
		sp=getSharedPreferences("passwordFile",0);
		// A missing entry defaults to "hh", so only the exact stored string "true" counts as
		// logged in.
		loginState=sp.getString("loginState", "hh");
		userID=sp.getString("MID", "");
		userName=sp.getString("UserName", "");
		Mobile=sp.getString("Mobile", "");
		// Prefix for the type-list request and the record-submit request.
		yuming="http://portal-a.example";
		// Shown in the type field, so it sets LgType at submit unless the user picks another type.
		swORzl=getIntent().getStringExtra("swORzl");
		
		// Views and listeners are bound only in this branch; without a login the screen sends the
		// user to the login activity and closes itself.
		if (loginState.equals("true")) {
			setupView();
			addListener();
			initMarketTypeData();
		}else {
			Intent intent=new Intent(this,YDHQ_Login.class);
			startActivity(intent);
			finish();
			Toast.makeText(this, "请先登录!", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Runs on the main thread. Each worker thread signals completion by putting a string in
	 * Message.obj, and the matching runnable is posted to this handler so it runs as a separate
	 * step.
	 */
	private Handler myHandler=new Handler(){   
        @Override   
        public void handleMessage(Message msg) {   
  
            if(msg.obj.equals("done0")){   
                myHandler.post(runnable0);   
            }  
            if(msg.obj.equals("done1")){   
                myHandler.post(runnable1);   
            }  
            if(msg.obj.equals("done2")){   
                myHandler.post(runnable2);   
            }
             
        }   
    }; 
    
    /**
     * Loads item categories once per screen. The reply is expected to be a JSON array of objects,
     * and each object contributes its TypeName and TypeID to the same index of the two arrays.
     */
    private void initMarketTypeData() {
		AsyncHttpClient client=new AsyncHttpClient();
		client.get(yuming+"/dshwcf/DshApp/GetLostgetType",new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String result = new String(arg2);
				System.out.println("失物招领类别列表："+result);
				try {
					JSONArray infoJsonArray = new JSONArray(result);
					// Both arrays are sized to the reply, so a reply with 5 entries gives 5
					// choices; a missing key is read through avoidJsonNotContainArg rather than
					// with a direct get.
					strs_lb=new String[infoJsonArray.length()];
					strs_lb_key=new String[infoJsonArray.length()];
					for (int i = 0; i < infoJsonArray.length(); i++) {
						JSONObject itemObject =infoJsonArray.optJSONObject(i);
						String typeName = StringUtils.avoidJsonNotContainArg(itemObject, "TypeName");
						strs_lb[i]=typeName;
						String typeID=StringUtils.avoidJsonNotContainArg(itemObject, "TypeID");
						strs_lb_key[i]=typeID;
					}
					removeDialog(SSPWPTYPE_DIALOG); // 下次打开时用到达的类别重建
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// Only a toast is shown; the arrays stay as they were and the item-type dialog has
				// no new choices.
				ToastUtil.show(WY_SWZL.this, "获取失物招领类别失败，请检查网络");
			}
		});
	}

	private void setupView() {
    	swzl_sv=(ScrollView) findViewById(R.id.swzl_sv);
    	et_type=(EditText) findViewById(R.id.woyao_swzl_type);
    	et_wptype = (EditText)findViewById(R.id.woyao_swzl_wptype);
    	et_project=(EditText) findViewById(R.id.woyao_swzl_project);
    	et_adress=(EditText) findViewById(R.id.woyao_swzl_adress);
    	et_adress_guokeda=(EditText) findViewById(R.id.woyao_swzl_adress_guokeda);
    	et_linkman=(EditText) findViewById(R.id.woyao_swzl_linkman);
    	et_tel=(EditText) findViewById(R.id.woyao_swzl_tel);
    	et_description=(EditText) findViewById(R.id.woyao_swzl_description);
    	btn_back=(ImageView) findViewById(R.id.woyao_swzl_back);
    	btn_submit=(Button) findViewById(R.id.woyao_swzl_submit);
    	btn_pic=(ImageButton) findViewById(R.id.woyao_swzl_pic);
    	// Prefills the phone field with the stored number; the submit click reads the field back,
    	// so a user edit replaces the stored value for this post.
    	et_tel.setText(Mobile);
    	/**
    	 * 初始化丢失拾取类型
    	 */
    	et_type.setText(swORzl);
    	gv_uploaded=(MenuGridView) findViewById(R.id.gv_uploaded);
    	
    	if("http://portal-a.example".equals("http://portal-b.example")){
    		/**
        	 * 特定服务器的地点选择
        	 */
    		tb_address=(TableRow) findViewById(R.id.woyao_swzl_tb_address);
    		tb_address_guokeda=(TableRow) findViewById(R.id.woyao_swzl_tb_address_guokeda);
    		tb_address.setVisibility(View.GONE);
    		tb_address_guokeda.setVisibility(View.VISIBLE);
    	}
	}
		private void addListener() {
			
			// The text fields below act as buttons that open single-choice dialogs, which write
			// the chosen text back into the field.
			et_type.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showDialog(SSPTYPE_DIALOG);
					
				}
			});
			
			et_wptype.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showDialog(SSPWPTYPE_DIALOG);
				}
			});
			
			/**
	    	 * 特定服务器的地点选择
	    	 */
			et_adress_guokeda.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showDialog(SSP_GUOKEDA_ADDRESS_DIALOG);
				}
			});
			
			btn_back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			
			// The picker is told how many pictures are already attached through imgCount; request
			// code 0 is the one onActivityResult handles.
			btn_pic.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					if (local_pics!=null&&local_pics.size()>0) {
						intent.putExtra("imgCount", local_pics.size());
					}else {
						intent.putExtra("imgCount", 0);
					}
					
					intent.setClass(WY_SWZL.this, ImgsSelectActivity.class);
					startActivityForResult(intent, 0);
				}
			});
			
			btn_submit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// All form values are copied into fields here because the upload and posting
					// threads read them later, after the click has returned.
					url_submit=yuming+"/dshwcf/DshAPP/SaveLostgetinfo";
					Mobile = et_tel.getText().toString();
					Bcontent = et_description.getText().toString();
					TypeName = et_type.getText().toString();
					Adress = et_adress.getText().toString();
					if ("http://portal-a.example".equals("http://portal-b.example")) {
						Adress=et_adress_guokeda.getText().toString();
					}
					Title = et_project.getText().toString();
					Linkman = et_linkman.getText().toString();
					Type = et_type.getText().toString();
					WpType = et_wptype.getText().toString();
					// For example, a type of "报失" gives LgType 0; any other text, such as the
					// other choice from the type dialog, gives 1.
					if (Type.equals("报失")) {
						LgType=0;
					}else {
						LgType=1;
					}
					
					// Checks run in this order and only the first failure is shown. The phone
					// number is rejected when empty or longer than 11 characters, so
					// "138001380001" (12 digits) fails while a shorter number passes.
					if(TypeName.equals("")){
						ToastUtil.show(WY_SWZL.this, "请选择服务类型");
					}else if(WpType.equals("")){
						ToastUtil.show(WY_SWZL.this, et_wptype.getHint().toString());
					}else if(Bcontent.equals("")){
						ToastUtil.show(WY_SWZL.this, "请填写内容");
					}else if(Linkman.equals("")){
						ToastUtil.show(WY_SWZL.this, "请填写联系人");
					}else if (Mobile==null||Mobile.equals("")||Mobile.length() > 11) {
						ToastUtil.show(WY_SWZL.this, "请输入正确的手机号");
					}else {
						// Kept in a field so runnable1 can dismiss it when the chain ends.
						dialog = ProgressDialog.show(WY_SWZL.this, null, "正在提交...");
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								if ("http://portal-a.example".equals("http://portal-c.example")) {
									msg=UploadImagesUtil.uploadImgs("http://portal-a.example/service/App/UploadPic",
											local_pics.size(), local_pics);
								}else if  ("http://portal-a.example".equals("http://portal-d.example")) {
									msg=UploadImagesUtil.uploadImgs("http://portal-a.example/App/UploadPic",
											local_pics.size(), local_pics);
								}else {
									msg=UploadImagesUtil.uploadImgs("http://portal-a.example/dsh/App/UploadPic",
											local_pics.size(), local_pics);
								}
								
								System.out.println("+++++++上传图片+++++");
								//拿到图片地址进行提交
								Message msg=new Message();
								msg.obj="done0";
								myHandler.sendMessage(msg);
								
							}
						}).start();
						
					}
				}
			});
			
			//gridView上传图片时初始化
			adapterLocalPic = new AdapterLocalPic(WY_SWZL.this, local_pics);
			// The adapter reads local_pics directly, so every add or remove is followed by
			// notifyDataSetChanged.
			gv_uploaded.setAdapter(adapterLocalPic);
			
			gv_uploaded.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// Opens the full-screen preview at the tapped index, passing the whole list so
					// the user can page through the other pictures.
					Intent intent = new Intent();
					intent.putExtra("image_index", position);
					intent.putExtra("image_urls", local_pics);
					intent.setClass(WY_SWZL.this, ImagePagerActivity.class);
					startActivity(intent);
				}
			});
	        
			gv_uploaded.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Removing a picture shifts the positions of the ones after it. Returning
					// true ends the touch here, so no click (preview) follows the removal.
					local_pics.remove(position);
					adapterLocalPic.notifyDataSetChanged();//刷新图片
					return true;
				}
			});


		}
		/**
		 * Final step of the chain: msg holds the record reply when the post returned 200, and
		 * otherwise still holds the upload reply.
		 */
		Runnable runnable1=new Runnable(){

			@Override
			public void run() {
				// Quotes are stripped so a reply body of "\"0\"" becomes "0" and counts as
				// success; an upload JSON object left in msg never equals "0" and shows failure.
				msg = msg.replace("\"", "");
				if (msg.equals("0")) {
					Toast.makeText(getApplicationContext(), "提交成功", Toast.LENGTH_SHORT).show();
					finish();
				}else {
					Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT).show();
				}
				
				// Dismissed on both outcomes; on success the screen also closes.
				dialog.dismiss();
			}
			
		};
		//上传图片完毕，处理提交信息
		Runnable runnable0=new Runnable(){

			@Override
			public void run() {
				// An empty upload reply skips straight to runnable1, which then reports failure.
				if (!msg.equals("")) {
					System.out.println("上传图片的结果："+msg);
					try {
						JSONObject obj=new JSONObject(msg);
						String errcode=StringUtils.avoidJsonNotContainArg(obj, "errcode");
						// The record is submitted only when the upload reports errcode "0". Any
						// other result sends nothing and goes to runnable1, which shows the failure.
						if (errcode!=null&&errcode.equals("0")) {
							//先拿到图片地址
							picurl = StringUtils.avoidJsonNotContainArg(obj, "picurl");
							if (picurl!=null&&picurl.endsWith(";")) {
								 // Drops the trailing ';'. For example, "a.jpg;b.jpg;" becomes
								 // "a.jpg;b.jpg", the form sent as imglink; "a.jpg" is kept as it is.
								 picurl=picurl.substring(0,picurl.lastIndexOf(";"));
							}
						
							
							// The post runs on a new thread because postData blocks on the network
							// and this runnable runs on the main thread.
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									
									// WpType is sent under the key "IP", and imglink carries the
									// trimmed picture list from the upload reply.
									Map<Object,Object> params=new LinkedHashMap<Object,Object>();
									params.put("LgType", LgType+"");
									params.put("IP", WpType);
									params.put("Mobile", Mobile);
									params.put("Title", Title);
									params.put("Linkman", Linkman);
									params.put("Description", Bcontent);
									params.put("Address", Adress);
									params.put("MID", userID);
									params.put("UserName", userName);
									params.put("imglink", picurl);
									JSONObject jsonObject = new JSONObject(params);
									System.out.println(jsonObject); //传递给服务器的data的JSON值
									// postData stores the reply body in msg itself, so its return
									// value is not needed here.
									WY_SWZL.postData(url_submit, jsonObject);
									Message msg=new Message();
									msg.obj="done1";
									myHandler.sendMessage(msg);
								}
							}).start();
							// Returning skips the direct post of runnable1 below, since the
							// posting thread will trigger it with "done1".
							return;
							
							
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				myHandler.post(runnable1);
				
				
			}
			
		};
		
		Runnable runnable2=new Runnable(){

			@Override
			public void run() {
				// Copies each row's "Type_Name" into a new array of the same length, so an empty
				// ssptype gives an empty array.
				String type[] = new String[ssptype.size()];
				for (int i=0;i<ssptype.size();i++) {
					type[i]=ssptype.get(i).get("Type_Name");
				}
					ssptypeitem=type;
				
				
			}
			
		};
		
		private String[] ssptypeitem;
		@Override
		protected Dialog onCreateDialog(int id) {
			switch (id) {
			
			case SSPTYPE_DIALOG:
				AlertDialog.Builder builder0=new AlertDialog.Builder(this);
				builder0.setTitle("选择类别");
				// Item 0 starts checked, and the chosen entry is read again from the same array
				// resource by index.
				builder0.setSingleChoiceItems(R.array.swzlType, 0, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String hoddy=getResources().getStringArray(R.array.swzlType)[which];
						et_type.setText(hoddy);
						dialog.dismiss();
					}
				});
				Dialog dialog0=builder0.create();
				return dialog0;
			case SSPWPTYPE_DIALOG:
				AlertDialog.Builder builder1=new AlertDialog.Builder(this);
				builder1.setTitle("选择物品种类");
				// showDialog caches the dialog built on first use; the type list's arrival drops
				// it, so an open before that (strs_lb still null) is rebuilt with the types.
				builder1.setSingleChoiceItems(strs_lb, 0, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						et_wptype.setText(strs_lb[which]);  //显示物品类型
						dialog.dismiss();
					}
				});
				Dialog dialog1=builder1.create();
				return dialog1;
			case SSP_GUOKEDA_ADDRESS_DIALOG:
				AlertDialog.Builder builder=new AlertDialog.Builder(this);
				builder.setTitle("选择所在校区");
				// Same pattern as the type dialog: the chosen campus text from the array resource
				// is written into the address field read at submit.
				builder.setSingleChoiceItems(R.array.csqgGuokeda_Address, 0, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String hoddy=getResources().getStringArray(R.array.csqgGuokeda_Address)[which];
						et_adress_guokeda.setText(hoddy);
						dialog.dismiss();
					}
				});
				Dialog dialog2=builder.create();
				return dialog2;
			default:
				break;
			}
			return null;
		}
		
		
		
		/**
		 * Sends the JSON object as a UTF-8 body with a JSON content type and returns the response
		 * body, or null on a non-200 status or an I/O error.
		 */
		public static String postData(String posturl, JSONObject jsonObject) {
	        String strResult = null;
	        try {
	            HttpParams parms = new BasicHttpParams();
	            parms.setParameter("charset", "UTF-8");
	            DefaultHttpClient httpclient = new DefaultHttpClient(parms);
	            HttpPost httppost = new HttpPost(posturl);
	            httppost.addHeader("Content-Type", "application/json;charset=utf-8");  

	            StringEntity entity = new StringEntity(jsonObject.toString(), "UTF-8");
	            entity.setContentType("application/json");
	            httppost.setEntity(entity);
	            HttpResponse response = httpclient.execute(httppost);
	            System.out.println(response.getStatusLine().getReasonPhrase());
	            System.out.println(response.getStatusLine().getStatusCode());
	            // Only a 200 reply overwrites the shared msg; on any other status msg keeps its
	            // earlier value, which runnable1 then reports as a failure.
	            if (response.getStatusLine().getStatusCode() == 200) {
	                strResult = EntityUtils.toString(response.getEntity());
	                System.out.println(strResult);
	                msg=strResult;
	            }
	        } catch (ClientProtocolException e) {
	            e.printStackTrace();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	        return strResult;
	    }
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			switch (requestCode) {
			case 0:
				if (data != null) {
					ArrayList<String> temp = data.getStringArrayListExtra("mSelectedImage");
					// New paths are appended, so repeated picks accumulate and the picker is told
					// the growing count next time.
					local_pics.addAll(temp);
					System.out.println("图片地址集合："+local_pics.toString());
					adapterLocalPic.notifyDataSetChanged();//刷新图片
					//选择图片后滚动至底部
					myHandler.post(new Runnable() {
						@Override
						public void run() {
							swzl_sv.fullScroll(View.FOCUS_DOWN);
						}
					});
				}
				break;
			}
		}
}
