/*
 * Shows a list of restaurants fetched from a server for the "type" extra of the launching intent,
 * and opens LD_DianCai for a tapped row. Each row is labelled open or resting by comparing the
 * current HH:mm time against three start/end windows read from that row. onCreate reads the type,
 * then setupView, initData and addListener run in that order. onResume refetches the list every
 * time the screen returns, and the success callback replaces ctData and rebinds a new adapter to
 * it. The adapter's getView records each row's status in panduanxiuxi, and the click handler reads
 * that status by position; a separate registration path goes through myHandler and runnable5 to
 * DC_Registe.
 */
package com.bravara.main.dating.dc;

import com.bravara.utils.Constants;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravara.main.dating.dc.flippingloading.FlippingLoadingDialog;
import com.bravara.utils.ParseUtil;
import com.bravara.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:类型选择界面
 */
@SuppressLint("NewApi")
public class DC_LeiXingXuanZe extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    // 请求URL
    private String GET_CT_URL_URL;
    /**
     * NOTICE_URL and URL_REGISTE are rebuilt by the request methods each time they run.
     * RESTAURANT_URL is read but never assigned in this class, so it stays null unless set
     * elsewhere.
     */
    private String NOTICE_URL;
    private String RESTAURANT_URL;
    private String URL_REGISTE;

    private ImageView btnBack;
    TextView canting;
    // 展示餐厅的listview
    private ListView listView;
    // 餐厅列表数据
    private List<Map<String, String>> ctData = new ArrayList<Map<String, String>>();
    /**
     * isUserRegiste reads the restaurant id from this list at selectCT, so the list must have at
     * least selectCT + 1 entries when that method runs.
     */
    private ArrayList<HashMap<String, String>> mData = new ArrayList<HashMap<String, String>>();
    /**
     * Filled by getNotice's callback with one string map per JSON object in the response, and
     * cleared before each refill.
     */
    private ArrayList<HashMap<String, String>> noticeData = new ArrayList<HashMap<String, String>>();

    // 餐厅列表适配器
    private RestaurantAdapter adapter;
    private DisplayImageOptions options;
    private ImageView noticeView;
    private LinearLayout notice_ll;
    private TextView tv_tsContent;
    private String notice;
    private FlippingLoadingDialog fld;
    private String userName; // 用户名 存储接收到的数据
    /**
     * Defaults to 0. Both isUserRegiste and runnable5 index their lists with it.
     */
    private int selectCT; // 选择的餐厅条目
    private String dc_type;// 定餐类型
    /**
     * Holds one entry per row position, either "buxiuxi" or "xiuxi", written by getView through
     * setXiuxi and cleared when a new list arrives.
     */
    ArrayList<String> panduanxiuxi = new ArrayList<String>();
    String type; //1--预定 2--自取菜
    /**
     * 是否正在请求注册状态
     */
    private Boolean isApplyRegiste = false;
    private Boolean panduanyingye = true;
    /**
     * Holds only the status of the row drawn most recently, not of any particular restaurant.
     */
    String xiuxima = "";

    /**
     * The launching intent must carry a "type" extra, because setupView calls type.equals and
     * throws if it is null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before any content is set, so this call
        // has to stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dingcan_cantingxuanze);
        Intent intentType=getIntent();
        type = intentType.getStringExtra("type");
        // setupView finds the views that initData and addListener then use, so this order has to
        // be kept.
        setupView();
        initData();
        addListener();
    }

    /**
     * @Description: 初始化 控件 或组件
     */
    private void setupView() {
        canting = (TextView) findViewById(R.id.grbm_frag_tvtitle);
        // Only "1" selects the first title; any other value, "2" included, gets the second one.
        if(type.equals("1")){
            canting.setText("订餐餐厅");
        }else{
            canting.setText("自助餐厅");
        }

        String url = "http://canteen.example";
        // This check runs after the type-based title, so whenever the address contains the marker
        // its title replaces the earlier one.
        if(url.contains("hzpt")){
            canting.setText("生活广场");

        }


        notice_ll = (LinearLayout) findViewById(R.id.dc_ctxz_notice_ll);
        noticeView = (ImageView) findViewById(R.id.dc_slectect_back);
        listView = (ListView) findViewById(R.id.canting_listview);
        tv_tsContent = (TextView) findViewById(R.id.canting_tscontent);
        btnBack = (ImageView) findViewById(R.id.canting_btnBack);
    }

    /**
     * @Description: 初始化数据
     */
    private void initData() {
        // The same placeholder image is shown while loading, on failure and for an empty URI.
        // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, which halves the memory
        // per cached bitmap.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.p3)
                .showImageOnFail(R.drawable.p3)
                .showImageForEmptyUri(R.drawable.p3).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        // The request is asynchronous, so noticeData is still empty when the following lines run.
        getNotice();
        noticeView.setImageResource(R.drawable.trumpet);
        // The cast works only if the trumpet drawable is an animation-list; otherwise it throws
        // ClassCastException. An AnimationDrawable shows only its first frame until start is
        // called.
        AnimationDrawable animationDrawable = (AnimationDrawable) noticeView
                .getDrawable();
        animationDrawable.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is fetched here rather than in onCreate, so it also reloads and the
        // open/resting labels are recomputed each time the user returns from LD_DianCai.
        getRestaurantList();
    }

    /**
     * @Description:设置监听
     */
    private void addListener() {
        // Each of the six time strings is padded with one leading "0" when it is shorter than 5
        // characters, so "8:30" becomes "08:30" while "11:00" stays as it is. Every row must carry
        // all six keys, because a missing value makes length() throw.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int i, long id) {
                String zaokaishi;
                if (ctData.get(i).get("<CT_ACSD>k__BackingField").length() < 5) {
                    zaokaishi = "0"
                            + ctData.get(i).get("<CT_ACSD>k__BackingField");
                } else {
                    zaokaishi = ctData.get(i).get("<CT_ACSD>k__BackingField");
                }
                String zaojieshu;
                if (ctData.get(i).get("<CT_ACED>k__BackingField").length() < 5) {
                    zaojieshu = "0"
                            + ctData.get(i).get("<CT_ACED>k__BackingField");
                } else {
                    zaojieshu = ctData.get(i).get("<CT_ACED>k__BackingField");
                }
                String zhongkaishi;
                if (ctData.get(i).get("<CT_BCSD>k__BackingField").length() < 5) {
                    zhongkaishi = "0"
                            + ctData.get(i).get("<CT_BCSD>k__BackingField");
                } else {
                    zhongkaishi = ctData.get(i).get("<CT_BCSD>k__BackingField");
                }
                String zhongjieshu;
                if (ctData.get(i).get("<CT_BCED>k__BackingField").length() < 5) {
                    zhongjieshu = "0"
                            + ctData.get(i).get("<CT_BCED>k__BackingField");
                } else {
                    zhongjieshu = ctData.get(i).get("<CT_BCED>k__BackingField");
                }
                String wankaishi;
                if (ctData.get(i).get("<CT_CCSD>k__BackingField").length() < 5) {

                    wankaishi = "0"
                            + ctData.get(i).get("<CT_CCSD>k__BackingField");
                } else {
                    wankaishi = ctData.get(i).get("<CT_CCSD>k__BackingField");
                }
                String wanjieshu;
                if (ctData.get(i).get("<CT_CCED>k__BackingField").length() < 5) {
                    wanjieshu = "0"
                            + ctData.get(i).get("<CT_CCED>k__BackingField");
                } else {
                    wanjieshu = ctData.get(i).get("<CT_CCED>k__BackingField");
                }
                // This is the same map as ctData.get(i), because the adapter wraps ctData itself.
                Map<String, String> wcfRest = (Map<String, String>) listView
                        .getAdapter().getItem(i);
                String _ctid = StringUtils.avoidMapNotContainArg(wcfRest,
                        "_id");
                // When the id lookup gives an empty string, the tap is ignored and nothing is
                // started.
                if (!_ctid.equals("")) {
                    Intent intent = new Intent();
                    intent.putExtra("_ctid", _ctid);
                    intent.putExtra("type", type);
                    intent.putExtra("type", type);
                    // The status passed on is read from panduanxiuxi by list position, so it
                    // reflects whatever getView last stored at index i, not a fresh check of the
                    // current time.
                    intent.putExtra("xiuxima", panduanxiuxi.get(i));
                    // These values are passed on exactly as they are in the row map, so a missing
                    // key becomes a null extra.
                    intent.putExtra("kaiguan", ctData.get(i).get("<isqywm>k__BackingField"));
                    intent.putExtra("dianhua", ctData.get(i).get("_ctphone"));
                    intent.putExtra("peisongfei", ctData.get(i).get("<CT_Psf>k__BackingField"));
                    intent.putExtra("qisongjia", ctData.get(i).get("<CT_Qsj>k__BackingField"));
                    intent.putExtra("miansongjia", ctData.get(i).get("<CT_Msj>k__BackingField"));
                    intent.putExtra("_ctname", StringUtils.avoidMapNotContainArg(wcfRest,
                            "_ctname"));
                    intent.putExtra("zaokaishi", zaokaishi);
                    intent.putExtra("zaojieshu", zaojieshu);
                    intent.putExtra("zhongkaishi", zhongkaishi);
                    intent.putExtra("zhongjieshu", zhongjieshu);
                    intent.putExtra("wankaishi", wankaishi);
                    intent.putExtra("wanjieshu", wanjieshu);
                    intent.putExtra("CT_Chf", ctData.get(i).get("<CT_Chf>k__BackingField"));
                    intent.setClass(DC_LeiXingXuanZe.this, LD_DianCai.class);
                    startActivity(intent);
                }
            }
        });

        // The back image clears the "FIRSTTIME" preference in the "DC" file before closing. commit
        // writes synchronously, so the value is stored before finish runs.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 清空在dc界面选择的餐厅
                SharedPreferences sp = getSharedPreferences("DC", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("FIRSTTIME", "");
                editor.commit();

                finish();
            }
        });

    }

    /**
     * The hardware back key finishes the activity without touching the "FIRSTTIME" preference,
     * unlike the back image. The method returns false for every key, so it never reports an event
     * as consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    /**
     * Clicks on the list and on the back image are handled by the anonymous listeners set in
     * addListener, so this interface method has nothing to do.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Pads the list with nulls until the index exists, because ArrayList.set throws for an index
     * at or beyond its size. For example, with size 0 and position 2, three nulls are added and
     * then index 2 is set, while indices 0 and 1 stay null until their rows are drawn.
     */
    private void setXiuxi(int position, String value) {
        while (panduanxiuxi.size() <= position) {
            panduanxiuxi.add(null);
        }
        panduanxiuxi.set(position, value);
    }


    /**
     * @Description: 获取餐厅列表
     */
    public void getRestaurantList() {
        // A new loading dialog is created on each call. It is dismissed after the adapter is set,
        // or in the failure callback.
        fld = new FlippingLoadingDialog(this, "正在加载，请稍后...");
        fld.show();
        // The type from the intent is appended as the last path segment, so each type asks for its
        // own list.
        GET_CT_URL_URL = "http://canteen.example/cyfw/cyfwWcf/GetCtxxList/" + type;


        System.out.println("============================链接=================" + GET_CT_URL_URL);
        // AsyncHttpClient delivers callbacks on the thread that made the request, here the UI
        // thread, which is why the callbacks can touch views directly.
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(GET_CT_URL_URL, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                // Cleared first so that the statuses are rebuilt by getView for the new rows,
                // rather than being mixed with entries from the previous list.
                panduanxiuxi.clear();
                String result = new String(responseBody);
                try {
                    // ctData is reassigned before the new adapter is built from it, so the click
                    // handler and the adapter refer to the same new list.
                    ctData = ParseUtil.parseJsonstrToList(result, null);
                    adapter = new RestaurantAdapter(DC_LeiXingXuanZe.this,
                            ctData);
                    listView.setAdapter(adapter);
                    fld.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                fld.dismiss();
                System.out.println("获取餐厅列表报异常：" + error.toString());
                System.out.println("获取餐厅列表地址：" + GET_CT_URL_URL);
            }
        });
    }

    /**
     * 获取公告
     */
    private void getNotice() {

        // The server address comes from Constants, unlike the list URL, which is written out in
        // full.
        NOTICE_URL = "http://" + Constants.ADDRESS_ORDERING_SERVER + "/wcf/Ordering/GetSysParam";
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(NOTICE_URL, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONArray response) {
                // Only this JSONArray overload is overridden, so a response whose top level is a
                // single JSON object is not parsed here.
                super.onSuccess(statusCode, headers, response);
                try {

                    noticeData.clear();// 清空内容
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject jsonObject = response.getJSONObject(i);
                        HashMap<String, String> hashMap = new HashMap<String, String>();
                        // Every value is stored as its toString text, so nested objects or arrays
                        // end up in the map as JSON strings.
                        Iterator keys = jsonObject.keys();
                        while (keys.hasNext()) {
                            String key = (String) keys.next();
                            String value = jsonObject.get(key).toString();
                            hashMap.put(key, value);

                        }
                        noticeData.add(hashMap);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * @Description:餐厅列表适配器
     */
    class RestaurantAdapter extends BaseAdapter {

        private Context mContext;
        private List<Map<String, String>> mDate;

        public RestaurantAdapter(Context context, List<Map<String, String>> mDate) {
            super();
            this.mContext = context;
            this.mDate = mDate;
        }

        @Override
        public int getCount() {
            return mDate.size();
        }

        @Override
        public Map<String, String> getItem(int position) {
            return mDate.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, because the row maps carry no numeric key that is
            // used for this.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder h;
            Map<String, String> wcfRest = mDate.get(position);
            // Rows are recycled: a fresh row is inflated and its child views cached in a Holder
            // tag, and a recycled row reuses that Holder, so every field below has to be set again
            // on each call.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.dc_leixingxuanze_item, null);
                h = new Holder();
                h.tv_ctmc = (TextView) convertView
                        .findViewById(R.id.dc_lxxz_item_ctname);
                h.tv_yytime = (TextView) convertView
                        .findViewById(R.id.dc_lxxz_item_time);
                h.image = (ImageView) convertView
                        .findViewById(R.id.dc_lxxz_item_image);
                h.tv_isRest = (TextView) convertView
                        .findViewById(R.id.tv_isRest);

                //餐厅地址
                h.cantingdizhi = (TextView) convertView
                        .findViewById(R.id.cantingdizhi);

                convertView.setTag(h);
            } else {
                h = (Holder) convertView.getTag();
            }
            h.image.setScaleType(ImageView.ScaleType.FIT_XY);
            // The image address is the fixed base plus the row's _ctpic value. The options built
            // in initData supply the placeholder and caching.
            ImageLoader.getInstance().displayImage(
                    "http://canteen.example/"
                            + StringUtils.avoidMapNotContainArg(wcfRest,
                            "_ctpic"), h.image, options);
            h.tv_ctmc.setText(StringUtils.avoidMapNotContainArg(wcfRest,
                    "_ctname"));
            h.tv_yytime.setText(StringUtils.avoidMapNotContainArg(wcfRest,
                    "_ctyysj"));
            // This replaces the text set just above. It shows the raw, unpadded window values as
            // "start-end|start-end|start-end", and a missing key appears as "null".
            h.tv_yytime.setText(wcfRest
                    .get("<CT_ACSD>k__BackingField")
                    + "-"
                    + wcfRest.get("<CT_ACED>k__BackingField")
                    + "|"
                    + wcfRest.get("<CT_BCSD>k__BackingField")
                    + "-"
                    + wcfRest.get("<CT_BCED>k__BackingField")
                    + "|"
                    + wcfRest.get("<CT_CCSD>k__BackingField")
                    + "-"
                    + wcfRest.get("<CT_CCED>k__BackingField"));
            h.cantingdizhi.setText("地址：" + wcfRest
                    .get("_ctaddress"));

            // Builds the current time as two-digit HH:mm; for example, 9:05 becomes "09:05", so
            // that it lines up with the padded window strings.
            Date nowTime = new Date();
            String xiaoshi = String.valueOf(nowTime.getHours());
            String fenzhong = String.valueOf(nowTime.getMinutes());
            if (xiaoshi.trim().length() < 2) {
                xiaoshi = "0" + xiaoshi;
                xiaoshi = xiaoshi.trim();
            }
            if (fenzhong.trim().length() < 2) {
                fenzhong = "0" + fenzhong;
                fenzhong = fenzhong.trim();
            }

            String time = xiaoshi + ":" + fenzhong;

            String zaokaishi;
            String zaojieshu;
            String zhongkaishi;
            String zhongjieshu;
            String wankaishi;
            String wanjieshu;

            // The same one-zero padding as in the click handler, so a value like "7:00" becomes
            // "07:00" before it is compared.
            if (mDate.get(position).get("<CT_ACSD>k__BackingField").length() < 5) {
                zaokaishi = "0"
                        + mDate.get(position).get("<CT_ACSD>k__BackingField");
            } else {
                zaokaishi = mDate.get(position).get("<CT_ACSD>k__BackingField");
            }

            if (mDate.get(position).get("<CT_ACED>k__BackingField").length() < 5) {
                zaojieshu = "0"
                        + mDate.get(position).get("<CT_ACED>k__BackingField");
            } else {
                zaojieshu = mDate.get(position).get("<CT_ACED>k__BackingField");
            }
            if (mDate.get(position).get("<CT_BCSD>k__BackingField").length() < 5) {
                zhongkaishi = "0"
                        + mDate.get(position).get("<CT_BCSD>k__BackingField");
            } else {
                zhongkaishi = mDate.get(position).get("<CT_BCSD>k__BackingField");
            }
            if (mDate.get(position).get("<CT_BCED>k__BackingField").length() < 5) {
                zhongjieshu = "0"
                        + mDate.get(position).get("<CT_BCED>k__BackingField");
            } else {
                zhongjieshu = mDate.get(position).get("<CT_BCED>k__BackingField");
            }

            if (mDate.get(position).get("<CT_CCSD>k__BackingField").length() < 5) {
                wankaishi = "0"
                        + mDate.get(position).get("<CT_CCSD>k__BackingField");
            } else {
                wankaishi = mDate.get(position).get("<CT_CCSD>k__BackingField");
            }
            if (mDate.get(position).get("<CT_CCED>k__BackingField").length() < 5) {
                wanjieshu = "0"
                        + mDate.get(position).get("<CT_CCED>k__BackingField");
            } else {
                wanjieshu = mDate.get(position).get("<CT_CCED>k__BackingField");
            }

            // compareTo compares the strings character by character, which follows clock order
            // only for equal-width HH:mm strings: "09:05" is before "11:00". Both ends of a window
            // are inclusive, and a window whose end is earlier than its start matches no time. The
            // row is open only if the time falls in one of the three windows and the flag field
            // equals "1".
            if (time.compareTo(zaokaishi) >= 0 && time.compareTo(zaojieshu) <= 0 && mDate.get(position).get("<isqywm>k__BackingField").equals("1")) {
                h.tv_isRest.setText("接受预定");
                h.tv_isRest.setTextColor(mContext.getResources().getColor(R.color.orange));
                h.tv_isRest.setBackground(mContext.getResources().getDrawable(R.drawable.spinner_kaiye));
                // panduanxiuxi holds one entry per row, stored at the row's position, so redraws
                // overwrite it. The click handler reads it by row index.
                setXiuxi(position, "buxiuxi");
                xiuxima = "buxiuxi";

            } else if (time.compareTo(zhongkaishi) >= 0 && time.compareTo(zhongjieshu) <= 0 && mDate.get(position).get("<isqywm>k__BackingField").equals("1")) {
                h.tv_isRest.setText("接受预定");
                h.tv_isRest.setTextColor(mContext.getResources().getColor(R.color.orange));
                h.tv_isRest.setBackground(mContext.getResources().getDrawable(R.drawable.spinner_kaiye));
                setXiuxi(position, "buxiuxi");
                xiuxima = "buxiuxi";
            } else if (time.compareTo(wankaishi) >= 0 && time.compareTo(wanjieshu) <= 0 && mDate.get(position).get("<isqywm>k__BackingField").equals("1")) {
                h.tv_isRest.setText("接受预定");
                h.tv_isRest.setTextColor(mContext.getResources().getColor(R.color.orange));
                h.tv_isRest.setBackground(mContext.getResources().getDrawable(R.drawable.spinner_kaiye));
                setXiuxi(position, "buxiuxi");
                xiuxima = "buxiuxi";
            } else {
                h.tv_isRest.setText("休息中");
                h.tv_isRest.setTextColor(mContext.getResources().getColor(R.color.huise));
                h.tv_isRest.setBackground(mContext.getResources().getDrawable(R.drawable.spinner));
                setXiuxi(position, "xiuxi");
                xiuxima = "xiuxi";
            }
            return convertView;
        }

        /**
         * Caches the row's child views so that a recycled row skips the findViewById lookups.
         */
        class Holder {
            private TextView tv_ctmc;// 餐厅名称
            private TextView cantingdizhi; // 餐厅地址
            private TextView tv_yytime;// 营业时间
            private ImageView image;
            private TextView tv_isRest;// 是否营业
        }
    }

    /**
     * Dispatches on msg.obj: "Turn2DishList" does nothing, and "Turn2Registe" posts runnable5 to
     * this same handler so that it runs on the handler's thread.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj.equals("Turn2DishList")) {

            } else if (msg.obj.equals("Turn2Registe")) {
                myHandler.post(runnable5);
            }
        }
    };

    // 跳转到注册界面
    Runnable runnable5 = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent(DC_LeiXingXuanZe.this,
                    DC_Registe.class);
            intent.putExtra("userName", userName);
            intent.putExtra("BCID", ctData
                    .get(selectCT).get("ID").toString());
            intent.putExtra("RESTAURANT_URL", RESTAURANT_URL);
            intent.putExtra("Phone", ctData.get(selectCT).get("HM_Tel").toString());
            startActivity(intent);

        }
    };

    @Override
    public void onBackPressed() {
        // The default implementation already finishes the activity; finish is called once more
        // afterwards.
        super.onBackPressed();
        finish();
    }


    /**
     * The username comes from the "passwordFile" preferences, or is "" if absent. The request path
     * is RESTAURANT_URL, the GetVIP path, the username, then "/" and the id from mData at
     * selectCT.
     */
    private void isUserRegiste() {
        final SharedPreferences settings = getSharedPreferences(
                "passwordFile", Context.MODE_PRIVATE);
        userName = settings.getString("username", "");
        URL_REGISTE = RESTAURANT_URL + "wcf/Ordering/GetVIP/"
                + userName;
        System.out.println("===========看看==================" + URL_REGISTE + "/"
                + mData.get(selectCT).get("ID"));
        isApplyRegiste = true;
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(URL_REGISTE + "/" + mData.get(selectCT).get("ID"),
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        // Only status 200 is examined. A body of exactly the quoted string
                        // "\"ok\"" sends "Turn2DishList", a body containing "Yes" shows a toast,
                        // and any other 200 body sends "Turn2Registe".
                        if (statusCode == 200) {
                            if (new String(responseBody).equals("\"ok\"")) {
                                Message msg = new Message();
                                msg.obj = "Turn2DishList";
                                myHandler.sendMessage(msg);
                            } else if (new String(responseBody)
                                    .contains("Yes")) {
                                // A duration of 0 has the same value as Toast.LENGTH_SHORT.
                                Toast.makeText(DC_LeiXingXuanZe.this, "您已成功申请，请耐心等待", 0).show();
                            } else {// 为no
                                Message msg = new Message();
                                msg.obj = "Turn2Registe";
                                myHandler.sendMessage(msg);
                            }
                        }
                        isApplyRegiste = false;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        isApplyRegiste = false;
                    }
                });
    }

    /**
     * @return 判断网络连接是否打开
     */
    private boolean isOpenNetwork() {
        // getActiveNetworkInfo returns null when no network is active, and that case gives false.
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager.getActiveNetworkInfo() != null) {
            return connManager.getActiveNetworkInfo().isAvailable();
        }
        return false;
    }

    /**
     * Only the exact string "true" counts as logged in. A missing key falls back to "false" and
     * gives false.
     */
    private Boolean isLogin() {
        SharedPreferences preferences = getSharedPreferences("passwordFile",
                MODE_PRIVATE);
        return preferences.getString("isLogin", "false").equals("true");
    }

    /**
     * The list view uses the anonymous listener set in addListener, so this method is not invoked
     * by that list.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

    }

}
