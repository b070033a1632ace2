/*
 * Shows the progress of one refund as three steps and either submits the refund or checks its
 * status. The flow is driven by the AUTO intent extra: onCreate reads the extras through initView,
 * then fires one of two BusCenter calls. Replies come back to successHandle or faieldHandle with a
 * request code. Those handlers recolour the steps through step1, step2 and step3 and show or hide
 * the failure panel, whose button either resubmits or places a call.
 */
package com.example.fragmenttabhost_njlg.wxapi;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.main.pingtai.dsfw.BaseActivity;
import com.bravara.main.pingtai.dsfw.net.BusCenter;
import com.bravara.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.wx_pay_refund_detail)
public class WXPayRefundActivity extends BaseActivity {

    /**
     * Request codes passed to ResultHandler and matched against netNum in successHandle to tell a
     * submit reply from a status reply.
     */
    private static final int REFUND_SUBMIT = 1001;
    private static final int REFUND_STATUS = 1002;
    @ViewInject(R.id.wx_refund_orderno)
    private TextView orderNo;
    @ViewInject(R.id.wx_refund_account)
    private TextView payType;
    @ViewInject(R.id.wx_refund_money)
    private TextView money;

    @ViewInject(R.id.wx_refund_step1)
    private TextView step1;
    @ViewInject(R.id.wx_refund_step1_text)
    private TextView step1_text;
    @ViewInject(R.id.wx_refund_step1_desc)
    private TextView step1_desc;
    @ViewInject(R.id.wx_refund_step1_line)
    private View step1_line;
    @ViewInject(R.id.wx_refund_step2)
    private TextView step2;
    @ViewInject(R.id.wx_refund_step2_text)
    private TextView step2_text;
    @ViewInject(R.id.wx_refund_step2_desc)
    private TextView step2_desc;
    @ViewInject(R.id.wx_refund_step2_line)
    private View step2_line;
    @ViewInject(R.id.wx_refund_step3)
    private TextView step3;
    @ViewInject(R.id.wx_refund_step3_text)
    private TextView step3_text;
    @ViewInject(R.id.wx_refund_step3_desc)
    private TextView step3_desc;

    @ViewInject(R.id.wx_refund_fail)
    private LinearLayout fail;
    @ViewInject(R.id.wx_refund_fail_text)
    private TextView fail_text;
    @ViewInject(R.id.wx_refund_resubmit)
    private Button resubmit;

    private String order_No;
    private String mMoney;
    private String mType;
    private String id;
    private String phone;
    /**
     * Formats the local submission time shown in the first step's description once a submit
     * succeeds.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);

    private Drawable on;
    private Drawable off;
    private int text_on;
    private int text_off;
    private int desc_on;
    private int line_on;
    private String auto;
    private String time;
    /**
     * Static, so the last successful submit time outlives this activity and is reused by later
     * instances that get no TIME extra.
     */
    private static String time_default;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleImg(0, "退款详情", 0);
        titleParent.setBackgroundColor(getResources().getColor(R.color.dc_title));
        TextView title_text = (TextView) titleParent.findViewById(R.id.title_text);
        title_text.setTextColor(getResources().getColor(R.color.white));

        // Must run before the branch below, because it fills id and auto from the intent.
        initView();

        // Only the exact value "YES" triggers a new submission; a missing or any other AUTO value
        // just queries the current status.
        if(auto != null && auto.equals("YES")){
            // 执行退款
            BusCenter.getInstance().applyRefund(id, new ResultHandler(REFUND_SUBMIT));
        }else{
            // 查询退款状态
            BusCenter.getInstance().getRefundStatus(id, new ResultHandler(REFUND_STATUS));
        }

    }


    /**
     * Caches the on/off drawables and colours before any step method can run, then copies the
     * intent extras into fields and the header views.
     */
    private void initView(){
        on = getResources().getDrawable( R.drawable.shape_corn_refund_status);
        off =  getResources().getDrawable( R.drawable.shape_corn_refund_unstatus);
        text_on = getResources().getColor(R.color.black);
        text_off = getResources().getColor(R.color.gray);
        desc_on = getResources().getColor(R.color.text_default);
        line_on = getResources().getColor(R.color.dc_yellow);

        Intent it = getIntent();
        order_No = it.getStringExtra("ORDER_NO");
        mMoney = it.getStringExtra("MONEY");
        mType = it.getStringExtra("TYPE");
        id = it.getStringExtra("ID");
        phone = it.getStringExtra("PHONE");
        auto = it.getStringExtra("AUTO");
        time = it.getStringExtra("TIME");
        orderNo.setText(order_No);
        money.setText("¥" + mMoney);
        payType.setText(mType);

        // A null or empty TIME falls back to the time stored by the last successful submit in this
        // process.
        if(time == null || time.length() == 0){
            step1_desc.setText("退款提交时间:" + time_default);
        }else{
            step1_desc.setText("退款提交时间:" + time);
        }


        // When the payment type contains this marker, the second and third steps get texts
        // specific to that channel; otherwise the layout defaults stay.
        if(mType.contains("支付宝")){
            step2_text.setText("支付宝支付处理中");
            step2_desc.setText("退款提交至支付宝支付处理,需要1~3个工作日");
            step3_desc.setText("请查看您的支付宝账户");
        }

    }
    @Override
    protected void successHandle(Object obj, int netNum) {
        // The reply is treated as plain text and matched by substring, so the check order decides
        // overlaps. A status reply containing both "SUCCESS" and "FAIL" is handled as success.
        String result = (String)obj;
        switch (netNum) {
            case REFUND_SUBMIT:
                // 退款提交接口
                if(result.contains("SUCCESS")){
                    ToastUtil.show("退款提交成功");
                    step1(true);
                    // The shared time_default is refreshed here, so later instances opened without
                    // TIME show this moment.
                    time_default = sdf.format(new Date());
                    step1_desc.setText("退款提交时间:" + time_default);
                    fail.setVisibility(View.GONE);
                }else{
                    ToastUtil.show("退款提交失败");
                    // Greys out step one and exposes the panel, whose button keeps its resubmit
                    // label, so a tap submits again.
                    step1(false);
                    fail.setVisibility(View.VISIBLE);
                }
                break;
            case REFUND_STATUS:
                // 检查退款状态
                if(result.contains("SUCCESS")){
                    // 成功
                    step1(true);
                    step2(true);
                    step3(true);
                    fail.setVisibility(View.GONE);
                }else if(result.contains("FAIL")){
                    // 失败
                    fail.setVisibility(View.VISIBLE);
                    fail_text.setText("退款失败!");
                    // Only step one is lit; steps two and three keep whatever state the layout or
                    // an earlier reply gave them.
                    step1(true);
                } else if(result.contains("PROCESSING")){
                    // 处理中
                    fail.setVisibility(View.GONE);
                    step1(true);
                    step2(true);
                }else{
                    // 异常
                    fail.setVisibility(View.VISIBLE);
                    fail_text.setText("退款出现异常，请联系管理员处理!!");
                    resubmit.setText("联系管理员");
                }
                break;
        }
    }

    @Override
    protected void faieldHandle(Message obj, int netNum) {
        // A transport failure for either request shows the panel without changing the button
        // label, so its action stays whatever it was.
        super.faieldHandle(obj, netNum);
        fail.setVisibility(View.VISIBLE);
    }

    @Event(R.id.wx_refund_resubmit)
    private void btnClick(View v){
        // Decides the action from the button's current label: the label set in the
        // unexpected-status branch contains this substring.
        if(resubmit.getText().toString().contains("联系")){
            // The CALL action dials at once rather than opening the dialer, and needs the
            // CALL_PHONE permission.
            Intent phoneIntent = new Intent("android.intent.action.CALL",
                    Uri.parse("tel:" + phone));
            //启动
            startActivity(phoneIntent);

        }else{
            // 再次提交
            BusCenter.getInstance().applyRefund(id, new ResultHandler(REFUND_SUBMIT));
        }
    }

    /**
     * true lights the step with the active drawable, the yellow connector and the dark texts.
     * false greys the circle, connector and both texts with the same gray.
     */
    private void step1(boolean status){
        if(status){
            step1.setBackgroundDrawable(on);
            step1_line.setBackgroundColor(line_on);
            step1_text.setTextColor(text_on);
            step1_desc.setTextColor(desc_on);
        }else{
            step1.setBackgroundDrawable(off);
            step1_line.setBackgroundColor(text_off);
            step1_text.setTextColor(text_off);
            step1_desc.setTextColor(text_off);
        }
    }
    private void step2(boolean status){
        if(status){
            step2.setBackgroundDrawable(on);
            step2_line.setBackgroundColor(line_on);
            step2_text.setTextColor(text_on);
            step2_desc.setTextColor(desc_on);
        }else{
            step2.setBackgroundDrawable(off);
            step2_line.setBackgroundColor(text_off);
            step2_text.setTextColor(text_off);
            step2_desc.setTextColor(text_off);
        }
    }
    /**
     * Same as the other step methods, but the last step has no connector line to colour.
     */
    private void step3(boolean status){
        if(status){
            step3.setBackgroundDrawable(on);
            step3_text.setTextColor(text_on);
            step3_desc.setTextColor(desc_on);
        }else{
            step3.setBackgroundDrawable(off);
            step3_text.setTextColor(text_off);
            step3_desc.setTextColor(text_off);
        }
    }

}
