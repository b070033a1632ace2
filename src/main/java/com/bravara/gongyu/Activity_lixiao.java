/*
 * Shows a paged, filterable list of students fetched as JSON and opens a detail screen when a row
 * is tapped. Startup runs as a chain through MyHandler_lixiao: the department list request posts
 * 100 when it finishes, the handler then starts the grade list request, and that request's success
 * posts 300, which loads the first student page. The four pop-up filters and the search box each
 * set a query field, clear the rows already shown, reset num to page 1 and reload. Pull-to-refresh
 * does the same, and load-more asks for the page number the server last returned. A sequence
 * counter lets only the newest student request change the list.
 */
package com.bravara.gongyu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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

public class Activity_lixiao extends Activity implements XListView.IXListViewListener,View.OnClickListener {
	ImageView back;
	XListView mlistview;
	EditText sousuo;
	TextView yuanxi,xingbie,nianji,yituisu;
	/**
	 * One map per department in response order; entry i here matches slot i+1 of yuanxi_shuzu,
	 * because slot 0 holds the catch-all choice.
	 */
	private ArrayList<HashMap<String, String>> mlist_yuanxi = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> mlist_nianji = new ArrayList<HashMap<String, String>>();
	/**
	 * mlist_xuesheng holds every row shown so far and is what Myadapter reads;
	 * mlist_xuesheng_fenye holds only the latest response's page until that page is appended.
	 */
	private ArrayList<HashMap<String, String>> mlist_xuesheng = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> mlist_xuesheng_fenye = new ArrayList<HashMap<String, String>>();
	Myadapter myadapter;
	MyHandler_lixiao hand;
    String[] yuanxi_shuzu,xingbie_shuzu,nianji_shuzu;
    /**
     * Page to request next, kept as text; each response's nextPage replaces it, and "0" stops
     * load-more.
     */
    String num = "1";
    /**
     * An empty id means no filter; each id goes into the query string as it stands, so all empty
     * asks for every student.
     */
    String yuanxi_id="",xingbie_id="",nianji_id="",yituisu_id ="";
    String search="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lixiao);
		// The loading dialog stays up until the first student page or a failed student request
		// dismisses it.
		Loading.getdialog(this);
		myadapter = new Myadapter();
		// init must run before init_yuanxi because the request callbacks post to hand, which init
		// creates.
		init();
		init_yuanxi();
	}

	public void init(){
		hand = new MyHandler_lixiao();
		back = (ImageView)findViewById(R.id.back_gongyu);
		mlistview = (XListView)findViewById(R.id.list);
		sousuo= (EditText)findViewById(R.id.sousuo);
		yuanxi= (TextView)findViewById(R.id.yuanxi);
		xingbie= (TextView)findViewById(R.id.xingbie);
		nianji= (TextView)findViewById(R.id.nianji);
	    yituisu= (TextView)findViewById(R.id.yituisu);
	    
		// Turns on the load-more footer; pull and load gestures come back to onRefresh and
		// onLoadMore through the listener set below.
		mlistview.setPullLoadEnable(true);
		mlistview.setHeaderDividersEnabled(false);  
		mlistview.setFooterDividersEnabled(false);
		mlistview.setXListViewListener(this);
		
		back.setOnClickListener(this);
		yuanxi.setOnClickListener(this);
		xingbie.setOnClickListener(this);
		nianji.setOnClickListener(this);
		yituisu.setOnClickListener(this);
		
		sousuo.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Every edit restarts from page 1 with the trimmed text; fast typing fires several
				// requests, but only the last passes the sequence check.
				num="1";
				search = sousuo.getText().toString().trim();
				mlist_xuesheng.clear();
				init_xuesheng();
			}
		});

		
	}
	//----------------所有院系列表---------------
		private void init_yuanxi(){
			String GET_CT_LIST_URL = "http://dorm-service.example:8080/api/rest/yx/list";
			AsyncHttpClient client = new AsyncHttpClient();
			        client.get(GET_CT_LIST_URL, new JsonHttpResponseHandler() {
			            @Override
			            public void onFailure(int statusCode, Header[] headers,
			                                  Throwable throwable, JSONObject errorResponse) {
			                // Both failure overloads leave only the catch-all choice and still
			                // post 100, so grade loading goes ahead.
			                super.onFailure(statusCode, headers, throwable, errorResponse);
			                yuanxi_shuzu = new String[]{"全部"};
			                hand.sendEmptyMessage(100);
			            }
			            @Override
			            public void onFailure(int statusCode, Header[] headers,
			                                  String responseString, Throwable throwable) {
			                super.onFailure(statusCode, headers, responseString, throwable);
			                yuanxi_shuzu = new String[]{"全部"};
			                hand.sendEmptyMessage(100);
			            }
			            @Override
			            public void onSuccess(int statusCode, Header[] headers,
			                                  JSONArray response) {
			                super.onSuccess(statusCode, headers, response);
			                for (int i = 0; i < response.length(); i++) {
			                    JSONObject jsonObject = null;
								// The try sits inside the loop, so a malformed element is skipped
								// and the rest are kept.
								try {
									jsonObject = response.getJSONObject(i);
									HashMap<String, String> temp = new HashMap<String, String>();

			                        Iterator<String> iterator = jsonObject.keys();	//所有key键
									while (iterator.hasNext()) {
					                    String key = iterator.next();
					                    // Every value becomes text by concatenation, so a JSON
					                    // null is stored as "null".
					                    String value = jsonObject.get(key)+"";
					                    temp.put(key, value);
					                }
									mlist_yuanxi.add(temp);
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
							    
			                }
							// Example: three departments give an array of four, with slot 0 the
							// catch-all and slots 1 to 3 the yxmc names in response order.
							yuanxi_shuzu = new String[mlist_yuanxi.size()+1];
							for(int j=0;j<mlist_yuanxi.size()+1;j++){
								if(j==0){
									yuanxi_shuzu[j]="全部";
								}else{
									yuanxi_shuzu[j] = mlist_yuanxi.get(j-1).get("yxmc");
								}
								
							}
							Message msg = new Message();
							msg.what=100;
							hand.sendMessage(msg);
			            }
			     
			        });
		}
		//----------------年级列表---------------
			private void init_nianji(){
				String GET_CT_LIST_URL = "http://dorm-service.example:8080/api/rest/nj/list";
				AsyncHttpClient client = new AsyncHttpClient();
				        client.get(GET_CT_LIST_URL, new JsonHttpResponseHandler() {
				            @Override
				            public void onSuccess(int statusCode, Header[] headers,
				                                  JSONArray response) {
				                super.onSuccess(statusCode, headers, response);
				                // This try wraps the whole loop, so one bad element ends the parse
				                // before 300 is posted.
				                try{
				                for (int i = 0; i < response.length(); i++) {
				                    JSONObject jsonObject = response.getJSONObject(i);
				                    HashMap<String, String> temp = new HashMap<String, String>();

				                        Iterator<String> iterator = jsonObject.keys();	//所有key键
										while (iterator.hasNext()) {
						                    String key = iterator.next();
						                    String value = jsonObject.get(key)+"";
						                    temp.put(key, value);
						                }
										mlist_nianji.add(temp);
				                    
				                  
				                }
								nianji_shuzu = new String[mlist_nianji.size()+1];
								for(int j=0;j<mlist_nianji.size()+1;j++){
									if(j==0){
										nianji_shuzu[j]="全部";
									}else{
										// label is what the picker shows; the matching value is
										// what the filter sends.
										nianji_shuzu[j] = mlist_nianji.get(j-1).get("label");
									}
									
								}
								Message msg = new Message();
								msg.what=300;
								hand.sendMessage(msg);
							} catch (JSONException e) {
								e.printStackTrace();
							}
				            }
				     
				        });
			}
			//----------------学生列表---------------
			private void init_xuesheng(){
				// Empties the page buffer; callers that start over have already cleared
				// mlist_xuesheng, so the notify shows an empty list while the request runs.
				mlist_xuesheng_fenye.clear();
				myadapter.notifyDataSetChanged();
				// Each call takes a new number and its callbacks compare it with xuesheng_seq, so
				// responses from superseded requests are ignored.
				final int seq = ++xuesheng_seq;
				// Query built from the four filter ids, num as the page, a fixed page size of 10,
				// and the search text.
				String GET_CT_LIST_URL = "http://dorm-service.example:8080/api/rest/student/lx/list?yxid="+yuanxi_id+"&tszt="+yituisu_id+"&xb="+xingbie_id+"&nj="+nianji_id+"&pageNo="+num+"&pageSize=10"+"&search="+search;
				System.out.println("===============dsgj===="+GET_CT_LIST_URL);
				AsyncHttpClient client = new AsyncHttpClient();
				client.get(GET_CT_LIST_URL, new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
						// Only the newest request may stop the spinners and close the loading
						// dialog.
						if (seq == xuesheng_seq) {
							onLoad();
							Loading.dismiss();
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						if (seq == xuesheng_seq) {
							onLoad();
							Loading.dismiss();
						}
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							if (seq != xuesheng_seq) return;
							// nextPage is stored before the rows are parsed; a "0" here later
							// blocks onLoadMore.
							num=response.getString("nextPage");
							JSONArray marry = response.getJSONArray("list");
							for (int i = 0; i < marry.length(); i++) {
								JSONObject jsonObject = marry.getJSONObject(i);
								HashMap<String, String> temp = new HashMap<String, String>();
								Iterator<String> iterator = jsonObject.keys();	//所有key键
								while (iterator.hasNext()) {
									String key = iterator.next();
									String value = jsonObject.get(key)+"";
									temp.put(key, value);
								}
								mlist_xuesheng_fenye.add(temp);
							}

							// Example: page 1 adds 10 rows, and load-more with num "2" adds 10
							// more, giving 20 shown.
							mlist_xuesheng.addAll(mlist_xuesheng_fenye);
							// The adapter is attached on the first successful load only; later
							// loads just notify it.
							if(aaa==true){
								mlistview.setAdapter(myadapter);
								aaa=false;
							}else{
								 myadapter.notifyDataSetChanged();
							}
							
							onLoad();
						    Loading.dismiss();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				
				});
			}
			
			@Override
			public void onRefresh() {
				// Drops all rows and starts again from page 1 with the current filters.
				mlist_xuesheng.clear();
				num="1";
				init_xuesheng();
			}

			@Override
			public void onLoadMore() {
		    	// A "0" from the server means there is no further page, so only the footer spinner
		    	// is stopped.
		    	if(!num.equals("0")){
		    		init_xuesheng();
		    	}else{
		    		onLoad();
		    	}
				
				
			}
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.back_gongyu:
					finish();
					break;
				case R.id.yuanxi:
				    // The loading dialog opens with the picker; backing out dismisses it through
				    // the cancel listener, and choosing an item starts a load that dismisses it.
				    Loading.getdialog(this);
				    AlertDialog.Builder builder2 = new AlertDialog.Builder(this,R.style.dialog);
					builder2.setItems(yuanxi_shuzu, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mlist_xuesheng.clear();
							num="1";
							if(which==0){
								yuanxi_id="";
								yuanxi.setText("院系"+"∨");
							}else{
								// which-1 skips the catch-all slot; for example, which=2 takes the
								// yxid of mlist_yuanxi entry 1.
								yuanxi_id = mlist_yuanxi.get(which-1).get("yxid");//院系id
								// The header keeps only the first two characters of the chosen
								// name plus the arrow mark.
								String str = yuanxi_shuzu[which].substring(0,2);
								yuanxi.setText(str+"∨");
							}
							init_xuesheng();
						}
					});
					builder2.setOnCancelListener(Loading.DISMISS_ON_CANCEL);
					builder2.show();
					break;
				case R.id.xingbie: 
				    Loading.getdialog(this);
				    
					AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.dialog);

					// This local array shadows the field of the same name; the chosen label itself
					// is sent as xb.
					final String[] xingbie_shuzu = {"全部","男","女"};
					builder.setItems(xingbie_shuzu, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mlist_xuesheng.clear();
							num="1";
							if(which==0){
								xingbie_id="";
								xingbie.setText("性别"+"∨");
							}else{
								xingbie_id = xingbie_shuzu[which];
								xingbie.setText(xingbie_shuzu[which]+"∨");
							}
							init_xuesheng();
						}
					});
					builder.setOnCancelListener(Loading.DISMISS_ON_CANCEL);
					builder.show();
					break;
				case R.id.nianji:
				    Loading.getdialog(this);
					AlertDialog.Builder builder4 = new AlertDialog.Builder(this,R.style.dialog);
					builder4.setItems(nianji_shuzu, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mlist_xuesheng.clear();
							num="1";
							if(which==0){
								nianji_id="";
								nianji.setText("年级"+"∨");
							}else{
								// Sends the grade's value while the header shows its label.
								nianji_id = mlist_nianji.get(which-1).get("value");
								nianji.setText(nianji_shuzu[which]+"∨");
							}
							init_xuesheng();
						}
					});
					builder4.setOnCancelListener(Loading.DISMISS_ON_CANCEL);
					builder4.show();
					break;
					
				case R.id.yituisu:
				    Loading.getdialog(this);
					final String[] yituisu_shuzu = {"全部","未退宿","已退宿"};
					// Parallel to the labels: which=2 sends tszt=1, and which=0 sends empty,
					// meaning no filter.
					final String[] yituisu_shuzu_id = {"","0","1"};
					AlertDialog.Builder builder3 = new AlertDialog.Builder(this,R.style.dialog);
					builder3.setItems(yituisu_shuzu, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mlist_xuesheng.clear();
							num="1";
							if(which==0){
								yituisu_id="";
								yituisu.setText("退宿"+"∨");
							}else{
								yituisu_id = yituisu_shuzu_id[which];
								yituisu.setText(yituisu_shuzu[which]+"∨");
							}
							init_xuesheng();
						}
					});
					builder3.setOnCancelListener(Loading.DISMISS_ON_CANCEL);
					builder3.show();
					break;
				default:
					break;
				}
			}	
			
			/**
			 * aaa is true until the first successful student load attaches the adapter;
			 * xuesheng_seq is raised by every init_xuesheng call.
			 */
			boolean aaa=true;
			int xuesheng_seq = 0;
			private void onLoad() {
				System.out.println("===============dsgj====");
				// Stamps today's date on the header, then stops both the refresh and load-more
				// animations.
				mlistview.setRefreshTime(getDate());
				
				 mlistview.stopRefresh();
				 mlistview.stopLoadMore();
			}

	 
			/**
			 * Each row is the mlist_xuesheng entry at the same position.
			 */
			class Myadapter extends BaseAdapter{

				@Override
				public int getCount() {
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
				public View getView(final int position, View convertView, ViewGroup parent) {
					// Recycled row views are reused, and a new one is inflated only when none is
					// given.
					if (convertView == null) {
						convertView = LayoutInflater.from(Activity_lixiao.this).inflate(R.layout.activity_lixiao_item, null);
					}
					// The listener below is replaced on every bind, so a recycled row always opens
					// the student now at its position.
					final int aa=position;
					ImageView touxiang = (ImageView)convertView.findViewById(R.id.xueshengtouxiang);
					TextView xingming = (TextView)convertView.findViewById(R.id.xingminghexingbie);
					TextView xueyuan = (TextView)convertView.findViewById(R.id.xueyuan);
					TextView nianjia_item = (TextView)convertView.findViewById(R.id.nianji);
					TextView shifoutuisu = (TextView)convertView.findViewById(R.id.shifoutuisu);
					
					xingming.setText(mlist_xuesheng.get(position).get("xm")+"     "+mlist_xuesheng.get(position).get("xb"));
					xueyuan.setText(mlist_xuesheng.get(position).get("yx"));
					nianjia_item.setText(mlist_xuesheng.get(position).get("nj")+"级");
					ImageLoader.getInstance().displayImage("http://dorm-service.example:8080/"+mlist_xuesheng.get(position).get("zp"), touxiang);
					
					// A tszt of "0" shows one status text; any other value shows the other.
					if(mlist_xuesheng.get(position).get("tszt").equals("0")){
						shifoutuisu.setText("未退宿");
					}else{
						shifoutuisu.setText("已退宿");
					}
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Activity_lixiao.this,Activity_xiangqing.class);
							// Passes xh, which Activity_xiangqing reads to fetch that student's
							// details.
							intent.putExtra("xh", mlist_xuesheng.get(aa).get("xh"));
							startActivity(intent);
						}
					});
					

			
					return convertView;
				}
				
			}
			
			/**
			 * Created on the main thread in init, so handleMessage, and the requests it starts,
			 * run on that thread; 100 starts the grade load and 300 starts the student load.
			 */
			class MyHandler_lixiao extends Handler{
				@Override
				public void handleMessage(android.os.Message msg) {
					super.handleMessage(msg);
					int number = msg.what;
					if (number == 100)
						init_nianji();
					else if(number == 300)
						init_xuesheng();
				};
				
			};
			String dateString;
			 private String getDate() {
					// Date only, as yyyy-MM-dd; dateString keeps the last stamp.
					SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
					dateString = sDateFormat.format(new Date());
					return dateString;
		     }

}
