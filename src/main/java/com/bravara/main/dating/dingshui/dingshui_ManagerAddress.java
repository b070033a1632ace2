/*
 * Shows the signed-in user's delivery addresses, loaded from the server, and returns the user's
 * choice to the screen that opened it. The choice is either a list row or the self-pickup option,
 * and it is sent back through setResult with result code 0 before the activity finishes. The
 * add-address row at the list footer and each row's edit button open Dingshui_ManagerAddress_Add.
 * The delete and set-default buttons post to the server and then reload the list. The field
 * selectedPosition is shared by the click handlers and the adapter: "-1" means self-pickup is
 * chosen, "" means nothing is chosen, and a number is a row index.
 */
package com.bravara.main.dating.dingshui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.bravara.main.dating.dc.flippingloading.FlippingLoadingDialog;
import com.bravara.utils.ParseUtil;
import com.bravara.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class dingshui_ManagerAddress extends Activity implements OnClickListener, OnItemClickListener {

	private ImageView iv_back;

	private ListView lv_address;

	private FlippingLoadingDialog loadingDialog;
	private String url_address;
	/**
	 * Read from SharedPreferences in initArgs. It is used as the userid query parameter when
	 * loading, and as the last path segment when setting a default address.
	 */
	private String ManageID;
	private String url_delete;
	private String url_default;
	private LinearLayout footerViewLayout;
	/**
	 * Replaced by a fresh list after every successful load; onItemClick indexes into it with the
	 * tapped row position.
	 */
	private List<Map<String, String>> mAddress = new ArrayList<Map<String, String>>();
	private SharedPreferences sp;
	String selectedPosition = "";
	String selectedFlag = "";
	ImageView yuanquan_ziqv;
	LinearLayout selfPickupLayout;
	private String Mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dingshui_manageraddress);
		// The caller passes its current selection under "aaa", in the same encoding as
		// selectedPosition.
		selectedPosition = getIntent().getStringExtra("aaa");
		initView();

		addListener();
		// Runs after the views are bound but before the first onResume, so ManageID and Mobile are
		// already set when the first request URL is built.
		initArgs();
	}

	private void initArgs() {
		sp = getSharedPreferences("passwordFile", 0);
		ManageID = sp.getString("ManageID", "");
		Mobile = sp.getString("Mobile", "");
	}

	/**
	 * 
	 * 描述：每次返回刷新地址列表
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume covers the first display and also the return from the add or
		// edit screen, so saved changes appear without any extra callback.
		getUserDCAddress();
	}

	private void initView() {
		selfPickupLayout = (LinearLayout) findViewById(R.id.ziqv);
		yuanquan_ziqv = (ImageView) findViewById(R.id.dc_yuanquan_ziqv);
		System.out.println("=============aaa===============" + selectedPosition);
		// A value of "-1" shows the self-pickup circle as checked (yuanquanduihao); any other
		// value shows it unchecked (yuanquankduihao).
		if (selectedPosition.equals("-1")) {
			yuanquan_ziqv.setImageResource(R.drawable.yuanquanduihao);
		} else {
			yuanquan_ziqv.setImageResource(R.drawable.yuanquankduihao);

		}

		iv_back = (ImageView) findViewById(R.id.dc_manageraddress_back);
		lv_address = (ListView) findViewById(R.id.dc_manageraddress_listview);
		// The footer gets its own click listener that opens the add screen, so a footer tap does
		// not go through onItemClick's lookup in mAddress.
		footerViewLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dc_manageraddress_footer, null);
		lv_address.addFooterView(footerViewLayout);

	}

	private void addListener() {
		iv_back.setOnClickListener(this);
		lv_address.setOnItemClickListener(this);
		selfPickupLayout.setOnClickListener(this);
		footerViewLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(dingshui_ManagerAddress.this, Dingshui_ManagerAddress_Add.class);
				intent.putExtra("biaozhi", "add");
				intent.putExtra("ManageID", ManageID);
				startActivity(intent);

			}
		});
	}

	/**
	 * 
	 * 描述：获取用户地址列表
	 */
	private void getUserDCAddress() {
		// A new dialog is created for each load, so every reload shows its own spinner until a
		// callback dismisses it.
		loadingDialog = new FlippingLoadingDialog(dingshui_ManagerAddress.this, "正在加载，请稍后...");
		loadingDialog.show();
		url_address = "http://service.campus.example:88/smart/dddz/findbyid?" + "userid=" + ManageID;
		System.out.println("+++++++++++++++++++++++++++++++++结果+++++++++" + url_address);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url_address, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String result = new String(arg2);
				Map<String, String> map = null;
				try {
					final JSONObject jsonObject = new JSONObject(result);
					// The response must be a JSON object whose "data" field holds the address
					// array. Any parse or lookup exception is caught below, which dismisses the
					// dialog and shows a load-failed toast.
					String data = jsonObject.getString("data");
					mAddress = ParseUtil.parseJsonstrToList(data, map);

					// A new adapter is built on every load rather than updating the old one, so
					// rows always reflect the latest mAddress and selectedPosition.
					lv_address.setAdapter(new MAdapter(dingshui_ManagerAddress.this, mAddress));
					loadingDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
					loadingDialog.dismiss();
					Toast.makeText(dingshui_ManagerAddress.this, "加载失败", Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				// A network failure only hides the dialog; the list keeps whatever adapter it had
				// before.
				loadingDialog.dismiss();

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dc_manageraddress_back:
			finish();
			break;
		// Self-pickup returns the fixed address text "自取", the stored Mobile, and num "-1", the
		// same marker initView checks for.
		case R.id.ziqv:
			selectedFlag = "1";
			selectedPosition = "-1";
			yuanquan_ziqv.setImageResource(R.drawable.yuanquanduihao);
			Intent intent = new Intent();
			intent.putExtra("Address", "自取");
			intent.putExtra("UserTel", Mobile);
			intent.putExtra("num", selectedPosition);
			// Result code 0 has the same value as Activity.RESULT_CANCELED, so the caller must
			// read the extras rather than rely on the code to tell that a choice was made.
			setResult(0, intent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * 描述：选定一个地址
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		selectedFlag = "1";
		// The row index is kept as a string; for example, tapping the third address gives "2".
		selectedPosition = position + "";

		Map<String, String> map = mAddress.get(position);
		Intent intent = new Intent();
		// Address and phone go through StringUtils.avoidMapNotContainArg, while the id and name
		// fields are copied with plain map.get.
		intent.putExtra("Address", StringUtils.avoidMapNotContainArg(map, "dzxq"));
		intent.putExtra("UserTel", StringUtils.avoidMapNotContainArg(map, "lxdh"));
		intent.putExtra("lyid", map.get("lyid"));
		intent.putExtra("qyid", map.get("qyid"));
		intent.putExtra("lxrxm", map.get("lxrxm"));
		intent.putExtra("dzid", map.get("dzid"));
		intent.putExtra("num", selectedPosition);
		setResult(0, intent);
		finish();

	}

	/**
	 * Binds each address map to a row and wires that row's edit, delete and set-default buttons.
	 * It keeps the list it was given, so a later load needs a new adapter.
	 */
	private class MAdapter extends BaseAdapter {
		private LayoutInflater mInflater = null;
		private List<Map<String, String>> list;
		private Context context;

		private MAdapter(Context context, List<Map<String, String>> list) {
			this.context = context;
			this.mInflater = LayoutInflater.from(context);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Map<String, String> getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			final Map<String, String> map = getItem(position);

			viewHolder holder;
			// Recycled rows reuse the child views cached in the tag, so findViewById runs only
			// when a row is first inflated.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.dingshui_manageraddress_item, null);
				holder = new viewHolder();
				holder.tv_address = ((TextView) convertView.findViewById(R.id.dc_manageraddress_item_address));
				holder.tv_phone = ((TextView) convertView.findViewById(R.id.dc_manageraddress_item_phone));
				holder.iv_bj = ((ImageView) convertView.findViewById(R.id.dc_manageraddress_item_bj));
				holder.tv_edit = (LinearLayout) convertView.findViewById(R.id.bianji);
				holder.tv_delete = (LinearLayout) convertView.findViewById(R.id.shanchu);
				holder.tv_szmr = (LinearLayout) convertView.findViewById(R.id.sheweimoren);
				holder.sheweimoren = (ImageView) convertView.findViewById(R.id.sheweimoren_img);
				holder.name = (TextView) convertView.findViewById(R.id.name);

				convertView.setTag(holder);
			} else {
				holder = (viewHolder) convertView.getTag();
			}
			// The "#" characters are stripped only for display; selection and edit still pass the
			// raw dzxq value.
			holder.tv_address.setText(StringUtils.avoidMapNotContainArg(map, "dzxq").replace("#", "").trim());
			holder.tv_phone.setText(StringUtils.avoidMapNotContainArg(map, "lxdh"));
			System.out.println("==========看名字============="+ list.get(position).get("lxrxm"));
			holder.name.setText(list.get(position).get("lxrxm"));
			// With no prior selection, both circles follow dzzt. A row whose dzzt is "1" therefore
			// appears both as the default and as the selected address.
			if (selectedPosition.equals("")) {
				holder.iv_bj.setImageResource(R.drawable.yuanquanduihao);
				// 是否设为默认（1：默认）
				if(StringUtils.avoidMapNotContainArg(map, "dzzt").equals("1")){
				holder.sheweimoren.setImageResource(R.drawable.yuanquanduihao);

				holder.iv_bj.setImageResource(R.drawable.yuanquanduihao);}
				else{
					holder.sheweimoren.setImageResource(R.drawable.yuanquankduihao);

					holder.iv_bj.setImageResource(R.drawable.yuanquankduihao);
				}

			} else {

				// 是否设为默认（1：默认）
				if(StringUtils.avoidMapNotContainArg(map, "dzzt").equals("1")){
					holder.sheweimoren.setImageResource(R.drawable.yuanquanduihao);
					}
					else{
						holder.sheweimoren.setImageResource(R.drawable.yuanquankduihao);
					}
				// With "-1", no index matches, so every row is unchecked. With "2", only the third
				// row is checked.
				if (position == Integer.parseInt(selectedPosition)) {
					holder.iv_bj.setImageResource(R.drawable.yuanquanduihao);

				} else {
					holder.iv_bj.setImageResource(R.drawable.yuanquankduihao);

				}
			}

			// Listeners are set on every bind because recycled rows would otherwise keep handlers
			// tied to an earlier row's map.
			holder.tv_edit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// 地址
					final String dizhi = map.get("dzxq").toString();
					final String str_dh = map.get("lxdh").toString();
					final String xm = map.get("lxrxm").toString();
					final String dzid = map.get("dzid").toString();

					Intent intent = new Intent(dingshui_ManagerAddress.this, Dingshui_ManagerAddress_Add.class);
					intent.putExtra("dizhi", dizhi);
					intent.putExtra("dianhua", str_dh);
					intent.putExtra("dzid",  dzid);
					intent.putExtra("qyid", map.get("qyid").toString());
					intent.putExtra("lyid", map.get("lyid").toString());
					// biaozhi "gengxin" puts the shared add screen into update mode, while the
					// footer sends "add".
					intent.putExtra("biaozhi", "gengxin");
					intent.putExtra("xm", xm);

					startActivity(intent);
				}
			});
			holder.tv_delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The address id is placed in the URL path and the POST has no body. A 200
					// response reloads the list, so the deleted row disappears.
					url_delete = "http://service.campus.example:88/smart/dddz/delete/" +
							
				map.get("dzid").toString();
					AsyncHttpClient client = new AsyncHttpClient();
					client.post(url_delete, new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
							// Only status 200 counts as success here; other success-range codes
							// show the failure toast.
							if (200 == arg0) {
								Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
								getUserDCAddress();
							} else {
								Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();

							}

						}

						@Override
						public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
							Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();

						}
					});

				}
			});
			holder.tv_szmr.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The path carries the address id, then ManageID. After a 200 response the
					// reload shows the new dzzt values.
					url_default = "http://service.campus.example:88/smart/dddz/updatezt/" +
							map.get("dzid").toString() +
				 "/"+ ManageID;
					AsyncHttpClient client = new AsyncHttpClient();
					client.post(url_default, new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
							if (200 == arg0) {
								Toast.makeText(context, "设置成功", Toast.LENGTH_SHORT).show();
								getUserDCAddress();
							} else {
								Toast.makeText(context, "设置失败", Toast.LENGTH_SHORT).show();

							}

						}

						@Override
						public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
							Toast.makeText(context, "设置失败", Toast.LENGTH_SHORT).show();

						}
					});

				}
			});
			return convertView;
		}

	}

	/**
	 * Holds one row's child views in the row's tag for reuse by getView.
	 */
	class viewHolder {
		TextView tv_address;
		TextView tv_phone;
		ImageView iv_bj;
		ImageView sheweimoren;
		LinearLayout tv_edit;
		LinearLayout tv_delete;
		LinearLayout tv_szmr;
		TextView  name;

	}

}
