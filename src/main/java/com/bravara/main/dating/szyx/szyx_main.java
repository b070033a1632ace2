/*
 * Builds a menu screen: a grid of entries whose header holds an auto-advancing picture pager and
 * whose footer holds two three-row text lists and a horizontal link list. onCreate binds views,
 * then initData builds the pager, attaches header and footer to the grid, sets the adapters and
 * starts two HTTP fetches, and only then does addListener wire taps, because it reads image views
 * that initData creates. The pager turns through a loop in which a Handler message posts a
 * Runnable that queues the next message, until onDestroy empties the queue. Each fetch fills a
 * shared list of string maps and its footer rows, and row taps read those lists to start detail
 * screens.
 */
package com.bravara.main.dating.szyx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.devsmart.android.ui.HorizontalListView;
import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.bravara.utils.SerializableMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import library.view.GridViewWithHeaderAndFooter;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class szyx_main extends Activity {

	private ImageView szyx_main_back;
	private GridViewWithHeaderAndFooter szyx_main_gv;
	private LinearLayout head, foot, view_pager_content;
	private HorizontalListView szyx_zxgw_list, szyx_ljgd_list;
	private ViewPager szyx_main_vp;
	private LinearLayout szyx_yxkx_more, szyx_yxkx1_ll, szyx_yxkx2_ll,
			szyx_yxkx3_ll;
	private TextView szyx_yxkx1_title, szyx_yxkx1_time, szyx_yxkx2_title,
			szyx_yxkx2_time, szyx_yxkx3_title, szyx_yxkx3_time;
	private LinearLayout szyx_cjwt_more, szyx_cjwt1_ll, szyx_cjwt2_ll,
			szyx_cjwt3_ll;
	private TextView szyx_cjwt1_title, szyx_cjwt1_time, szyx_cjwt2_title,
			szyx_cjwt2_time, szyx_cjwt3_title, szyx_cjwt3_time;
	private LinearLayout szyx_zxgw_more, szyx_ljgd_more;
	/**
	 * Grid icons, matched to the szyx_str labels by position; getView indexes this array with the
	 * grid position, so the label array must not hold more entries than this one.
	 */
	private int[] img = { R.drawable.szyx_xxgk, R.drawable.szyx_yxkx,
			R.drawable.szyx_rxxz, R.drawable.szyx_cjwt, R.drawable.szyx_zxzx,
			R.drawable.szyx_xysh, R.drawable.szyx_bdtj, R.drawable.szyx_dzxx,
			R.drawable.szyx_dxlx, R.drawable.szyx_wdbd };
	/**
	 * Pager pictures; their count sets both the page count and the page at which the auto-advance
	 * wraps back to the first.
	 */
	private int[] vg_img = { R.drawable.guanggao1, R.drawable.guanggao2,
			R.drawable.guanggao3 };
	/**
	 * Icons for the horizontal link list, matched by position to the szyx_ljgd labels, which must
	 * not outnumber them.
	 */
	private int[] ljgd_img = { R.drawable.snnu_wx, R.drawable.snnu_lxsh,
			R.drawable.snnu_xszx };
	/**
	 * Rows parsed from the first fetch, one map of key to string value per JSON object; empty
	 * until that fetch succeeds, and read by the three news row listeners.
	 */
	private ArrayList<HashMap<String, String>> yxkxData = new ArrayList<HashMap<String, String>>();
	/**
	 * Rows parsed from the second fetch; empty until it succeeds, and each row is handed whole to
	 * the details screen when its footer row is tapped.
	 */
	private ArrayList<HashMap<String, String>> cjwtData = new ArrayList<HashMap<String, String>>();
	/**
	 * One view per vg_img entry, built in getVP; the pager adapter hands out these same instances,
	 * and addListener attaches tap handlers to two of them.
	 */
	private ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
	/**
	 * Every message in this activity carries the "ChangePic" tag, so each delivery posts the
	 * Runnable, which advances one page and queues the next message.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			if (msg.obj.equals("ChangePic")) {
				handler.post(runnable);
			}
		};
	};

	/**
	 * Shows the next page, or wraps to page 0 from the last one, and always queues another tagged
	 * message 6000 ms ahead, so once started the cycle repeats until the queue is cleared.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// With three pictures the last index is 2: from page 2 the pager jumps to 0, and from
			// page 0 or 1 it moves to the next index.
			if (szyx_main_vp.getCurrentItem() == (vg_img.length - 1)) {
				szyx_main_vp.setCurrentItem(0);
				Message msg = new Message();
				msg.obj = "ChangePic";
				handler.sendMessageDelayed(msg, 6000);
			} else {
				szyx_main_vp.setCurrentItem(szyx_main_vp.getCurrentItem() + 1);
				Message msg = new Message();
				msg.obj = "ChangePic";
				handler.sendMessageDelayed(msg, 6000);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView, which installs the
		// window's content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.szyx_main);
		// The order matters: setupView fills the head and foot fields that initData uses, and
		// initData fills imageViews, which addListener indexes at 1 and 2.
		setupView();
		initData();
		addListener();
	}

	@Override
	protected void onDestroy() {
		// Passing null drops every pending message and posted Runnable, which ends the
		// auto-advance loop; without it, queued messages would keep moving the pager after the
		// activity is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Header and footer are inflated without a parent, and most footer widgets are found inside
	 * the inflated footer rather than in the activity layout, since they only join the screen once
	 * initData adds them to the grid.
	 */
	private void setupView() {
		szyx_main_back = (ImageView) findViewById(R.id.szyx_main_back);
		szyx_main_gv = (GridViewWithHeaderAndFooter) findViewById(R.id.szyx_main_gv);
		head = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.szyx_main_head, null);
		view_pager_content = (LinearLayout) head
				.findViewById(R.id.view_pager_content);
		foot = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.szyx_main_foot, null);
		szyx_zxgw_list = (HorizontalListView) foot
				.findViewById(R.id.szyx_zxgw_list);
		szyx_ljgd_list = (HorizontalListView) foot
				.findViewById(R.id.szyx_ljgd_list);
		szyx_yxkx_more = (LinearLayout) foot
				.findViewById(R.id.szyx_main_yxkx_more);
		szyx_yxkx1_ll = (LinearLayout) foot.findViewById(R.id.szyx_yxkx1_ll);
		szyx_yxkx1_title = (TextView) foot.findViewById(R.id.szyx_yxkx1_title);
		szyx_yxkx1_time = (TextView) foot.findViewById(R.id.szyx_yxkx1_time);
		szyx_yxkx2_ll = (LinearLayout) foot.findViewById(R.id.szyx_yxkx2_ll);
		szyx_yxkx2_title = (TextView) foot.findViewById(R.id.szyx_yxkx2_title);
		szyx_yxkx2_time = (TextView) foot.findViewById(R.id.szyx_yxkx2_time);
		szyx_yxkx3_ll = (LinearLayout) foot.findViewById(R.id.szyx_yxkx3_ll);
		szyx_yxkx3_title = (TextView) foot.findViewById(R.id.szyx_yxkx3_title);
		szyx_yxkx3_time = (TextView) foot.findViewById(R.id.szyx_yxkx3_time);
		szyx_cjwt_more = (LinearLayout) foot
				.findViewById(R.id.szyx_main_cjwt_more);
		szyx_cjwt1_ll = (LinearLayout) foot.findViewById(R.id.szyx_cjwt1_ll);
		szyx_cjwt1_title = (TextView) foot.findViewById(R.id.szyx_cjwt1_title);
		szyx_cjwt1_time = (TextView) foot.findViewById(R.id.szyx_cjwt1_time);
		szyx_cjwt2_ll = (LinearLayout) foot.findViewById(R.id.szyx_cjwt2_ll);
		szyx_cjwt2_title = (TextView) foot.findViewById(R.id.szyx_cjwt2_title);
		szyx_cjwt2_time = (TextView) foot.findViewById(R.id.szyx_cjwt2_time);
		szyx_cjwt3_ll = (LinearLayout) foot.findViewById(R.id.szyx_cjwt3_ll);
		szyx_cjwt3_title = (TextView) foot.findViewById(R.id.szyx_cjwt3_title);
		szyx_cjwt3_time = (TextView) foot.findViewById(R.id.szyx_cjwt3_time);
		szyx_zxgw_more = (LinearLayout) foot
				.findViewById(R.id.szyx_main_zxgw_more);
		szyx_ljgd_more = (LinearLayout) foot
				.findViewById(R.id.szyx_main_ljgd_more);
		szyx_ljgd_list = (HorizontalListView) foot
				.findViewById(R.id.szyx_ljgd_list);
	}

	/**
	 * The pager is built first because its container lives in the header; the header and footer
	 * are then added before the grid adapter is set, and the two fetches run asynchronously, so
	 * their rows appear after this method returns.
	 */
	private void initData() {
		getVP();
		szyx_main_gv.addHeaderView(head);
		szyx_main_gv.addFooterView(foot);
		BaseAdapter szyx_main_gv_adapter = new szyx_main_gv_adapter(this);
		szyx_main_gv.setAdapter(szyx_main_gv_adapter);
		getYXKX();
		getCJWT();
		szyx_ljgd_list.setAdapter(new szyx_main_ljgd_adapter(this));
	}

	private void addListener() {
		szyx_main_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Pages 1 and 2 each open a fixed web address through an ACTION_VIEW intent; page 0 is
		// given no tap handler here.
		imageViews.get(1).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("http://www.campus.example/wap/pic.php?cat_id=1371");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}
		});
		imageViews.get(2).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("http://video.sina.com.cn/p/edu/news/2015-06-12/153965023123.html");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}
		});
		// Looks up the tapped position in the same string array the grid adapter shows and
		// compares it with ten fixed labels; each match starts its own screen, and a label that
		// matches none does nothing.
		szyx_main_gv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (getResources().getStringArray(R.array.szyx_str)[position]
						.equals("学校概况")) {
					startActivity(new Intent(szyx_main.this, szyx_xxgk.class));
				} else if (getResources().getStringArray(R.array.szyx_str)[position]
						.equals("迎新快讯")) {
					startActivity(new Intent(szyx_main.this, szyx_yxkx.class));
				} else if (getResources().getStringArray(R.array.szyx_str)[position]
						.equals("入学须知")) {
					startActivity(new Intent(szyx_main.this, szyx_rxxz.class));
				} else if (getResources().getStringArray(R.array.szyx_str)[position]
						.equals("常见问题")) {
					startActivity(new Intent(szyx_main.this, szyx_cjwt.class));
				} else if (getResources().getStringArray(R.array.szyx_str)[position]
						.equals("在线咨询")) {
					startActivity(new Intent(szyx_main.this, szyx_zxzx.class));
				} else if (getResources().getStringArray(R.array.szyx_str)[position]
						.equals("校园生活")) {
					startActivity(new Intent(szyx_main.this, szyx_xysh.class));
				} else if (getResources().getStringArray(R.array.szyx_str)[position]
						.equals("报到统计")) {
					startActivity(new Intent(szyx_main.this, szyx_bdtj.class));
				} else if (getResources().getStringArray(R.array.szyx_str)[position]
						.equals("到站信息")) {
					startActivity(new Intent(szyx_main.this, szyx_dzxx.class));
				} else if (getResources().getStringArray(R.array.szyx_str)[position]
						.equals("到校路线")) {
					startActivity(new Intent(szyx_main.this, szyx_dxlx.class));
				} else if (getResources().getStringArray(R.array.szyx_str)[position]
						.equals("我的报到")) {
					startActivity(new Intent(szyx_main.this, szyx_wdbd.class));
				}
			}
		});
		szyx_yxkx_more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(szyx_main.this, szyx_yxkx.class));
			}
		});
		szyx_yxkx1_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(szyx_main.this, szyx_yxkx_web.class);
				// Reads row 0 of the news list; the list is filled only after getYXKX succeeds, so
				// a tap before that, or with fewer rows, does nothing.
				if (yxkxData.size() < 1) return;
				intent.putExtra("content", yxkxData.get(0).get("DESCRIPTION"));
				intent.putExtra("title", yxkxData.get(0).get("title"));
				intent.putExtra("updatetime", yxkxData.get(0).get("updatetime"));
				startActivity(intent);
			}
		});
		// Same pattern as the first news row but for row 1, so it needs at least two fetched rows.
		szyx_yxkx2_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(szyx_main.this, szyx_yxkx_web.class);
				if (yxkxData.size() < 2) return;
				intent.putExtra("content", yxkxData.get(1).get("DESCRIPTION"));
				intent.putExtra("title", yxkxData.get(1).get("title"));
				intent.putExtra("updatetime", yxkxData.get(1).get("updatetime"));
				startActivity(intent);
			}
		});
		// Row 2 needs at least three fetched rows.
		szyx_yxkx3_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(szyx_main.this, szyx_yxkx_web.class);
				if (yxkxData.size() < 3) return;
				intent.putExtra("content", yxkxData.get(2).get("DESCRIPTION"));
				intent.putExtra("title", yxkxData.get(2).get("title"));
				intent.putExtra("updatetime", yxkxData.get(2).get("updatetime"));
				startActivity(intent);
			}
		});
		szyx_cjwt_more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(szyx_main.this, szyx_cjwt.class));
			}
		});
		// Wraps the whole row 0 map in a SerializableMap so it can travel as the "map" extra; the
		// size check returns before any screen starts when the fetch has not delivered that row.
		szyx_cjwt1_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(szyx_main.this,
						szyx_cjwt_details.class);
				SerializableMap map = new SerializableMap();
				if (cjwtData.size() < 1) return;
				map.setmHashMap(cjwtData.get(0));
				intent.putExtra("map", map);
				startActivity(intent);
			}
		});
		szyx_cjwt2_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(szyx_main.this,
						szyx_cjwt_details.class);
				SerializableMap map = new SerializableMap();
				if (cjwtData.size() < 2) return;
				map.setmHashMap(cjwtData.get(1));
				intent.putExtra("map", map);
				startActivity(intent);
			}
		});
		szyx_cjwt3_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(szyx_main.this,
						szyx_cjwt_details.class);
				SerializableMap map = new SerializableMap();
				if (cjwtData.size() < 3) return;
				map.setmHashMap(cjwtData.get(2));
				intent.putExtra("map", map);
				startActivity(intent);
			}
		});
		szyx_zxgw_more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		szyx_ljgd_more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
	}

	/**
	 * Creates one ImageView per drawable in vg_img, then a ViewPager sized to the full screen
	 * width and one fifth of its height (for example 1080 by 1920 pixels gives 1080 by 384), puts
	 * it in the header container, and queues the first "ChangePic" message 3000 ms ahead; later
	 * turns wait 6000 ms.
	 */
	private void getVP() {
		for (int i : vg_img) {
			ImageView iv = new ImageView(this);
			iv.setImageResource(i);
			imageViews.add(iv);
		}
		szyx_main_vp = new ViewPager(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		szyx_main_vp.setLayoutParams(new LayoutParams(dm.widthPixels,
				dm.heightPixels / 5));
		view_pager_content.addView(szyx_main_vp);
		szyx_main_vp.setAdapter(new szyx_main_vp_adapter());
		szyx_main_vp.setCurrentItem(0);
		Message msg = new Message();
		msg.obj = "ChangePic";
		handler.sendMessageDelayed(msg, 3000);
	}

	/**
	 * Serves the prebuilt imageViews by index rather than creating views, so page count and
	 * indices stay aligned with vg_img.
	 */
	class szyx_main_vp_adapter extends PagerAdapter {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Detaches the cached view so it can be added again when the pager later asks for the
			// same position.
			container.removeView(imageViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View v = imageViews.get(position);
			container.addView(v);
			return v;
		}

		@Override
		public int getCount() {
			return vg_img.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity comparison works because instantiateItem returns the page view itself as
			// its key object.
			return view == object;
		}

	}

	/**
	 * Fetches a JSON array and turns each object into a map of every key to its value's string
	 * form, so nested arrays or objects are kept as their JSON text; only the JSONArray success
	 * callback is handled, so any other reply leaves yxkxData and the rows unchanged.
	 */
	private void getYXKX() {
		String GET_YXKX_URL = "http://welcome.campus.example/welcomewcf/getYxkx/0fbaf752-ac50-4113-90fa-a1f000f7fa92";
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(GET_YXKX_URL, new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// Clearing first means a later response replaces the rows instead of appending
					// to them, which keeps row indices 0 to 2 pointing at the newest data.
					yxkxData.clear();
					for (int i = 0; i < response.length(); i++) {
						JSONObject jsonObject = response.getJSONObject(i);
						HashMap<String, String> temp = new HashMap<String, String>();
						Iterator<String> iterator = jsonObject.keys();
						while (iterator.hasNext()) {
							String key = iterator.next();
							String value = jsonObject.get(key).toString();
							temp.put(key, value);
						}
						yxkxData.add(temp);
					}
					// The three news slots are filled from rows 0 to 2; a response with fewer than
					// three rows leaves the remaining slots unfilled.
					if (yxkxData.size() < 1) return;
					// News rows show the "title" and "updatetime" values; a map without one of
					// those keys passes null to setText.
					szyx_yxkx1_title
							.setText(yxkxData.get(0).get("title"));
					szyx_yxkx1_time.setText(yxkxData.get(0).get("updatetime"));
					if (yxkxData.size() < 2) return;
					szyx_yxkx2_title
							.setText(yxkxData.get(1).get("title"));
					szyx_yxkx2_time.setText(yxkxData.get(1).get("updatetime"));
					if (yxkxData.size() < 3) return;
					szyx_yxkx3_title
							.setText(yxkxData.get(2).get("title"));
					szyx_yxkx3_time.setText(yxkxData.get(2).get("updatetime"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Same parsing as getYXKX, but the rows go into cjwtData, and each footer row shows "title"
	 * with "pubdate" as its second line.
	 */
	private void getCJWT() {
		String GET_CJWT_URL = "http://welcome.campus.example/welcomewcf/getZxzx/1";
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(GET_CJWT_URL, new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				super.onSuccess(statusCode, headers, response);
				try {
					cjwtData.clear();
					for (int i = 0; i < response.length(); i++) {
						JSONObject jsonObject = response.getJSONObject(i);
						HashMap<String, String> temp = new HashMap<String, String>();
						Iterator<String> iterator = jsonObject.keys();
						while (iterator.hasNext()) {
							String key = iterator.next();
							String value = jsonObject.get(key).toString();
							temp.put(key, value);
						}
						cjwtData.add(temp);
					}
					// A reply with one or two rows fills only that many question slots and returns
					// early; the rest keep whatever text they already had.
					if (cjwtData.size() < 1) return;
					szyx_cjwt1_title
							.setText(cjwtData.get(0).get("title"));
					szyx_cjwt1_time.setText(cjwtData.get(0).get("pubdate"));
					if (cjwtData.size() < 2) return;
					szyx_cjwt2_title
							.setText(cjwtData.get(1).get("title"));
					szyx_cjwt2_time.setText(cjwtData.get(1).get("pubdate"));
					if (cjwtData.size() < 3) return;
					szyx_cjwt3_title
							.setText(cjwtData.get(2).get("title"));
					szyx_cjwt3_time.setText(cjwtData.get(2).get("pubdate"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Entry count and labels are read from the szyx_str array on every call, and icons come from
	 * img at the same position.
	 */
	class szyx_main_gv_adapter extends BaseAdapter {

		private Context mContext;

		public szyx_main_gv_adapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return getResources().getStringArray(R.array.szyx_str).length;
		}

		@Override
		public Object getItem(int position) {
			return getResources().getStringArray(R.array.szyx_str)[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			szyx_main_gv_item item;
			// A recycled row already holds its widgets in the tag, so inflation and lookups happen
			// only for new rows; both paths then rebind the icon and label for the current
			// position.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.szyx_main_gv_item, null);
				item = new szyx_main_gv_item();
				item.icon = (ImageView) convertView
						.findViewById(R.id.szyx_main_gv_item_iv);
				item.name = (TextView) convertView
						.findViewById(R.id.szyx_main_gv_item_tv);
				convertView.setTag(item);
			} else {
				item = (szyx_main_gv_item) convertView.getTag();
			}
			item.icon.setImageResource(img[position]);
			item.name
					.setText(getResources().getStringArray(R.array.szyx_str)[position]);
			return convertView;
		}

	}

	/**
	 * Holder stored as the row view's tag so recycled rows skip findViewById.
	 */
	class szyx_main_gv_item {
		ImageView icon;
		TextView name;
	}

	/**
	 * Feeds the horizontal link list from the szyx_ljgd labels and the ljgd_img icons, matched by
	 * position.
	 */
	class szyx_main_ljgd_adapter extends BaseAdapter {

		private Context mContext;

		public szyx_main_ljgd_adapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return getResources().getStringArray(R.array.szyx_ljgd).length;
		}

		@Override
		public Object getItem(int position) {
			return getResources().getStringArray(R.array.szyx_ljgd)[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			szyx_main_ljgd_item item;
			// The holder pattern is the same as in the grid adapter: inflate and look up only when
			// no view is passed in, otherwise reuse the tagged holder.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.szyx_main_ljgd_item, null);
				item = new szyx_main_ljgd_item();
				item.icon = (ImageView) convertView
						.findViewById(R.id.szyx_main_ljgd_item_iv);
				item.name = (TextView) convertView
						.findViewById(R.id.szyx_main_ljgd_item_tv);
				convertView.setTag(item);
			} else {
				item = (szyx_main_ljgd_item) convertView.getTag();
			}
			item.icon.setImageResource(ljgd_img[position]);
			item.name
					.setText(getResources().getStringArray(R.array.szyx_ljgd)[position]);
			return convertView;
		}
	}

	/**
	 * Holder kept in each link row's tag so reused rows keep their icon and label views.
	 */
	class szyx_main_ljgd_item {
		ImageView icon;
		TextView name;
	}

}
