/*
 * Uses one screen for both a news list and a news detail. onCreate loads the read ids from NewsDao
 * into readIds, attaches NewsAdapter and requests the list for TypeNo. Tapping a row stores its id
 * as read in the database and in readIds, redraws the list to drop the unread mark and fetches the
 * detail. Only a successful reply hides the list and shows the detail pane. Back, from the key or
 * the title button, returns from detail to list before leaving.
 */
package com.bravara.main.dating.xwtz;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.bravara.sqlite.dao.NewsDao;
import com.bravara.utils.Constants;
import com.bravara.utils.ParseUtil;
import com.bravara.utils.StringUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 新闻通知：按TypeNo（空为全部）列出新闻，点开一条即标记为已读并显示其内容
 */
public class YDHQ_Main_dt_xwtz extends Activity implements AdapterView.OnItemClickListener {

	private String TypeNo;
	private ListView lv_xwtz;
	private View sv_xwtz_info;
	private TextView tv_xwtz_title, tv_xwtz_time, tv_xwtz_content;
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	/**
	 * NewsAdapter is an inner class, so it reads the activity's current list and readIds fields on
	 * every call instead of holding copies.
	 */
	private NewsAdapter adapter = new NewsAdapter();
	private NewsDao newsDao;
	// 已读新闻的编号，打开时从数据库读一次
	private Set<String> readIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ydhq_main_dt_xwtz);
		TypeNo = getIntent().getStringExtra("TypeNo");
		if (TypeNo == null) {
			TypeNo = "";
		}
		((TextView) findViewById(R.id.title_text)).setText(getIntent().getStringExtra("TypeName"));
		findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		lv_xwtz = (ListView) findViewById(R.id.lv_xwtz);
		sv_xwtz_info = findViewById(R.id.sv_xwtz_info);
		tv_xwtz_title = (TextView) findViewById(R.id.tv_xwtz_title);
		tv_xwtz_time = (TextView) findViewById(R.id.tv_xwtz_time);
		tv_xwtz_content = (TextView) findViewById(R.id.tv_xwtz_content);
		newsDao = new NewsDao(this);
		// readIds must be filled before setAdapter, because getView reads it for every row.
		readIds = new HashSet<String>(newsDao.findNewsList());
		lv_xwtz.setAdapter(adapter);
		lv_xwtz.setOnItemClickListener(this);
		getNewsList();
	}

	private void getNewsList() {
		// An empty TypeNo is sent as TypeNo= with no value.
		String url = Constants.XWTZ_MAIN_LIST + "?TypeNo=" + URLEncoder.encode(TypeNo);
		new AsyncHttpClient().get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					// The field is replaced rather than filled, yet the adapter sees the new rows
					// because it reads the field itself. A failed request leaves the list as it
					// was.
					list = ParseUtil.parseJsonstrToList(new String(responseBody, "UTF-8"), null);
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The id is recorded as read before the detail request, so the row loses its unread mark
		// even if the detail never arrives.
		String ID = list.get(position).get("ID");
		// 标记为已读
		newsDao.save(ID);
		readIds.add(ID);
		adapter.notifyDataSetChanged();
		new AsyncHttpClient().get(Constants.XWTZ_ITEM_INFO + "/" + ID, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject obj = new JSONObject(new String(responseBody, "UTF-8"));
					tv_xwtz_title.setText(StringUtils.avoidJsonNotContainArg(obj, "Title"));
					tv_xwtz_time.setText(StringUtils.avoidJsonNotContainArg(obj, "Ntime"));
					// Content is HTML, so Html.fromHtml turns its tags into styled text instead of
					// showing them.
					tv_xwtz_content.setText(Html.fromHtml(StringUtils.avoidJsonNotContainArg(obj, "Content")));
					// The views swap only after all three texts are set, so the detail pane never
					// shows a half-filled page from this reply.
					lv_xwtz.setVisibility(View.GONE);
					sv_xwtz_info.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}

	@Override
	public void onBackPressed() {
		if (sv_xwtz_info.getVisibility() == View.VISIBLE) {
			sv_xwtz_info.setVisibility(View.GONE);
			lv_xwtz.setVisibility(View.VISIBLE);
		} else {
			super.onBackPressed();
		}
	}

	class NewsAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(YDHQ_Main_dt_xwtz.this).inflate(R.layout.xwtz_item, parent, false);
			}
			Map<String, String> map = list.get(position);
			((TextView) convertView.findViewById(R.id.xwtz_item_title)).setText(map.get("Title"));
			((TextView) convertView.findViewById(R.id.xwtz_item_time)).setText(map.get("Ntime"));
			// 未读的新闻显示标记
			convertView.findViewById(R.id.xwtz_item_iv).setVisibility(
					readIds.contains(map.get("ID")) ? View.GONE : View.VISIBLE);
			return convertView;
		}
	}
}
