/*
 * Shows a paged, filterable list of students' dorm assignments. On creation it loads the
 * department, building and grade option lists one after another: each success callback posts a
 * message to MyHandler, which starts the next fetch, and the grade result triggers the first
 * student page. Filter dialogs, the search box, pull-to-refresh and load-more all reset or advance
 * the shared page cursor num and then call init_xuesheng. init_xuesheng appends each page to
 * mlist_xuesheng, which Myadapter renders. A request counter lets only the newest student request
 * change the list or stop the loading indicators.
 */
package com.bravara.gongyu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravara.utils.Loading;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import library.view.XListView;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_zhusu extends Activity implements XListView.IXListViewListener,View.OnClickListener {

	ImageView back;// 返回键
	XListView mlistview;// 学生信息条目
	EditText sousuo;// 搜索
	TextView yuanxi;// 院系
	TextView louyu;// 楼宇
	TextView nianji;// 年级
	TextView xingbie;// 性别
	
	Myadapter myadapter;// 居住信息适配器
	String dateString;// 当前日期
	MyHandler hand;// 处理器

	// 选择框对应的字符数组
	String[] yuanxi_shuzu;
	String[] louyu_shuzu;
	String[] nianji_shuzu;
	
	/**
	 * Option lists and student rows keep every JSON field of an element as a string, whatever its
	 * JSON type.
	 */
	private ArrayList<HashMap<String, String>> mlist_yuanxi = new ArrayList<HashMap<String, String>>();// 院系集合
	private ArrayList<HashMap<String, String>> mlist_louyu = new ArrayList<HashMap<String, String>>();// 楼宇信息集合
	private ArrayList<HashMap<String, String>> mlist_nianji = new ArrayList<HashMap<String, String>>();// 年级信息集合
	/**
	 * Backing data for Myadapter; grows page by page and is cleared whenever filters, search or
	 * refresh restart from page 1.
	 */
	private ArrayList<HashMap<String, String>> mlist_xuesheng = new ArrayList<HashMap<String, String>>();// 居住信息总条目
	/**
	 * Holds only the page being fetched; it is emptied at the start of each request and then
	 * appended to mlist_xuesheng.
	 */
	private ArrayList<HashMap<String, String>> mlist_xuesheng_fenye = new ArrayList<HashMap<String, String>>();// 居住信息分页条目

	// 筛选条件
	String num = "1";// 下一页
	/**
	 * An empty id means no filter; it is still sent as an empty query parameter.
	 */
	String yuanxi_id = "";
	String louyu_id = "";
	String nianji_id = "";
	String xingbie_id = "";
	String search = "";// 搜索关键字

	private SharedPreferences sp;
	private String useid;

	/**
	 * Stays true until the first successful student page, which attaches the adapter; later pages
	 * only notify it.
	 */
	boolean aaa = true;

	/**
	 * Each student request takes the next value; a response whose number is no longer current is
	 * ignored, so a slow reply for an earlier filter or keystroke cannot mix its rows into the
	 * newer result.
	 */
	private int xuesheng_req = 0;// 最新的居住信息请求序号


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhusu);
		sp = getSharedPreferences("passwordFile", Context.MODE_PRIVATE);
		// Falls back to an empty user id when nothing is stored; the value is sent as the userId
		// parameter.
		useid = sp.getString("MID", "");
		// The loading indicator stays up until the newest student request finishes.
		Loading.getdialog(this);
		// The adapter must exist before init because the search watcher can reach init_xuesheng,
		// which notifies it.
		myadapter = new Myadapter();
		init();
		// Runs after init because its success callback posts to hand, which init creates.
		init_yuanxi();
	}

	public void init(){
		hand = new MyHandler();
		back = (ImageView) findViewById(R.id.iv_back);
		mlistview = (XListView) findViewById(R.id.list);
		sousuo = (EditText) findViewById(R.id.sousuo);
		// 4个选择框
		yuanxi = (TextView) findViewById(R.id.yuanxi);// 院系
		louyu = (TextView) findViewById(R.id.louyu);// 楼宇
		nianji = (TextView) findViewById(R.id.nianji);// 年级
		xingbie = (TextView) findViewById(R.id.xingbie);// 性别
		// 上拉下拉刷新
		mlistview.setPullLoadEnable(true);
		mlistview.setHeaderDividersEnabled(false);
		mlistview.setFooterDividersEnabled(false);
		// Pull-down calls onRefresh and pull-up calls onLoadMore.
		mlistview.setXListViewListener(this);
		
		back.setOnClickListener(this);
		yuanxi.setOnClickListener(this);
		louyu.setOnClickListener(this);
		nianji.setOnClickListener(this);
		xingbie.setOnClickListener(this);
		
		// 监听输入框
		sousuo.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Every edit restarts at page 1 with the accumulated rows cleared, so each
				// keystroke sends a request; the counter drops replies for the earlier text.
				num = "1";
				search = sousuo.getText().toString().trim();
				mlist_xuesheng.clear();
				init_xuesheng();
			}
		});
	
	}

	// 1.院系
	private void init_yuanxi() {
		// 院系的请求接口
		String GET_CT_LIST_URL = "http://dorm-service.example:8080/api/rest/yx/list";
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(GET_CT_LIST_URL, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				super.onSuccess(statusCode, headers, response);
				// The try sits inside the loop, so a bad element is skipped and the rest still
				// load.
				for (int i = 0; i < response.length(); i++) {
					JSONObject jsonObject = null;
					try {
						jsonObject = response.getJSONObject(i);
						HashMap<String, String> temp = new HashMap<String, String>();
						for (Iterator<String> iterator = jsonObject.keys(); iterator
								.hasNext();) {
							String key = iterator.next();
							String value = jsonObject.get(key)
									.toString();
							temp.put(key, value);
						}
						mlist_yuanxi.add(temp);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Index 0 is the "all" entry, so dialog index which maps to mlist_yuanxi.get(which
				// - 1); with three departments the array has four entries, and picking entry 2
				// uses list index 1.
				yuanxi_shuzu = new String[mlist_yuanxi.size() + 1];
				for (int j = 0; j < mlist_yuanxi.size() + 1; j++) {
					if (j == 0) {
						yuanxi_shuzu[j] = "全部";
					} else {
						yuanxi_shuzu[j] = mlist_yuanxi.get(j - 1).get("yxmc");
					}
				}
				Message message = new Message();
				message.what = 100;
				// Message 100 makes the handler start the building fetch; it is only sent on
				// success, so nothing further loads if this request fails.
				hand.sendMessage(message);
			}
		});
	}

	// 2.楼宇
	private void init_louyu() {
		// 楼宇信息的请求接口
		String GET_CT_LIST_URL = "http://dorm-service.example:8080/api/rest/ly/list";
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(GET_CT_LIST_URL, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				super.onSuccess(statusCode, headers, response);
				// Here the try wraps the whole loop, so a JSON error stops parsing, leaves
				// louyu_shuzu unbuilt and sends no message 200.
				try {
					for (int i = 0; i < response.length(); i++) {
						JSONObject jsonObject = null;
						jsonObject = response.getJSONObject(i);
						HashMap<String, String> temp = new HashMap<String, String>();
						for (Iterator<String> iterator = jsonObject.keys(); iterator
								.hasNext();) {
							String key = iterator.next();
							String value = jsonObject.get(key)
									.toString();
							temp.put(key, value);
						}
						mlist_louyu.add(temp);
					}
					louyu_shuzu = new String[mlist_louyu.size() + 1];
					for (int j = 0; j < mlist_louyu.size() + 1; j++) {
						if (j == 0) {
							louyu_shuzu[j] = "全部";
						} else {
							louyu_shuzu[j] = mlist_louyu.get(j - 1)
									.get("lymc");
						}
					}
					Message message = new Message();
					message.what = 200;
					// Message 200 starts the grade fetch.
					hand.sendMessage(message);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 3.年级
	private void init_nianji() {
		// 年级信息的请求接口
		String GET_CT_LIST_URL = "http://dorm-service.example:8080/api/rest/nj/list";
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(GET_CT_LIST_URL, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				super.onSuccess(statusCode, headers, response);
				try {
					for (int i = 0; i < response.length(); i++) {
						JSONObject jsonObject = null;
						jsonObject = response.getJSONObject(i);
						HashMap<String, String> temp = new HashMap<String, String>();
						for (Iterator<String> iterator = jsonObject.keys(); iterator
								.hasNext();) {
							String key = iterator.next();
							String value = jsonObject.get(key)
									.toString();
							temp.put(key, value);
						}
						mlist_nianji.add(temp);
					}
					nianji_shuzu = new String[mlist_nianji.size() + 1];
					for (int j = 0; j < mlist_nianji.size() + 1; j++) {
						if (j == 0) {
							nianji_shuzu[j] = "全部";
						} else {
							// Grades show their "label" field; the matching id is read from
							// "value" when one is chosen.
							nianji_shuzu[j] = mlist_nianji.get(j - 1).get(
									"label");
						}
					}
					Message message = new Message();
					message.what = 300;
					// Message 300 starts the first student page, so students load only after all
					// three option lists.
					hand.sendMessage(message);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 4.居住信息
	private void init_xuesheng() {
		// The buffer is cleared before the new request; visible rows disappear only if the caller
		// has already cleared mlist_xuesheng.
		mlist_xuesheng_fenye.clear();
		myadapter.notifyDataSetChanged();
		// The request number is captured here so both callbacks can check whether a newer request
		// has started.
		final int req = ++xuesheng_req;
		// 1-学生信息接口
		String GET_CT_LIST_URL = "http://dorm-service.example:8080/api/rest/student/zs/list?yxid="
				+ yuanxi_id
				+ "&lyid="
				+ louyu_id
				+ "&xb="
				+ xingbie_id
				+ "&nj="
				+ nianji_id
				+ "&pageNo="
				+ num
				+ "&pageSize=10&search="
				+ search
				+ "&userId=" + useid;
		System.out.println("===============dsgj===="+GET_CT_LIST_URL);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(GET_CT_LIST_URL, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {

				super.onSuccess(statusCode, headers, response);
				if (req != xuesheng_req) {
					return;
				}
				try {
					// The server's nextPage becomes the next page to fetch; onLoadMore treats "0"
					// as no further pages.
					num = response.getString("nextPage");
					JSONArray marry = response.getJSONArray("list");
					for (int i = 0; i < marry.length(); i++) {
						JSONObject jsonObject = null;
						jsonObject = marry.getJSONObject(i);
						HashMap<String, String> temp = new HashMap<String, String>();
						for (Iterator<String> iterator = jsonObject.keys(); iterator
								.hasNext();) {
							String key = iterator.next();
							String value = jsonObject.get(key)
									.toString();
							temp.put(key, value);
						}
						mlist_xuesheng_fenye.add(temp);
					}
					System.out.println("===================");
					mlist_xuesheng.addAll(mlist_xuesheng_fenye);
					// The first successful page attaches the adapter; later pages refresh the
					// views that are already bound.
					if (aaa) {
						mlistview.setAdapter(myadapter);
						aaa = false;
					} else {
						myadapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Only the newest request stops the refresh and load indicators and dismisses the
				// loading dialog, so an older request finishing cannot hide the spinner of a newer
				// one.
				if (req == xuesheng_req) {
					onLoad();// 停止刷新和加载
					Loading.dismiss();
				}
			}

		});
	}

	@Override
	public void onRefresh() {
		// Refresh drops all rows and reloads from page 1 with the current filters and search.
		mlist_xuesheng.clear();
		num = "1";
		init_xuesheng();
	}

	@Override
	public void onLoadMore() {
		// When the last page has been reached, only the footer animation is stopped.
		if (!num.equals("0")) {
			init_xuesheng();
		} else {
			onLoad();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.yuanxi:
			// Each filter dialog shows the loading indicator first; picking an entry leaves it up
			// until the student request's onFinish calls Loading.dismiss.
			Loading.getdialog(this);
			AlertDialog.Builder yuanxiBuilder = new AlertDialog.Builder(Activity_zhusu.this,R.style.dialog);
			yuanxiBuilder.setItems(yuanxi_shuzu,new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									mlist_xuesheng.clear();
									num = "1";
									if (which == 0) {
										yuanxi_id = "";
										yuanxi.setText("院系∨");
									} else {
										yuanxi_id = mlist_yuanxi.get(which-1).get("yxid");
										// The button label shows only the first two characters of
										// the department name, followed by the arrow.
										String str = yuanxi_shuzu[which].substring(0,2);
										yuanxi.setText(str+ "∨");
									}
									init_xuesheng();
								}
							});
			yuanxiBuilder.setOnCancelListener(Loading.DISMISS_ON_CANCEL);
			yuanxiBuilder.show();
			break;
		case R.id.louyu:
			Loading.getdialog(this);
			AlertDialog.Builder louyuBuilder = new AlertDialog.Builder(Activity_zhusu.this,R.style.dialog);
			louyuBuilder.setItems(louyu_shuzu, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mlist_xuesheng.clear();
					num = "1";
					if (which == 0) {
						louyu_id = "";
						louyu.setText("楼宇∨");
					} else {
						louyu_id = mlist_louyu.get(which - 1).get("lyid");
						// The building label drops the "学生公寓" text from the name to keep the
						// button short.
						louyu.setText(louyu_shuzu[which].replace("学生公寓", "").trim()+ "∨");
					}
					init_xuesheng();
				}
			});
			louyuBuilder.setOnCancelListener(Loading.DISMISS_ON_CANCEL);
			louyuBuilder.show();// 展示
			break;
		case R.id.nianji:
			Loading.getdialog(this);
			AlertDialog.Builder nianjiBuilder = new AlertDialog.Builder(Activity_zhusu.this,R.style.dialog);
			nianjiBuilder.setItems(nianji_shuzu, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mlist_xuesheng.clear();
					num = "1";
					if (which == 0) {
						nianji_id = "";
						nianji.setText("年级∨");
					} else {
						nianji_id = mlist_nianji.get(which - 1).get("value");
						nianji.setText(nianji_shuzu[which] + "∨");
					}
					init_xuesheng();
				}
			});
			nianjiBuilder.setOnCancelListener(Loading.DISMISS_ON_CANCEL);
			nianjiBuilder.show();
			break;
		case R.id.xingbie:
			Loading.getdialog(this);
			final String[] xingbie_shuzu = { "全部", "男", "女" };
			AlertDialog.Builder xingbieBuilder = new AlertDialog.Builder(Activity_zhusu.this,R.style.dialog);
			xingbieBuilder.setItems(xingbie_shuzu,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mlist_xuesheng.clear();
					num = "1";
					if (which == 0) {
						xingbie_id = "";
						xingbie.setText("性别∨");
					} else {
						// Gender is sent as the chosen character itself (男 or 女), not as a
						// separate code.
						xingbie_id = xingbie_shuzu[which];
						xingbie.setText(xingbie_shuzu[which] + "∨");
					}
					init_xuesheng();
				}
			});
			xingbieBuilder.setOnCancelListener(Loading.DISMISS_ON_CANCEL);
			xingbieBuilder.show();// 性别展示
			break;
		default:
			break;
		}
	}

	/**
	 * Chains the startup fetches in order: 100 → buildings, 200 → grades, 300 → first student
	 * page.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int number = msg.what;
			if (number == 100) {
				init_louyu();
			} else if (number == 200) {
				init_nianji();
			} else if (number == 300) {
				init_xuesheng();
			}
		}
	}

	/**
	 * Stamps the header with today's date and stops both the refresh and load-more animations.
	 */
	private void onLoad() {
		System.out.println("===============dsgj====");
		mlistview.setRefreshTime(getDate());
		mlistview.stopRefresh();
		mlistview.stopLoadMore();
	}

	private String getDate() {
		// The date is formatted as year-month-day, e.g. 2024-03-05, and is also kept in
		// dateString.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		dateString = sDateFormat.format(new Date());
		return dateString;
	}

	/**
	 * 用于填充寝室信息内容的适配器
	 * */
	class Myadapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The count covers all accumulated pages, not just the latest one.
			return mlist_xuesheng.size();
		}

		@Override
		public Object getItem(int position) {
			return mlist_xuesheng.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			// Recycled rows are reused, but their child views are looked up again on every bind.
			if (convertView == null) {
				convertView = LayoutInflater.from(Activity_zhusu.this).inflate(R.layout.activity_zhusu_item, null);
			}
			// 点击事件中使用的位置
			final int itemPosition = position;

			// 1.头像
			ImageView touxiang = (ImageView) convertView.findViewById(R.id.xueshengtouxiang);
			// 2.姓名和性别
			TextView xingming = (TextView) convertView.findViewById(R.id.xingminghexingbie);
			// 3.学院
			TextView xueyuan = (TextView) convertView.findViewById(R.id.xueyuan);
			// 4.年级
			TextView nianjia_item = (TextView) convertView.findViewById(R.id.nianji);
			// 5.居住信息
			TextView adress = (TextView) convertView.findViewById(R.id.dizhi);

			// Name and gender are joined with five spaces.
			xingming.setText(mlist_xuesheng.get(position).get("xm")+ "     "+ mlist_xuesheng.get(position).get("xb"));
			xueyuan.setText(mlist_xuesheng.get(position).get("yx"));
			// The grade value gets the "级" suffix, so "2019" shows as 2019级.
			nianjia_item.setText(mlist_xuesheng.get(position).get("nj")+ "级");
			// The address is building + room + "室" + bed + "号床位"; for example lymc "A", fjmc "101"
			// and cwh "2" give A101室2号床位.
			adress.setText(mlist_xuesheng.get(position).get("lymc")+ mlist_xuesheng.get(position).get("fjmc")+ "室"+ mlist_xuesheng.get(position).get("cwh")+ "号床位");
			// The photo path in "zp" is relative and is appended to the server's base address.
			ImageLoader.getInstance().displayImage("http://dorm-service.example:8080/"+ mlist_xuesheng.get(position).get("zp"), touxiang);

			// A new listener is set on every bind, so a recycled row opens the student it
			// currently shows.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(Activity_zhusu.this,
							Activity_xiangqing.class);
					// The detail screen receives only the student number "xh".
					i.putExtra("xh", mlist_xuesheng.get(itemPosition).get("xh"));
					startActivity(i);
				}
			});
			return convertView;
		}
	}
}
