/*
 * Presents the roles returned by the server as a checklist and broadcasts the ids the user
 * confirms. onCreate appends the stored "id" preference to the group URL, and HuoQu fetches on a
 * worker thread. GetJsonObject appends to the parallel id and name lists, and a "done" message
 * brings control back to the main thread, where runnable1 builds data and a fresh listViewAdapter.
 * Taps, the select-all toggle and confirm all share isSelected1, xuanze_id and ShiFuQuanXuan.
 * Confirm sends either every fetched id or only the tapped ones, depending on that flag.
 */
package com.bravara.main.dating.gzkp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.main.dating.school_card.MyListView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class GZKP_XuanZeJueSe extends Activity{
	MyListView listView;
	ArrayList<String>id=new ArrayList<String>();//角色id
	ArrayList<String>name=new ArrayList<String>();//角色名称
	TextView nameTextView;
	TextView idTextView;
	CheckBox checkBox;
	boolean ShiFuQuanXuan=false;
	Button quanxuan;
	ArrayList<String> send_id=new ArrayList<String>();//返回的id
	/**
	 * Holds ids in tap order; it is the list that is sent whenever select-all is not in effect.
	 */
	ArrayList<String> xuanze_id=new ArrayList<String>();//选择的id
	TextView queding;
	ImageView quxiao;
	SharedPreferences sp;
	static String hr_id;
	String url="";//服务器地址
	private List<Map<String, Object>> data;
    private Context context1;
    private int checkNum;// 记录选中的条目数量
    /**
     * A static map from position to checked state; each new adapter replaces it and marks every
     * row false.
     */
    static HashMap<Integer, Boolean> isSelected1;
    private listViewAdapter adapter;
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
        	if (msg.obj.equals("done")) {
        		// runnable1 runs on the main thread only after the fetch thread has finished
        		// writing id and name, because the message is sent after GetJsonObject returns.
        		myHandler.post(runnable1);
        	}
        }
    };
    Runnable runnable1 = new Runnable() {
        @Override
        public void run() {
    		data = CongFuWuQiDuQu();
    		// 适配
    		adapter = new listViewAdapter(getApplicationContext());
    		listView.setAdapter(adapter);
        }
    };
    private LayoutInflater inflater = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//设置无标题
		setContentView(R.layout.gzkp_xzjs);
		sp=getSharedPreferences("passwordFile",Context.MODE_PRIVATE);
		hr_id=sp.getString("id", null);
		// This screen requests the group endpoint; a missing preference yields the literal "null"
		// as the last path segment.
		url="http://service.example/workwcf/WorkKp/group/"+this.hr_id;
		quxiao=(ImageView) this.findViewById(R.id.xzjs_quxiao);//取消
		quanxuan=(Button) this.findViewById(R.id.xzjs_quanxuan);//全选
		queding=(TextView) this.findViewById(R.id.xzjs_queding);//确定
		listView = (MyListView) this.findViewById(R.id.xzjs_listview);//listview
		listView.setOnItemClickListener(MyItemListner);//listview点击事件
		//设置点击监听
		quxiao.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				GZKP_XuanZeJueSe.this.finish();
			}
		});
		quanxuan.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Ignores the press before the first load or when offline, since no adapter exists
				// then.
				if (adapter == null) {
					return;
				}
				if (quanxuan.getText().toString().equals("全  选")) {

					for (int i = 0; i < data.size(); i++) {
						// Sets the row flags and ShiFuQuanXuan; xuanze_id is refilled with all
						// fetched ids below.
						adapter.getIsSelected().put(i, true);
					}
					xuanze_id.clear();
					// The whole fetched id list is copied in, so rows unchecked later can be
					// removed from it one at a time.
					xuanze_id.addAll(id);
					checkNum = data.size();
					dataChanged();
					// While this flag is true, it, rather than xuanze_id, decides what confirm
					// sends.
					ShiFuQuanXuan=true;
					quanxuan.setText("全不选");
				} else {
					for (int i = 0; i < data.size(); i++) {
						adapter.getIsSelected().put(i, false);
					}
					xuanze_id.clear();
					checkNum = data.size();
					dataChanged();
					// After unchecking all, the flag is false and xuanze_id is empty, so confirm
					// sends an empty list.
					ShiFuQuanXuan=false;
					quanxuan.setText("全  选");	
				}
			}
		});
		queding.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Example: with 5 roles and select-all pressed with no later taps, the flag is
				// true and send_id points at id, holding all 5 ids.
				if (ShiFuQuanXuan) {
					System.out.println("\u022b\u0461\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");					
					send_id.clear();
					send_id=id;
					System.out.println(send_id);
				}else {
					System.out.println("\ufffd\ufffd\u0461\ufffd\ufffd\u0461\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
					send_id.clear();
					// send_id now refers to xuanze_id itself, not to a copy of it.
					send_id=xuanze_id;
					System.out.println("\u0461\ufffd\ufffd\ufffdID"+xuanze_id.size());
					System.out.println(send_id);
				}				
				// Uses the same extra key as the department screen, but with "yixuanjuese" and a
				// different action, so receivers can tell which picker answered.
				intent.putStringArrayListExtra("juese_id", send_id);
				intent.putExtra("yixuanjuese", "ok");
				intent.setAction("com.shida.gzkp.MY_ACTION");
				sendBroadcast(intent);
				finish();
			}
		});
		HuoQu();//获取角色数据
	}
	private void dataChanged() {
		// 当checkBox被选中或取消选中的时候需要刷新一下ListView
		adapter.notifyDataSetChanged();
	}

	public void HuoQu(){//后台线程获取数据
		new Thread(new Runnable() {
			@Override
			public void run() {
				// When offline, the thread ends without a message, so there is no adapter and the
				// list stays empty.
				if(isOpenNetwork()){//判断是否联网
					GetJsonObject();
					Message msg=new Message();
					msg.obj="done";
					myHandler.sendMessage(msg);
				}
			}
		}).start();
	}
	
	private List<Map<String, Object>> CongFuWuQiDuQu() {
		List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
		// Index i pairs id with name, and name.size() sets the row count.
		for (int i = 0; i < name.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", id.get(i));
			map.put("name", name.get(i));
			listItem.add(map);
		}
		return listItem;
	}
	private void GetJsonObject() {//访问服务
        HttpClient httpClient= new DefaultHttpClient();
        StringBuilder builder= new StringBuilder();
        HttpGet httpGet=new HttpGet(url);//url服务地址
        try {
			HttpResponse httpResponse=httpClient.execute(httpGet);
			// InputStreamReader without a charset argument decodes the body using the platform
			// default.
			BufferedReader buffereReader=new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
			String s=buffereReader.readLine();
			while (s!=null) {//读取返回结果
				builder.append(s);
				s=buffereReader.readLine();
			}
			Log.i("json_str", builder.toString());//显示返回json
			// The whole body must be a JSON array whose elements carry string "id" and "name"
			// fields; otherwise the catch ends the loop and keeps the rows read so far.
			JSONArray jsonArray=new JSONArray(builder.toString());
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject=jsonArray.getJSONObject(i);//依次将返回的结果存储到对应的arraylist里
				id.add(jsonObject.getString("id"));
				name.add(jsonObject.getString("name"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
  }
	private boolean isOpenNetwork() {//判断网络状况
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no default network, getActiveNetworkInfo is null and this reports offline.
        if (connManager.getActiveNetworkInfo() != null) {
            return connManager.getActiveNetworkInfo().isAvailable();
        }
        return false;
    }
	AdapterView.OnItemClickListener MyItemListner = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

			// Reads the tapped row's own checkbox and the id text that getView wrote into it, so
			// the id added or removed matches that row.
			checkBox=(CheckBox)arg1.findViewById(R.id.gzkp_xzjs_item_checkbox);
			idTextView = (TextView) arg1.findViewById(R.id.juese_id);//角色id
			if (checkBox.isChecked()){
			checkBox.setChecked(false);
			adapter.getIsSelected().put(arg2, false);
			xuanze_id.remove(idTextView.getText().toString());
			// Unchecking any row ends select-all mode, so confirm falls back to xuanze_id.
			ShiFuQuanXuan=false;
			} else{
				checkBox.setChecked(true);
				adapter.getIsSelected().put(arg2, true);
				xuanze_id.add(idTextView.getText().toString());
			}
		}


	};
	private class listViewAdapter extends BaseAdapter {
	    /**
	     * count is taken once from data.size(); each load builds a new adapter instead of updating
	     * this one.
	     */
	    int count=data.size();
		public listViewAdapter(Context context) {
            context1 = context;
            inflater = LayoutInflater.from(context1);
            isSelected1 = new HashMap<Integer, Boolean>();
            initDate();
		}

		private void initDate() {
            for (int i = 0; i < data.size(); i++) {

                getIsSelected().put(i, false);
            }
		}
		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			// The position is returned as the item, and rows read their content from data by
			// position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			  // A fresh row is inflated on each call, ignoring convertView, and its checkbox is
			  // restored from the map.
			  LayoutInflater inflater =LayoutInflater.from(GZKP_XuanZeJueSe.this);
			  View view = inflater.inflate(R.layout.gzkp_xzjs_item, null);
              checkBox = (CheckBox) view.findViewById(R.id.gzkp_xzjs_item_checkbox);
              nameTextView = (TextView) view.findViewById(R.id.gzkp_xzjs_item_text);
			  System.out.println(nameTextView);
			System.out.println(data.get(position).get("name").toString());
			  idTextView = (TextView) view.findViewById(R.id.juese_id);//角色id
			  // initDate stored a value for every position below count, so this lookup has a value
			  // to unbox.
			  checkBox.setChecked(getIsSelected().get(position));
			  nameTextView.setText(data.get(position).get("name").toString());
              idTextView.setText(data.get(position).get("id").toString());

              return view;
			}
		/**
		 * Returns the static map itself, so every put made through it is what getView reads back.
		 */
		public HashMap<Integer, Boolean> getIsSelected() {
			return isSelected1;
		}

		public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
			GZKP_XuanZeJueSe.isSelected1 = isSelected;
		}
	}
}
