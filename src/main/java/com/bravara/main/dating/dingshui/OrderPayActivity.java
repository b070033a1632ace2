/*
 * Pays for one order from the user's card account. initView requests the order detail. The
 * GOODS_LIST response fills the goods list and the total, then requests the card balance. The
 * GET_BALANCE response closes the loading dialog and shows the balance. The submit button converts
 * the total to cents, checks it against the balance and sends the payment. The PAY_CARD response
 * decides whether to return to the order list.
 */
package com.bravara.main.dating.dingshui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.google.gson.Gson;
import com.bravara.main.dating.dc.flippingloading.FlippingLoadingDialog;
import com.bravara.main.pingtai.dsfw.BaseActivity;
import com.bravara.main.pingtai.dsfw.adapter.OrderGoodsDetailAdapter;
import com.bravara.main.pingtai.dsfw.bean.Balance;
import com.bravara.main.pingtai.dsfw.bean.Message;
import com.bravara.main.pingtai.dsfw.bean.OrderData;
import com.bravara.main.pingtai.dsfw.bean.OrderGoosDetail;
import com.bravara.main.pingtai.dsfw.bean.PayResult;
import com.bravara.main.pingtai.dsfw.bean.spmxCpList;
import com.bravara.main.pingtai.dsfw.net.BusCenter;
import com.bravara.utils.PublicUtils;
import com.bravara.utils.ToastUtil;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 订单支付
 *
 */
@ContentView(R.layout.ds_order_pay_activity)
public class OrderPayActivity extends BaseActivity{

	/**
	 * Request codes are passed to each ResultHandler, and successHandle switches on them to tell
	 * which response has arrived.
	 */
	private static final int PAY_CARD = 102;
	private static final int GOODS_LIST = 103;
	private static final int GET_BALANCE = 104;
	private static final int ORDER_GOOS = 1001;
	@ViewInject(R.id.pay_card_no)
	private TextView cardNo;
	@ViewInject(R.id.orderpay_goods_list)
	private ListView goods;
	@ViewInject(R.id.card_balance)
	private TextView balance;
	@ViewInject(R.id.orderpay_submit)
	private Button submit;
	@ViewInject(R.id.orderpay_amount)
	private TextView total;
	
	private OrderGoodsDetailAdapter adapter;
	/**
	 * Stays null until a balance response is parsed, and while null btnClick skips the balance
	 * check.
	 */
	private Balance bb;
	private String orderNo,cardId,from;
	/**
	 * Null until the order detail supplies the amount, so submit does nothing before then.
	 */
	private Double amount;
	private FlippingLoadingDialog fld;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleImg(0, "订单支付", 0);
		setTitleBg(R.color.red, com.jingchen.pulltorefresh.R.color.white);
		this.initView();
	}

	private void initView() {
		// The same stored account ID is used for the balance query and for the payment.
		cardId = PublicUtils.getUserData("ManageID", "passwordFile");
		cardNo.setText(cardId);
		orderNo = getIntent().getStringExtra("ORDER_ID");
		from = getIntent().getStringExtra("FROM");
		// Only this request is started here, and the balance request is chained from its response.
		BusCenter.getInstance().orderDetail(orderNo, new ResultHandler(GOODS_LIST));
		adapter = new OrderGoodsDetailAdapter(this,ORDER_GOOS);
		goods.setAdapter(adapter);
		goods.setFocusable(false);
		fld = new FlippingLoadingDialog(OrderPayActivity.this, "正在加载，请稍后...");
		fld.show();
	}

	@Override
	protected void successHandle(Object obj, int netNum) {
		String result = (String) obj;
		String info = "";
		// A null or empty response matches no case and is ignored.
		if (result != null && result.length() != 0) {
			switch (netNum) {
			case PAY_CARD: // 支取一卡通
				PayResult pr = new Gson().fromJson(result, PayResult.class);
				// Only a result of 1 counts as success; any other value re-enables submit so the
				// user can try again.
				if (pr.getPaymentAResult() == 1) {
					ToastUtil.show("支付成功!");
					Intent it = new Intent(OrderPayActivity.this,
							My_dingshui_Activity.class);
					// CLEAR_TOP closes the activities above an existing order list instead of
					// stacking a new one.
					it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(it); //返回订单列表
					finish();
				} else {
					info = "支付失败!";
					ToastUtil.show(info);
					submit.setEnabled(true);
				}
				break;
			case GOODS_LIST: // 商品列表
				Message msg = new Gson().fromJson(result, Message.class);
				OrderData data = msg.getData();
				if (data != null) {
					OrderGoosDetail goodsDetail = data.getSpmx();
					if (goodsDetail != null) {
						amount = goodsDetail.getJe(); // 应付金额
						total.setText(String.valueOf(amount));
						List<spmxCpList> gs = goodsDetail.getSpmxCplist();
						if (gs != null && gs.size() != 0) {
							adapter.setData(gs);
							PublicUtils.reSetListView(goods);
						}
					}
					
				}
				// The balance is requested even when the detail had no data, so the loading dialog
				// is dismissed only after both responses.
				BusCenter.getInstance().getCardBalance(cardId,
						new ResultHandler(GET_BALANCE));
				break;
			case GET_BALANCE: // 查询一卡通余额
				fld.dismiss();
				bb = new Gson().fromJson(result, Balance.class);
				if (bb != null && bb.getGetAccDBMoneyResult() == 1) {
					// The balance arrives in cents; for example 1250 is shown as 12.5.
					double b = bb.getnMoney() / 100.0;
					balance.setText(String.valueOf(b));
				} else {
					info = "余额查询失败!";
					ToastUtil.show(info);
				}
				break;
			}
			
		}
	}

	@Override
	protected void faieldHandle(android.os.Message msg, int netNum) {
		// Re-enabling here means a failed payment request does not leave the button disabled.
		submit.setEnabled(true);
		super.faieldHandle(msg, netNum);
	}

	@Event(value=R.id.orderpay_submit)
	private void btnClick(View v){
		if (amount == null) {
			return;
		}
		if (cardId.length() > 0) {
			// Rounding matters because 0.29 * 100 gives 28.999999999999996, which a plain cast
			// would cut to 28 instead of 29.
			int em = (int) Math.round(amount * 100); //应付金额,分
			// The payment goes ahead unchecked when no balance response was parsed.
			if (bb != null && bb.getnMoney() < em) {
				ToastUtil.show("余额不足!");
			} else {
				// Disabled until the payment response or a failure arrives, to block duplicate
				// payment requests.
				submit.setEnabled(false);
				BusCenter.getInstance().doOrderPay(cardId, String.valueOf(em), orderNo,
						new ResultHandler(PAY_CARD));
			}
		} else {
			ToastUtil.show("一卡通账号为空!");
		}
	}
	
	@Override
	protected void leftClick() {
		// Only when the screen was started with FROM equal to DO_ORDER does leaving open the order
		// list first.
		if (from != null && from.equals("DO_ORDER")) { //点击返回键
			Intent intent = new Intent(this, My_dingshui_Activity.class);
			startActivity(intent);
		}
		super.leftClick();
	}
	
	@Override
	public void onBackPressed() {
		if (from != null && from.equals("DO_ORDER")) { //点击返回键
			Intent intent = new Intent(this, My_dingshui_Activity.class);
			startActivity(intent);
		}
		super.onBackPressed();
	}
	
}
