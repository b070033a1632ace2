/*
 * Shows a paged, pull-to-refresh list of posts and chooses its endpoint in onCreate from the fwlx
 * and isMine extras. Each fetch runs on a new thread, which stores the parsed page in list_more
 * (null on failure) and posts a tag to myHandler. The tag done1 means replace the list, and done2
 * means append to it. On the main thread the handler merges list_more into list, the list the
 * adapter shows, and ends both the refresh and the load-more animations. page is shared between
 * the listener callbacks and the handler.
 */
package com.bravara.main.dating.fwjd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.utils.Constants;
import com.bravara.utils.HttpUtil;
import com.bravara.utils.ParseUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.view.XListView;
import library.view.XListView.IXListViewListener;

/**
 * 服务监督帖子列表：全部、按类型（fwlx 01投诉 02建议 03咨询 04表扬）或我的发帖（isMine）
 * 点击条目进入跟帖回复页面
 */
@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class YDHQ_FWJD extends Activity implements IXListViewListener {
	private ImageView iv_back;
	private TextView tv_title;
	private XListView listview;
	private AdapterFWJD adapter;
	/** "0"：不显示内容；"1"：显示内容 */
	protected String flag = "0";
	// 1-based page number that load() appends to url. onRefresh resets it and onLoadMore advances
	// it before fetching.
	private int page = 1;
	private String url;
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> list_more = new ArrayList<Map<String, String>>();

	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			// A failed refresh leaves page at 1 and keeps the old rows. A failed load-more steps
			// page back: if page was 2 and onLoadMore raised it to 3, a failure returns it to 2,
			// so the next pull asks for page 3 again.
			if (list_more == null) {
				if (msg.obj.equals("done2")) {
					page--;
				}
				Toast.makeText(YDHQ_FWJD.this, "加载失败", Toast.LENGTH_SHORT).show();
			} else {
				if (msg.obj.equals("done1")) {
					list.clear();
				}
				list.addAll(list_more);
			}
			// The adapter is created on the first result, even a failed one. It keeps this same
			// list object, so the later clear and addAll calls change what it shows.
			if (adapter == null) {
				adapter = new AdapterFWJD(YDHQ_FWJD.this, list, flag);
				listview.setAdapter(adapter);
			}
			adapter.notifyDataSetChanged();
			listview.stopRefresh();
			listview.stopLoadMore();
			listview.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ydhq_fwjd);
		SharedPreferences sp = getSharedPreferences("passwordFile", MODE_PRIVATE);
		String fwlx = getIntent().getStringExtra("fwlx");
		if (fwlx == null) {
			fwlx = "all";
		}
		iv_back = (ImageView) findViewById(R.id.ydhq_fwjd_back);
		tv_title = (TextView) findViewById(R.id.ydhq_fwjd_title);
		listview = (XListView) findViewById(R.id.ydhq_fwjd_listview);
		if (getIntent().getBooleanExtra("isMine", false)) {
			tv_title.setText("我的发帖");
			// Own posts: the path holds MID from the passwordFile preferences (default 0), the
			// type and ft, and load() appends the page, e.g. mysspinfolist/<MID>/all/ft/1.
			url = Constants.BASE_ADDRESS + "/sspwcf/SspService/mysspinfolist/" + sp.getString("MID", "0") + "/" + fwlx + "/ft/";
		} else {
			url = Constants.FWJD_MAIN_LIST + "/" + fwlx + "/";
		}
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		iv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listview.setOnItemClickListener(new OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HashMap<String, String> map = (HashMap<String, String>) parent.getAdapter().getItem(position);
				// 头部和底部没有数据
				if (map != null && map.containsKey("InfoID")) {
					Intent intent = new Intent(YDHQ_FWJD.this, FWJD_Reply.class);
					intent.putExtra("InfoID", map.get("InfoID"));
					intent.putExtra("Title", map.get("Title"));
					startActivity(intent);
				}
			}
		});
		load("done1");
	}

	private void load(final String done) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String result = HttpUtil.sendGet(url + page);
					list_more = ParseUtil.getInfoList2(result);
				} catch (Exception e) {
					list_more = null;
				}
				Message msg = new Message();
				msg.obj = done;
				myHandler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void onRefresh() {
		page = 1;
		load("done1");
	}

	@Override
	public void onLoadMore() {
		page++;
		load("done2");
	}
}
