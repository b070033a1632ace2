/*
 * Shows one order, fetched by its ORDER_ID, and lets the user move it through its states. onCreate
 * sends the LOAD_DETAIL request, and successHandle fills the views and the status field.
 * updateStatus then decides which buttons show and what they say. A click goes from btnClick to a
 * confirm dialog, the delivery-person popup or the QR scanner, and each path ends in
 * BusCenter.processOrder with the next status code and a ResultHandler tag. successHandle handles
 * the reply by that tag: it finishes on success, or re-enables the buttons on failure. TYPE "QR"
 * switches to delivery mode, which has its own title and a scan button and drops the
 * confirm-receipt button.
 */
package com.bravara.main.pingtai.dsfw;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravara.main.pingtai.dsfw.adapter.OrderGoodsDetailAdapter;
import com.bravara.main.pingtai.dsfw.bean.Address;
import com.bravara.main.pingtai.dsfw.bean.Delivery;
import com.bravara.main.pingtai.dsfw.bean.Message;
import com.bravara.main.pingtai.dsfw.bean.Operate;
import com.bravara.main.pingtai.dsfw.bean.OrderData;
import com.bravara.main.pingtai.dsfw.bean.OrderDetail;
import com.bravara.main.pingtai.dsfw.bean.OrderGoosDetail;
import com.bravara.main.pingtai.dsfw.bean.spmxCpList;
import com.bravara.main.pingtai.dsfw.net.BusCenter;
import com.bravara.utils.PublicUtils;
import com.bravara.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.pingtai_dsfw_order_detail)
public class OrderDetailActivity extends BaseActivity {
	/**
	 * Request tags handed to ResultHandler; successHandle switches on them to tell the replies
	 * apart.
	 */
	private static final int LOAD_DETAIL = 101;
	private static final int DO_ACCEPT = 102;
	private static final int DO_CANCLE = 103;
	private static final int DO_DELIVERY = 104;
	private static final int DO_CONFIRM = 105;
	private static final int LOAD_DELIVERY = 106;
	/**
	 * Modes passed to OrderGoodsDetailAdapter: goods rows for this order, or delivery-person rows
	 * for the assignment popup.
	 */
	private static final int ORDER_GOOS = 1001;
	private static final int DELIVERY_LIST = 1002;
	/**
	 * Order status codes as read from detail.getDdzt(); the same numbers are sent to processOrder
	 * as the status to move the order to, so accepting a status 2 order sends 3.
	 */
	private static final int WAIT_ACCEPT = 2;
	private static final int WAIT_DELIVERY = 3;
	private static final int WAIT_CONFIRM = 4;
	private static final int WAIT_ASSESS = 5;
	private static final int ORDER_CANCLE = 6;
	private static final int ORDER_FINISH = 7;
	private static final int ORDER_REFUSE = 8;
	@ViewInject(R.id.ds_dtail_order_status)
	private TextView o_status;
	@ViewInject(R.id.ds_order_username)
	private TextView name;
	@ViewInject(R.id.ds_order_userphone)
	private TextView phone;
	@ViewInject(R.id.ds_order_useraddress)
	private TextView address;
	@ViewInject(R.id.ds_order_delivery_area)
	private LinearLayout deliveryInfo;
	@ViewInject(R.id.ds_order_delivery_img)
	private ImageView delivery_img;
	@ViewInject(R.id.ds_order_delivery_name)
	private TextView delivery_name;
	@ViewInject(R.id.ds_order_delivery_phone)
	private TextView delivery_phone;
	@ViewInject(R.id.ds_order_do_delivery_time)
	private TextView delivery_do_time;
	@ViewInject(R.id.ds_order_do_confirm_time)
	private TextView delivery_confirm;
	@ViewInject(R.id.ds_order_delivery_time)
	private TextView delivery_time;
	@ViewInject(R.id.ds_order_detail_remark)
	private TextView remark;
	@ViewInject(R.id.ds_order_detail_time)
	private TextView order_time;
	@ViewInject(R.id.ds_order_detail_payment)
	private TextView payment;
	@ViewInject(R.id.ds_order_detail_ordeno)
	private TextView orderNum;
	@ViewInject(R.id.ds_detail_order_price)
	private TextView price;
	@ViewInject(R.id.ds_goods_list)
	private ListView goods_list;
	@ViewInject(R.id.ds_dtail_order_cancle)
	private Button cancle;
	@ViewInject(R.id.ds_dtail_order_accept)
	private Button accept;
	@ViewInject(R.id.scan_qr_receive)
	private Button scanQr;
	@ViewInject(R.id.order_cancle_reason)
	private TextView cancle_reason;
	private OrderGoodsDetailAdapter adapter;
	private OrderGoodsDetailAdapter dAdapter;
	/**
	 * The ORDER_ID extra; keys the detail request, every processOrder call and the scanned-code
	 * match.
	 */
	private String orderNo;
	/**
	 * Taken from the loaded detail and used to fetch delivery people, so it stays null until
	 * LOAD_DETAIL succeeds.
	 */
	private String areaId;
	/**
	 * Read from stored user data in onCreate and sent with every processOrder call.
	 */
	private String manageId;
	/**
	 * The latest delivery popup, kept so that an empty delivery-person reply can close it.
	 */
	private PopupWindow ppw;
	/**
	 * The TYPE extra; "QR" selects delivery mode, and any other value, null included, selects
	 * management mode.
	 */
	private String type;
	/**
	 * Current order status, set only by a successful LOAD_DETAIL; it stays 0 before that, which
	 * matches no case in btnClick.
	 */
	private int status;

	@Override
	protected void successHandle(Object response, int netNum) {
		String result = (String) response;
		// A null or empty reply is dropped without any feedback.
		if (result != null && result.length() != 0) {
			switch (netNum) {
			case LOAD_DETAIL:
				try {
					// Any parse error or null along the reply chain (for example data without
					// spmx) throws into the catch and is logged under ORDER_DETAIL; updateStatus
					// is then skipped, so the screen and status stay as they were.
					Message msg = new Gson().fromJson(result, Message.class);
					OrderData data = msg.getData();
					OrderGoosDetail goodsDetail = data.getSpmx();
					List<spmxCpList> goosList = goodsDetail.getSpmxCplist();
					Delivery delivery = data.getPsry();
					OrderDetail detail = data.getDdxq();
					Address address = data.getDddz();
					// The delivery block appears only when the order has a delivery person; its
					// two times come from the detail part, not from delivery.
					if (delivery != null) {
						deliveryInfo.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(
								delivery.getPsryzp(), delivery_img);
						delivery_name.setText(delivery.getPsryxm());
						delivery_phone.setText(delivery.getPsrysjh());
						delivery_do_time.setText(detail.getPssj());
						delivery_confirm.setText(detail.getShsj());
					}
					// An empty or missing goods list leaves the adapter's rows as they were.
					if (goosList != null && goosList.size() != 0) {
						adapter.setData(goosList);
					}
					if (address != null) {
						name.setText(address.getLxrxm());
						phone.setText(address.getLxdh());
						// Every '#' is dropped from the address detail, so "A#12" shows as "A12".
						this.address
								.setText(address.getDzxq().replace("#", ""));
					}
					if (detail != null) {
						areaId = detail.getQyid();
						price.setText(String.valueOf(goodsDetail.getJe()));
						// psrq and pssd are joined by a single space into one delivery-time line.
						String dtime = detail.getPsrq() + " "
								+ detail.getPssd();
						delivery_time.setText(dtime);
						remark.setText(detail.getKhly());
						order_time.setText(detail.getDdrq());
						payment.setText(detail.getZffs());
						orderNum.setText(detail.getDdbh());
						status = detail.getDdzt();
					}
					// Runs after the adapter holds the new rows.
					PublicUtils.reSetListView(goods_list);
					// Runs last so the buttons match the status just read.
					updateStatus();
				} catch (Exception e) {
					Log.e("ORDER_DETAIL", e.toString());
				}
				break;
			case DO_ACCEPT:
				try {
					Operate op = new Gson().fromJson(result, Operate.class);
					// Success closes the screen; failure re-enables both buttons that showDialog
					// disabled, so the user can retry.
					if (op.getCode()) {
						ToastUtil.show("受理成功!");
						finish();
					} else {
						accept.setClickable(true);
						cancle.setClickable(true);
						ToastUtil.show(op.getMessage());
					}
				} catch (Exception e) {
					Log.e("ORDER_DETAIL", e.toString());
				}
				break;
			case DO_CANCLE:
				try {
					Operate op = new Gson().fromJson(result, Operate.class);
					if (op.getCode()) {
						ToastUtil.show("驳回成功!");
						finish();
					} else {
						accept.setClickable(true);
						cancle.setClickable(true);
						ToastUtil.show(op.getMessage());
					}
				} catch (Exception e) {
					Log.e("ORDER_DETAIL", e.toString());
				}
				break;
			case DO_DELIVERY:
				try {
					Operate op = new Gson().fromJson(result, Operate.class);
					// Only accept is restored; cancel is hidden in the state that leads here.
					if (op.getCode()) {
						ToastUtil.show("指派成功!");
						finish();
					} else {
						accept.setClickable(true);
						ToastUtil.show(op.getMessage());
					}
				} catch (Exception e) {
					Log.e("ORDER_DETAIL", e.toString());
				}
				break;
			case DO_CONFIRM:
				try {
					Operate op = new Gson().fromJson(result, Operate.class);
					// Reached both from the completion dialog and from a matching QR scan.
					if (op.getCode()) {
						ToastUtil.show("确认成功!");
						finish();
					} else {
						accept.setClickable(true);
						ToastUtil.show(op.getMessage());
					}
				} catch (Exception e) {
					Log.e("ORDER_DETAIL", e.toString());
				}
				break;
			case LOAD_DELIVERY:
				try {
					JSONObject json;
					try {
						json = new JSONObject(result);
						// The data array holds the delivery people for areaId.
						JSONArray array = json.getJSONArray("data");
						List<Delivery> mData = new Gson().fromJson(
								array.toString(),
								new TypeToken<ArrayList<Delivery>>() {
								}.getType());
						// The popup is already open because showPopWindow runs right after the
						// request is sent; a non-empty list fills it, while an empty one closes it
						// and shows a toast.
						if (mData != null && mData.size() != 0) {
							dAdapter.setData2(mData);
						}else{
							if(ppw!=null){
								ppw.dismiss();
							}
							ToastUtil.show("该订单所属区域没有派送人员");
						}
					} catch (JSONException e) {
						// A malformed body is printed here; any other exception falls to the outer
						// catch and is logged.
						e.printStackTrace();
					}
				} catch (Exception e) {
					Log.e("ORDER_DETAIL", e.toString());
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// OrderManageActivity sends only ORDER_ID, so orders opened from the list run in
		// management mode.
		orderNo = getIntent().getStringExtra("ORDER_ID");
		type = getIntent().getStringExtra("TYPE");
		if (type != null && type.equals("QR")) {
			setTitleImg(0, "派送订单详情", 0);// 标题
			// The scan button shows only in QR mode, and only when FINISH is false or absent.
			if (!getIntent().getBooleanExtra("FINISH", false)) {
				scanQr.setVisibility(View.VISIBLE);
			}
		} else {
			setTitleImg(0, "订单管理详情", 0);// 标题
		}
		setTitleBg(R.color.bg_blue, com.jingchen.pulltorefresh.R.color.white);
		manageId = PublicUtils.getUserData("ManageID", "passwordFile");
		// The reply arrives later through successHandle with the LOAD_DETAIL tag.
		BusCenter.getInstance().orderDetail(orderNo,
				new ResultHandler(LOAD_DETAIL));
		adapter = new OrderGoodsDetailAdapter(this, ORDER_GOOS);
		dAdapter = new OrderGoodsDetailAdapter(this, DELIVERY_LIST);
		goods_list.setAdapter(adapter);
		// Keeps the goods list from taking focus from the rest of the page.
		goods_list.setFocusable(false);

	}

	// 根据status来更新状态和事件
	private void updateStatus() {
		// Only WAIT_ACCEPT shows the cancel button and reason field; WAIT_DELIVERY and
		// WAIT_CONFIRM keep accept with new text, and every other code, unknown ones included,
		// hides both buttons.
		switch (status) {
		case WAIT_ACCEPT:
			o_status.setText("待受理");
			cancle.setText("驳回");
			accept.setText("受理");
			cancle.setVisibility(View.VISIBLE);
			cancle_reason.setVisibility(View.VISIBLE);
			break;
		case WAIT_DELIVERY:
			o_status.setText("待发货");
			cancle.setVisibility(View.GONE);
			cancle_reason.setVisibility(View.GONE);
			accept.setText("派送");
			break;
		case WAIT_CONFIRM:
			o_status.setText("待收货");
			cancle.setVisibility(View.GONE);
			cancle_reason.setVisibility(View.GONE);
			// In QR mode receipt is confirmed by scanning, so the confirm button is hidden.
			if (type != null && type.equals("QR")) {
				accept.setVisibility(View.GONE);
			} else {
				accept.setText("确认收货");
			}
			break;
		case WAIT_ASSESS:
			o_status.setText("已完成");
			accept.setVisibility(View.GONE);
			cancle_reason.setVisibility(View.GONE);
			cancle.setVisibility(View.GONE);
			break;
		case ORDER_CANCLE:
			o_status.setText("已取消");
			accept.setVisibility(View.GONE);
			cancle_reason.setVisibility(View.GONE);
			cancle.setVisibility(View.GONE);
			break;
		case ORDER_FINISH:
			o_status.setText("已评价");
			accept.setVisibility(View.GONE);
			cancle_reason.setVisibility(View.GONE);
			cancle.setVisibility(View.GONE);
			break;
		case ORDER_REFUSE:
			o_status.setText("已驳回");
			accept.setVisibility(View.GONE);
			cancle_reason.setVisibility(View.GONE);
			cancle.setVisibility(View.GONE);
			break;
		default:
			o_status.setText("未知状态");
			accept.setVisibility(View.GONE);
			cancle_reason.setVisibility(View.GONE);
			cancle.setVisibility(View.GONE);
			break;
		}
	}

	@Event({ R.id.ds_dtail_order_cancle, R.id.ds_dtail_order_accept,
			R.id.scan_qr_receive })
	private void btnClick(View v) {
		switch (v.getId()) {
		case R.id.ds_dtail_order_cancle:
			// Rejecting needs a non-empty trimmed reason, which becomes the reason argument of
			// processOrder.
			String reason = cancle_reason.getText().toString().trim();
			if (reason.length() > 0) {
				showDialog("确定驳回订单吗？", reason, ORDER_REFUSE);
			} else {
				ToastUtil.show("请输入驳回原因!");
			}

			break;
		case R.id.ds_dtail_order_accept:
			// Accept acts by status: 2 opens the accept dialog targeting 3, 3 loads delivery
			// people and opens the popup, 4 opens the completion dialog targeting 5, and anything
			// else does nothing.
			switch (status) {
			case WAIT_ACCEPT:
				showDialog("确定受理订单吗？", "", WAIT_DELIVERY);
				break;
			case WAIT_DELIVERY:
				BusCenter.getInstance().getDeliveryerList(areaId,
						new ResultHandler(LOAD_DELIVERY));
				showPopWindow(v);
				break;
			case WAIT_CONFIRM:
				showDialog("确定完成订单吗？", "", WAIT_ASSESS);
				break;
			default:
				break;
			}
			break;
		case R.id.scan_qr_receive:
			Intent it = new Intent(this, QRCodeScanActivity.class);
			// Here 101 is the activity request code matched in onActivityResult; it is separate
			// from the LOAD_DETAIL tag that has the same value.
			startActivityForResult(it, 101);
			break;
		}

	}

	// 弹出派送人员列表供指派
	private void showPopWindow(View v) {
		LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.ds_order_detail_show_pop, null);
		// A 220×360 dp focusable popup; each call builds a new one and replaces ppw.
		ppw = new PopupWindow(root, PublicUtils.dip2px(220),
				PublicUtils.dip2px(360), true);
		// Touches that reach the root layout close the popup; returning false leaves the event
		// unconsumed.
		root.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (ppw.isShowing()) {
					ppw.dismiss();
				}
				return false;
			}
		});
		ListView list = (ListView) root.findViewById(R.id.show_pop_list);
		list.setAdapter(dAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Sends the chosen person's psryid with target status 4, then closes the popup
				// without waiting for the reply.
				Delivery delivery = (Delivery) dAdapter.getItem(position);
				BusCenter.getInstance().processOrder(WAIT_CONFIRM, orderNo,
						delivery.getPsryid(), "", manageId,
						new ResultHandler(DO_DELIVERY));
				ppw.dismiss();
			}
		});
		ppw.showAtLocation(v, Gravity.CENTER, 0, 0);
	}

	/**
	 * The status parameter shadows the field and is the target status, which picks the request
	 * sent on confirm; buttons are disabled first to stop repeat submits until the reply
	 * re-enables them or the screen finishes.
	 */
	private void showDialog(String note, final String reason, final int status) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(note);
		builder.setTitle("提示");
		builder.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (status) {
						case WAIT_DELIVERY:
							accept.setClickable(false);
							cancle.setClickable(false);
							BusCenter.getInstance().processOrder(WAIT_DELIVERY,
									orderNo, "", "", manageId,
									new ResultHandler(DO_ACCEPT));
							break;
						case WAIT_ASSESS:
							accept.setClickable(false);
							BusCenter.getInstance().processOrder(WAIT_ASSESS,
									orderNo, "", "", manageId,
									new ResultHandler(DO_CONFIRM));
							break;
						case ORDER_REFUSE:
							cancle.setClickable(false);
							accept.setClickable(false);
							// Only a rejection carries a non-empty reason.
							BusCenter.getInstance().processOrder(ORDER_REFUSE,
									orderNo, "", reason, manageId,
									new ResultHandler(DO_CANCLE));
							break;
						default:
							break;
						}

						dialog.dismiss();
					}
				});
		// Cancel only closes the dialog; nothing is sent.
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	@Override
	public void onBackPressed() {
		myFinish();
	}

	/**
	 * QR mode goes back to its caller; otherwise the order list comes back, and its onResume
	 * reloads page 1.
	 */
	private void myFinish() {
		if (type != null && type.equals("QR")) {
			finish();
		} else {
			Intent it = new Intent(this, OrderManageActivity.class);
			// 关闭OrderManageActivity之上的所有Activity，回到订单列表
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(it);
			finish();
		}
	}

	@Override
	protected void leftClick() {
		myFinish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null result (for example a cancelled scan) is ignored; the scanned text must equal
		// orderNo exactly before target status 5 is sent with the DO_CONFIRM tag.
		if (requestCode == 101) {
			if (data != null) {
				String result = data.getStringExtra("RESULT");
				if (result.equals(orderNo)) {
					BusCenter.getInstance()
							.processOrder(WAIT_ASSESS, orderNo, "", "",
									manageId, new ResultHandler(DO_CONFIRM));
				} else {
					ToastUtil.show("请确认扫码订单正确,然后重试");
				}
			}
		}
	}
}
