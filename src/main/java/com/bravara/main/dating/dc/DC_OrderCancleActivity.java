/*
 * Cancels one order identified by the ID extra, sending a reason picked from four preset lines or
 * typed into a text field. A BookState extra swaps the user section for the manager section.
 * Replies arrive through BaseActivity's successHandle, where the request code picks the branch. An
 * "ok" in the reply text closes the screen with a result for the caller.
 */
package com.bravara.main.dating.dc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.main.pingtai.dsfw.BaseActivity;
import com.bravara.main.pingtai.dsfw.net.BusCenter;
import com.bravara.utils.ToastUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 订单取消
 */
@ContentView(R.layout.dc_order_cancle)
public class DC_OrderCancleActivity extends BaseActivity {
    /**
     * CANCLE_REQ and MANAGE_REFUSE are request codes given to ResultHandler and matched against
     * netNum in successHandle. CANCLE_SUCCESS is used as the activity result code instead.
     */
    private static final int CANCLE_REQ = 101;
    private static final int MANAGE_REFUSE = 102;
    private static final int CANCLE_SUCCESS = 103;
    private String id;
    private String BookState;
    private String SlUserID;
    private String SlUserMemo;

    @ViewInject(R.id.cancle_submit)
    private Button submit_cancle;
    @ViewInject(R.id.cancle_reason_1)
    private TextView reason_1;
    @ViewInject(R.id.cancle_reason_2)
    private TextView reason_2;
    @ViewInject(R.id.cancle_reason_3)
    private TextView reason_3;
    @ViewInject(R.id.cancle_reason_4)
    private TextView reason_4;

    @ViewInject(R.id.manage_cancle_reason)
    private EditText m_reason;
    @ViewInject(R.id.user_cancle)
    private LinearLayout user;
    @ViewInject(R.id.manager_cancle)
    private LinearLayout manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("=================进来了=============");
        setTitleImg(0, "取消订单", 0);
        id = getIntent().getStringExtra("ID");
        titleParent.setBackgroundColor(getResources().getColor(R.color.dc_title));
        TextView title_text = (TextView) titleParent.findViewById(R.id.title_text);
        title_text.setTextColor(getResources().getColor(com.jingchen.pulltorefresh.R.color.white));
        initView();
    }

    private void initView() {
        BookState = getIntent().getStringExtra("BookState");
        SlUserMemo = getIntent().getStringExtra("SlUserMemo");
        SlUserID = getIntent().getStringExtra("SlUserID");
        // Any non-null BookState, even an empty one, switches to the manager layout. Only a
        // missing extra keeps the user layout.
        if(BookState != null) {  
            user.setVisibility(View.GONE);
            manager.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tapping a reason line sends the cancellation straight away with that line's trimmed text.
     * The submit button sends the reason typed in the manager's field, which is empty on the
     * user's layout.
     */
    @Event({ R.id.cancle_reason_1, R.id.cancle_reason_2, R.id.cancle_reason_3, R.id.cancle_reason_4,
            R.id.cancle_submit })
    private void textClick(View v) {
        String reason = "";
        switch(v.getId()) {
            case R.id.cancle_reason_1:
                reason = reason_1.getText().toString().trim();
                break;
            case R.id.cancle_reason_2:
                reason = reason_2.getText().toString().trim();
                break;
            case R.id.cancle_reason_3:
                reason = reason_3.getText().toString().trim();
                break;
            case R.id.cancle_reason_4:
                reason = reason_4.getText().toString().trim();
                break;
            default:
                reason = m_reason.getText().toString().trim();
                break;

        }
        // Every tap goes out under CANCLE_REQ, so its reply is handled by the first branch of
        // successHandle. The reason is sent as it stands, including when it is empty.
        BusCenter.getInstance().cancleOrder(id, reason, new ResultHandler(CANCLE_REQ));  
    }

    @Override
    protected void successHandle(Object obj, int netNum) {
        if(netNum == CANCLE_REQ) {
            String result = (String) obj;
            Intent it = new Intent();
            // A reply containing "ok" gives the caller RESULT_OK with CODE 101 in the data intent.
            // Any other reply shows a toast and the screen stays open.
            if(result.contains("ok")) {
                it.putExtra("CODE", 101);
                this.setResult(RESULT_OK, it);
                finish();
            } else {
                ToastUtil.show("订单取消失败!");
            }
        } else if(netNum == MANAGE_REFUSE) {
            String result = (String) obj;
            if(result.contains("ok")) {
                // This branch reports through result code 103 with no data intent, unlike the
                // RESULT_OK path above. On failure it shows the server's own text.
                setResult(CANCLE_SUCCESS);
                finish();
            } else {
                ToastUtil.show(result);
            }
        }
    }

}
