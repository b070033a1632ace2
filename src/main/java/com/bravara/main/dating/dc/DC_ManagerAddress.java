/*
 * Shows the signed-in user's delivery addresses, loaded from the server on every resume, and
 * returns the chosen one to the caller as an activity result. onCreate reads the "aaa" extra into
 * selectedIndex and marks the ziqv row. initArgs then loads MID and Mobile from the "passwordFile"
 * preferences that the network calls need. Tapping the ziqv row or a list item sets result code
 * RSP_ADDRESS with Address, UserTel, num and num1 extras and finishes. Each row's buttons either
 * open DC_ManagerAddress_Add for editing, or delete or set the default on the server and then
 * reload the list through getUserDCAddress.
 */
package com.bravara.main.dating.dc;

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

/**
 * 
 * 描述:地址管理界面
 */
public class DC_ManagerAddress extends Activity implements OnClickListener, OnItemClickListener {
	/**
	 * Icon that shows whether the ziqv row is the current selection.
	 */
	ImageView yuanquan_ziqv;
	private ImageView iv_back;
	private ListView lv_address;
	/**
	 * Rows parsed from the server JSON. Each load replaces the whole list, and onItemClick indexes
	 * into it by list position.
	 */
	private List<Map<String, String>> mAddress = new ArrayList<Map<String, String>>();
	private SharedPreferences sp;
	LinearLayout selfPickupLayout;
	private String MID;
	private String Mobile;
	private String url_address;
	private String url_delete;
	private String url_default;
	private LinearLayout footerViewLayout;
	private FlippingLoadingDialog loadingDialog;
	/**
	 * "-1" means the ziqv row was chosen; any other value is a list position as text. It is
	 * returned as "num", and selectedFlag is returned as "num1" and is set to "1" on either
	 * selection path.
	 */
	String selectedIndex="";
	String selectedFlag="";
	/**
	 * Result code passed to setResult on both selection paths, so the caller must check for 102.
	 */
	private static final int RSP_ADDRESS = 102;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 取消标题栏
		setContentView(R.layout.dc_manageraddress);
		// Must be read before initView, because initView compares it against "-1".
		selectedIndex=getIntent().getStringExtra("aaa");
		initView();
		addListener();
		// MID is only read here, but the first load happens in onResume, which runs after
		// onCreate, so the request URL already carries MID.
		initArgs();

	}

	private void initArgs() {
		sp = DC_ManagerAddress.this.getSharedPreferences("passwordFile",
				Activity.MODE_PRIVATE);
		MID = sp.getString("MID", "");
		Mobile = sp.getString("Mobile", "");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here picks up rows added or edited in DC_ManagerAddress_Add once that screen
		// finishes and this one resumes.
		getUserDCAddress();
	}

	private void initView() {
		selfPickupLayout = (LinearLayout) findViewById(R.id.ziqv);
		yuanquan_ziqv = (ImageView) findViewById(R.id.dc_yuanquan_ziqv);
		System.out.println("=============aaa==============="+selectedIndex);
		// For example, "-1" shows the ticked icon and "2" shows the unticked one.
		if(selectedIndex.equals("-1")){
			yuanquan_ziqv.setImageResource(R.drawable.yuanquanduihao);
		}else{
			yuanquan_ziqv.setImageResource(R.drawable.yuanquankduihao);
		}
		iv_back = (ImageView) findViewById(R.id.dc_manageraddress_back);
		lv_address = (ListView) findViewById(R.id.dc_manageraddress_listview);
		footerViewLayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.dc_manageraddress_footer, null);
		// The footer is attached before any adapter is set and serves as the add button below the
		// rows.
		lv_address.addFooterView(footerViewLayout);
	}

	private void addListener() {
		iv_back.setOnClickListener(this);
		lv_address.setOnItemClickListener(this);
		selfPickupLayout.setOnClickListener(this);
		footerViewLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DC_ManagerAddress.this,
						DC_ManagerAddress_Add.class);
				// With "add", DC_ManagerAddress_Add posts a new row rather than updating an
				// existing ID.
				intent.putExtra("biaozhi", "add");
				intent.putExtra("MID", MID);
				startActivity(intent);
			}
		});
	}

	private void getUserDCAddress() {
		// A new dialog is created for each load, and both callbacks dismiss it.
		loadingDialog = new FlippingLoadingDialog(this, "正在加载，请稍后...");
		loadingDialog.show();
		url_address = "http://canteen.example/cyfw/cyfwWcf/GetAddressList/" + MID;
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url_address, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				try {
					// A parse exception falls to the catch below, which keeps the previous adapter
					// and shows a toast.
					mAddress = ParseUtil.parseJsonstrToList(result, null);
					System.out.println("+++++++++++++++++++++++++++++++++回来了吗？+++++++++");
					// A fresh adapter is set each time because mAddress is now a different list
					// object from the one the old adapter holds.
					lv_address.setAdapter(new MAdapter(
							DC_ManagerAddress.this, mAddress));
					loadingDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
					loadingDialog.dismiss();
					Toast.makeText(DC_ManagerAddress.this, "加载失败",
							Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// On HTTP failure only the dialog is closed; the list keeps its last contents.
				loadingDialog.dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dc_manageraddress_back:
			this.finish();
			break;
		case R.id.ziqv:
			selectedFlag="1";
			// Unlike a list row, ziqv returns "-1" as num, Mobile from preferences as UserTel, and
			// fixed Address text instead of server data.
			selectedIndex="-1";
			yuanquan_ziqv.setImageResource(R.drawable.yuanquanduihao);
			Intent intent1 = new Intent();
			intent1.putExtra("Address", "餐厅自取");
			intent1.putExtra("UserTel", Mobile);
			intent1.putExtra("num", selectedIndex);
			intent1.putExtra("num1", selectedFlag);
			setResult(RSP_ADDRESS, intent1);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		selectedFlag="1";
		// For example, tapping the first row returns num "0".
		selectedIndex=position+"";
		// Missing Address or UserTel keys are handled by avoidMapNotContainArg when the extras are
		// filled.
		Map<String, String> map = mAddress.get(position);
		Intent intent = new Intent();
		intent.putExtra("Address",
				StringUtils.avoidMapNotContainArg(map, "Address"));
		intent.putExtra("UserTel",
				StringUtils.avoidMapNotContainArg(map, "UserTel"));
		intent.putExtra("num", selectedIndex);
		intent.putExtra("num1", selectedFlag);
		setResult(RSP_ADDRESS, intent);
		finish();
	}

	/**
	 * Holds the same list object that mAddress referenced when the adapter was built.
	 */
	private class MAdapter extends BaseAdapter {
		private LayoutInflater mInflater = null;
		private Context context;
		private List<Map<String, String>> list;

		private MAdapter(Context context, List<Map<String, String>> addressList) {
			this.context = context;
			mInflater = LayoutInflater.from(context);
			list = addressList;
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Final so that the three click listeners below capture this row's data.
			final Map<String, String> map = getItem(position);
			viewHolder holder = null;
			// Recycled rows reuse the holder stored in the tag, so findViewById runs only when a
			// row is first inflated.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.dc_manageraddress_item, null);
				holder = new viewHolder();
				holder.tv_address = (TextView) convertView
						.findViewById(R.id.dc_manageraddress_item_address);
				holder.tv_phone = (TextView) convertView
						.findViewById(R.id.dc_manageraddress_item_phone);
				holder.iv_bj = (ImageView) convertView
						.findViewById(R.id.dc_manageraddress_item_bj);
				holder.tv_edit = (ImageView) convertView
						.findViewById(R.id.dc_manageraddress_item_bianji);
				holder.tv_delete = (ImageView) convertView
						.findViewById(R.id.dc_manageraddress_item_delete);
				holder.tv_szmr = (TextView) convertView
						.findViewById(R.id.dc_manageraddress_item_szmr);
				holder.shanchudizhi = (LinearLayout) convertView
						.findViewById(R.id.shanchudizhi);
				holder.bianjidizhi = (LinearLayout) convertView
						.findViewById(R.id.bianjidizhi);
				holder.sheweimorendizhi = (LinearLayout) convertView
						.findViewById(R.id.sheweimorendizhi);
				convertView.setTag(holder);
			} else {
				holder = (viewHolder) convertView.getTag();
			}
			holder.tv_address.setText(StringUtils.avoidMapNotContainArg(map,
					"Address"));
			holder.tv_phone.setText(StringUtils.avoidMapNotContainArg(map,
					"UserTel"));
			String defaultAddress = StringUtils.avoidMapNotContainArg(map,
					"DefaultAddress");
			// DefaultAddress "1" disables the label and shows the yellow icon. Any other value,
			// including a missing key, keeps the label enabled and shows the white icon.
			if (defaultAddress.equals("1")) {
				holder.tv_szmr.setText("默认地址");
				holder.tv_szmr.setEnabled(false);
				holder.iv_bj.setImageResource(R.drawable.yuanquan_huang);
			} else {
				holder.tv_szmr.setText("设置为默认地址");
				holder.tv_szmr.setEnabled(true);
				holder.iv_bj.setImageResource(R.drawable.yuanquan_bai);
			}
			// 编辑地址
			holder.bianjidizhi.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					String str_dz = map.get("Address").toString();
					String str_dh = map.get("UserTel").toString();
					Intent intent = new Intent(DC_ManagerAddress.this,
							DC_ManagerAddress_Add.class);
					// Passes ID, Address and UserTel together with "gengxin", so the edit screen
					// prefills the fields and saves under this ID.
					intent.putExtra("ID", map.get("ID").toString());
					intent.putExtra("dizhi", str_dz);
					intent.putExtra("dianhua", str_dh);
					intent.putExtra("biaozhi", "gengxin");
					startActivity(intent);
				}
			});
			// 删除地址
			holder.shanchudizhi.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					url_delete = "http://canteen.example/cyfw/cyfwWcf/DelAddress/"
							+ map.get("ID").toString();
					AsyncHttpClient client = new AsyncHttpClient();
					client.post(url_delete, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							if (200 == statusCode) {
								String result = new String(responseBody);
								// Success is detected when "ok" appears anywhere in the body.
								if (result.contains("ok")) {// 删除成功
									// list.size() is still the count before deletion, so 1 means
									// the last address was removed and the stored selection is
									// cleared.
									if (1 == list.size()) {
										getSharedPreferences("selectAddress",
												MODE_PRIVATE).edit().clear()
												.commit();
									}
									// The stored selection is also cleared when its ID matches the
									// deleted row, for example stored "12" and deleted ID "12".
									if (getSharedPreferences("selectAddress",
											MODE_PRIVATE).getString("ID", "")
											.equals(map.get("ID"))) {
										getSharedPreferences("selectAddress",
												MODE_PRIVATE).edit().clear()
												.commit();
									}
									Toast.makeText(context, "删除成功",
											Toast.LENGTH_SHORT).show();
									// The reload sets a new adapter built from the server's
									// updated list.
									getUserDCAddress();
								} else { // 删除失败

									Toast.makeText(context, "删除失败",
											Toast.LENGTH_SHORT).show();
								}
							} else { // 删除失败
								Toast.makeText(context, "删除失败",
										Toast.LENGTH_SHORT).show();
							}

						}

						@Override
						public void onFailure(int statusCode,
								Header[] headers, byte[] responseBody,
								Throwable error) {
							Toast.makeText(context, "删除失败",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			});
			// 设置默认地址
			holder.sheweimorendizhi.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The URL carries the row ID first and then MID.
					url_default = "http://canteen.example/cyfw/cyfwWcf/SetAddress/"
							+ map.get("ID").toString() + "/" + MID;
					AsyncHttpClient client = new AsyncHttpClient();
					client.post(url_default, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							if (200 == statusCode) {
								String result = new String(responseBody);
								if (result.contains("ok")) {// 设置成功
									Toast.makeText(context, "设置成功",
											Toast.LENGTH_SHORT).show();
									// The reload redraws every row's DefaultAddress marker from
									// the server's data.
									getUserDCAddress();
								} else {
									Toast.makeText(context, "设置失败",
											Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(context, "设置失败",
										Toast.LENGTH_SHORT).show();
							}

						}

						@Override
						public void onFailure(int statusCode,
								Header[] headers, byte[] responseBody,
								Throwable error) {
							Toast.makeText(context, "设置失败",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			});
			return convertView;
		}
	}

	/**
	 * Caches each row's child views so recycled rows skip the lookups.
	 */
	class viewHolder {
		LinearLayout bianjidizhi;
		LinearLayout shanchudizhi;
		LinearLayout sheweimorendizhi;
		TextView tv_address;
		TextView tv_phone;
		TextView tv_szmr;
		ImageView iv_bj;
		ImageView tv_edit;
		ImageView tv_delete;
	}

}
