/*
 * Shows whether a payment succeeded and offers buttons that open the order's detail screen or its
 * order list. The ORDER_TYPE extra picks both target screens. For payments without a dianfei extra
 * that carry an ORDER_ID, the order status is fetched in the background and parsed into result.
 * The detail button for dish orders needs that parsed result, so it does nothing until the reply
 * has arrived. Both buttons share one Intent, which carries the CLEAR_TOP flag set in onCreate.
 */
package com.bravara.main.dating.dc;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.google.gson.Gson;
import com.bravara.bean.PayResult;
import com.bravara.main.YDHQ_Main;
import com.bravara.main.dating.dianfeichongzhi.Activity_chongzhijilu;
import com.bravara.main.dating.df.JlActivity;
import com.bravara.main.dating.dingshui.Dingshui_xiangqing_new;
import com.bravara.main.dating.dingshui.My_dingshui_Activity;
import com.bravara.main.pingtai.dsfw.BaseActivity;
import com.bravara.main.pingtai.dsfw.net.BusCenter;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 微信支付返回界面
 */
@ContentView(R.layout.wxpay_result_show)
public class DC_PayResultActivity extends BaseActivity {
    /**
     * Possible values of the ORDER_TYPE extra. ORDER_DETAIL is the request code for the status
     * query.
     */
    private static final int ORDER_DISH = 1; 
    private static final int ORDER_WATER = 2; 
    private static final int ORDER_ELECT = 3; 
    private static final int ORDER_DETAIL = 101; 
    @ViewInject(R.id.payresult_show)
    private TextView tv;
    @ViewInject(R.id.pay_orderinfo)
    private Button order_detail;
    @ViewInject(R.id.pay_orderlist)
    private Button order_list;
    /**
     * Shared by both buttons, so extras added on one click stay on it for later clicks.
     */
    private Intent it = new Intent();
    private Class target;
    private Class targetList;
    private int orderType;
    private PayResult result;
    private String dianfei;
    private String roomId;
    private String schoolId;
    private String factoryId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleImg(R.drawable.back_huise, "支付结果", 0);
        // The default -1 matches no case in the switch below, which leaves target and targetList
        // null.
        orderType = getIntent().getIntExtra("ORDER_TYPE", -1);
        dianfei = getIntent().getStringExtra("dianfei");
        schoolId = getIntent().getStringExtra("xiaoqvid");
        roomId = getIntent().getStringExtra("roomid");
        factoryId = getIntent().getStringExtra("dkcj");
        boolean orderResult = getIntent().getBooleanExtra("RESULT", false);
        String orderId = getIntent().getStringExtra("ORDER_ID");
        // The layout's default text stands for success. Only a false or missing RESULT extra
        // replaces it with the failure text and icon.
        if(!orderResult){  //支付失败
            tv.setText("支付失败");
            Drawable drawable = getResources().getDrawable(R.drawable.bohuistate);
            tv.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
        }
        // With CLEAR_TOP, if the opened screen is already in the task, the screens above it are
        // closed when it is started.
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        switch(orderType){
            case ORDER_DISH:
                target = LD_YuDing_Infor.class;
                targetList = LD_YuDing_list.class;
                break;
            case ORDER_WATER:
                target = Dingshui_xiangqing_new.class;
                targetList = My_dingshui_Activity.class;
                break;
            case ORDER_ELECT:
                // An electricity top-up has no list target, so its list button is hidden.
                order_list.setVisibility(View.GONE);
                target = Activity_chongzhijilu.class;
                if (getIntent().getStringExtra("id") != null) target = JlActivity.class; // 电表充值：这块电表的购电记录
                break;
        }
        // The status query runs only when there is no dianfei extra and ORDER_ID is non-empty;
        // otherwise result stays null.
        if(dianfei==null && orderId!=null && orderId.length()>0){
            BusCenter.getInstance().checkOrderStatus(orderId, new ResultHandler(ORDER_DETAIL));
        }
    }
    @Override
    protected void successHandle(Object obj, int netNum) {
        // netNum is not checked, so any reply routed here is parsed as a PayResult. A null or
        // empty reply keeps the earlier result.
        String res = (String)obj;
        if(res!=null && res.length()>0){
            result = new Gson().fromJson((String)obj, PayResult.class);
        }
        
    }
    @Event({R.id.pay_orderinfo,R.id.pay_orderlist})
    private void btnClick(View v){
        switch(v.getId()){
            case R.id.pay_orderinfo:
                it.setClass(this, target);
                // Water orders add no extras and open their detail screen with the Intent as it
                // is.
                switch(orderType){
                    case ORDER_DISH:
                        // Until the status reply has been parsed there is no ID to pass, so the
                        // tap returns without starting anything.
                        if (result == null) return;
                        it.putExtra("InfoID", result.getID());
                        it.putExtra("flag", "DETAIL");
                        break;
                    // schoolId, roomId and factoryId come from the payment screen's extras.
                    case ORDER_ELECT:
                        it.putExtra("xiaoqvid", schoolId);
                        it.putExtra("roomid", roomId);
                        it.putExtra("dkcj", factoryId);
                        it.putExtra("id", getIntent().getStringExtra("id"));
                        break;
                }
                break;
            case R.id.pay_orderlist:
                it.setClass(this, targetList);
                switch(orderType){
                    // The dish list opens with BookState "1" and TYPE "PAY". Other types open
                    // their list without added extras.
                    case ORDER_DISH:
                        it.putExtra("BookState", "1");
                        it.putExtra("TYPE", "PAY");
                        break;
                }
                break;
        }
        startActivity(it);
    }
    @Override
    protected void leftClick() {
        // Back opens the main screen with a fresh Intent carrying CLEAR_TOP. When that screen is
        // already in the task, the screens stacked above it, this one included, are closed.
        Intent it = new Intent(this, YDHQ_Main.class);
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(it);
    }
}
