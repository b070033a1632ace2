/*
 * Lists the dishes for the "ctid" passed in the launching Intent. The user can filter them by
 * name, switch each dish's "Iswm" value one at a time or all at once, delete a dish, and open
 * DC_Manage_DishInfo to add a dish or show one. getDishFromNet fills itemData from a JSON array
 * fetched from the server and copies it into itemChange. The adapter reads itemChange directly, so
 * itemChange is always the shown subset and holds the same map objects as itemData. Switching
 * "Iswm" edits the map in place, then POSTs a JSON array of TimeID/TimeName pairs; a delete, or a
 * failed all-at-once POST, reloads the whole list from the server.
 */
package com.bravara.main.dating.dc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DC_Manage_DishList extends Activity {
	private ImageView dc_manage_dish_back;
	private TextView dc_manage_dish_title;
	private TextView dc_manage_dish_add;
	private EditText dc_manage_dish_reach;
	private ListView dc_manage_dish_list;
	private CheckBox dc_manage_dish_checkall;
	dc_manage_dish_list_adapter adapter;
	/**
	 * Not read or written anywhere in this class.
	 */
	private HashMap<String, String> restauntInfo;
	String ctid, ctname;
	String sousuo;
	/**
	 * Every dish from the last successful load, one map per JSON object with each value kept as
	 * text.
	 */
	private ArrayList<HashMap<String, String>> itemData = new ArrayList<HashMap<String, String>>();
	/**
	 * The rows currently shown, whether all of itemData or the ones whose name matches the search
	 * text; the adapter holds this exact list, so clearing and refilling it is what changes the
	 * screen.
	 */
	private ArrayList<HashMap<String, String>> itemChange = new ArrayList<HashMap<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature only takes effect when called before setContentView, so this order
		// must stay.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dc_manage_dish);

		ctid = getIntent().getStringExtra("ctid");
		ctname = getIntent().getStringExtra("ctname");

		setupView();
		// initData starts an asynchronous fetch that reads the adapter field in its callback. That
		// works only because the callback runs after onCreate returns, by which time the next line
		// has assigned the adapter.
		initData();
		// The adapter is given itemChange itself rather than a copy, so later changes to that list
		// reach it through notifyDataSetChanged or setAdapter.
		adapter = new dc_manage_dish_list_adapter(DC_Manage_DishList.this,
				itemChange);
		addListener();
	}

	/**
	 * These URL fields are rebuilt just before each request that uses them, so their old values
	 * are never relied on.
	 */
	private String DEL_DISH_URL;
	private String GET_DISH_URL;
	private String SAVE_DISH_WM;

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first start as well as on every return from DC_Manage_DishInfo, so additions and
		// edits made there appear in the list.
		getDishFromNet();
	}

	private void setupView() {
		dc_manage_dish_back = (ImageView) findViewById(R.id.dc_manage_dish_back);
		dc_manage_dish_title = (TextView) findViewById(R.id.dc_manage_dish_title);
		dc_manage_dish_add = (TextView) findViewById(R.id.dc_manage_dish_add);
		dc_manage_dish_reach = (EditText) findViewById(R.id.dc_manage_dish_reach);
		dc_manage_dish_list = (ListView) findViewById(R.id.dc_manage_dish_list);
		dc_manage_dish_checkall = (CheckBox) findViewById(R.id.dc_manage_dish_checkall);
	}

	private void initData() {
		getDishFromNet();
		// This runs before addListener attaches the check-all listener, so unchecking here sends
		// nothing to the server.
		dc_manage_dish_checkall.setChecked(false);
	}

	private void addListener() {
		dc_manage_dish_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DC_Manage_DishList.this.finish();
			}
		});

		// Open the dish editor to add a new dish
		dc_manage_dish_add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DC_Manage_DishList.this,
						DC_Manage_DishInfo.class);
				intent.putExtra("panduan", "tianjia");
				intent.putExtra("ID", "");
				intent.putExtra("ctid", ctid);
				intent.putExtra("CtName", ctname);
				// "bianhao" receives the number of rows shown now, so with a search filter active
				// it is smaller than the total number of dishes.
				intent.putExtra("bianhao", itemChange.size() + "");
				DC_Manage_DishList.this.startActivity(intent);
			}
		});

		// Set the takeaway flag of all shown dishes and save it on the server
		dc_manage_dish_checkall
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						try {
							// Only the rows in itemChange are changed, so with a filter active the
							// dishes hidden by it keep their value. Because the maps are shared,
							// itemData sees the change too.
							for (int i = 0; i < itemChange.size(); i++) {
								if (isChecked)

									itemChange.get(i).put("Iswm", "1");
								else

									itemChange.get(i).put("Iswm", "0");
							}

							System.out
									.println("==============\u6539\u7f16=========================");
							SAVE_DISH_WM = "http://canteen.example/cyfw/cyfwWcf/UpdateCYFW_Cpxx";
							AsyncHttpClient client = new AsyncHttpClient();
							JSONArray jsonArray = new JSONArray();
							// Builds one object per shown dish. For example, two shown dishes with
							// IDs "12" and "15", after checking, give
							// [{"TimeID":"12","TimeName":1},{"TimeID":"15","TimeName":1}]. The IDs
							// stay strings because the maps store text.
							for (int j = 0; j < itemChange.size(); j++) {
								JSONObject jsonObject = new JSONObject();
								jsonObject.put("TimeID", itemChange.get(j)
										.get("ID"));
								if (itemChange.get(j).get("Iswm").equals("1"))
									jsonObject.put("TimeName", 1);
								else
									jsonObject.put("TimeName", 0);
								jsonArray.put(jsonObject);
							}

							StringEntity entity;
							entity = new StringEntity(jsonArray.toString(),
									"UTF-8");
							client.addHeader("Accept", "application/json");
							client.addHeader("Content-type", "application/json");
							client.post(DC_Manage_DishList.this, SAVE_DISH_WM,
									entity, "application/json;charset=utf-8",
									new AsyncHttpResponseHandler() {

										@Override
										public void onSuccess(int statusCode,
												Header[] headers,
												byte[] responseBody) {
											Toast.makeText(
													DC_Manage_DishList.this,
													"\u4fee\u6539\u6210\u529f", Toast.LENGTH_SHORT)
													.show();
											// The maps were already changed before the request, so
											// a refresh is enough to show the new checkbox states.
											adapter.notifyDataSetChanged();
										}

										@Override
										public void onFailure(int statusCode,
												Header[] headers,
												byte[] responseBody,
												Throwable error) {
											Toast.makeText(
													DC_Manage_DishList.this,
													"\u4fee\u6539\u5931\u8d25", Toast.LENGTH_SHORT)
													.show();
											// Reloading replaces the values that were changed
											// locally with what the server holds, undoing the
											// change on screen.
											getDishFromNet();
										}
									});
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

		// Show the details of the tapped dish
		dc_manage_dish_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				Intent intent = new Intent(DC_Manage_DishList.this,
						DC_Manage_DishInfo.class);
				intent.putExtra("panduan", "zhanshi");

				// arg2 is a position in itemChange, the filtered list, so it matches the row that
				// was tapped even while a search is active.
				intent.putExtra("CtName", itemChange.get(arg2).get("CtName"));
				intent.putExtra("Cpxh", itemChange.get(arg2).get("Cpxh"));
				intent.putExtra("Lbmc", itemChange.get(arg2).get("Lbmc"));
				intent.putExtra("CpName", itemChange.get(arg2).get("CpName"));
				intent.putExtra("CpPrice", itemChange.get(arg2).get("CpPrice"));
				intent.putExtra("Iswm", itemChange.get(arg2).get("Iswm"));
				intent.putExtra("Iszz", itemChange.get(arg2).get("Iszz"));
				intent.putExtra("kcsl", itemChange.get(arg2).get("kcsl"));
				intent.putExtra("img", itemChange.get(arg2).get("CpPic"));
				intent.putExtra("CpPricexw", itemChange.get(arg2)
						.get("CpPricexw"));
				intent.putExtra("Cpkw", itemChange.get(arg2).get("Cpkw"));
				// "ctid" here comes from the dish's own "CtID" field, not from the ctid this
				// screen was opened with.
				intent.putExtra("ctid", itemChange.get(arg2).get("CtID"));
				intent.putExtra("Cpptjf", itemChange.get(arg2).get("Cpptjf"));
				intent.putExtra("ID", itemChange.get(arg2).get("ID"));
				intent.putExtra("bianhao", itemChange.size() + "");
				intent.putExtra("CpDw", itemChange.get(arg2).get("CpDw"));

				DC_Manage_DishList.this.startActivity(intent);
			}

		});

		// Filter the list by dish name
		dc_manage_dish_reach.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The list is rebuilt from itemData on every keystroke, so deleting characters
				// widens the match again. Matching is a case-sensitive substring test: with
				// "Rice", "Fried Rice" and "Noodles", typing "Rice" keeps the first two.
				itemChange.clear();
				if (dc_manage_dish_reach.getText().toString().equals("")) {
					// When the search text is empty, every dish is shown.
					itemChange.addAll(itemData);
					adapter.notifyDataSetChanged();
				} else {
					for (int i = 0; i < itemData.size(); i++) {
						if (itemData.get(i).get("CpName")
								.contains(dc_manage_dish_reach.getText().toString()))
							itemChange.add(itemData.get(i));
					}
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private void getDishFromNet() {

		// Requests every dish for this ctid, with "all" passed for the last two path parts.
		GET_DISH_URL = "http://canteen.example/cyfw/cyfwWcf/GetGlCpxxList/"
				+ ctid + "/all/all";

		AsyncHttpClient client = new AsyncHttpClient();
		client.get(GET_DISH_URL, new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// Both lists are cleared here, so a load replaces everything and the search
					// text is not applied again to the new data.
					itemData.clear();
					itemChange.clear();

					for (int i = 0; i < response.length(); i++) {
						JSONObject jsonObject = response.getJSONObject(i);
						HashMap<String, String> temp = new HashMap<String, String>();
						// Copy every field of the dish into the map as text
						for (Iterator iterator = jsonObject.keys(); iterator
								.hasNext();) {
							String key = (String) iterator.next();
							// Every value becomes a String through toString, so a numeric 1 is
							// stored as "1"; this is why "Iswm" is later compared with "1" and
							// "0".
							String value = jsonObject.get(key).toString();
							temp.put(key, value);
						}
						itemData.add(temp);
					}
					itemChange.addAll(itemData);
					// Setting the adapter again, rather than only notifying it, binds the list to
					// it the first time and redraws it on later loads.
					dc_manage_dish_list.setAdapter(adapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Reads rows straight from the list given to it, which in this activity is itemChange. Each
	 * row shows a number, the name, a checkbox for "Iswm" with a label, and a delete button. Every
	 * row's listeners post its change to the server.
	 */
	class dc_manage_dish_list_adapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<HashMap<String, String>> mData;

		public dc_manage_dish_list_adapter(Context context,
				ArrayList<HashMap<String, String>> data) {
			mContext = context;
			mData = data;
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the id, since no stable dish id is used here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A holder keeps the row's child views on the view's tag, so a recycled row skips
			// findViewById.
			final dc_manage_dish_list_item itemHolder;
			// This copy of position is captured by the listeners below. Each call replaces them,
			// so a recycled row always acts on the dish it now shows.
			final int i = position;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.dc_manage_dish_list_item, null);
				itemHolder = new dc_manage_dish_list_item();

				itemHolder.dc_manage_dish_list_item_num = (TextView) convertView
						.findViewById(R.id.dc_manage_dish_list_item_num);
				itemHolder.dc_manage_dish_list_item_dish = (TextView) convertView
						.findViewById(R.id.dc_manage_dish_list_item_dish);
				itemHolder.dc_manage_dish_list_item_checktv = (TextView) convertView
						.findViewById(R.id.dc_manage_dish_list_item_checktv);
				itemHolder.dc_manage_dish_list_item_check = (CheckBox) convertView
						.findViewById(R.id.dc_manage_dish_list_item_check);
				itemHolder.dc_manage_dish_list_item_del = (ImageView) convertView
						.findViewById(R.id.dc_manage_dish_list_item_del);

				convertView.setTag(itemHolder);
				System.out.println("=======================" + itemData.get(position));

			} else {
				itemHolder = (dc_manage_dish_list_item) convertView.getTag();
			}

			// The shown number is the position plus one, e.g. position 0 shows "1", so it follows
			// the filtered order, not any dish field.
			itemHolder.dc_manage_dish_list_item_num.setText((position + 1) + "");

			itemHolder.dc_manage_dish_list_item_dish.setText(mData.get(position)
					.get("CpName"));

			// 先显示外卖标记、再挂监听，显示行时不向服务器提交
			itemHolder.dc_manage_dish_list_item_check.setOnCheckedChangeListener(null);
			System.out.println("==============\u91cc\u9762========================");
			// A value other than "1" or "0" leaves the checkbox and label as the recycled view had
			// them.
			if (mData.get(position).get("Iswm").equals("1")) {
				itemHolder.dc_manage_dish_list_item_check.setChecked(true);
				itemHolder.dc_manage_dish_list_item_checktv.setText("\u652f\u6301");
			} else if (mData.get(position).get("Iswm").equals("0")) {
				itemHolder.dc_manage_dish_list_item_check.setChecked(false);
				itemHolder.dc_manage_dish_list_item_checktv.setText("\u4e0d\u652f\u6301");
			}

			/**
			 * Saves the takeaway flag of this dish when its checkbox changes.
			 */
			itemHolder.dc_manage_dish_list_item_check
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {

							if (isChecked) {
								itemHolder.dc_manage_dish_list_item_check
										.setChecked(true);
								itemHolder.dc_manage_dish_list_item_checktv
										.setText("\u652f\u6301");
								// Writing to the shared map keeps the row correct when it is
								// redrawn, and keeps itemData correct for later filtering.
								mData.get(i).put("Iswm", "1");

							} else {

								itemHolder.dc_manage_dish_list_item_check
										.setChecked(false);
								itemHolder.dc_manage_dish_list_item_checktv
										.setText("\u4e0d\u652f\u6301");
								mData.get(i).put("Iswm", "0");

							}
							try {
								SAVE_DISH_WM = "http://canteen.example/cyfw/cyfwWcf/UpdateCYFW_Cpxx";
								AsyncHttpClient client = new AsyncHttpClient();
								// Sends the same array format as the check-all path, but with just
								// this one dish.
								JSONArray jsonArray = new JSONArray();

								JSONObject jsonObject = new JSONObject();
								jsonObject.put("TimeID", mData.get(i).get("ID"));
								if (itemHolder.dc_manage_dish_list_item_check
										.isChecked())
									jsonObject.put("TimeName", 1);
								else
									jsonObject.put("TimeName", 0);
								jsonArray.put(jsonObject);

								StringEntity entity;
								entity = new StringEntity(jsonArray.toString(),
										"UTF-8");
								client.addHeader("Accept", "application/json");
								client.addHeader("Content-type",
										"application/json");
								client.post(DC_Manage_DishList.this, SAVE_DISH_WM,
										entity, "application/json;charset=utf-8",
										new AsyncHttpResponseHandler() {

											@Override
											public void onSuccess(
													int statusCode,
													Header[] headers,
													byte[] responseBody) {
												System.out.println("==================\u6210\u529f====================");
											}

											@Override
											public void onFailure(
													int statusCode,
													Header[] headers,
													byte[] responseBody,
													Throwable error) {
												Toast.makeText(
														DC_Manage_DishList.this,
														"\u6539\u53d8\u5931\u8d25",
														Toast.LENGTH_SHORT)
														.show();
											}
										});
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					});

			/**
			 * Asks for confirmation, then deletes the dish on the server.
			 */
			itemHolder.dc_manage_dish_list_item_del
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							new AlertDialog.Builder(DC_Manage_DishList.this)
									.setMessage("\u60a8\u786e\u5b9a\u5220\u9664\u6b64\u83dc\u54c1\u5417\uff1f")
									.setNegativeButton("\u53d6\u6d88", null)
									.setPositiveButton("\u786e\u5b9a",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// The dish ID is appended to the path, and the POST
													// carries no body.
													DEL_DISH_URL = "http://canteen.example/cyfw/cyfwWcf/DelCpxx/"
															+ mData.get(i).get(
																	"ID");
													AsyncHttpClient client = new AsyncHttpClient();
													client.post(DEL_DISH_URL,
															new AsyncHttpResponseHandler() {

																@Override
																public void onSuccess(
																		int statusCode,
																		Header[] headers,
																		byte[] responseBody) {
																	Toast.makeText(
																			DC_Manage_DishList.this,
																			"\u5220\u9664\u6210\u529f",
																			Toast.LENGTH_SHORT)
																			.show();
																	// On success the list is reloaded from the server
																	// instead of removing the row locally, so numbering
																	// and "bianhao" counts stay in line with the server.
																	getDishFromNet();
																}

																@Override
																public void onFailure(
																		int statusCode,
																		Header[] headers,
																		byte[] responseBody,
																		Throwable error) {

																	Toast.makeText(
																			DC_Manage_DishList.this,
																			"\u5220\u9664\u5931\u8d25",
																			Toast.LENGTH_SHORT)
																			.show();
																}
															});
												}

											}).show();
						}
					});

			return convertView;
		}
	}

	/**
	 * Holds one row's child views so getView can reuse them through the view's tag.
	 */
	class dc_manage_dish_list_item {

		TextView dc_manage_dish_list_item_num;
		TextView dc_manage_dish_list_item_dish;
		TextView dc_manage_dish_list_item_checktv;
		CheckBox dc_manage_dish_list_item_check;
		ImageView dc_manage_dish_list_item_del;

	}

}
