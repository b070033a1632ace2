/*
 * Shows one user's profile. onCreate takes the id extra, binds the label views and the back
 * button, then calls getReplyList. getReplyList requests the profile by that id and, on success,
 * parses the JSON object and writes each field into its label behind a fixed prefix. The views
 * must be bound before the request starts, because the success callback writes straight into them.
 * The back button only finishes the activity.
 */
package com.bravara.main.pingtai.fwjd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class InFoActivity extends Activity implements View.OnClickListener {
	
	
	
	/**
	 * Taken from the launching intent's "id" extra and appended to the request path; if the extra
	 * is absent the value is null and the path ends in "null".
	 */
	String id;
	//左上角返回按钮
	ImageButton back;
	//用于加载图片
	ImageView img_text;
	
	TextView name;
	TextView xingbie;
	TextView nianji;
	TextView zhuanye;
	TextView zhanghao;
	TextView mingzu;
	TextView jiguan;
	TextView shengri;
	TextView tell;
	TextView sushe;
	
	

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_in_fo);
		
		Intent intent=getIntent();
		id=intent.getStringExtra("id");
		
		//信息填充区
		name=(TextView)findViewById(R.id.name);
		xingbie=(TextView)findViewById(R.id.xingbie);
		nianji=(TextView)findViewById(R.id.nianji);
		zhuanye=(TextView)findViewById(R.id.zhuanye);
		zhanghao=(TextView)findViewById(R.id.zhanghao);
		mingzu=(TextView)findViewById(R.id.mingzu);
		jiguan=(TextView)findViewById(R.id.jiguan);
		shengri=(TextView)findViewById(R.id.shengri);
		tell=(TextView)findViewById(R.id.tell);
		sushe=(TextView)findViewById(R.id.sushe);
		
		img_text=(ImageView)findViewById(R.id.img);
		
		back=(ImageButton)findViewById(R.id.fwjd_ibback);
		back.setOnClickListener(this);
		//获取数据
		
		getReplyList();
	}
	
	
	
	
	/**
	 * Fires an asynchronous GET from the main thread, so the anonymous handler's callbacks come
	 * back on the main thread and onSuccess can set text on the views directly.
	 */
	private void getReplyList() {
		AsyncHttpClient client_invitation=new AsyncHttpClient();
		System.out.println("============列表===============http://service.example/sspwcf/SspService/getUserinfo"+id);
		client_invitation.get("http://service.example/sspwcf/SspService/getUserinfo/"+id, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String content=new String(arg2);
				System.out.println("跟帖列表为："+content);
				try {
					// A missing key makes getString throw JSONException, which skips every setText
					// below, so the labels keep their layout text.
					JSONObject jsonObject = new JSONObject(content);
					
					
					//学号
					String id = jsonObject.getString("ManageID");
					//姓名
					String nameIn = jsonObject.getString("UserName");
					//性别
					String sexIn = jsonObject.getString("Sex");
					//民族
					String nationIn = jsonObject.getString("Nation");
					//籍贯
					String jiguanIn = jsonObject.getString("Nativeplace");
					//生日
					String shengriIn = jsonObject.getString("Birthday");
					//联系电话
					String tellIn = jsonObject.getString("Phone");
					//年纪
					String nianjiIn = jsonObject.getString("Grade");
					// A JSON null comes back from getString as the text "null". For example, a
					// Grade of null becomes "" and the line shows only the prefix. Only grade,
					// college and dormitory are handled this way.
					if(nianjiIn.equals("null")){
						
						nianjiIn="";
					}
					//专业
					String zhuanyeIn = jsonObject.getString("College");
					if(zhuanyeIn.equals("null")){
						
						zhuanyeIn="";
					}
					//宿舍
					String susheIn = jsonObject.getString("Dormitory");
					if(susheIn.equals("null")){
						
						susheIn="";
					}
					String img=jsonObject.getString("PicUrl");
					
			
					zhanghao.setText("账       号："+id);
					name.setText("姓       名："+nameIn);
					xingbie.setText("性       别："+sexIn);
					mingzu.setText("民       族："+nationIn);
					jiguan.setText("籍       贯："+jiguanIn);
					shengri.setText("出生年月："+shengriIn);
					tell.setText("联系电话："+tellIn);
					nianji.setText("年       纪："+nianjiIn);
					zhuanye.setText("院系专业："+zhuanyeIn);
					sushe.setText("宿       舍："+susheIn);
					
					String url="http://service.example/pc/UserAvatar/"+img;
					System.out.println("=============="+img);
					ImageLoader.getInstance().displayImage(img, img_text);
					
					
					

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		
			
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				
			}
		});
	}




	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.fwjd_ibback:
			finish();
			break;
			
		default:
			break;
		}
		
	}

	
}
