/*
 * Shows accepted orders as two pull-to-refresh lists, in delivery and completed, that share one
 * ListView. Every load calls BusCenter.getDOrderList with the user id, a page size of 10, a page
 * number and a status filter, and tags its ResultHandler with one of the LOAD_ or MORE_ codes.
 * successHandle gets that code back as netNum and uses it to decide whether the parsed page
 * replaces an adapter's rows and attaches it, or is appended to them. The tab buttons, the refresh
 * listener and onResume all share the fields type, page and pageTotal, so whichever ran last
 * decides what the next pull-up fetches.
 */
package com.bravara.main.pingtai.dsfw;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.example.fragmenttabhost_njlg.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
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

/**
 * 已接单
 */

@ContentView(R.layout.pingtai_dsfw_confireorder)
public class ConfirmOrderActivity extends BaseActivity {
	@ViewInject(R.id.order_on_delivery)
	private RadioButton delivering;//派送中
	@ViewInject(R.id.order_delivery_complete)
	private RadioButton complete;//已完成
	@ViewInject(R.id.delivery_refresh_list)
	private PullToRefreshListView listView;
	private String userId;//用户id
	/**
	 * Holds TYPE_DELIVERING or TYPE_COMPLETE. It picks the status filter that is sent and which
	 * adapter a row tap reads from.
	 */
	private int type;//列表种类
	private int page=1;//起始页
	/**
	 * Taken from data.pages of the last parsed response; pull-up stops asking once page would pass
	 * it.
	 */
	private int pageTotal;//总页数
	private static final int TYPE_DELIVERING=1;//派送中
	private static final int TYPE_COMPLETE=2;//已完成
	private static final int LOAD_DELIVERING=101;//加载——派送中
	private static final int LOAD_COMPLETE=102;//加载——已完成
	private static final int MORE_DELIVERYING=103;//加载更多——派送中
	private static final int REFRESH_DONE=104;//加载完成
	private static final int MORE_COMPLETE=105;//加载更多——已完成
	/**
	 * Sent as the string "4" for the in-delivery list; the completed list sends "pswc" instead.
	 */
	private static final int WAIT_CONFIRM=4;//派送中列表的订单状态
	/**
	 * There is one adapter per tab. A first-page load clears and refills only that tab's adapter,
	 * then attaches it to the list.
	 */
	private OrderListAdapter d_adapter,c_adapter;
	private List<OrderDetail> lists;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

	@Override
	protected void successHandle(Object obj, int netNum) {
		listView.onRefreshComplete();
		String result=(String) obj;
		if(result!=null&&result.length()!=0){
			try {
				// The response is read as {"data":{"pages":n,"list":[...]}}, and Gson maps the
				// list items to OrderDetail.
				JSONObject obj1=new JSONObject(result).getJSONObject("data");//data
				pageTotal=obj1.getInt("pages");
				JSONArray array=obj1.getJSONArray("list");//list
				Gson gson=new Gson();
				lists=gson.fromJson(array.toString(), new TypeToken<ArrayList<OrderDetail>>(){}.getType());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// LOAD_ codes replace the rows and reattach the adapter; MORE_ codes append to the
			// rows already shown.
			switch (netNum) {
			case LOAD_DELIVERING:
				d_adapter.cleanData();
				d_adapter.setData(lists);
				listView.setAdapter(d_adapter);
				break;
			case LOAD_COMPLETE:
				c_adapter.cleanData();
				c_adapter.setData(lists);
				listView.setAdapter(c_adapter);
				break;
			// The adapter is notified after appending so the list shows the added rows.
			case MORE_DELIVERYING:
				d_adapter.addData(lists);
				d_adapter.notifyDataSetChanged();
				break;
			case MORE_COMPLETE:
				c_adapter.addData(lists);
				c_adapter.notifyDataSetChanged();
				break;
			}
		}
	}
	
	@Override
	protected void faieldHandle(Message obj, int netNum) {
		listView.onRefreshComplete();
		// netNum is the HTTP status here; the request's own number is kept by its ResultHandler.
		int request=((ResultHandler) obj.getTarget()).netNum;
		// Undoes the increment made in onPullUpToRefresh, so the next pull-up asks for the same
		// page again. A failed load of page 3 leaves page at 2, and the retry requests 3. The
		// page>1 check keeps it from going below the first page.
		if((request==MORE_DELIVERYING||request==MORE_COMPLETE)&&page>1)
			page--;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleImg(0, "派送管理", 0);
		setTitleBg(R.color.bg_blue,com.jingchen.pulltorefresh.R.color.white);
		init();
	}
	private void init(){
		type=1;
		listView.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel(getString(R.string.pull_to_refresh));// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel(getString(R.string.loading));// 刷新时
        startLabels.setReleaseLabel(getString(R.string.release_to_load));// 下来达到一定距离时，显示的提示
        ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel(getString(R.string.pullup_to_load));// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel(getString(R.string.loading));// 刷新时
        endLabels.setReleaseLabel(getString(R.string.release_to_load));// 上拉达到一定距离时，显示的提示
		d_adapter=new OrderListAdapter(ConfirmOrderActivity.this);
		c_adapter=new OrderListAdapter(ConfirmOrderActivity.this);
		listView.setAdapter(d_adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down stamps the header's last-updated label with the current time, then
                // restarts from page 1 for whichever tab is active.
                Date now = new Date();
                String lastUpdate = "最后一次更新于: " + sdf.format(now);
                listView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(lastUpdate);
				page=1;
				if(type==TYPE_COMPLETE)//已完成
					BusCenter.getInstance().getDOrderList(userId, 10, page, "pswc"
							, new ResultHandler(LOAD_COMPLETE));
				else{//派送中
					BusCenter.getInstance().getDOrderList(userId, 10, page, String.valueOf(WAIT_CONFIRM)
						, new ResultHandler(LOAD_DELIVERING));
				}
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// page is advanced before the bound check. With pageTotal 3 and page 3 this makes
				// 4, which fails the check and shows the end-of-list toast.
				page++;
				if(page<=pageTotal){
					if(type==TYPE_COMPLETE)//已完成
						BusCenter.getInstance().getDOrderList(userId, 10, page, "pswc"
								, new ResultHandler(MORE_COMPLETE));
					else{//派送中
						BusCenter.getInstance().getDOrderList(userId, 10, page, String.valueOf(WAIT_CONFIRM),
								new ResultHandler(MORE_DELIVERYING));
					}
				}else{
					ToastUtil.show("已经到最后了");
					// onRefreshComplete is posted through the handler, so it runs in a later
					// message-loop pass after this callback has returned.
					handler.sendEmptyMessage(REFRESH_DONE);
				}
			}
		});
		// Read here in onCreate, before onResume sends the first request with this id.
		userId=PublicUtils.getUserData("ManageID", "passwordFile");
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Each return to this screen reloads page 1 of the in-delivery list unless the completed
		// tab is active; 101 is the LOAD_DELIVERING code.
		if(type!=TYPE_COMPLETE){
			page=1;
			BusCenter.getInstance().getDOrderList(userId, 10, page, String.valueOf(WAIT_CONFIRM),
				new ResultHandler(101));	
		}
	}
	/**
	 * Each tab button resets page to 1 and requests that tab's first page; the reply replaces that
	 * tab's rows.
	 */
	@Event({R.id.order_on_delivery,R.id.order_delivery_complete})
	private void btnClick(View v){
		switch (v.getId()) {
		case R.id.order_on_delivery:
			type=TYPE_DELIVERING;
			page=1;
			BusCenter.getInstance().getDOrderList(userId, 10, page, String.valueOf(WAIT_CONFIRM),
					new ResultHandler(LOAD_DELIVERING));
			break;
		case R.id.order_delivery_complete:
			type=TYPE_COMPLETE;
			page=1;
			BusCenter.getInstance().getDOrderList(userId, 10, page, "pswc"
				, new ResultHandler(LOAD_COMPLETE));
			break;
		default:
			break;
		}
	}
	@Event(value=R.id.delivery_refresh_list,type=AdapterView.OnItemClickListener.class)
	private void onItemClick(AdapterView<?>parent,View view,int position,long id){
		// The position is shifted down by one before it indexes the adapter: a position of 1 reads
		// item 0.
		--position;
		Intent it=new Intent(ConfirmOrderActivity.this,OrderDetailActivity.class);//详情页面
		OrderDetail detail;
		if(type==TYPE_COMPLETE){//已完成
			detail=c_adapter.getItem(position);
			// FINISH carries whether the order came from the completed list; TYPE and ORDER_ID are
			// sent with it.
			it.putExtra("FINISH", true);
		}else{
			detail=d_adapter.getItem(position);
			it.putExtra("FINISH", false);
		}
		it.putExtra("TYPE", "QR");
		it.putExtra("ORDER_ID", detail.getDdid());
		startActivity(it);
	}
	/**
	 * Handles only REFRESH_DONE, closing the pull-up indicator when there is no further page.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_DONE:
				listView.onRefreshComplete();
				break;
			}
		}
	};
}
