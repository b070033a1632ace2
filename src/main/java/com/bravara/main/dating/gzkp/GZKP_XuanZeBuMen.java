/*
 * Lets the user pick departments from a server list and broadcasts the chosen ids back. onCreate
 * puts the stored "id" preference into the request URL and starts HuoQu. HuoQu's worker thread
 * fills the parallel id and name lists through GetJsonObject, then messages myHandler; on the main
 * thread, runnable1 turns those lists into data and attaches a new listViewAdapter. Row taps and
 * the select-all button keep three things in step: the static position-to-checked map, the
 * xuanze_id list and the ShiFuQuanXuan flag. The confirm button reads the flag to choose which id
 * list to send, broadcasts it, and closes the screen.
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

public class GZKP_XuanZeBuMen extends Activity{
	MyListView listView;
	ArrayList<String>id=new ArrayList<String>();//部门id
	ArrayList<String>name=new ArrayList<String>();//部门名称
	TextView nameTextView;
	TextView idTextView;
	CheckBox checkBox;
	/**
	 * True only after select-all; unchecking any single row resets it, so confirm then sends
	 * xuanze_id instead of the full id list.
	 */
	boolean ShiFuQuanXuan=false;
	Button quanxuan;
	ArrayList<String> send_id=new ArrayList<String>();//返回的id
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
     * Keyed by row position, and replaced by a fresh all-false map each time listViewAdapter is
     * constructed.
     */
    static HashMap<Integer, Boolean> isSelected1;
    private listViewAdapter adapter;
    /**
     * Created while the activity is constructed, so it is bound to the main thread's looper;
     * messages from the fetch thread are handled there, which lets runnable1 touch the views.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
        	if (msg.obj.equals("done")) {
        		myHandler.post(runnable1);
        	}
        }
    };
    Runnable runnable1 = new Runnable() {
        @Override
        public void run() {
    		// Built from whatever GetJsonObject managed to append; an empty or failed response
    		// gives zero rows.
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
		setContentView(R.layout.gzkp_xzbm);
		sp=getSharedPreferences("passwordFile",Context.MODE_PRIVATE);
		// getString returns null when no "id" was saved, and string concatenation then puts "null"
		// into the URL.
		hr_id=sp.getString("id", null);
		url="http://service.example/workwcf/WorkKp/dept/"+this.hr_id;
		Log.d("sss", url);
		quxiao=(ImageView) this.findViewById(R.id.xzbm_quxiao);//取消
		quanxuan=(Button) this.findViewById(R.id.xzbm_quanxuan);//全选
		queding=(TextView) this.findViewById(R.id.xzbm_queding);//确定
		listView = (MyListView) this.findViewById(R.id.xzbm_listview);//listview

		listView.setOnItemClickListener(MyItemListner);
		//设置点击监听
		quxiao.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				GZKP_XuanZeBuMen.this.finish();
			}
		});
		quanxuan.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The adapter stays null when there was no network, because HuoQu then never sends
				// "done".
				if (adapter == null) {
					return;
				}
				// The button's own label holds the toggle state: this branch checks every row and
				// relabels the button, and the else branch unchecks every row and relabels it
				// back.
				if (quanxuan.getText().toString().equals("全  选")) {

					for (int i = 0; i < data.size(); i++) {
						// The per-row flags and the ShiFuQuanXuan flag change here; xuanze_id
						// is filled with every id below.
						adapter.getIsSelected().put(i, true);
					}
					xuanze_id.clear();
					// Example: with ids "4","7","9", xuanze_id becomes ["4","7","9"] no matter
					// what was tapped before, since it is cleared first.
					xuanze_id.addAll(id);
					checkNum = data.size();
					dataChanged();
					ShiFuQuanXuan=true;
					quanxuan.setText("全不选");
				} else {
					for (int i = 0; i < data.size(); i++) {
						adapter.getIsSelected().put(i, false);
					}
					xuanze_id.clear();
					checkNum = data.size();
					dataChanged();
					ShiFuQuanXuan=false;
					quanxuan.setText("全  选");	
				}
			}
		});
		queding.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// send_id is pointed at the chosen list rather than copied, so the extra carries
				// that list's current contents.
				if (ShiFuQuanXuan) {					
					send_id.clear();
					send_id=id;
				}else {
					send_id.clear();
					send_id=xuanze_id;
					System.out.println("\u0461\ufffd\ufffd\ufffdID"+xuanze_id.size());
				}				
				intent.putStringArrayListExtra("juese_id", send_id);
				intent.putExtra("yixuanbumen", "ok");
				intent.setAction("com.shida.gzkp.MY_ACTION2");
				// The ids travel as a string list extra under "juese_id", with "yixuanbumen" set
				// to "ok", to receivers registered for this action.
				sendBroadcast(intent);
				finish();
			}
		});
		HuoQu();//获取部门数据
	}
	private void dataChanged() {
		// 当checkBox被选中或取消选中的时候需要刷新一下ListView
		System.out.println(adapter.getIsSelected().get(1));
		System.out.println("\u03aa\ufffd\ufcbb\u05b4\ufffd\u0423\ufffd");
		// getView reads each checkbox from the map, so map changes show on screen only after this
		// redraw.
		adapter.notifyDataSetChanged();
	}

	public void HuoQu(){//后台线程获取数据
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(isOpenNetwork()){//判断是否联网
					GetJsonObject();
					Message msg=new Message();
					msg.obj="done";
					// Sent even when GetJsonObject caught an exception, so the list may be built
					// from partial data.
					myHandler.sendMessage(msg);
				}
			}
		}).start();
	}
	
	private List<Map<String, Object>> CongFuWuQiDuQu() {
		List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
		// Pairs id and name by index, and the number of rows is taken from name.size().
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
			BufferedReader buffereReader=new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
			String s=buffereReader.readLine();
			while (s!=null) {//读取返回结果
				builder.append(s);
				s=buffereReader.readLine();
			}
			Log.i("json_str", builder.toString());//显示返回json
			// Expects a top-level JSON array of objects with string fields "id" and "name"; a
			// parse or key error jumps to the catch, and entries already appended are kept.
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
        if (connManager.getActiveNetworkInfo() != null) {
            return connManager.getActiveNetworkInfo().isAvailable();
        }
        return false;
    }
	AdapterView.OnItemClickListener MyItemListner = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

			checkBox=(CheckBox)arg1.findViewById(R.id.gzkp_xzjs_item_checkbox);
			idTextView = (TextView) arg1.findViewById(R.id.juese_id);//条目id
			// Both the visible checkbox and the map are flipped, so a later redraw by getView
			// shows the same state.
			if (checkBox.isChecked()){
			checkBox.setChecked(false);
			adapter.getIsSelected().put(arg2, false);
			xuanze_id.remove(idTextView.getText().toString());
			ShiFuQuanXuan=false;
			} else{
				checkBox.setChecked(true);
				adapter.getIsSelected().put(arg2, true);
				// Example: after select-all over "4","7","9", tapping "7" off and on again leaves
				// xuanze_id as ["4","9","7"], in tap order.
				xuanze_id.add(idTextView.getText().toString());
			}
		}


	};
	private class listViewAdapter extends BaseAdapter {
	    /**
	     * The row count is fixed when the adapter is built; runnable1 assigns data before
	     * constructing it, so this reads the new list.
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
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			  LayoutInflater inflater = LayoutInflater.from(GZKP_XuanZeBuMen.this);
			  View view = inflater.inflate(R.layout.gzkp_xzjs_item, null);
              checkBox = (CheckBox) view.findViewById(R.id.gzkp_xzjs_item_checkbox);
              nameTextView = (TextView) view.findViewById(R.id.gzkp_xzjs_item_text);
			  System.out.println(nameTextView);
			System.out.println(data.get(position).get("name").toString());
			  idTextView = (TextView) view.findViewById(R.id.juese_id);//条目id
			  checkBox.setChecked(getIsSelected().get(position));
			  nameTextView.setText(data.get(position).get("name").toString());
              idTextView.setText(data.get(position).get("id").toString());

              return view;
			}
		public HashMap<Integer, Boolean> getIsSelected() {
			return isSelected1;
		}

		public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
			GZKP_XuanZeBuMen.isSelected1 = isSelected;
		}
	}
}
