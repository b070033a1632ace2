/*
 * Shows one question and its answers. The question arrives as a string map in the launching intent
 * under "map" and is rendered into a header view that is added to the list. The answers are
 * fetched asynchronously as a JSON array. Each answer object is flattened into a string map and
 * handed to an inner adapter that renders numbered floors with HTML bodies in WebViews. onCreate
 * must run setupView before initData, because getQuestion and getAnswer use the views it finds.
 */
package com.bravara.main.dating.szyx;

import com.bravara.utils.Constants;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.bravara.utils.SerializableMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class szyx_cjwt_details extends Activity {

	private HashMap<String, String> questionHashMap = new HashMap<String, String>();
	private ArrayList<HashMap<String, String>> answerArrayList = new ArrayList<HashMap<String, String>>();
	private ListView szyx_cjwt_list;
	private LinearLayout szyx_cjwt_list_head;
	private ImageView szyx_cjwt_back;
	private TextView szyx_cjwt_detail_head_name;
	private WebView szyx_cjwt_detail_head_content;
	private TextView szyx_cjwt_detail_head_time;

	private String GET_cjwt_DETAIL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.szyx_cjwt_details);
        setupView();
        initData();
        addListener();
	}
	
    private void setupView() {
    	szyx_cjwt_back = (ImageView)findViewById(R.id.szyx_cjwt_back);
    	szyx_cjwt_list = (ListView)findViewById(R.id.szyx_cjwt_listview);
    	// Inflated with a null parent so it stands alone until getQuestion attaches it with
    	// addHeaderView.
    	szyx_cjwt_list_head = (LinearLayout)LayoutInflater.from(this).inflate(
    			R.layout.szyx_cjwt_details_head, null);
    	
        szyx_cjwt_detail_head_name = (TextView)szyx_cjwt_list_head.findViewById(R.id.szyx_cjwt_detail_head_name);
        szyx_cjwt_detail_head_content = (WebView)szyx_cjwt_list_head.findViewById(R.id.szyx_cjwt_detail_head_content);
        szyx_cjwt_detail_head_time = (TextView)szyx_cjwt_list_head.findViewById(R.id.szyx_cjwt_detail_head_time);
	}
    
    private void initData() {       
    	//接受数据
        SerializableMap serializableMap = (SerializableMap) this.getIntent().getSerializableExtra("map");
        // If the intent carries no "map" extra, serializableMap is null and this call throws.
        questionHashMap = serializableMap.getmHashMap();
                
        // The header is added here, before getAnswer's callback calls setAdapter. Older ListView
        // versions reject addHeaderView after an adapter is set.
        getQuestion();
        getAnswer();
    }
    
    private void addListener() {
    	szyx_cjwt_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				szyx_cjwt_details.this.finish();
			}
		});
    }
    
    private void getQuestion() {
    	//获得主题和内容
    	//信息更新
    	szyx_cjwt_list.addHeaderView(szyx_cjwt_list_head);
    	// String concatenation turns a missing "title" key into the text "null".
    	szyx_cjwt_detail_head_name.setText("主题：" + questionHashMap.get("title"));
    	//详情加载,防止消息乱码
    	szyx_cjwt_detail_head_content.loadDataWithBaseURL
		(null, "<html><body>" + questionHashMap.get("contents") + "</body><html>", "text/html", "UTF-8", null);
    	szyx_cjwt_detail_head_time.setText(questionHashMap.get("pubdate"));
    }
    
    private void getAnswer() {
        GET_cjwt_DETAIL = "http://" + Constants.ADDRESS_WELCOME_SERVER + "/welcomewcf/QuestionContent/" + 
                      questionHashMap.get("ID");
        AsyncHttpClient client = new AsyncHttpClient();
		// Only the JSONArray overload of onSuccess is overridden. Any other body or a failed
		// request falls to the handler's default callbacks, and no adapter is set.
		client.get(GET_cjwt_DETAIL, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				super.onSuccess(statusCode, headers, response);
				JSONObject jsonObject;
				try {
					// Clearing first means a repeated callback rebuilds the list instead of
					// appending duplicates.
					answerArrayList.clear();
					for(int i = 0;i<response.length();i++) {
						jsonObject = response.getJSONObject(i);
						HashMap<String, String> hashMap = new HashMap<String, String>();
						Iterator t = jsonObject.keys();
						while (t.hasNext()) {
                			String key = t.next().toString();
                			// Every value is stored as its toString form, so numbers and nested
                			// objects become text, and JSON null becomes "null".
                			String value = jsonObject.get(key).toString();
                			hashMap.put(key, value);
						}
						//添加进程序
						answerArrayList.add(hashMap);
					}
					//加载信息
					szyx_cjwt_list.setAdapter(new szyx_cjwt_detail_list_adapter(
							szyx_cjwt_details.this, answerArrayList));
				} catch (JSONException e) {
					// A bad entry stops the loop before setAdapter, so the list stays without
					// answers. Entries parsed earlier remain in answerArrayList.
					e.printStackTrace();
				}
			}
		});

    }
   
  //答案列表adapter
    class szyx_cjwt_detail_list_adapter extends BaseAdapter
    {
    	/**
    	 * The adapter keeps its own list and copies the entries in, so later changes to
    	 * answerArrayList do not reach it.
    	 */
    	private ArrayList<HashMap<String,String>> mData = 
    			new ArrayList<HashMap<String,String>>();
    	private Context mContext;

    	public szyx_cjwt_detail_list_adapter(Context context,ArrayList<HashMap<String,String>> msgDate)
    	{
    		mContext = context;
    		mData.addAll(msgDate);
    	}

    	@Override
    	public int getCount()
    	{
    	    return mData.size();
    	}

    	@Override
    	public Object getItem(int position)
    	{
    	    return mData.get(position);
    	}

    	@Override
    	public long getItemId(int position)
    	{
    	    return position;
    	}

    	@Override
    	public View getView(int position, View convertView, ViewGroup parent)
    	{
    	    final szyx_cjwt_list_item holder;
    	    // Rows are recycled. A new row finds its views once and stores them in a holder tag,
    	    // and a reused row reads them back from the tag.
    	    if (convertView == null)
    	    {
    	    	convertView = LayoutInflater.from(szyx_cjwt_details.this)
    					.inflate(R.layout.szyx_cjwt_detail_list_item,null);
    	    	holder = new szyx_cjwt_list_item();
    	    	holder.name = (TextView)convertView.findViewById(
    	    			R.id.szyx_cjwt_detail_list_item_name);
    	    	holder.content = (WebView)convertView.findViewById(
    	    			R.id.szyx_cjwt_detail_list_item_content);
     	    	holder.time = (TextView)convertView.findViewById(
    	    			R.id.szyx_cjwt_detail_list_item_time);

    	    	convertView.setTag(holder);
    	    }
    	    else
    	    {
    	    	holder = (szyx_cjwt_list_item)convertView.getTag();
    	    }

    	    // The floor number is one-based: position 0 with authorname "x" shows "1F  x".
    	    holder.name.setText((position + 1)+ "F" + "  " + 
    	    		mData.get(position).get("authorname"));
    	    //详情加载,防止消息乱码
	    	holder.content.loadDataWithBaseURL
			(null, "<html><body>" + mData.get(position).get("contents") 
					+ "</body><html>", "text/html", "UTF-8", null);
    	    holder.time.setText(mData.get(position).get("pubdate"));
    	    
    	    return convertView;
    	}
    }
    
    /**
     * Caches one row's three views so getView skips findViewById on reused rows.
     */
    class szyx_cjwt_list_item
	{
		TextView name;
		WebView content;
		TextView time;
	}

}
