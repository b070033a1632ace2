/*
 * Binds a list of string maps, one per post, to ListView rows that show the title, an optional
 * body, read and reply counts, the poster's name, a formatted time and a colored category label.
 * The constructor reads the login state and user type once from the "passwordFile" preferences.
 * getView then uses them on every row to show the poster's name in full or masked. The flag passed
 * in hides the body when it is "0" and shows it for any other value.
 */
package com.bravara.main.dating.fwjd;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.utils.DateFormatUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务建德适配器
 */
@SuppressLint("SimpleDateFormat")
public class AdapterFWJD extends BaseAdapter {

		private Context context;//上下文
 		private LayoutInflater mInflater = null;
 		private List<Map<String, String>> list;//list数据源  里面有HashMap
 		/**
 		 * Compared with equals in getView, so it must not be null; only "0" hides the body text.
 		 */
 		private String flag="0";//0：不显示内容 ；1: 显示内容
 		private String loginState;
 		private SharedPreferences sp;
 		private String UserType;
 		
		public AdapterFWJD(Context context, List<Map<String, String>> list,String flag){
			// Login state and user type are read only here, so a later login or logout is not seen
			// until a new adapter is built.
			sp=context.getSharedPreferences("passwordFile",context.MODE_PRIVATE);
			loginState=sp.getString("loginState", "");
			UserType=sp.getString("UserType", "");		
			this.context=context;
 			mInflater = LayoutInflater.from(context);
			this.list=list;
			this.flag=flag;
		}
		public int getCount() {
 			return list.size();//返回数组的长度 （页面条目数）
		}

		//获取某一位置的数据  
		public Map<String, String> getItem(int position) {
			return list.get(position);
		}

		//获取列表项的ID  
		public long getItemId(int position) {  
			return position;  
		}
		
 		//类中建立成员变量存储item结构中的每个元素  
		class viewHolder{ 
			private  TextView Title;//信息标题
			private  TextView nr;   //信息内容
 			private  TextView TypeName; //类型名称
			private  TextView ReadCount;//查看的次数
			private  TextView ReplyCount;//回复数
			private  TextView BuserName;//发帖人
 			private  TextView Btime;//发帖时间
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {  
			
 			viewHolder holder = null;  
			// The cast requires every entry to be a HashMap; any other Map implementation throws
			// ClassCastException here.
			HashMap<String, String> map=(HashMap<String, String>) list.get(position);
			// Child views are looked up only when a row is first inflated; recycled rows get the
			// same holder back from the view's tag.
			if(convertView==null){
				holder = new viewHolder();
				convertView = mInflater.inflate(R.layout.ydhq_main_dt_fwjd_item, null);
 				holder.Title = (TextView)convertView.findViewById(R.id.jyxc_item_bt);
				holder.nr = (TextView)convertView.findViewById(R.id.jyxc_item_nr);
				holder.TypeName = (TextView)convertView.findViewById(R.id.jyxc_item_type);
				holder.ReadCount = (TextView)convertView.findViewById(R.id.jyxc_item_dj);
				holder.ReplyCount = (TextView)convertView.findViewById(R.id.jyxc_item_sl);
				holder.BuserName = (TextView)convertView.findViewById(R.id.jyxc_item_ftr);
 				holder.Btime = (TextView)convertView.findViewById(R.id.jyxc_item_sj);
				//为view设置标签  
				convertView.setTag(holder); 
			}else{  
				holder = (viewHolder)convertView.getTag();  
 			}  
		
				holder.Title.setText(map.get("Title"));
 				// Both branches set visibility explicitly because a recycled row may still carry
 				// the state from its previous use.
 				if(flag.equals("0"))//调用界面  "0"：不显示内容        
					 holder.nr.setVisibility(View.GONE);
 				else{//"1"：显示详细
  					 holder.nr.setVisibility(View.VISIBLE);
					 holder.nr.setText(map.get("Bcontent"));
				}
 				
				holder.ReadCount.setText(map.get("ReadCount"));//查看的次数
				holder.ReplyCount.setText(map.get("ReplyCount"));//回复数


			//处理*号
			if(loginState.equals("true")&&UserType.equals("manager"))
			{
				holder.BuserName.setText(map.get("BuserName"));

			}
			else{
				// The emptiness check keeps substring(0, 1) from throwing on a null or empty name,
				// which is shown as blank instead.
				if (!TextUtils.isEmpty(map.get("BuserName"))) {
					String str = map.get("BuserName").substring(0, 1) +
							"**";

					holder.BuserName.setText(str);
				} else {
					holder.BuserName.setText("");

				}
			}
 			holder.Btime.setText(DateFormatUtils.formatDate2yyMMddHHss(map.get("Btime")));;
 			
 			//对list修改染色
 			String name=map.get("TypeName");//分类名称
 			// Trimming first lets names with surrounding spaces still match; only the four listed
 			// names get a color.
 			if(name!=null){
 				name=name.trim();
 				if(name.equals("\u6295\u8bc9"))
	 				 holder.TypeName.setTextColor(Color.rgb(108, 211, 84));//绿
 				if(name.equals("\u54a8\u8be2"))
	 				 holder.TypeName.setTextColor(Color.rgb(25, 180, 178));//淡蓝
 				if(name.equals("\u5efa\u8bae"))
	 				 holder.TypeName.setTextColor(Color.rgb(184, 192, 47));//黄绿
 				if(name.equals("\u8868\u626c"))
	 				 holder.TypeName.setTextColor(Color.rgb(222, 62, 62));//红  
 			}
 			// Shows the trimmed category name, or nothing when the map has no TypeName.
 			holder.TypeName.setText(name);
 			
 			
 			
			return convertView;  
		}  
	
}
