/*
 * Pays an order by campus card or WeChat, then hands off to the result screen. onCreate reads the
 * description, price and order number from the intent, and asks BusCenter for a number when none
 * came in; payClick refuses to pay until a number exists. Every network call carries a
 * ResultHandler tagged ORDER_NO, PAY_CARD or PAY_WX, and successHandle switches on that tag.
 * showResult passes on the paid flag and the order number, adds the electricity extras when
 * dianfei is set, and closes this screen.
 */
package com.bravara.main.dating.dc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.bravara.main.pingtai.dsfw.BaseActivity;
import com.bravara.main.pingtai.dsfw.bean.PayResult;
import com.bravara.main.pingtai.dsfw.net.BusCenter;
import com.bravara.utils.ToastUtil;

import java.text.DecimalFormat;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 订单支付（订餐、电费充值）：一卡通支付或微信支付，付完转到 DC_PayResultActivity
 * extras：DESC、PRICE(double)、NO 或 order_no（为空时向服务器取单号）、CTID；
 * 电费：dainfei="dianfei"（电表）或 roomid、xiaoqvid、name_xiaoqv、dkcj（宿舍）
 */
@ContentView(R.layout.dc_order_pay)
public class LD_OrderPayActivity extends BaseActivity {
	/**
	 * These tags go into each ResultHandler and come back as netNum in successHandle, which tells
	 * the replies apart by them.
	 */
	private static final int ORDER_NO = 1;
	private static final int PAY_CARD = 2;
	private static final int PAY_WX = 3;
	@ViewInject(R.id.orderpay_desc)
	private TextView desc;
	@ViewInject(R.id.orderpay_price)
	private TextView price;
	private String orderNo, ctid, body;
	/**
	 * The price in yuan as passed in; the WeChat calls get it in hundredths, rounded, so 12.5 is
	 * sent as 1250.
	 */
	private double fee;
	private boolean dianfei;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleImg(0, "订单支付", 0);
		Intent it = getIntent();
		body = it.getStringExtra("DESC");
		fee = it.getDoubleExtra("PRICE", 0);
		ctid = it.getStringExtra("CTID");
		orderNo = it.getStringExtra("NO") != null ? it.getStringExtra("NO") : it.getStringExtra("order_no");
		// Electricity mode comes either from the dainfei extra or from any roomid; it decides
		// which extras showResult forwards.
		dianfei = "dianfei".equals(it.getStringExtra("dainfei")) || it.getStringExtra("roomid") != null;
		desc.setText(body);
		// Two decimals are always shown, so a price of 3 shows as ￥3.00.
		price.setText("￥" + new DecimalFormat("#0.00").format(fee));
		// 没有单号时先向服务器取一个
		if (orderNo == null || orderNo.length() == 0) {
			// The reply arrives in successHandle under ORDER_NO and fills orderNo.
			BusCenter.getInstance().genOrderNo(new ResultHandler(ORDER_NO));
		}
	}

	@Event({R.id.orderpay_card, R.id.orderpay_wx})
	private void payClick(View v) {
		// Holds back both buttons while the generated number is still pending.
		if (orderNo == null || orderNo.length() == 0) {
			ToastUtil.show(this, "正在获取订单号，请稍候");
			return;
		}
		if (v.getId() == R.id.orderpay_card) {
			// The card call takes the fee in yuan as a double and also needs the CTID extra.
			BusCenter.getInstance().oneCardPay(ctid, orderNo, fee, new ResultHandler(PAY_CARD));
		} else if (getIntent().getStringExtra("roomid") != null) {
			// 宿舍电费：预支付带上校区、房间和付款人，dkcj 为 1 的房间走 hydf
			BusCenter.getInstance().orderPay_dianfei(body, orderNo, "127.0.0.1", (int) Math.round(fee * 100),
					getIntent().getStringExtra("xiaoqvid"), getIntent().getStringExtra("roomid"),
					getSharedPreferences("passwordFile", MODE_PRIVATE).getString("ManageID", ""),
					getIntent().getStringExtra("dkcj"), new ResultHandler(PAY_WX));
		} else {
			// Without a roomid, the meal order or meter bill goes to the plain WeChat order call.
			BusCenter.getInstance().orderPay(body, (int) Math.round(fee * 100), "127.0.0.1", orderNo,
					new ResultHandler(PAY_WX));
		}
	}

	@Override
	protected void successHandle(Object obj, int netNum) {
		String res = (String) obj;
		switch (netNum) {
			case ORDER_NO:
				// The number comes back as a quoted string, so removing the quotes and spaces
				// turns "\"123\"" into 123.
				orderNo = res.replace("\"", "").trim();
				break;
			case PAY_CARD:
				PayResult pr = new Gson().fromJson(res, PayResult.class);
				// Only a PaymentAResult of 1 moves on; any other value keeps the user here and
				// shows the server's message.
				if (pr.getPaymentAResult() == 1) {
					showResult(true);
				} else {
					ToastUtil.show(this, pr.getMessage());
				}
				break;
			case PAY_WX:
				// 微信下单只拿到预支付单；这里没有微信客户端来付款，结果按服务器的 return_code
				JsonObject wx = new Gson().fromJson(res, JsonObject.class);
				// A missing return_code counts as unpaid instead of throwing.
				showResult(wx.has("return_code") && "1".equals(wx.get("return_code").getAsString()));
				break;
		}
	}

	private void showResult(boolean paid) {
		Intent it = new Intent(this, DC_PayResultActivity.class);
		it.putExtra("RESULT", paid);
		it.putExtra("ORDER_ID", orderNo);
		// Electricity payments are type 3 and carry the room extras on to the result screen; every
		// other payment is type 1.
		if (dianfei) {
			it.putExtra("ORDER_TYPE", 3);
			it.putExtra("dianfei", "dianfei");
			it.putExtra("xiaoqvid", getIntent().getStringExtra("xiaoqvid"));
			it.putExtra("roomid", getIntent().getStringExtra("roomid"));
			it.putExtra("dkcj", getIntent().getStringExtra("dkcj"));
			it.putExtra("id", getIntent().getStringExtra("roomid") == null ? ctid : null); // 电表：订单详情是它的购电记录
		} else {
			it.putExtra("ORDER_TYPE", 1);
		}
		startActivity(it);
		// Closing here means Back from the result screen skips this payment page.
		finish();
	}
}
