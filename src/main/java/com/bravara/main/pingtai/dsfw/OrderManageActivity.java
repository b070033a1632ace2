/*
 * Shows a pull-to-refresh list of orders, 10 per page, and opens OrderDetailActivity for a tapped
 * row. Every request goes through BusCenter.getOrderList with a ResultHandler tag. successHandle
 * reads the page count and rows, then replaces or appends them depending on the tag. page is the
 * shared cursor: onResume and pull-down reset it to 1, pull-up advances it, and a failed load-more
 * steps it back.
 */
package com.bravara.main.pingtai.dsfw;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.fragmenttabhost_njlg.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravara.main.pingtai.dsfw.adapter.OrderListAdapter;
import com.bravara.main.pingtai.dsfw.bean.OrderDetail;
import com.bravara.main.pingtai.dsfw.net.BusCenter;
import com.bravara.utils.PublicUtils;
import com.bravara.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

// 界面说明：
// 订单列表：带刷新
@ContentView(R.layout.pingtai_dsfw_order_manager)
public class OrderManageActivity extends BaseActivity {
	/**
	 * Request tags; REFRESH_DONE is only a handler message and is never sent with a request.
	 */
	private static final int LOAD_LIST = 101;
	private static final int LOAD_REFRESH = 102;
	private static final int LOAD_MORE = 103;
	private static final int REFRESH_DONE = 104;
	@ViewInject(R.id.ds_orderlist_refreshlist)
	private PullToRefreshListView listview;
	private OrderListAdapter adapter;
	private List<OrderDetail> lists;
	private String userId;
	/**
	 * Number of the last requested page, starting at 1.
	 */
	private int page = 1;
	/**
	 * Total page count from the last reply's data.pages; it is 0 before the first reply, so a
	 * pull-up then only shows the end toast.
	 */
	private int pageTotal;
	private SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.CHINA);
	/**
	 * Ends the refresh spinner from a posted message when pull-up finds no more pages, so
	 * completion runs after the refresh callback has returned.
	 */
	private Handler handler = new Handler() {// 更新完毕 关闭刷新
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_DONE:
				listview.onRefreshComplete();
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleImg(0, "订单管理", 0);// 标题
		setTitleBg(R.color.bg_blue, com.jingchen.pulltorefresh.R.color.white);
		userId = PublicUtils.getUserData("ManageID", "passwordFile");
		initView();
	}
	
	@Override
	protected void faieldHandle(Message msg, int netNum) {
	    // netNum is the HTTP status here; the request's own number is kept by its ResultHandler.
	    if (((ResultHandler) msg.getTarget()).netNum == LOAD_MORE) {
	        // Undoes the advance made in onPullUpToRefresh, so the next pull-up asks for the same
	        // page again.
	        page--;
	    }
	    // A failed request still ends the spinner.
	    listview.onRefreshComplete();
	}

	private void initView() {
		// BOTH turns on pull-down refresh and pull-up loading.
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.pull_to_refresh));
		listview.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.loading));
		listview.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.release_to_load));
		listview.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.pullup_to_load));
		listview.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.loading));
		listview.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.release_to_load));
		adapter = new OrderListAdapter(this);
		listview.setAdapter(adapter);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				Date now = new Date();
				String lastUpdate = "最后一次更新于: " + sdf.format(now);
				listview.getLoadingLayoutProxy(true, false)
						.setLastUpdatedLabel(lastUpdate);
				// Pull-down starts over from page 1 and replaces the list.
				page = 1;
				BusCenter.getInstance().getOrderList(10, page, null,
						new ResultHandler(LOAD_REFRESH));
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// With pageTotal 3 and page 3, a pull-up makes page 4, which is past the total, so
				// only the toast shows; page stays 4 until a pull-down or onResume sets it back to
				// 1.
				page++;
				if (page <= pageTotal) {
					BusCenter.getInstance().getOrderList(10, page, null,
							new ResultHandler(LOAD_MORE));
				} else {
					ToastUtil.show("已经到最后了");
					handler.sendEmptyMessage(REFRESH_DONE);
				}
			}
		});
	}

	@Override
	protected void successHandle(Object response, int netNum) {
		String result = (String) response;
		if (result != null && result.length() != 0) {
			try {
				JSONObject json = new JSONObject(result);
				JSONObject dataObj = json.getJSONObject("data");
				pageTotal = dataObj.getInt("pages");
				JSONArray array = dataObj.getJSONArray("list");
				lists = new Gson().fromJson(array.toString(),
						new TypeToken<ArrayList<OrderDetail>>() {
						}.getType());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The initial load and a refresh replace the rows, and load-more appends them;
			// LOAD_LIST has no spinner to stop.
			switch (netNum) {
			case LOAD_LIST:
				adapter.setData(lists);
				break;
			case LOAD_REFRESH:
				listview.onRefreshComplete();
				adapter.setData(lists);
				break;
			case LOAD_MORE:
				listview.onRefreshComplete();
				adapter.addData(lists);
				break;
			}
		}
	}

	@Event(value = { R.id.ds_orderlist_refreshlist }, type = AdapterView.OnItemClickListener.class)
	private void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position counts the list's header row before the adapter data, so position 1 is item
		// 0.
		OrderDetail detail = adapter.getItem(position - 1);
		Intent it = new Intent(this, OrderDetailActivity.class);
		// Only ORDER_ID is sent and no TYPE, so the detail screen runs in management mode.
		it.putExtra("ORDER_ID", detail.getDdid());
		startActivity(it);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 请求订单列表 刷新
		// 这里设置每页加载的订单数量为10个
		page = 1;
		// Also runs on return from the detail screen, so changes made there show up; the list is
		// replaced with page 1.
		BusCenter.getInstance().getOrderList(10, page, null,
				new ResultHandler(LOAD_LIST));
	}
}
