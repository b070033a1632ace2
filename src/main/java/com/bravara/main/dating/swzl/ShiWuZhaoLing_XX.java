/*
 * Shows the details of one lost-or-found posting whose ID arrives as the "ID" intent extra.
 * onCreate binds the views, builds the detail request URL and starts an asynchronous GET. The
 * success callback parses the JSON into lostgetinfo and piclist, then sends a "done" message to
 * myHandler, which posts runnable1 to dismiss the progress dialog and fill the views. The call and
 * message buttons read the phone number back from the shown text. Tapping a picture row fetches
 * the picture list and opens ImagePagerActivity at that row, reusing lostgetinfo, so it depends on
 * the detail request having finished.
 */
package com.bravara.main.dating.swzl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.bravara.main.dating.essc.AdapterPIC;
import com.bravara.utils.DateFormatUtils;
import com.bravara.utils.ParseUtil;
import com.bravara.utils.StringUtils;

import java.util.List;
import java.util.Map;

import library.picturesbrowser.ImagePagerActivity;
import library.view.MenuListView;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The suppression covers the anonymous Handler subclass below, which keeps an implicit reference
 * to this activity.
 */
@SuppressLint("HandlerLeak")
public class ShiWuZhaoLing_XX extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    ImageView swzl_ibback;
    TextView tv_swzl_title;
    TextView swzl_xx_lx;
    TextView swzl_xx_bt;
    TextView swzl_xx_fbsj;
    TextView swzl_xx_clicks;
    private WebView swzl_xx_nr;
    TextView swzl_xx_linkman;
    TextView swzl_xx_dh;
    private Button swzl_xx_call;
    private Button swzl_xx_msg;
    TextView swzl_xx_author;
    TextView swzl_xx_qq;
    TextView swzl_xx_email;
    TextView swzl_xx_dz;
    MenuListView lv_pics;
    /**
     * Taken from the intent extra and appended as is to the detail URL; a missing extra makes
     * getStringExtra return null, which concatenates as the text "null".
     */
    private String ID;
    private String url;
    /**
     * Rebuilt on every picture tap from the PicID values of the picture response, then passed
     * under EXTRA_IMAGE_URLS.
     */
    private String[] pics;
    /**
     * Kept in a field because the picture callback reads it through ShiWuZhaoLing_XX.this, so a
     * second tap before the first response arrives replaces the index the first launch will use.
     */
    private int position;
    /**
     * Extra keys used when launching ImagePagerActivity with the picture IDs and the starting
     * index.
     */
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_INDEX = "image_index";

    /**
     * Stays null until a response with errcode "0" is parsed; runnable1 returns early while it is
     * null.
     */
    private Map<String, String> lostgetinfo;
    private List<Map<String, String>> piclist;

    /**
     * Created only when a network is available, and dismissed either by runnable1 or by the
     * failure callback.
     */
    private ProgressDialog dialog;

    private AdapterPIC picAdapter;

    /**
     * Created during construction on the main thread, so it is bound to the main looper and
     * runnable1 always runs on the UI thread, on a later pass of the message queue.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.obj.equals("done")) {
                myHandler.post(runnable1);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ydhq_main_dt_swzl_xx);
        // Views are bound before the request starts and before listeners are attached, because
        // addListener and runnable1 both use these fields.
        getKongJian();
        ID = getIntent().getStringExtra("ID");
        url = "http://campus-services.example/dshwcf/DshApp/GetLostgetInfo/" + ID;
        getNetData();
        addListener();
    }

    /**
     * 获取控件
     */
    public void getKongJian() {
        swzl_ibback = (ImageView) findViewById(R.id.swzl_ibback);
        tv_swzl_title = (TextView) findViewById(R.id.tv_swzl_title);
        swzl_xx_lx = (TextView) findViewById(R.id.swzl_xx_lx);
        swzl_xx_bt = (TextView) findViewById(R.id.swzl_xx_bt);
        swzl_xx_fbsj = (TextView) findViewById(R.id.swzl_xx_fbsj);
        swzl_xx_clicks = (TextView) findViewById(R.id.swzl_xx_clicks);
        swzl_xx_nr = (WebView) findViewById(R.id.swzl_xx_nr);
        swzl_xx_linkman = (TextView) findViewById(R.id.swzl_xx_linkman);
        swzl_xx_dh = (TextView) findViewById(R.id.swzl_xx_dh);
        swzl_xx_call = (Button) findViewById(R.id.swzl_xx_call);
        swzl_xx_msg = (Button) findViewById(R.id.swzl_xx_msg);
        swzl_xx_author = (TextView) findViewById(R.id.swzl_xx_author);
        swzl_xx_qq = (TextView) findViewById(R.id.swzl_xx_qq);
        swzl_xx_email = (TextView) findViewById(R.id.swzl_xx_email);
        swzl_xx_dz = (TextView) findViewById(R.id.swzl_xx_dz);
        lv_pics = (MenuListView) findViewById(R.id.lv_swzl_pics);
    }

    /**
     * 添加事件监听
     */
    private void addListener() {
        swzl_ibback.setOnClickListener(this);
        swzl_xx_call.setOnClickListener(this);
        swzl_xx_msg.setOnClickListener(this);
        lv_pics.setOnItemClickListener(this);
    }

    /**
     * 联网 获取数据
     */
    public void getNetData() {
        // With no network, no dialog is shown and no request is made, so the page keeps its layout
        // defaults.
        if (isOpenNetwork()) {
            dialog = ProgressDialog.show(this, null, "正在加载...");
            AsyncHttpClient client = new AsyncHttpClient();
            client.get(url, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      byte[] responseBody) {
                    // Decodes the body with the platform default charset.
                    String result = new String(responseBody);
                    try {
                        JSONObject obj = new JSONObject(result);
                        String errcode = obj.getString("errcode");
                        // Any other errcode leaves both fields unchanged, but the "done" message
                        // is still sent below so the dialog gets dismissed.
                        if (errcode != null && errcode.equals("0")) {
                            lostgetinfo = ParseUtil
                                    .parseJsonstrToMap(obj.getString("marketinfo"));
                            piclist = ParseUtil.parseJsonstrToList(
                                    obj.getString("piclist"), null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Sent whether parsing succeeded or threw, because this message is what closes
                    // the progress dialog on success.
                    Message msg = new Message();
                    msg.obj = "done";
                    myHandler.sendMessage(msg);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    System.out.println("访问失败");
                }
            });
        }
    }

    /**
     * 判断是否联网
     */
    private boolean isOpenNetwork() {
        ConnectivityManager connManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // offline.
        if (connManager.getActiveNetworkInfo() != null) {
            return connManager.getActiveNetworkInfo().isAvailable();
        }
        return false;
    }

    Runnable runnable1 = new Runnable() {

        @Override
        public void run() {
            dialog.dismiss();
            System.out.println(lostgetinfo);
            System.out.println(piclist);
            // nothing to show when the server answered with an error code
            if (lostgetinfo == null) {
                return;
            }
            // "0" labels the posting as a loss report and "1" as a found item; any other value
            // leaves the layout's default labels.
            String MarketType = lostgetinfo.get("MarketType");
            if (MarketType != null && MarketType.equals("0")) {
                swzl_xx_lx.setText("【报失】");
                tv_swzl_title.setText("报失详情");
            } else if (MarketType != null && MarketType.equals("1")) {
                swzl_xx_lx.setText("【招领】");
                tv_swzl_title.setText("招领详情");
            }
            String title = StringUtils.avoidNULL(lostgetinfo.get("title"));
            swzl_xx_bt.setText(title);
            String UpdateTime = lostgetinfo.get("UpdateTime");
            swzl_xx_fbsj.setText("发布时间：" + DateFormatUtils.formatDate2yyMMddHHss(UpdateTime));
            String Clicks = lostgetinfo.get("Clicks");
            swzl_xx_clicks.setText("浏览量：" + Clicks);
            String Description = lostgetinfo.get("Description");
            // Description is inserted as raw HTML, so its markup renders, and the style rule
            // scales every image to the WebView width while keeping its aspect ratio.
            String html = "<html><head><style>img{width:100%; height:auto}</style></head><body>物品描述："+Description+"</body></html>";
            // A null base URL means relative links in Description are not resolved against any
            // site.
            swzl_xx_nr.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
            String Linkman = lostgetinfo.get("Linkman");
            swzl_xx_linkman.setText(Linkman);
            String Mobile = lostgetinfo.get("Mobile");
            swzl_xx_dh.setText(Mobile);
            String QQ = StringUtils.avoidNULL(lostgetinfo.get("QQ"));
            swzl_xx_qq.setText(QQ);
            String Email = StringUtils.avoidNULL(lostgetinfo.get("Email"));
            swzl_xx_email.setText(Email);
            String Address = StringUtils.avoidNULL(lostgetinfo.get("Address"));
            swzl_xx_dz.setText(Address);
            String UserName = lostgetinfo.get("UserName");
            swzl_xx_author.setText(UserName);
            // The adapter is set only when at least one picture exists; otherwise the list keeps
            // no adapter and shows no rows.
            if (piclist != null && piclist.size() > 0) {
                picAdapter = new AdapterPIC(ShiWuZhaoLing_XX.this, piclist);
                lv_pics.setAdapter(picAdapter);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.swzl_ibback:
                finish();
                break;
            case R.id.swzl_xx_call:
                // Reading from the view means the dial uses whatever number runnable1 displayed,
                // for example "tel:12345" for a shown "12345".
                String Mobile = swzl_xx_dh.getText().toString();// 页面改了内容可以从页面获取
                // ACTION_DIAL only opens the dialer with the number filled in, so no call-phone
                // permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);// 调用系统拨打电话界面
                Uri data = Uri.parse("tel:" + Mobile);
                intent.setData(data);
                startActivity(intent);
                break;
            case R.id.swzl_xx_msg:
                // 调用系统发短信界面
                String msgNum = swzl_xx_dh.getText().toString();
                // The smsto: scheme opens a messaging app addressed to the shown number.
                Intent intent2 = new Intent(Intent.ACTION_SENDTO,
                        Uri.parse("smsto:" + msgNum));
                startActivity(intent2);
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        this.position = position;
        // Uses the ID from the parsed details rather than the intent extra, so it relies on
        // runnable1 having data.
        String url = "http://campus-services.example/dshwcf/DshApp/GetLostgetPic/" + lostgetinfo.get("ID");
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                String result = new String(responseBody);
                try {
                    JSONObject obj = new JSONObject(result);
                    String errcode = obj.getString("errcode");
                    if (errcode != null && errcode.equals("0")) {
                        // The array is sized by the reported row count and then filled in JSON
                        // array order.
                        int rows = Integer.parseInt(obj.getString("rows"));
                        pics = new String[rows];
                        String piclist = obj.getString("piclist");
                        JSONArray array = new JSONArray(piclist);
                        for (int i = 0; i < array.length(); i++) {
                            pics[i] = array.optJSONObject(i).getString("PicID");
                        }
                        Intent intent = new Intent();
                        // The tapped row index becomes the pager's starting index, so it points at
                        // the tapped picture only when the list rows and the returned piclist
                        // share the same order.
                        intent.putExtra(EXTRA_IMAGE_INDEX, ShiWuZhaoLing_XX.this.position);
                        intent.putExtra(EXTRA_IMAGE_URLS, pics);
                        intent.setClass(ShiWuZhaoLing_XX.this, ImagePagerActivity.class);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // No progress dialog is shown for this request, so a failure only writes a log
                // line.
                System.out.println("访问失败");
            }
        });
    }
}
