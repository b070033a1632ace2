/*
 * Shows the signed-in user's order list, with pull-to-refresh and paging from a remote service.
 * onResume and onRefresh call getUserDCAddress, which resets the page counter to 1, clears the
 * shared lists and refills them from page 1. onLoadMore compares the server's page count with num
 * and calls getUserDCAddress_more to append the next page. Each order is a map in mlList, and its
 * product lines sit in asd at the same index, so SongshuiAdapter reads both lists by position.
 * Tapping a row opens the order details, and the rate button on a finished order opens the rating
 * screen.
 */
package com.bravara.main.dating.dingshui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.bravara.main.dating.dc.flippingloading.FlippingLoadingDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import library.view.XListView;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class My_dingshui_Activity extends Activity implements View.OnClickListener, XListView.IXListViewListener{

	ImageView back;
	XListView mlListView;
	/**
	 * One map per order, keyed by the JSON field names; the adapter's row count comes from this
	 * list.
	 */
	ArrayList<HashMap<String, Object>> mlList = new ArrayList<HashMap<String,Object>>();
	ArrayList<HashMap<String, Object>> mlList1 = new ArrayList<HashMap<String,Object>>();
	/**
	 * Product lines per order, held at the same index as the order in mlList; getView reads
	 * asd.get(position), so both lists must grow together.
	 */
	ArrayList<ArrayList<HashMap<String, String>>> asd = new ArrayList<ArrayList<HashMap<String,String>>>();
	SongshuiAdapter adapter;
	String url_address;
	private String ManageID;
	private SharedPreferences sp;
	private FlippingLoadingDialog fld;
	String dateString;
	/**
	 * Total page count as text, taken from the last response; it is null until a request succeeds,
	 * and onLoadMore then reloads page 1.
	 */
	String pages;
	/**
	 * Number of the next page to request: reset to 1 before the first-page request and incremented
	 * after each successful parse, so after page 1 loads it is 2.
	 */
	int num = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_dingshui_activity);
		// ManageID falls back to an empty string, which still goes into the userid query
		// parameter.
		sp = getSharedPreferences("passwordFile", Activity.MODE_PRIVATE);
		ManageID = sp.getString("ManageID", "");
		
		adapter = new SongshuiAdapter();
		// init must run before addonclick, because addonclick sets listeners on the views that
		// init looks up.
		init();
		addonclick();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume refreshes the list when the user comes back from the details,
		// rating or payment screens.
		getUserDCAddress();
	}
	
	/**
	 * Loads page 1 and replaces the list contents; pull-to-refresh uses it too.
	 */
	private void getUserDCAddress(){
		fld = new FlippingLoadingDialog(My_dingshui_Activity.this, "正在加载，请稍后...");
		fld.show();
		num = 1;
		url_address = "http://service.campus.example:88/smart/ddgl/find?userid="+ManageID+"&pageSize=10&pageNum="+num;
		System.out.println("+++++++++++++++++++++++++++++++++结果+++++++++"+url_address );
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url_address, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
     			String result = new String(responseBody);//返回的数据
     			// All three lists are cleared inside the callback, so the old rows stay on screen
     			// until the new response arrives.
     			mlList.clear();
     			mlList1.clear();
     			asd.clear();
                try {
                	JSONObject jsonObject = new JSONObject(result);
                	JSONObject data = jsonObject.getJSONObject("data");
                	pages = data.getString("pages");
                	JSONArray list = data.getJSONArray("list");
                	// Each order is copied into a map, and its spmx.spmxCpList products go into a
                	// separate list with cpkc, cpmc and cpsl; a missing key throws and jumps to
                	// the catch block.
                	for (int i = 0; i < list.length(); i++) {
            			// 循环显示历史记录信息
                		HashMap<String, Object> map=new HashMap<String, Object>();
                    	JSONObject jsonObject1 = (JSONObject) list.get(i);
                    	map.put("ddrq", jsonObject1.get("ddrq"));//下单时间
                    	map.put("psrq", jsonObject1.get("psrq"));//配送日期
                    	map.put("pssd", jsonObject1.get("pssd"));//配送时段
                    	map.put("khly", jsonObject1.get("khly"));//客户留言
                    	map.put("ddzt", jsonObject1.get("ddzt"));//订单状态
                    	map.put("ddbh", jsonObject1.get("ddbh"));//订单编号
                    	map.put("ddid", jsonObject1.get("ddid"));//订单id
                    	
                    	JSONObject spmx = jsonObject1.getJSONObject("spmx");
                    	JSONArray spmxCpList = spmx.getJSONArray("spmxCpList");
                    	ArrayList<HashMap<String, String>> mlList_limian = new ArrayList<HashMap<String,String>>();
                    	for (int j = 0; j < spmxCpList.length(); j++) {
                    		JSONObject jsonObject2 = (JSONObject) spmxCpList.get(j);
                    		String cpsl = jsonObject2.getString("cpsl");
                    		JSONObject cpxq = jsonObject2.getJSONObject("cpxq");
                    		HashMap<String, String> map1 = new HashMap<String, String>();
                    		map1.put("cpkc", cpxq.getString("cpkc"));
                    		map1.put("cpmc", cpxq.getString("cpmc"));//名称
                    		map1.put("cpsl", cpsl);//数量
                    		mlList_limian.add(map1);
						}
                    	asd.add(mlList_limian);
                    	
                    	mlList.add(map);
                    	System.out.println("====="+"mlList"+"=========="+asd.get(i).size());
        			}
                	mlList1.addAll(mlList);
                	// Setting the adapter again, rather than notifying it, makes the list redraw
                	// from the top after a refresh.
                	mlListView.setAdapter(adapter);
                	// num becomes 2 here, so the next load-more asks for page 2.
                	num++;
                	// Ends the pull-to-refresh and load-more animations and stamps the refresh
                	// time.
                	onLoad();
                } catch (Exception e) {
                    e.printStackTrace();
                    // On a parse error the cleared lists are redrawn empty and the header and
                    // footer spinners are stopped.
                    adapter.notifyDataSetChanged();
                    onLoad();
                }
                fld.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[]
                    responseBody, Throwable error) {
        			// On a network failure only the dialog is closed; onLoad is not called on this
        			// path.
        			fld.dismiss();
            }

        });
		
	}
	
	/**
	 * Requests page num and appends its orders to the existing lists instead of clearing them.
	 */
	private void getUserDCAddress_more(){
		fld = new FlippingLoadingDialog(My_dingshui_Activity.this, "正在加载，请稍后...");
		fld.show();
		url_address = "http://service.campus.example:88/smart/ddgl/find?userid="+ManageID+"&pageSize=10&pageNum="+num;
		System.out.println("+++++++++++++++++++++++++++++++++结果+++++++++"+url_address );
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url_address, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
     			String result = new String(responseBody);//返回的数据
                try {
                	JSONObject jsonObject = new JSONObject(result);
                	JSONObject data = jsonObject.getJSONObject("data");
                	pages = data.getString("pages");
                	JSONArray list = data.getJSONArray("list");
                	for (int i = 0; i < list.length(); i++) {
            			// 循环显示历史记录信息
                		HashMap<String, Object> map=new HashMap<String, Object>();
                    	JSONObject jsonObject1 = (JSONObject) list.get(i);
                    	map.put("ddrq", jsonObject1.get("ddrq"));//下单时间
                    	map.put("psrq", jsonObject1.get("psrq"));//配送日期
                    	map.put("pssd", jsonObject1.get("pssd"));//配送时段
                    	map.put("khly", jsonObject1.get("khly"));//客户留言
                    	map.put("ddzt", jsonObject1.get("ddzt"));//订单状态
                    	map.put("ddbh", jsonObject1.get("ddbh"));//订单编号
                    	map.put("ddid", jsonObject1.get("ddid"));//订单id
                    	
                    	JSONObject spmx = jsonObject1.getJSONObject("spmx");
                    	JSONArray spmxCpList = spmx.getJSONArray("spmxCpList");
                    	ArrayList<HashMap<String, String>> mlList_limian = new ArrayList<HashMap<String,String>>();
                    	for (int j = 0; j < spmxCpList.length(); j++) {
                    		JSONObject jsonObject2 = (JSONObject) spmxCpList.get(j);
                    		String cpsl = jsonObject2.getString("cpsl");
                    		JSONObject cpxq = jsonObject2.getJSONObject("cpxq");
                    		HashMap<String, String> map1 = new HashMap<String, String>();
                    		map1.put("cpkc", cpxq.getString("cpkc"));
                    		map1.put("cpmc", cpxq.getString("cpmc"));//名称
                    		map1.put("cpsl", cpsl);//数量
                    		mlList_limian.add(map1);
						}
                    	asd.add(mlList_limian);
                    	
                    	mlList.add(map);
                    	System.out.println("====="+"mlList"+"=========="+asd.get(i).size());
        			}
                	mlList1.addAll(mlList);
                	// Notifying keeps the current scroll position, unlike the setAdapter call used
                	// for page 1.
                	adapter.notifyDataSetChanged();
                	num++;
                	onLoad();
                } catch (Exception e) {
                    // onLoad is not called on this path, so the load-more footer keeps running.
                    e.printStackTrace();
                }
                fld.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[]
                    responseBody, Throwable error) {
        			fld.dismiss();
            }

        });
		
	}

	public void addonclick() {
		back.setOnClickListener(this);
		// Enables the footer, so scrolling to the end triggers onLoadMore.
		mlListView.setPullLoadEnable(true);
		mlListView.setHeaderDividersEnabled(false);
		mlListView.setFooterDividersEnabled(false);
		mlListView.setXListViewListener(My_dingshui_Activity.this);
	}

	public void init() {
		back = (ImageView) findViewById(R.id.back);
		mlListView = (XListView) findViewById(R.id.songshui_list_view);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Builds one row per entry in mlList and fills the product block from the matching entry in
	 * asd.
	 */
	class SongshuiAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mlList.size();
		}

		@Override
		public Object getItem(int position) {
			return mlList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are reused, and the views inside are set again below, so a recycled row
				// shows this order's values.
				convertView = LayoutInflater.from(My_dingshui_Activity.this).inflate(R.layout.songshui_activity_item, null);
			}
			TextView zhuangtai = (TextView) convertView.findViewById(R.id.zhuangtai);
			TextView bianhao = (TextView) convertView.findViewById(R.id.bianhao);
			TextView xiadanshijian = (TextView) convertView.findViewById(R.id.xiadanshijian_item);
			TextView yuyueshijian = (TextView) convertView.findViewById(R.id.yuyueshijian_item);
			TextView beizhu = (TextView) convertView.findViewById(R.id.beizhu_item);
			LinearLayout shangpinqingdan = (LinearLayout) convertView.findViewById(R.id.shangpinqingdan);
			final Button woyaopingjia = (Button) convertView.findViewById(R.id.woyaopingjia);
			// The row click and rate-button listeners capture position, so both send the ddid of
			// the order shown in this row.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(My_dingshui_Activity.this,Dingshui_xiangqing_new.class);
					intent.putExtra("ddid", mlList.get(position).get("ddid").toString());
					startActivity(intent);
				}
			});
			// ddzt must parse as an integer; a non-numeric status throws here.
			int type = Integer.parseInt(mlList.get(position).get("ddzt").toString());
			// Gray is the default color; only status 1 switches to red, and only status 5 shows
			// the rate button.
			zhuangtai.setTextColor(Color.GRAY);
			switch (type) {
			case 1:
				zhuangtai.setText("待付款");
				zhuangtai.setTextColor(Color.RED);
				woyaopingjia.setVisibility(View.GONE);
				break;
			case 2:
				zhuangtai.setText("待受理");
				woyaopingjia.setVisibility(View.GONE);
				break;
			case 3:
				zhuangtai.setText("待发货");
				woyaopingjia.setVisibility(View.GONE);
				break;
			case 4:
				zhuangtai.setText("待收货");
				woyaopingjia.setVisibility(View.GONE);
				break;
			case 5:
				zhuangtai.setText("已完成");
				woyaopingjia.setVisibility(View.VISIBLE);
				break;
			case 6:
				zhuangtai.setText("已取消");
				woyaopingjia.setVisibility(View.GONE);
				break;
			case 7:
				zhuangtai.setText("已评价");
				woyaopingjia.setVisibility(View.GONE);
				break;
			case 8:
				zhuangtai.setText("已驳回");
				woyaopingjia.setVisibility(View.GONE);
				break;
			// For any other status, the text and the button visibility keep whatever the recycled
			// view last had.
			default:
				break;
			}
			woyaopingjia.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(My_dingshui_Activity.this,Songshui_pingjia.class);
					intent.putExtra("id", mlList.get(position).get("ddid").toString());
					startActivity(intent);
				}
			});
			bianhao.setText(mlList.get(position).get("ddbh").toString());
			xiadanshijian.setText(mlList.get(position).get("ddrq").toString());
			// Delivery date and time slot are joined with no separator.
			yuyueshijian.setText(mlList.get(position).get("psrq").toString()+mlList.get(position).get("pssd").toString());
			beizhu.setText(mlList.get(position).get("khly").toString());
			
			// The product block is emptied first, so rows left from a recycled view are not
			// appended twice.
			shangpinqingdan.removeAllViews();
			System.out.println("==========数量================"+asd.get(position).size());
			for (int i = 0; i < asd.get(position).size(); i++) {
				View mView = getLayoutInflater().inflate(R.layout.shangpinqingdan, null);
				TextView xuhao = (TextView) mView.findViewById(R.id.xuhao);
				TextView shangpinmingcheng = (TextView) mView.findViewById(R.id.shangpinmingcheng);
				TextView shuliang = (TextView) mView.findViewById(R.id.shuliang);
				// Line numbers start at 1, so the first product shows "1".
				xuhao.setText(""+(i+1));
				shangpinmingcheng.setText(asd.get(position).get(i).get("cpmc"));
				shuliang.setText(asd.get(position).get(i).get("cpsl")+"桶");
				shangpinqingdan.addView(mView);
			}
			
			return convertView;
		}
		
	}

	@Override
	public void onRefresh() {
		getUserDCAddress();
	}

	@Override
	public void onLoadMore() {
		System.out.println("+++++++++pages+++++++++"+pages);
		System.out.println("+++++++++num+++++++++"+num);
		// Before any successful response there is no page count, so page 1 is loaded instead.
		if (pages == null) {
			getUserDCAddress();
			return;
		}
		// Together the two conditions mean pages is less than num. With pages "3": after page 3
		// loads num is 4, so the footer is only stopped; with num at 3 the request for page 3 is
		// made.
		if (Integer.parseInt(pages)<=num && Integer.parseInt(pages)!=num) {
			onLoad();
		}else{
			getUserDCAddress_more();
		}
	}
	
	private void onLoad() {
		System.out.println("+++++++++去掉刷新+++++++++");
		mlListView.setRefreshTime(getDate());
		mlListView.stopRefresh();
		mlListView.stopLoadMore();
	}

	/**
	 * Formats the current local time for the list header's last-refresh label.
	 */
	private String getDate() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		dateString = sDateFormat.format(new java.util.Date());
		return dateString;
	}
	
}
