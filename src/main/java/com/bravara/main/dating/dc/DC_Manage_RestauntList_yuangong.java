/*
 * Lists the delivery staff for the id received in the launching Intent and shows them in a grid.
 * Staff are fetched as a JSON array on create and again on every resume. Each JSON object is
 * flattened into a string map in itemData, which the inner adapter and the click listeners read by
 * position. Tapping a cell opens DC_Manage_deliveryperson_info with that person's fields, while
 * the add label opens the same screen with an empty yuangongId. A long press asks for
 * confirmation, then posts a delete and removes the row locally only when the reply body contains
 * "ok".
 */
package com.bravara.main.dating.dc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 派送人员列表页
 */
public class DC_Manage_RestauntList_yuangong extends Activity {

	private ImageView restauntList_back;
	private TextView dc_manage_restauntlist_title;
	private TextView dc_manage_restauntinfo_restauntlist_add;
	private GridView restauntList_list;
	/**
	 * One map per staff member, with every JSON value stored as its toString text. It is rebuilt
	 * on each successful fetch, and the adapter and listeners index it by grid position.
	 */
	private ArrayList<HashMap<String,String>> itemData = new ArrayList<HashMap<String, String>>();
	private String title;
	restaunt_list_adapter adapter;
	private SharedPreferences sp;
	private String GET_CT_LIST_URL;
	/**
	 * Taken from the "id" extra; it is the last path segment of the list request and is forwarded
	 * to the detail screen.
	 */
	String id;

	// Posts the runnable that matches the message code
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				mHandler.post(runnable1);
			} else if (999 == msg.what) {
				mHandler.post(runnable2);
			} else if (888 == msg.what) {
				mHandler.post(runnable3);
			}
		}
	};
	Runnable runnable1 = new Runnable() {
		@Override
		public void run() {
		}
	};
	Runnable runnable2 = new Runnable() {
		@Override
		public void run() {
			// The add label is shown only when title equals "餐厅管理" exactly; any other title hides
			// it.
			if (title.equals("餐厅管理")) {
				dc_manage_restauntinfo_restauntlist_add.setVisibility(View.VISIBLE);
			} else {
				dc_manage_restauntinfo_restauntlist_add.setVisibility(View.GONE);
			}
		}
	};
	Runnable runnable3 = new Runnable() {
		@Override
		public void run() {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, or the platform rejects the
		// feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		adapter = new restaunt_list_adapter();
		
		
		setContentView(R.layout.dc_manage_renyuan);
	 id = getIntent().getStringExtra("id");
	 // One options object shared by every grid cell: a placeholder for loading, failure and empty
	 // URI, memory and disk caching, RGB_565 to use two bytes per pixel, a 2000 ms fade-in and
	 // stretching to the view's exact size.
	 options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.xukuang) //设置图片在下载期间显示的图片
				.showImageOnFail(R.drawable.xukuang)// 设置图片加载错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.xukuang)
		.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
		
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new FadeInBitmapDisplayer(2000))
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED) 
		.considerExifParams(true) 
		
		.build();
System.out.println("================================"+id);
		setupView();
		getRestauntList();
		addListener();
	}
	@Override
	protected void onResume() {
		
		super.onResume();
		// Refetches so edits made in the detail screen show on return; on first start, onCreate
		// and onResume both issue a request, and each one rebuilds itemData.
		getRestauntList();
	}
	
	private void setupView() {
		restauntList_back = (ImageView) findViewById(R.id.dc_manage_deliveryperson_back);
		dc_manage_restauntinfo_restauntlist_add = (TextView) findViewById(R.id.dc_manage_deliveryperson_add);
		restauntList_list = (GridView) findViewById(R.id.dc_manage_deliveryperson_gv);
	}
	
	private void getRestauntList() {
		// The list endpoint takes the id passed in the Intent as its final path segment.
		GET_CT_LIST_URL = "http://app.campus.example/cyfw/cyfwWcf/GetPsUserList/"+id;
 
		Log.e("xx", GET_CT_LIST_URL);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(GET_CT_LIST_URL, new JsonHttpResponseHandler(){
		
			// JsonHttpResponseHandler calls this overload only for a reply that parses as a JSON
			// array; other replies leave itemData as it was.
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				super.onSuccess(statusCode, headers, response);
				System.out.println("========看下返回长度数量======="+response.length());
				try {
					// Clearing first keeps repeated fetches from stacking rows: a 3-object reply
					// always leaves 3 entries, whatever the list held before.
					itemData.clear();
					for(int i=0; i<response.length();i++){
						JSONObject jsonObject = response.getJSONObject(i);
						HashMap<String, String> temp = new HashMap<String, String>();
						// Copies every key, so nested objects become their JSON text; later code
						// reads HM_Name, HM_Tel, HM_Photo, Isxj and ID from these maps.
						Iterator<String> iterator = jsonObject.keys();
						while(iterator.hasNext()){
							String key = iterator.next();    
						    String value = jsonObject.get(key).toString();    
						    temp.put(key, value); 
						}
						   itemData.add(temp); 
						   System.out.println("========看下数组数量======="+itemData.toString());
						   restauntList_list.setAdapter(adapter);
						

						
					}
					// Redraws the grid once the whole list has been rebuilt.
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
		});
	
	}
	
	
	private void addListener() {
		restauntList_back.setOnClickListener(new OnClickListener() {

		
			public void onClick(View v) {
			
				finish();
			}
		});
		restauntList_list.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
		
					Intent intent = new Intent(DC_Manage_RestauntList_yuangong.this, DC_Manage_deliveryperson_info.class);
					
					// position indexes itemData directly, because the adapter serves rows in list
					// order.
					intent.putExtra("name",itemData.get(position).get("HM_Name"));
					intent.putExtra("tel",itemData.get(position).get("HM_Tel"));
					intent.putExtra("img",itemData.get(position).get("HM_Photo"));
					intent.putExtra("status",itemData.get(position).get("Isxj"));
					// The class-qualified id is needed here because the listener's own long id
					// parameter shadows the field.
					intent.putExtra("id",DC_Manage_RestauntList_yuangong.this.id);
					intent.putExtra("yuangongId",itemData.get(position).get("ID"));
					// The panduan extra tells the two entry points apart: "zhanshi" here with the
					// tapped person's data, "tianjia" from the add label.
					intent.putExtra("panduan","zhanshi");
					startActivity(intent);
			
				
			}
		});
		dc_manage_restauntinfo_restauntlist_add.setOnClickListener(new OnClickListener() {		
			public void onClick(View v) {
					Intent intent = new Intent(DC_Manage_RestauntList_yuangong.this, DC_Manage_deliveryperson_info.class);
					intent.putExtra("panduan","tianjia");
					// No parameter shadows the field here, so id is the Intent id.
					intent.putExtra("id",id);
					intent.putExtra("yuangongId","");
					startActivity(intent);
			}
		});
		
		restauntList_list.setOnItemLongClickListener(new OnItemLongClickListener() {

		
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// A final copy of the pressed position, used to remove the row once the server
				// replies.
				final int aaa=position;
				
				new AlertDialog.Builder(DC_Manage_RestauntList_yuangong.this)
					.setMessage("您确定要删除此派送人吗？")
					.setNegativeButton("取消", null)
					.setPositiveButton("确定", new DialogInterface.OnClickListener(){
	
		public void onClick(DialogInterface dialog, int which) {
			// The ID of the long-pressed row is read when the user confirms and appended to the
			// delete endpoint.
			final String DEL_DELIVERYER_URL = "http://app.campus.example/cyfw/cyfwWcf/DelPsUser/"
					+ itemData.get(position).get("ID");

			AsyncHttpClient client = new AsyncHttpClient();
			client.post(DEL_DELIVERYER_URL,
					new AsyncHttpResponseHandler() {

						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							// Success is judged by "ok" appearing anywhere in the body, not by
							// status code; otherwise the list stays unchanged and a failure toast
							// shows.
							if (new String(responseBody).contains("ok")) {
								// Removes the row locally and redraws without refetching the list.
								itemData.remove(aaa);
								adapter.notifyDataSetChanged();
								Toast.makeText(DC_Manage_RestauntList_yuangong.this, "删除成功！", Toast.LENGTH_SHORT).show();
							} else {
								Log.i("Failure", "" + statusCode);
								Toast.makeText(DC_Manage_RestauntList_yuangong.this, "删除失败！", Toast.LENGTH_SHORT).show();
							}

						}

						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							Log.i("Failure", "" + statusCode);
							Toast.makeText(DC_Manage_RestauntList_yuangong.this, "删除失败！", Toast.LENGTH_SHORT).show();
						}
					});
		}
	}).show();

		
				
				// Returning true marks the long press as consumed, so the item click does not also
				// fire.
				return true;
			}
		});
	}
	/**
	 * One ImageLoader instance serves all cells.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * Holds the child views of one grid cell.
	 */
	class manage_deliveryperson_list_item{
		
		 ImageView dc_manage_deliveryperson_item_head;
		 TextView dc_manage_deliveryperson_item_name;
		  TextView dc_manage_deliveryperson_item_phone;
		   ImageView dc_manage_deliveryperson_item_del;
		   TextView person_status;
	}
	class restaunt_list_adapter extends BaseAdapter{

	
		public int getCount() {
			return itemData.size();
		}

	
		public Object getItem(int position) {
			return itemData.get(position);
		}

	
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Overwritten on every getView call; it holds only the cell being bound.
		 */
		manage_deliveryperson_list_item item;
		
		public View getView(int position, View convertView, ViewGroup parent) {
			String status;
			// A cell is inflated only when there is no recycled view, but its child views are
			// looked up again on every call.
			if(null == convertView){
				convertView = LayoutInflater.from(DC_Manage_RestauntList_yuangong.this).inflate(R.layout.dc_manage_deliveryperson_item, null);
			}			
			item = new manage_deliveryperson_list_item();
			item.dc_manage_deliveryperson_item_head = (ImageView) convertView.findViewById(R.id.dc_manage_deliveryperson_item_head);
			item.dc_manage_deliveryperson_item_name = (TextView) convertView.findViewById(R.id.dc_manage_deliveryperson_item_name);
			item.dc_manage_deliveryperson_item_phone = (TextView) convertView.findViewById(R.id.dc_manage_deliveryperson_item_phone);
			item.dc_manage_deliveryperson_item_del = (ImageView) convertView.findViewById(R.id.dc_manage_deliveryperson_item_del);
			item.person_status = (TextView) convertView.findViewById(R.id.dc_manage_deliveryperson_status);
			item.dc_manage_deliveryperson_item_name.setText(itemData.get(position).get("HM_Name"));
			item.dc_manage_deliveryperson_item_phone.setText(itemData.get(position).get("HM_Tel"));
			// Isxj "0" shows 上班; any other value, for example "1", shows 休假.
			if(itemData.get(position).get("Isxj")
					.equals("0")){
				status = "上班";
			}else{
				status="休假";
			}
			item.person_status.setText(status);
			// The photo URL passes HM_Photo as the id query value; displayImage then loads it
			// asynchronously with the shared options.
			String img="http://app.campus.example/cyfw/PsrImg.ashx?id="+itemData.get(position).get("HM_Photo");
			System.out.println("========img======="+img);
			imageLoader.displayImage(img, item.dc_manage_deliveryperson_item_head, options);
			
		
			
			return convertView;
		}
		
	}
}
