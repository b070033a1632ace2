/*
 * Shows the signed-in user's repair records as a paged list filtered by a state tab, with a count
 * badge for each state. onCreate checks the login flag in SharedPreferences, styles the starting
 * tab, builds url from yuming, url_basic, userID and state, and calls myrepairedlist. Each list
 * load runs HttpUtil.sendGet and ParseUtil.getInfoList2 on a new thread. postResult then hands the
 * rows to the main thread through myHandler, where requestSeq discards stale replies and runnable1
 * replaces or runnable2 appends the rows in list. onResume separately fetches the five counts into
 * string fields, and the "done7" message makes runnable7 draw the badges.
 */
package com.bravara.main.wode;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.bravara.main.YDHQ_Login;
import com.bravara.main.pingtai.wxfw.WXFW_Detail;
import com.bravara.main.pingtai.wxfw.wxsl.AdapterWXFW_ShouLi;
import com.bravara.utils.HttpUtil;
import com.bravara.utils.ParseUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.view.XListView;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Implements IXListViewListener so that, once setupView registers this activity, pull-to-refresh
 * lands in onRefresh and loading more lands in onLoadMore.
 */
@SuppressLint("HandlerLeak")
public class WoDe_BaoXiu extends Activity implements XListView.IXListViewListener {
    private ImageView iv_back;
    /**
     * Tab views that choose the state filter. The selected tab uses a drawable ending in 1 with
     * white text, and the others use the matching 0 drawable and tabColor.
     */
    private TextView tv_quanbu, tv_dwg, tv_dpj, tv_dsl, tv_yhf;
    /**
     * Badge views whose text and visibility runnable7 sets from the counts fetched in
     * getshangmian.
     */
    TextView daishouli, daiwangong, yihuifang, daipingjia, quanbu;
    // The text colour the layout gives an unselected tab.
    private ColorStateList tabColor;
    private XListView listview;
    private LinearLayout none_data;
    private LinearLayout loading1;
    private AdapterWXFW_ShouLi adapter;
    private SharedPreferences sp;
    /**
     * loginState and userID come from SharedPreferences in onCreate. InfoID keeps the id of the
     * last row tapped.
     */
    private String loginState, userID, InfoID;
    private String url_basic = "/rspwcf/RspService/myrepairedlist/";
    /**
     * url is the list address without a page number and always ends in "/", so each loader appends
     * page to it. state holds the current filter and is sent both in url and to the detail screen.
     */
    private String url = "", state = "", yuming;
    /**
     * One-based page of the current filter. Tab taps and onRefresh reset it to 1, and onLoadMore
     * increments it before fetching.
     */
    private int page = 1;
    /**
     * Counts kept as strings from the counts reply. They stay null until getshangmian succeeds,
     * and runnable7 only runs after all five are set.
     */
    String dsl, yhf, qb, dwg, dpj;
    /**
     * Rows the adapter shows. runnable1 replaces its content and runnable2 appends to it, both on
     * the main thread.
     */
    private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    /**
     * Rows of the most recent accepted reply, set by postResult just before runnable1 or runnable2
     * copies them into list.
     */
    private List<Map<String, String>> list_more = new ArrayList<Map<String, String>>();
    // Counts list requests. Only the reply to the latest request is applied.
    private int requestSeq = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, because Android rejects
        // window features once content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wode_baoxiu);
        sp = getSharedPreferences("passwordFile", MODE_PRIVATE);
        // With no stored value, loginState gets the default, which fails the "true" check below
        // and sends the user to the login screen.
        loginState = sp.getString("loginState", "hh");
        userID = sp.getString("MID", "hh");
        yuming = "http://ehq.example";
        if (loginState.equals("true")) {
            setupView();
            addListenter();
            // A caller can open a given filter through the "state" extra. A missing or empty extra
            // falls back to "all".
            String temp = this.getIntent().getStringExtra("state");
            if (temp != null && !temp.equals("")) {
                state = temp;
            } else {
                state = "all";
            }
            // Styles the tab that matches state. A value outside the five known ones leaves the
            // layout's own styling, though url is still built with it.
            if (state.equals("dsl")) {
                tv_dsl.setBackgroundResource(R.drawable.shape_bg_shaixuan_center1);
                tv_dsl.setTextColor(Color.WHITE);
                tv_dwg
                        .setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
                tv_dwg.setTextColor(tabColor);
                tv_dpj
                        .setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
                tv_dpj.setTextColor(tabColor);
                tv_yhf.setBackgroundResource(R.drawable.shape_bg_shaixuan_right0);
                tv_yhf.setTextColor(tabColor);
                tv_quanbu.setBackgroundResource(R.drawable.shape_bg_shaixuan_left0);
                tv_quanbu.setTextColor(tabColor);
            } else if (state.equals("all")) {
                tv_dsl.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
                tv_dsl.setTextColor(tabColor);
                tv_quanbu.setBackgroundResource(R.drawable.shape_bg_shaixuan_left1);
                tv_quanbu.setTextColor(Color.WHITE);
                tv_dwg
                        .setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
                tv_dwg.setTextColor(tabColor);
                tv_dpj
                        .setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
                tv_dpj.setTextColor(tabColor);
                tv_yhf.setBackgroundResource(R.drawable.shape_bg_shaixuan_right0);
                tv_yhf.setTextColor(tabColor);
            } else if (state.equals("dwg")) {
                tv_quanbu.setBackgroundResource(R.drawable.shape_bg_shaixuan_left0);
                tv_quanbu.setTextColor(tabColor);
                tv_dsl.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
                tv_dsl.setTextColor(tabColor);
                tv_dwg
                        .setBackgroundResource(R.drawable.shape_bg_shaixuan_center1);
                tv_dwg.setTextColor(Color.WHITE);
                tv_dpj
                        .setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
                tv_dpj.setTextColor(tabColor);
                tv_yhf.setBackgroundResource(R.drawable.shape_bg_shaixuan_right0);
                tv_yhf.setTextColor(tabColor);
            } else if (state.equals("dpj")) {
                tv_quanbu.setBackgroundResource(R.drawable.shape_bg_shaixuan_left0);
                tv_quanbu.setTextColor(tabColor);
                tv_dsl.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
                tv_dsl.setTextColor(tabColor);
                tv_dwg
                        .setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
                tv_dwg.setTextColor(tabColor);
                tv_dpj
                        .setBackgroundResource(R.drawable.shape_bg_shaixuan_center1);
                tv_dpj.setTextColor(Color.WHITE);
                tv_yhf.setBackgroundResource(R.drawable.shape_bg_shaixuan_right0);
                tv_yhf.setTextColor(tabColor);
            } else if (state.equals("yhf")) {
                tv_quanbu.setBackgroundResource(R.drawable.shape_bg_shaixuan_left0);
                tv_quanbu.setTextColor(tabColor);
                tv_dsl.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
                tv_dsl.setTextColor(tabColor);
                tv_dwg
                        .setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
                tv_dwg.setTextColor(tabColor);
                tv_dpj
                        .setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
                tv_dpj.setTextColor(tabColor);
                tv_yhf.setBackgroundResource(R.drawable.shape_bg_shaixuan_right1);
                tv_yhf.setTextColor(Color.WHITE);
            }
            // Page 1 is requested first, whatever page held before.
            page = 1;
            // Example: userID "42" and state "dsl" give yuming +
            // "/rspwcf/RspService/myrepairedlist/42/dsl/", and myrepairedlist then requests that
            // address followed by "1".
            url = yuming + url_basic + userID + "/" + state + "/";
            System.out.println("=======第一个======" + url);
            myrepairedlist();
        } else {
            // Without a login the activity opens the login screen and finishes, so Back from login
            // does not return here. None of the views or listeners are set up in this branch.
            Intent intent = new Intent(WoDe_BaoXiu.this, YDHQ_Login.class);
            startActivity(intent);
            finish();
            Toast.makeText(WoDe_BaoXiu.this, "请先登录!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onResume() {
        // Counts are fetched on every resume, not only in onCreate, so the badges update after
        // returning from another screen such as the detail screen opened from a row.
        getshangmian();
        super.onResume();
    }

    /**
     * Fetches the five per-state counts for userID with AsyncHttpClient. A reply counts only if it
     * is JSON holding all of "qb", "dsl", "dwg", "dpj" and "yhf". Otherwise getString throws, the
     * catch logs it, no message is sent and the badges keep their old state. A failed request is
     * only logged.
     */
    private void getshangmian() {
        AsyncHttpClient client = new AsyncHttpClient();
        String url_app = "http://ehq.example/rspwcf/RspService/myrepairedmx/"
                + userID;
        System.out.println("====风格1=========" + url_app);

        client.get(url_app, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                String result = new String(responseBody);
                System.out.println("====风格=========" + result.toString());
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    qb = jsonObject.getString("qb");
                    dsl = jsonObject.getString("dsl");
                    dwg = jsonObject.getString("dwg");
                    dpj = jsonObject.getString("dpj");
                    yhf = jsonObject.getString("yhf");
                    Message msg = new Message();
                    // The string "done7" is the key that myHandler.handleMessage matches to post
                    // runnable7 on the main thread.
                    msg.obj = "done7";
                    myHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                // 打印错误信息
                System.out.println("请求失败");
            }

        });

    }


    /**
     * Draws the five badges from the count strings, each by the same rule: a count of 0 or less
     * hides the badge, 1 to 99 shows the number as given, and more than 99 shows "99+". For
     * example dsl "7" shows 7, dwg "150" shows 99+, and yhf "0" hides its badge.
     */
    Runnable runnable7 = new Runnable() {

        @Override
        public void run() {

            if (Integer.parseInt(qb) > 0) {
                quanbu.setVisibility(View.VISIBLE);
                if (Integer.parseInt(qb) > 99) {

                    quanbu.setText("99+");
                } else {

                    quanbu.setText(qb);
                }
            } else {
                quanbu.setVisibility(View.GONE);
            }

            if (Integer.parseInt(dsl) > 0) {
                daishouli.setVisibility(View.VISIBLE);
                if (Integer.parseInt(dsl) > 99) {

                    daishouli.setText("99+");
                } else {

                    daishouli.setText(dsl);
                }
            } else {
                daishouli.setVisibility(View.GONE);
            }

            if (Integer.parseInt(dwg) > 0) {
                daiwangong.setVisibility(View.VISIBLE);
                if (Integer.parseInt(dwg) > 99) {

                    daiwangong.setText("99+");
                } else {

                    daiwangong.setText(dwg);
                }
            } else {
                daiwangong.setVisibility(View.GONE);
            }

            if (Integer.parseInt(dpj) > 0) {
                daipingjia.setVisibility(View.VISIBLE);
                if (Integer.parseInt(dpj) > 99) {

                    daipingjia.setText("99+");
                } else {

                    daipingjia.setText(dpj);
                }
            } else {
                daipingjia.setVisibility(View.GONE);
            }

            if (Integer.parseInt(yhf) > 0) {
                yihuifang.setVisibility(View.VISIBLE);

                if (Integer.parseInt(yhf) > 99) {

                    yihuifang.setText("99+");
                } else {

                    yihuifang.setText(yhf);
                }
            } else {
                yihuifang.setVisibility(View.GONE);
            }


        }

    };

    /**
     * Loads page number page of url and lets runnable1 replace the shown rows. Used for the first
     * load, tab taps, the retry panel and pull-to-refresh.
     */
    public void myrepairedlist() {
        // url and page are read here on the main thread, so a later tab tap cannot change the
        // address of this request.
        final String reqUrl = url + page;
        // Taking a new number here makes every request still in flight stale, including a
        // load-more.
        final int seq = ++requestSeq;
        // sendGet returns the body as a String, so it waits for the server. Running it on its own
        // thread keeps that wait off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpUtil.sendGet(reqUrl);
                List<Map<String, String>> parsed = null;
                boolean parsedOk = false;
                try {
                    // If getInfoList2 throws, an empty page is applied, so runnable1 shows the
                    // empty-data panel rather than an old page.
                    parsed = ParseUtil.getInfoList2(result);
                    parsedOk = true;

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The result is posted even when the request or the parse failed, so the latest
                // request always clears the loading panel and stops the pull-to-refresh spinner.
                postResult(seq, parsedOk, parsed, runnable1);
            }
        }).start();
    }

    /**
     * Moves a parsed page to the main thread through myHandler. The requestSeq check, the write of
     * list_more and the apply runnable all run there in one step, so no other reply can change
     * list_more between the check and the copy.
     */
    private void postResult(final int seq, final boolean parsedOk,
                            final List<Map<String, String>> parsed, final Runnable apply) {
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                // Replies to requests superseded by a newer one are dropped.
                if (seq != requestSeq) {
                    return;
                }
                // A parse that returned without throwing is used as is, even if null. In that case
                // runnable1 and runnable2 both skip their work.
                list_more = parsedOk ? parsed : new ArrayList<Map<String, String>>();
                apply.run();
            }
        });
    }

    /**
     * Follows the same flow as myrepairedlist but applies the reply with runnable2, which appends.
     * Example: with page 1 shown, onLoadMore sets page to 2 and this requests url followed by "2".
     * If a tab is tapped before the reply arrives, requestSeq has moved on and the page-2 rows are
     * dropped.
     */
    public void myrepairedlist_more() {
        final String reqUrl = url + page;
        final int seq = ++requestSeq;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpUtil.sendGet(reqUrl);
                List<Map<String, String>> parsed = null;
                boolean parsedOk = false;
                try {
                    // This shares list_more with myrepairedlist. Only the reply to the latest
                    // request is copied into the list.
                    parsed = ParseUtil.getInfoList2(result);
                    parsedOk = true;

                } catch (Exception e) {
                    e.printStackTrace();
                }
                postResult(seq, parsedOk, parsed, runnable2);
            }
        }).start();
    }

    /**
     * Created as a field on the main thread with the no-argument constructor, so it is bound to
     * the main looper and every runnable posted here runs on the UI thread. handleMessage matches
     * the string in msg.obj and posts the matching runnable.
     */
    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj.equals("done1")) {
                myHandler.post(runnable1);
            }
            if (msg.obj.equals("done2")) {
                myHandler.post(runnable2);
            }
            if (msg.obj.equals("done7")) {
                myHandler.post(runnable7);
            }
        }
    };

    /**
     * Replaces the shown rows with list_more and switches between the list and the empty-data
     * panel by its size. It hides the loading panel first in every case.
     */
    Runnable runnable1 = new Runnable() {

        @Override
        public void run() {
            list.clear();
            loading1.setVisibility(View.GONE);

            if (list_more != null) {
                if (list_more.size() == 0) {
                    listview.setVisibility(View.GONE);
                    none_data.setVisibility(View.VISIBLE);
                } else {
                    none_data.setVisibility(View.GONE);
                    listview.setVisibility(View.VISIBLE);
                }
                list.addAll(list_more);

                // A new adapter is made over list on each replace, which returns the list to its
                // top. runnable2 later appends to the same list and notifies this adapter.
                adapter = new AdapterWXFW_ShouLi(getApplicationContext(), list);
                listview.setAdapter(adapter);
                // onLoad stops both the refresh and the load-more indicators, whichever one
                // started this load.
                onLoad();
            }

        }

    };
    /**
     * Appends the next page to list and refreshes the adapter in place. An empty page adds nothing
     * and does not show the empty-data panel, but it still stops the load-more indicator.
     */
    Runnable runnable2 = new Runnable() {

        @Override
        public void run() {
            if (list_more != null) {
                list.addAll(list_more);
                adapter.notifyDataSetChanged();
                onLoad();
            }
        }

    };

    /**
     * Looks up every view. The list starts hidden behind the loading panel until runnable1 applies
     * the first reply.
     */
    private void setupView() {
        daishouli = (TextView) findViewById(R.id.daishouli_txt);
        daiwangong = (TextView) findViewById(R.id.daiwangong);
        daipingjia = (TextView) findViewById(R.id.daipingjia);
        yihuifang = (TextView) findViewById(R.id.yihuifang);
        quanbu = (TextView) findViewById(R.id.quanbu);
        iv_back = (ImageView) findViewById(R.id.wode_baoxiu_back);
        tv_quanbu = (TextView) findViewById(R.id.wode_baoxiu_quanbu);
        tv_dsl = (TextView) findViewById(R.id.wode_baoxiu_dsl);
        tv_dwg = (TextView) findViewById(R.id.wode_baoxiu_dwg);
        tv_dpj = (TextView) findViewById(R.id.wode_baoxiu_dpj);
        tv_yhf = (TextView) findViewById(R.id.wode_baoxiu_yhf);
        // Read before onCreate or any tap restyles tv_dsl, so it holds the layout's unselected
        // colour. setupView must keep running before that styling.
        tabColor = tv_dsl.getTextColors();
        listview = (XListView) findViewById(R.id.wode_baoxiu_listview);
        listview.setPullLoadEnable(true);
        // Routes the list view's refresh and load-more events to onRefresh and onLoadMore.
        listview.setXListViewListener(this);
        none_data = (LinearLayout) findViewById(R.id.none_data);
        loading1 = (LinearLayout) findViewById(R.id.loading1);
        loading1.setVisibility(View.VISIBLE);
        listview.setVisibility(View.GONE);
    }

    /**
     * Registers click handling. Each tab handler follows one pattern: show the loading panel and
     * hide the list, restyle all five tabs, empty list, set state, reset page to 1, rebuild url,
     * then call myrepairedlist.
     */
    private void addListenter() {
        iv_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_dsl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loading1.setVisibility(View.VISIBLE);
                listview.setVisibility(View.GONE);
                tv_dsl.setBackgroundResource(R.drawable.shape_bg_shaixuan_center1);
                tv_dsl.setTextColor(Color.WHITE);
                tv_dwg
                        .setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
                tv_dwg.setTextColor(tabColor);
                tv_dpj
                        .setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
                tv_dpj.setTextColor(tabColor);
                tv_quanbu.setBackgroundResource(R.drawable.shape_bg_shaixuan_left0);
                tv_quanbu.setTextColor(tabColor);
                tv_yhf.setBackgroundResource(R.drawable.shape_bg_shaixuan_right0);
                tv_yhf.setTextColor(tabColor);
                // Emptying list here drops the old filter's rows right away. runnable1 clears it
                // again when the reply is applied.
                list.clear();
                state = "dsl";
                page = 1;
                url = yuming + url_basic + userID + "/" + state + "/";
                myrepairedlist();
            }
        });
        tv_dwg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loading1.setVisibility(View.VISIBLE);
                listview.setVisibility(View.GONE);
                tv_dsl.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
                tv_dsl.setTextColor(tabColor);
                tv_dwg
                        .setBackgroundResource(R.drawable.shape_bg_shaixuan_center1);
                tv_dwg.setTextColor(Color.WHITE);
                tv_dpj
                        .setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
                tv_dpj.setTextColor(tabColor);
                tv_yhf.setBackgroundResource(R.drawable.shape_bg_shaixuan_right0);
                tv_yhf.setTextColor(tabColor);
                tv_quanbu.setBackgroundResource(R.drawable.shape_bg_shaixuan_left0);
                tv_quanbu.setTextColor(tabColor);
                list.clear();
                state = "dwg";
                page = 1;
                url = yuming + url_basic + userID + "/" + state + "/";
                myrepairedlist();
            }
        });
        tv_dpj.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loading1.setVisibility(View.VISIBLE);
                listview.setVisibility(View.GONE);
                tv_dsl.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
                tv_dsl.setTextColor(tabColor);
                tv_dwg
                        .setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
                tv_dwg.setTextColor(tabColor);
                tv_dpj
                        .setBackgroundResource(R.drawable.shape_bg_shaixuan_center1);
                tv_dpj.setTextColor(Color.WHITE);
                tv_yhf.setBackgroundResource(R.drawable.shape_bg_shaixuan_right0);
                tv_yhf.setTextColor(tabColor);
                tv_quanbu.setBackgroundResource(R.drawable.shape_bg_shaixuan_left0);
                tv_quanbu.setTextColor(tabColor);
                list.clear();
                state = "dpj";
                page = 1;
                url = yuming + url_basic + userID + "/" + state + "/";
                myrepairedlist();
            }
        });
        tv_yhf.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loading1.setVisibility(View.VISIBLE);
                listview.setVisibility(View.GONE);
                tv_dsl.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
                tv_dsl.setTextColor(tabColor);
                tv_dwg
                        .setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
                tv_dwg.setTextColor(tabColor);
                tv_dpj
                        .setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
                tv_dpj.setTextColor(tabColor);
                tv_yhf.setBackgroundResource(R.drawable.shape_bg_shaixuan_right1);
                tv_yhf.setTextColor(Color.WHITE);
                tv_quanbu.setBackgroundResource(R.drawable.shape_bg_shaixuan_left0);
                tv_quanbu.setTextColor(tabColor);
                list.clear();
                state = "yhf";
                page = 1;
                url = yuming + url_basic + userID + "/" + state + "/";
                myrepairedlist();
            }
        });
        tv_quanbu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loading1.setVisibility(View.VISIBLE);
                listview.setVisibility(View.GONE);
                tv_dsl.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
                tv_dsl.setTextColor(tabColor);
                tv_dwg
                        .setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
                tv_dwg.setTextColor(tabColor);
                tv_dpj
                        .setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
                tv_dpj.setTextColor(tabColor);
                tv_yhf.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
                tv_yhf.setTextColor(tabColor);
                tv_quanbu.setBackgroundResource(R.drawable.shape_bg_shaixuan_left1);
                tv_quanbu.setTextColor(Color.WHITE);
                list.clear();
                state = "all";
                page = 1;
                url = yuming + url_basic + userID + "/" + state + "/";
                myrepairedlist();
            }
        });
        // Tapping the empty-data panel retries with the current url and page, showing the loading
        // panel until runnable1 runs.
        none_data.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                none_data.setVisibility(View.GONE);
                loading1.setVisibility(View.VISIBLE);
                myrepairedlist();
            }
        });
        listview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Rows come from the adapter as HashMaps. A null row or one without "InfoID" is
                // ignored. Otherwise the id and the current state, under the key "zhuangtai", go
                // to WXFW_Detail.
                @SuppressWarnings("unchecked")
                HashMap<String, String> map = (HashMap<String, String>) listview.getAdapter().getItem(position);
                if (map == null) {
                    return;
                }
                if (map.containsKey("InfoID")) {
                    InfoID = map.get("InfoID");
                    Intent intent = new Intent(WoDe_BaoXiu.this,
                            WXFW_Detail.class);
                    intent.putExtra("InfoID", InfoID);
                    intent.putExtra("zhuangtai", state);
                    System.out.println(InfoID);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Called by runnable1 and runnable2 after a page is applied. It stops both list indicators and
     * shows the current time as the last refresh time.
     */
    @SuppressLint("SimpleDateFormat")
    private void onLoad() {
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String str = sDateFormat.format(curDate);
        listview.stopRefresh();
        listview.stopLoadMore();
        listview.setRefreshTime(str);
    }

    /**
     * Pull-to-refresh reloads page 1 of the current filter and replaces the rows.
     */
    @Override
    public void onRefresh() {
        page = 1;
        myrepairedlist();
    }

    /**
     * page is raised before the request because the loader reads it to build the address. For
     * example, page 3 becomes 4 and the loader asks for url followed by "4".
     */
    @Override
    public void onLoadMore() {
        page++;
        myrepairedlist_more();
    }
}
