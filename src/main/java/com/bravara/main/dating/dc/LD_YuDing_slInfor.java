/*
 * Shows one canteen order to staff and moves it through its states. An async request loads the
 * order header into the string fields, and its "done6" message makes the main-thread handler bind
 * and fill the header and footer views, start the dish and courier loads, and attach the
 * listeners. Dish rows arrive on a worker thread as raw text in c_result and are parsed into
 * list_c on the main thread, where they feed both the list adapter and printBill. Accept,
 * dispatch, confirm and reject actions post a new BookState to the server and report back to
 * myHandler with a message code; on success the handler notifies YDHQ_Main_Wd's handler and closes
 * this screen. Couriers are chosen in a popup backed by deliveryPerson, and the chosen ID goes
 * with the dispatch request.
 */
package com.bravara.main.dating.dc;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.bravara.main.BaseActivity;
import com.bravara.main.YDHQ_Main_Wd;
import com.bravara.main.dating.dc.flippingloading.FlippingLoadingDialog;
import com.bravara.print.Dish;
import com.bravara.print.Print;
import com.bravara.print.PrintYNCJ;
import com.bravara.print.YNCJDeliveryNote;
import com.bravara.utils.HttpUtil;
import com.bravara.utils.ParseUtil;
import com.bravara.utils.PublicUtils;
import com.bravara.utils.TimeUtil;
import com.bravara.utils.ToastUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.pingtai_dingcan_sl_infor)
public class LD_YuDing_slInfor extends BaseActivity {
    private ImageView back;
    TextView songdashijian;
    private ImageView iv_state_sl;
    private TextView sl_state;
    private Button true_order;
    private Button cancel_order;
    private ListView listview;
    private TextView ct_name;
    private TextView info_id;
    private TextView info_phone;
    private TextView info_time;
    private TextView info_price;
    private TextView info_paytype;
    private TextView info_adress;
    private TextView info_time_beizhu;
    private TextView qiandan_name;
    private TextView qiandan_phone;
    private TextView qiandan_address;
    /**
     * The header and footer are inflated in findViewById and attached to listview in the "done6"
     * branch; most order views are looked up inside them rather than in the activity layout.
     */
    LinearLayout hearderViewLayout;
    LinearLayout endViewLayout;
    private EditText bohuiText;
    private TextView bohuiNotice;
    private View jg_state3;
    private View jg_state4;
    private View jg_state5;
    private ImageView statePaisongrenImg;
    private TextView statePaisongrenName;
    private TextView statePaisongrenPhone;
    private TextView info_slbeizhu;
    private LinearLayout stateLinearLayout;
    private LinearLayout statePaisongren;
    private LinearLayout state_Layout;
    private LinearLayout qiandan_name_ll;
    private LinearLayout qiandan_address_ll;
    private LinearLayout qiandan_phone_ll;
    private LinearLayout ll_time_beizhu;
    LinearLayout qiandan;
    private PopupWindow deliveryPopupWindow;
    private LinearLayout popLinearLayout;
    private ListView deliverylist;
    private String userID;
    private String ORDERED_DISH_URL;
    private String YD_STATE;
    private String YD_CANCEL;
    private String GET_DELIVERY_PERSON_LIST;
    private String XIAOQU;
    private String CHANE_PS_STATE_URL;
    private String RESTAURANT_URL;
    private String CTID;
    private String yd_id;
    private CheckBox cb_shifoushangcai;
    /**
     * Courier rows keyed ID, HM_Name, HM_Tel and HM_Photo. The list is filled only on the main
     * thread and is read directly by the popup adapter, so a position in the popup indexes
     * straight into this list.
     */
    private ArrayList<HashMap<String, String>> deliveryPerson = new ArrayList<HashMap<String, String>>();
    private int selectPerson;
    private Bitmap mBitmap;
    private TextView wait_time;
    private TextView info_type;// 订餐类型
    private ListAdapter listAdapter;
    private Button bt_print;
    private LinearLayout ll_print;
    private EditText et_printCount;// 打印份数
    /**
     * Icons and labels for the four progress steps in the header; findViewById sets their images
     * and colors per BookState.
     */
    private ImageView iv_dsl;
    private ImageView iv_scz;
    private ImageView iv_dps;
    private ImageView iv_yqr;
    private TextView tv_dsl;
    private TextView tv_scz;
    private TextView tv_dps;
    private TextView tv_yqr;
    private DisplayImageOptions options;
    Bundle bundle;
    /**
     * Order fields copied from the header response in getxiangqing, all null until it is parsed.
     * Views, totals and requests read them afterwards. BookState holds the state as text, compared
     * against "0" to "6" or parsed as an int.
     */
    String ID, SignDept, InfoID, SlUserMemo, BookType, UserName, Amount,
            dcTime, UserTime, UserType, UserTel, UserMemo, SignTel, payCode,
            BookState, UserAddress, CtName, OrderBm, finishTime, SignUser,
            CtID, peisongfei, CtPhone;
    private SharedPreferences sp;
    String MID;
    /**
     * ID of the courier picked in the popup; trueOrder sends it as SendUserID, but only when
     * BookState is "2".
     */
    private String statePaisongrenID;
    /**
     * Raw dish-list text written by the getOrderedDish worker thread. runnable2 reads it only
     * after the "done2" message, so the write always comes first.
     */
    private String c_result;
    /**
     * Loading dialog created fresh by trueOrder, or by cancelOrder for a reject; the handler
     * branches and runnable4 dismiss whichever one is current.
     */
    private FlippingLoadingDialog fld;
    /**
     * Dish rows for this order, each with CpName, PartNum and PartPrice. runnable2 replaces the
     * list on each parse, and both ListAdapter and printBill read it, so a print made before the
     * dishes load has no items.
     */
    private List<Map<String, String>> list_c = new ArrayList<Map<String, String>>();
    String GET_CT_LIST_URL;
    private List<Dish> items = new ArrayList<Dish>();
    /**
     * Auto-print switch and copy count, on and 2 by default. onCreate overrides them from the
     * AUTO_PRINT and AUTO_COUNT user data, and an accept that succeeds with code 104 prints
     * auto_count copies when auto is true.
     */
    private boolean auto = true;
    private int auto_count = 2;
    private int issc_num = 0;
    String flag = "";
    /**
     * Read from the intent extra "chzf" and parsed as a double for the totals in both findViewById
     * and printBill, so it must hold number text.
     */
    String chzf;// 餐盒打包费
    /**
     * Base of the dish-list request. getOrderedDish appends the order ID from the loaded header,
     * so it can only run after getxiangqing has set ID.
     */
    String GET_USER_ORDER_URL = "http://canteen.example/cyfw/cyfwWcf/GetBookInfo_Item/";


    /**
     * Runs on the main thread; every branch that touches views or the loading dialog depends on
     * that. Codes 101, 102 and 107 (a request that failed to reach the server) arrive through
     * sendEmptyMessage with no obj, so they must be tested before any msg.obj.equals call.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 101) {
                ToastUtil.show("受理失败,订单已被用户取消");
                fld.dismiss();
            } else if (msg.what == 102) {
                ToastUtil.show("驳回失败,订单已被用户取消");
                fld.dismiss();
            } else if (msg.what == 107) {
                ToastUtil.show("网络故障，请检查网络！");
                fld.dismiss();
            } else if (msg.obj.equals("done1")) {
                Message _msg = new Message();
                _msg.what = 100;
                // what 100 goes to YDHQ_Main_Wd's handler; the send is skipped when gethand
                // returns null.
                if (YDHQ_Main_Wd.gethand() != null)
                    YDHQ_Main_Wd.gethand().sendMessage(_msg);// 发送更新消息

                switch (msg.what) {
                    case 103:
                        ToastUtil.show("驳回成功");
                        break;
                    case 104:
                        // Auto print runs only after an accept that moved the order to state 2,
                        // using list_c as it stands at that moment.
                        if (auto)
                            printBill(auto_count);
                        ToastUtil.show("受理成功！");
                        break;
                    case 105:
                        ToastUtil.show("派送成功！");
                        break;
                    case 106:
                        ToastUtil.show("订单完成！");
                        break;
                }
                fld.dismiss();
                finish();
            } else if (msg.obj.equals("done2")) {
                myHandler.post(runnable2);
            } else if (msg.obj.equals("done4")) {
                myHandler.post(runnable4);
            } else if (msg.obj.equals("done6")) {
                // "done6" comes after the header fields are parsed, so findViewById can read
                // BookState and the other strings. Header and footer are added here before
                // runnable2 sets the adapter, because the "done2" message can only be handled
                // after this branch returns.
                findViewById();
                getOrderedDish();
                listview.addHeaderView(hearderViewLayout);
                listview.addFooterView(endViewLayout);
                // Loads the courier list in the background, so a picker opened before the request
                // finishes shows the names when they arrive.
                getDeliveryPersonList();
                addListener();
            }
        }
    };
    /**
     * Runs when dispatch is tapped with no courier picked. It only closes the dialog, leaving the
     * order state and the server untouched.
     */
    Runnable runnable4 = new Runnable() {
        @Override
        public void run() {
            fld.dismiss();
            Toast.makeText(LD_YuDing_slInfor.this, "请选择派送人", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Parses c_result into list_c and sets a fresh adapter. On a parse error the reassignment is
     * skipped, so the cleared list stays and no new adapter is set, which leaves the list showing
     * only header and footer on the first load.
     */
    Runnable runnable2 = new Runnable() {

        @Override
        public void run() {
            try {
                list_c.clear();
                list_c = ParseUtil.getInfoList2(c_result);
                Log.i("list_c", list_c.toString());
                listAdapter = new ListAdapter();
                listview.setAdapter(listAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this call precedes
        // super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        // InfoID selects which order to load. chzf must be number text, because it is later parsed
        // with Double.parseDouble.
        flag = getIntent().getStringExtra("flag");
        InfoID = getIntent().getStringExtra("InfoID");
        chzf = getIntent().getStringExtra("chzf");

        // The request starts before MID and the print settings are read. Its result reaches the
        // views only through myHandler, which runs after onCreate returns, so those fields are set
        // before anything uses them.
        getxiangqing();

        sp = getSharedPreferences("passwordFile", MODE_PRIVATE);
        MID = sp.getString("MID", "");

        // Image options for the courier photo: a placeholder while loading, on failure and for an
        // empty URI, caching in memory and on disk, and a rounded display with radius 100.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.denglu0).showImageOnFail(R.drawable.denglu0)// 可选显示发生错误时加载的图片
                .showImageForEmptyUri(R.drawable.denglu0)// 可选显示URL为空时的图片
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .displayer(new RoundedBitmapDisplayer(100))
                .considerExifParams(true).build();
        // Any value other than ON or OFF leaves auto at its default of true.
        String isAuto = PublicUtils.getUserData("AUTO_PRINT");
        if (isAuto.equals("ON")) {
            auto = true;
        } else if (isAuto.equals("OFF")) {
            auto = false;
        }
        // An empty AUTO_COUNT keeps the default of 2 copies; otherwise the stored text is parsed
        // as the count.
        String count = PublicUtils.getUserData("AUTO_COUNT");
        if (count.length() > 0) {
            auto_count = Integer.parseInt(count);
        }
    }

    /**
     * Loads the order header by InfoID and copies each JSON field into the string fields, mapping
     * psf to peisongfei, return_code to payCode and WcUserTime to finishTime. getString throws on
     * a missing key, and the catch then skips the "done6" message, so the views are never bound. A
     * network failure is only logged and has the same result.
     */
    public void getxiangqing() {

        String uri = "http://canteen.example/cyfw/cyfwWcf/GetBookInfo/" + InfoID;

        System.out.println("==========uri===================" + uri);

        AsyncHttpClient client = new AsyncHttpClient();
        client.get(uri, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody); // 结果在这里
                System.out.println("==========成功===================" + result.toString());
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    BookState = jsonObject.getString("BookState");
                    ID = jsonObject.getString("ID");
                    CtName = jsonObject.getString("CtName");
                    dcTime = jsonObject.getString("dcTime"); // 下单时间
                    OrderBm = jsonObject.getString("OrderBm");
                    UserTel = jsonObject.getString("UserTel");
                    UserAddress = jsonObject.getString("UserAddress");
                    Amount = jsonObject.getString("Amount");
                    UserType = jsonObject.getString("UserType");
                    CtID = jsonObject.getString("CtID");
                    UserMemo = jsonObject.getString("UserMemo");
                    SignTel = jsonObject.getString("SignTel");
                    SignDept = jsonObject.getString("SignDept");
                    SignUser = jsonObject.getString("SignUser");
                    BookType = jsonObject.getString("BookType");
                    SlUserMemo = jsonObject.getString("SlUserMemo");
                    peisongfei = jsonObject.getString("psf");
                    payCode = jsonObject.getString("return_code");
                    UserTime = jsonObject.getString("UserTime");
                    finishTime = jsonObject.getString("WcUserTime");
                    UserName = jsonObject.getString("UserName");
                    CtPhone = jsonObject.getString("CtPhone");

                    Message msg = new Message();
                    msg.obj = "done6";
                    myHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // 联网错误
                System.out.println("获取用户送餐报异常：" + error.toString());
            }
        });
    }

    /**
     * Fetches the couriers for this canteen (CtID) on a worker thread; the main thread appends them
     * to deliveryPerson as ID, name, phone and photo id and refreshes an open picker.
     */
    private void getDeliveryPersonList() {
        // The URL is built from CtID, so this method must run after the header has loaded.
        GET_CT_LIST_URL = "http://canteen.example/cyfw/cyfwWcf/GetPsUserSbList/" + CtID;
        new Thread(new Runnable() {

            @Override
            public void run() {
                // HttpUtil.sendGet returns the body directly and so blocks, which is why this runs
                // on its own thread.
                String result = HttpUtil.sendGet(GET_CT_LIST_URL);
                System.out.println("================================" + GET_CT_LIST_URL);
                System.out.println("================================" + result.toString());
                // Rows collect in a local list and reach deliveryPerson only on the main thread,
                // so the popup adapter never sees the shared list change off that thread. A JSON
                // error partway through keeps the rows parsed before it.
                final ArrayList<HashMap<String, String>> couriers = new ArrayList<HashMap<String, String>>();
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        HashMap<String, String> temp = new HashMap<String, String>();
                        temp.put("ID", jsonArray.getJSONObject(i).getString("ID"));
                        temp.put("HM_Name", jsonArray.getJSONObject(i).getString("HM_Name"));
                        temp.put("HM_Tel", jsonArray.getJSONObject(i).getString("HM_Tel"));
                        temp.put("HM_Photo", jsonArray.getJSONObject(i).getString("HM_Photo"));
                        couriers.add(temp);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                myHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        deliveryPerson.addAll(couriers);
                        // deliverylist stays null until the popup has been opened once; before
                        // that there is no adapter to refresh.
                        if (deliverylist != null)
                            ((BaseAdapter) deliverylist.getAdapter()).notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    /**
     * Attaches the click handlers. It is called from the "done6" branch after findViewById,
     * because every view used here is bound there.
     */
    private void addListener() {

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        true_order.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                trueOrder();
            }
        });

        // The left button's role follows BookState: reject in state 1, courier picker in state 2,
        // rating details in state 6. cancelOrder does the branching.
        cancel_order.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancelOrder();
            }
        });
        state_Layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        // ACTION_DIAL opens the dialer with the shown number filled in and leaves the call itself
        // to the user.
        qiandan_phone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + qiandan_phone.getText().toString()));
                startActivity(intent);
            }
        });
        info_phone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + info_phone.getText().toString()));
                startActivity(intent);
            }
        });
        statePaisongrenPhone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + statePaisongrenPhone.getText().toString()));
                startActivity(intent);
            }
        });
        bt_print.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty field shows a prompt; otherwise the typed number becomes the copy count
                // passed to printBill.
                String tmp = et_printCount.getText().toString().trim();
                if (tmp.length() > 0) {
                    int count = Integer.parseInt(tmp);
                    printBill(count);
                } else {
                    Toast.makeText(LD_YuDing_slInfor.this, "请输入打印数量", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds a delivery note from the header fields and list_c and hands it to PrintYNCJ for count
     * copies. Manual prints and auto prints after an accept both come through here.
     */
    private void printBill(int count) {
        int bbb=list_c.size();
        Log.e("xx",""+bbb);
        // 每次打印都重新组装菜品清单
        items.clear();
        // Each dish row maps CpName, PartNum and PartPrice to the dish's name, count and total.
        for (int i = 0; i < list_c.size(); i++) {
            String cpName = list_c.get(i).get("CpName").toString();
            String count1 = list_c.get(i).get("PartNum").toString();
            String price = list_c.get(i).get("PartPrice").toString();
            Dish dish = new Dish();
            dish.setName(cpName);
            dish.setCount(count1);
            dish.setTotal(price);
            items.add(dish);
        }
        // The printed total is Amount plus the delivery fee and the box fee, as the screen shows
        // it. For example 30 + 3 + 2 gives "35.0".
        double zongjia = Double.parseDouble(Amount);
        double peisong = Double.parseDouble(peisongfei);
        String total = "" + PublicUtils.sum(Double.parseDouble(chzf), PublicUtils.sum(zongjia, peisong));

        YNCJDeliveryNote note = new YNCJDeliveryNote();
        note.setCanteenName(CtName);
        note.setAddress(UserAddress);
        note.setTel(UserTel);
        note.setDeliveryPrice(peisongfei);
        note.setRemark(UserMemo);
        note.setPayType(UserType);
        note.setOrderTime(dcTime);
        note.setOrderNo(OrderBm);
        note.setTotal(total);
        note.setItem(items);
        note.setDeliverTime(UserTime);
        note.setName(UserName);
        note.setChargeTel(CtPhone);
        note.setOrderType(UserAddress);
        Print print = new PrintYNCJ(0, note);
        print.letPrint(count);
    }

    /**
     * Sends the order's next state from a worker thread and reports through myHandler. On success
     * it posts 104, 105 or 106 in a "done1" message, 101 when the reply lacks ok or OK, and 107 on
     * a protocol or I/O error.
     */
    private void trueOrder() {
        fld = new FlippingLoadingDialog(this, "正在受理，请稍后...");
        fld.show();
        new Thread(new Runnable() {

            @Override
            public void run() {
                final DefaultHttpClient client = new DefaultHttpClient();
                try {
                    Map<Object, Object> map = new LinkedHashMap<Object, Object>();
                    int state;
                    // Next state: 1 goes to 3 when the address contains 自取 and to 2 otherwise; 2
                    // goes to 3; any other state goes to 4. For example BookState "2" sends 3 and
                    // reports 105.
                    if (BookState.equals("1")) {
                        if (UserAddress.contains("自取")) {
                            state = 3;
                        } else
                            state = 2;
                    } else if (BookState.equals("2")) {
                        state = 3;
                    } else {
                        state = 4;
                    }
                    // In state 2 the left button reads 选择配送人 until a courier is picked, because a
                    // pick replaces that text with the courier's name. While it still reads so, no
                    // request is sent and "done4" reports the missing courier.
                    if (cancel_order.getText().toString().trim().equals("选择配送人")) {
                        Message msg = new Message();
                        msg.obj = "done4";
                        myHandler.sendMessage(msg);
                    } else {
                        map.put("BookState", state + "");
                        // The note box text goes along as SlUserMemo in every transition, not only
                        // in rejects.
                        map.put("SlUserMemo", bohuiText.getText().toString());
                        map.put("SlUserID", MID);
                        map.put("ID", ID); // id
                        // SendUserID is added only for the step from 2 to 3; statePaisongrenID is
                        // set by the popup pick.
                        if (BookState.equals("2")) {
                            map.put("SendUserID", statePaisongrenID);
                        }
                        org.json.JSONObject jsonObject = new JSONObject(map);
                        StringEntity stringEntity = new StringEntity(jsonObject.toString(), "UTF-8");
                        stringEntity.setContentType("application/json");

                        final HttpPost mHttpPost = new HttpPost("http://canteen.example/cyfw/cyfwWcf/ReplyDingDan");
                        mHttpPost.setEntity(stringEntity);
                        mHttpPost.addHeader("Content-Type", "application/json;charset=utf-8");
                        HttpResponse response1 = client.execute(mHttpPost);
                        String result = PublicUtils.inputStreamToString(response1.getEntity().getContent());
                        // Success is judged by the reply text containing ok or OK, not by the HTTP
                        // status.
                        if (!result.contains("ok") && !result.contains("OK")) {
                            myHandler.sendEmptyMessage(101);
                        } else {
                            Message msg = new Message();
                            msg.obj = "done1";
                            // The code follows the state sent: 2 gives 104, 3 gives 105 and 4
                            // gives 106. A self-pickup accept from state 1 therefore reports as
                            // dispatched and skips the auto print.
                            switch (state) {
                                case 2:
                                    msg.what = 104;
                                    break;
                                case 3:
                                    msg.what = 105;
                                    break;
                                case 4:
                                    msg.what = 106;
                                    break;
                            }
                            myHandler.sendMessage(msg);
                        }
                    }

                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    myHandler.sendEmptyMessage(107);
                } catch (IOException e) {
                    e.printStackTrace();
                    myHandler.sendEmptyMessage(107);
                }
            }
        }).start();
    }

    /**
     * Runs the left button's action for the current state. State 1 shows the dialog and rejects, 2
     * opens the courier picker and 6 opens the rating details; every other state does nothing.
     */
    private void cancelOrder() {

        int state = Integer.parseInt(BookState);
        switch (state) {
            case 1:// 订单状态为待受理
                fld = new FlippingLoadingDialog(this, "正在受理，请稍后...");
                fld.show();
                bohui();
                break;
            case 2:// 待配送时，点击该按钮，则去选择配送员
                paisong();
                break;
            case 6:
                assessDetail();
                break;
            default:
                break;
        }

    }

    /**
     * Opens LD_OrderAssessActivity for this order's ID, with TYPE set to MANAGER.
     */
    private void assessDetail() {
        Intent it = new Intent(this, LD_OrderAssessActivity.class);
        it.putExtra("NO", ID);
        it.putExtra("TYPE", "MANAGER");
        startActivity(it);
    }

    /**
     * Rejects the order by posting BookState "0" with the reason text. An empty reason closes the
     * dialog that cancelOrder opened and sends nothing. A reply containing ok gives code 103 in a
     * "done1" message, any other reply gives 102, and a network failure gives 107.
     */
    private void bohui() {
        if (bohuiText.getText().toString().equals("")) {
            fld.dismiss();
            Toast.makeText(LD_YuDing_slInfor.this, "驳回理由不能为空！", Toast.LENGTH_SHORT).show();
        } else {
            try {
                Map<Object, Object> map = new LinkedHashMap<Object, Object>();
                map.put("BookState", "0");
                map.put("SlUserMemo", bohuiText.getText().toString());
                map.put("SlUserID", MID);
                map.put("ID", ID);
                org.json.JSONObject jsonObject = new JSONObject(map);
                AsyncHttpClient client = new AsyncHttpClient();
                client.addHeader("Accept", "application/json");
                client.addHeader("Content-type", "application/json");
                client.post(this, "http://canteen.example/cyfw/cyfwWcf/ReplyDingDan", new StringEntity(jsonObject.toString(), "UTF-8"), "application/json;charset=utf-8",
                        new AsyncHttpResponseHandler() {

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                // 联网错误
                                myHandler.sendEmptyMessage(107);
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                // 成功
                                String result = new String(responseBody); // 结果在这里
                                if (result.contains("ok")) {
                                    Message msg = new Message();
                                    msg.obj = "done1";
                                    msg.what = 103;
                                    myHandler.sendMessage(msg);
                                } else {
                                    myHandler.sendEmptyMessage(102);
                                }
                            }
                        });
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }

        }
    }

    private void paisong() {
        showPopupwindow();
    }

    /**
     * Builds a new popup each time it opens, listing deliveryPerson, and drops it below the left
     * button that opened it.
     */
    private void showPopupwindow() {
        popLinearLayout = (LinearLayout) LayoutInflater.from(LD_YuDing_slInfor.this).inflate(R.layout.dingcan_sl_info_delivery_person_popupwindow, null);
        deliverylist = (ListView) popLinearLayout.findViewById(R.id.delivery_list);
        // The adapter reads the shared deliveryPerson list, so couriers that arrive after the
        // popup opens appear on the next notifyDataSetChanged from getDeliveryPersonList.
        deliverylist.setAdapter(new deliverylistAdapter(LD_YuDing_slInfor.this, deliveryPerson));
        deliveryPopupWindow = new PopupWindow(LD_YuDing_slInfor.this);
        deliveryPopupWindow.setContentView(popLinearLayout);
        deliveryPopupWindow.setOutsideTouchable(true);
        deliveryPopupWindow.setFocusable(true);
        deliveryPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Width is a third of the screen width and height a fifth of the screen height; on a 1080
        // by 1920 display that is 360 by 384 pixels.
        deliveryPopupWindow.setWidth(this.getWindowManager().getDefaultDisplay().getWidth() / 3);
        popLinearLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        deliveryPopupWindow.setHeight((this.getWindowManager().getDefaultDisplay().getHeight()) / 5);
        deliveryPopupWindow.showAsDropDown(findViewById(R.id.order_slinfo_btnleft));
        deliverylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A pick swaps the state panel for the courier panel and hides the note box. It
                // also writes the name onto the left button, which is what lets trueOrder send the
                // dispatch, and keeps the ID for SendUserID.
                deliveryPopupWindow.dismiss();
                stateLinearLayout.setVisibility(View.GONE);
                statePaisongren.setVisibility(View.VISIBLE);
                bohuiText.setVisibility(View.GONE);
                statePaisongrenName.setText(deliveryPerson.get(position).get("HM_Name"));
                cancel_order.setText(deliveryPerson.get(position).get("HM_Name"));
                statePaisongrenPhone.setText(deliveryPerson.get(position).get("HM_Tel"));
                statePaisongrenID = deliveryPerson.get(position).get("ID");
                // HM_Photo is passed as the image id query value; options supplies the rounded
                // display and the placeholder.
                ImageLoader.getInstance().displayImage("http://canteen.example/cyfw/PsrImg.ashx?id=" + deliveryPerson.get(position).get("HM_Photo"), statePaisongrenImg, options);
            }
        });
    }

    /**
     * Binds views from the header and footer inflated here and fills them from the header fields,
     * so it must run after getxiangqing has parsed them. The BookState switch sets the status
     * text, which buttons show and what they say, the note box hint and whether it can be edited,
     * and the four step icons and colors.
     */
    private void findViewById() {
        hearderViewLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.pingtai_dingcan_sl_infor_head, null);
        endViewLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.pingtai_dingcan_sl_infor_bottom, null);
        back = (ImageView) findViewById(R.id.sl_infor_back);
        listview = (ListView) findViewById(R.id.sl_infor_listview);
        songdashijian = (TextView) hearderViewLayout.findViewById(R.id.songdashijian);// 送达时间
        sl_state = (TextView) hearderViewLayout.findViewById(R.id.order_info_state);
        bohuiText = (EditText) hearderViewLayout.findViewById(R.id.bohuiliyou);
        cancel_order = (Button) hearderViewLayout.findViewById(R.id.order_slinfo_btnleft);
        true_order = (Button) hearderViewLayout.findViewById(R.id.order_slinfo_btn_right);
        ct_name = (TextView) hearderViewLayout.findViewById(R.id.restaurant_name);
        iv_state_sl = (ImageView) hearderViewLayout.findViewById(R.id.iv_state_sl);
        hearderViewLayout.findViewById(R.id.bohuiliyou);

        stateLinearLayout = (LinearLayout) hearderViewLayout.findViewById(R.id.sl_info_state_ll);
        statePaisongren = (LinearLayout) hearderViewLayout.findViewById(R.id.sl_info_state_paisongren);
        statePaisongrenImg = (ImageView) hearderViewLayout.findViewById(R.id.sl_info_state_paisongren_img);
        statePaisongrenName = (TextView) hearderViewLayout.findViewById(R.id.sl_info_state_paisongren_name);
        statePaisongrenPhone = (TextView) hearderViewLayout.findViewById(R.id.sl_info_state_paisongren_phone);

        iv_dsl = (ImageView) hearderViewLayout.findViewById(R.id.iv_lingdian_info_state1);
        iv_scz = (ImageView) hearderViewLayout.findViewById(R.id.iv_lingdian_info_state2);
        iv_dps = (ImageView) hearderViewLayout.findViewById(R.id.iv_lingdian_info_state3);
        iv_yqr = (ImageView) hearderViewLayout.findViewById(R.id.iv_lingdian_info_state6);

        tv_dsl = (TextView) hearderViewLayout.findViewById(R.id.tv_lingdian_info_state1);
        tv_scz = (TextView) hearderViewLayout.findViewById(R.id.tv_lingdian_info_state2);
        tv_dps = (TextView) hearderViewLayout.findViewById(R.id.tv_lingdian_info_state3);
        tv_yqr = (TextView) hearderViewLayout.findViewById(R.id.tv_lingdian_info_state6);

        state_Layout = (LinearLayout) hearderViewLayout.findViewById(R.id.state_layout);
        ll_print = (LinearLayout) endViewLayout.findViewById(R.id.sl_info_print_layout);

        songdashijian.setText(UserTime);// 送达时间

        // BookType "2" relabels the middle two steps as 待上菜 and 上菜中; any other type uses the
        // delivery wording.
        if (BookType.equals("2")) {
            tv_scz.setText("待上菜");
            tv_dps.setText("上菜中");
        } else {
            tv_scz.setText("待配送");
            tv_dps.setText("配送中");
        }
        // A state outside 0 to 6 matches no case and keeps the layout's defaults for these views.
        switch (Integer.valueOf(BookState)) {
            case 0: // 已驳回
                sl_state.setText(getResources().getString(R.string.dcgl_state_0));
                true_order.setText("受理");
                true_order.setVisibility(View.GONE);
                cancel_order.setText("驳回");
                cancel_order.setVisibility(View.GONE);
                iv_state_sl.setImageResource(R.drawable.lingdian_info_ok);
                bohuiText.setHint(SlUserMemo);
                bohuiText.setBackgroundResource(R.drawable.editbackgroundkuang);
                bohuiText.setEnabled(false);

                iv_dsl.setImageDrawable(getResources().getDrawable(R.drawable.lingdian_info_state1_gray));
                iv_scz.setImageDrawable(getResources().getDrawable(R.drawable.lingdian_info_state2_gray));
                iv_dps.setImageDrawable(getResources().getDrawable(R.drawable.lingdian_info_state4_gray));
                iv_yqr.setImageDrawable(getResources().getDrawable(R.drawable.lingdian_info_state6_gray));

                // Across all cases 0XFFe0e0e0 marks steps not yet reached and 0XFFFF6900 marks
                // steps reached.
                tv_dsl.setTextColor(0XFFe0e0e0);
                tv_scz.setTextColor(0XFFe0e0e0);
                tv_dps.setTextColor(0XFFe0e0e0);
                tv_yqr.setTextColor(0XFFe0e0e0);
                break;
            case 1://待受理
                // An online-paid order (UserType "2") whose payCode is not "1" cannot be accepted
                // yet: the accept button is hidden and the hint asks staff to wait for payment,
                // while reject stays available.
                if (UserType.equals("2") && !payCode.equals("1")) {
                    true_order.setVisibility(View.GONE);
                    bohuiText.setHint("请等待用户支付");
                } else {
                    bohuiText.setHint("请您尽快审核受理此订单");
                    true_order.setText("受理");
                    true_order.setVisibility(View.VISIBLE);
                }
                sl_state.setText(getResources().getString(R.string.dcgl_state_1));
                cancel_order.setText("驳回");
                cancel_order.setVisibility(View.VISIBLE);

                iv_state_sl.setImageResource(R.drawable.lingdian_info_ok);
                bohuiText.setBackgroundResource(R.drawable.editbackgroundkuang);
                bohuiText.setEnabled(true);
                iv_dsl.setImageDrawable(getResources().getDrawable(R.drawable.lingdian_info_state1));
                iv_scz.setImageDrawable(getResources().getDrawable(R.drawable.lingdian_info_state2_gray));
                iv_dps.setImageDrawable(getResources().getDrawable(R.drawable.lingdian_info_state4_gray));
                iv_yqr.setImageDrawable(getResources().getDrawable(R.drawable.lingdian_info_state6_gray));

                tv_dsl.setTextColor(0XFFFF6900);
                tv_scz.setTextColor(0XFFe0e0e0);
                tv_dps.setTextColor(0XFFe0e0e0);
                tv_yqr.setTextColor(0XFFe0e0e0);
                break;
            case 2://待配送 (已受理)
                sl_state.setText(getResources().getString(R.string.dcgl_state_3));
                true_order.setText("派送");
                true_order.setVisibility(View.VISIBLE);

                // This text also serves as the no-courier marker that trueOrder checks before
                // dispatching.
                cancel_order.setText("选择配送人");
                cancel_order.setVisibility(View.VISIBLE);
                iv_state_sl.setImageResource(R.drawable.lingdian_info_ok);
                bohuiText.setHint("请您注意配送地址、付款方式，尽快配送");
                bohuiText.setEnabled(true);

                iv_dsl.setImageDrawable(getResources().getDrawable(R.drawable.lingdian_info_state1));
                iv_scz.setImageDrawable(getResources().getDrawable(R.drawable.lingdian_info_state2));
                iv_dps.setImageDrawable(getResources().getDrawable(R.drawable.lingdian_info_state4_gray));
                iv_yqr.setImageDrawable(getResources().getDrawable(R.drawable.lingdian_info_state6_gray));

                tv_dsl.setTextColor(0XFFFF6900);
                tv_scz.setTextColor(0XFFFF6900);
                tv_dps.setTextColor(0XFFe0e0e0);
                tv_yqr.setTextColor(0XFFe0e0e0);
                // Print controls are shown in states 2, 3, 4 and 6; in 0, 1 and 5 they keep the
                // footer layout's visibility.
                ll_print.setVisibility(View.VISIBLE);
                break;
            case 3://配送中
                sl_state.setText(getResources().getString(R.string.dcgl_state_5));
                true_order.setText("确认收货");
                true_order.setVisibility(View.VISIBLE);
                cancel_order.setText("");
                cancel_order.setVisibility(View.GONE);
                iv_state_sl.setImageResource(R.drawable.lingdian_info_ok);
                bohuiText.setHint("如果本单已送达，请确认收货");
                bohuiText.setEnabled(false);

                iv_dsl.setImageDrawable(getResources().getDrawable(R.drawable.lingdian_info_state1));
                iv_scz.setImageDrawable(getResources().getDrawable(R.drawable.lingdian_info_state2));
                iv_dps.setImageDrawable(getResources().getDrawable(R.drawable.lingdian_info_state4));
                iv_yqr.setImageDrawable(getResources().getDrawable(R.drawable.lingdian_info_state6_gray));

                tv_dsl.setTextColor(0XFFFF6900);
                tv_scz.setTextColor(0XFFFF6900);
                tv_dps.setTextColor(0XFFFF6900);
                tv_yqr.setTextColor(0XFFe0e0e0);

                ll_print.setVisibility(View.VISIBLE);
                break;
            // State 4 sets text and colors only, so the step icons keep whatever the layout
            // defines.
            case 4:
                sl_state.setText(getResources().getString(R.string.dcgl_state_6));
                true_order.setText("");
                true_order.setVisibility(View.GONE);
                cancel_order.setText("");
                cancel_order.setVisibility(View.GONE);
                iv_state_sl.setImageResource(R.drawable.lingdian_info_ok);
                bohuiText.setHint("此订单待用户评价");
                bohuiText.setEnabled(false);

                tv_dsl.setTextColor(0XFFFF6900);
                tv_scz.setTextColor(0XFFFF6900);
                tv_dps.setTextColor(0XFFFF6900);
                tv_yqr.setTextColor(0XFFFF6900);

                ll_print.setVisibility(View.VISIBLE);
                break;

            case 5:
                sl_state.setText("已取消");

                true_order.setVisibility(View.GONE);
                cancel_order.setVisibility(View.GONE);
                bohuiText.setHint("此订单已取消");
                bohuiText.setEnabled(false);
                iv_state_sl.setImageResource(R.drawable.lingdian_info_ok);
                bohuiText.setEnabled(false);

                tv_dsl.setTextColor(0XFFe0e0e0);
                tv_scz.setTextColor(0XFFe0e0e0);
                tv_dps.setTextColor(0XFFe0e0e0);
                tv_yqr.setTextColor(0XFFe0e0e0);

                iv_dsl.setImageDrawable(getResources().getDrawable(R.drawable.lingdian_info_state1_gray));
                iv_scz.setImageDrawable(getResources().getDrawable(R.drawable.lingdian_info_state2_gray));
                iv_dps.setImageDrawable(getResources().getDrawable(R.drawable.lingdian_info_state4_gray));
                iv_yqr.setImageDrawable(getResources().getDrawable(R.drawable.lingdian_info_state6_gray));
                break;
            case 6://已评价
                sl_state.setText("已评价");

                true_order.setVisibility(View.GONE);
                cancel_order.setText("评价详情");
                cancel_order.setVisibility(View.VISIBLE);

                iv_state_sl.setImageResource(R.drawable.lingdian_info_ok);
                bohuiText.setHint("此订单用户已评价");
                bohuiText.setEnabled(false);

                tv_dsl.setTextColor(0XFFFF6900);
                tv_scz.setTextColor(0XFFFF6900);
                tv_dps.setTextColor(0XFFFF6900);
                tv_yqr.setTextColor(0XFFFF6900);

                ll_print.setVisibility(View.VISIBLE);
                break;

        }

        ct_name.setText(CtName);
        // 金额
        info_price = (TextView) endViewLayout.findViewById(R.id.lingdian_price);
        info_id = (TextView) hearderViewLayout.findViewById(R.id.dingcanhao);
        // 下单时间
        info_time = (TextView) hearderViewLayout.findViewById(R.id.xiadanshijian);
        // 等待时间
        wait_time = (TextView) hearderViewLayout.findViewById(R.id.ddsj);

        info_paytype = (TextView) hearderViewLayout.findViewById(R.id.zhifufangshi);
        info_phone = (TextView) hearderViewLayout.findViewById(R.id.shoujihaoma);
        info_adress = (TextView) hearderViewLayout.findViewById(R.id.shoucandizhi);
        qiandan_name = (TextView) hearderViewLayout.findViewById(R.id.ordersinfo_qiandanren);
        qiandan_address = (TextView) hearderViewLayout.findViewById(R.id.ordersinfo_qiandanaddress);
        qiandan_phone = (TextView) hearderViewLayout.findViewById(R.id.ordersinfo_qiandanphone);

        qiandan_name_ll = (LinearLayout) hearderViewLayout.findViewById(R.id.ordersinfo_qiandanren_ll);
        qiandan_address_ll = (LinearLayout) hearderViewLayout.findViewById(R.id.ordersinfo_qiandanaddress_ll);
        qiandan_phone_ll = (LinearLayout) hearderViewLayout.findViewById(R.id.ordersinfo_qiandanphone_ll);

        info_type = (TextView) hearderViewLayout.findViewById(R.id.dc_type);

        ll_time_beizhu = (LinearLayout) hearderViewLayout.findViewById(R.id.ll_time_beizhu);
        info_time_beizhu = (TextView) hearderViewLayout.findViewById(R.id.time_beizhu);

        qiandan = (LinearLayout) hearderViewLayout.findViewById(R.id.qiandan);

        et_printCount = (EditText) endViewLayout.findViewById(R.id.sl_info_print_count);
        bt_print = (Button) endViewLayout.findViewById(R.id.sl_info_print);

        // The shown total is box fee plus Amount plus delivery fee. With chzf "2", Amount "30" and
        // psf "3", the line reads 35.0(配送费:3元、餐盒费：2.0元).
        double ch = Double.parseDouble(chzf);
        double zj = Double.parseDouble(Amount);
        double ps = Double.parseDouble(peisongfei);
        double zongji = PublicUtils.sum(ch, PublicUtils.sum(zj, ps));

        info_price.setText(zongji + "(配送费:" + peisongfei + "元、" + "餐盒费：" + ch+"元)");

        info_id.setText(OrderBm);
        info_time_beizhu.setText(UserMemo);
        info_time.setText(dcTime);

        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String time = format.format(date);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // A finishTime in /Date form is converted by TimeUtil first. If it is then empty or
            // the text null, the order is still open and the current time is used as the end.
            if (finishTime.startsWith("/Date"))
                finishTime = TimeUtil.timeFormat(finishTime);
            if (finishTime == null || finishTime.length() <= 0 || finishTime.equals("null")) {
                //结束时间为空时，说明订单未完成
            } else
                time = finishTime;
            Date now = df.parse(time);
            Date end = df.parse(dcTime);
            // Whole minutes between the order time and the end, truncated. For dcTime 12:00:00 and
            // an end of 12:25:30 the text is 25分钟, and anything under 10 minutes shows 刚刚. A parse
            // failure leaves the wait text unset.
            long min = (now.getTime() - end.getTime()) / (1000 * 60);
            if (min < 10) {
                wait_time.setText("刚刚");
            } else {
                wait_time.setText(min + "分钟");
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // 更新定餐手机号
        info_phone.setText(UserTel);
        info_adress.setText(UserAddress);

        // 更新定餐支付方式
        System.out.println("======状态=============" + UserType);
        // UserType 1 is cash and 2 is online; anything else is sign-for billing, which also shows
        // the signer panel with SignUser, SignTel and SignDept.
        if (UserType.equals("1")) {
            info_paytype.setText("现金支付");
        } else if (UserType.equals("2")) {
            info_paytype.setText("在线支付");
        } else {
            info_paytype.setText("签单");
            qiandan.setVisibility(View.VISIBLE);
            qiandan_name.setText(SignUser);
            qiandan_phone.setText(SignTel);
            qiandan_address.setText(SignDept);
        }
    }

    /**
     * Fetches the dish list for ID on a worker thread and hands the raw text to runnable2 through
     * c_result and a "done2" message.
     */
    private void getOrderedDish() { // get订餐信息
        new Thread(new Runnable() {

            @Override
            public void run() {
                c_result = HttpUtil.sendGet(GET_USER_ORDER_URL + ID);
                System.out.println("++++++++++++++++++++++++++++++++" + GET_USER_ORDER_URL + ID);
                Message msg = new Message();
                msg.obj = "done2";
                myHandler.sendMessage(msg);
            }
        }).start();

    }

    /**
     * Row views cached in each row's tag, so a recycled row skips the findViewById lookups.
     */
    class Holder {
       public LinearLayout layout;
        TextView tv_name;
        TextView tv_number, tv_pice, img;
    }

    /**
     * Shows list_c as the order's dish rows between header and footer; getCount reads list_c at
     * call time.
     */
    public class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list_c.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            Holder holder = null;
            if (view == null) {
                view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dingcanwm_lingdian_infor_item, null);
                holder = new Holder();
                holder.layout = (LinearLayout) view.findViewById(R.id.ll);

                holder.tv_name = (TextView) view.findViewById(R.id.diancai_ordered_item_dishName); //菜名
                holder.tv_number = (TextView) view.findViewById(R.id.diancai_ordered_item_dishNumber); //数量
                holder.tv_pice = (TextView) view.findViewById(R.id.diancai_ordered_item_dishPrice);
                holder.img = (TextView) view.findViewById(R.id.img);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            // Every call sets the whole row, so a recycled row shows its own dish.
            holder.tv_name.setText(list_c.get(position).get("CpName").toString()); //菜名
            holder.tv_number.setText("" + list_c.get(position).get("PartNum").toString()); //数量

            // img is a TextView that holds the row number, counted from 1.
            holder.img.setText("" + (position + 1));

            // The price is shown with two decimals, so "12.5" becomes 12.50.
            holder.tv_pice.setText(new DecimalFormat("#0.00").format(Double.parseDouble(list_c.get(position).get("PartPrice").toString())));
            return view;
        }
    }

    /**
     * Holds the name view of a popup row, kept in the row's tag for reuse.
     */
    class deliverylistItem {
        TextView tv_delivery_name;
    }

    /**
     * Popup adapter over courier names. Count and rows are read from deliveryPerson itself, so
     * couriers added later show up after notifyDataSetChanged.
     */
    private class deliverylistAdapter extends BaseAdapter {
        private Context mContext;
        private ArrayList<HashMap<String, String>> dataArrayList;

        public deliverylistAdapter(Context context, ArrayList<HashMap<String, String>> data) {
            mContext = context;
            dataArrayList = data;
        }

        @Override
        public int getCount() {
            return deliveryPerson.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            deliverylistItem item;
            if (convertView == null) {
                convertView = LayoutInflater.from(LD_YuDing_slInfor.this).inflate(R.layout.dingcan_sl_info_delivery_person_item, null);
                item = new deliverylistItem();
                item.tv_delivery_name = (TextView) convertView.findViewById(R.id.tv_delivery_item);
                convertView.setTag(item);
            } else {
                item = (deliverylistItem) convertView.getTag();
            }

            item.tv_delivery_name.setText(deliveryPerson.get(position).get("HM_Name"));
            return convertView;
        }
    }

    private void changePsState(final int position, boolean isCheck) {
        try {
            CHANE_PS_STATE_URL = RESTAURANT_URL + "wcf/Ordering/SaveHM_OrderMenu_Issc";
            AsyncHttpClient client = new AsyncHttpClient();
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("ID", list_c.get(position).get("ID"));
            jsonObject.put("HM_OrderID", bundle.getString("ID"));
            jsonObject.put("MID", list_c.get(position).get("MID"));
            if (isCheck)
                jsonObject.put("Issc", "1");
            else
                jsonObject.put("Issc", "0");
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(jsonObject);
            StringEntity entity = new StringEntity(jsonArray.toString(), "UTF-8");
            entity.setContentType("application/json");

            client.post(this, CHANE_PS_STATE_URL, entity, "application/json;charset=utf-8", new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String result = new String(responseBody);
                    if (result.contains("ok")) {
                        getOrderedDish();
                    } else {
                        getOrderedDish();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Toast.makeText(LD_YuDing_slInfor.this, "网络故障，请检查网络！", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void changeAllPsState() {
        try {
            CHANE_PS_STATE_URL = RESTAURANT_URL + "wcf/Ordering/SaveHM_OrderMenu_Issc";
            AsyncHttpClient client = new AsyncHttpClient();
            org.json.JSONArray jsonArray = new org.json.JSONArray();
            for (int i = 0; i < list_c.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ID", list_c.get(i).get("ID"));
                jsonObject.put("HM_OrderID", bundle.getString("ORDER_ID"));
                jsonObject.put("MID", list_c.get(i).get("MID"));
                jsonObject.put("Issc", "1");
                jsonArray.put(i, jsonObject);
            }
            StringEntity entity = new StringEntity(jsonArray.toString(), "UTF-8");
            entity.setContentType("application/json");

            client.post(this, CHANE_PS_STATE_URL, entity, "application/json;charset=utf-8", new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String result = new String(responseBody);
                    if (result.contains("ok")) {
                        trueOrder();
                        Toast.makeText(LD_YuDing_slInfor.this, "修改成功！", Toast.LENGTH_SHORT).show();
                    } else {
                        getOrderedDish();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Toast.makeText(LD_YuDing_slInfor.this, "网络故障，请检查网络！", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
