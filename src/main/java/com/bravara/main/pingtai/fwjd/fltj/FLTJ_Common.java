/*
 * Shows a ranked statistics table from a web service, with one row per returned entry plus a
 * totals row, for a year, month, week or today period. The intent extra "flag" picks the title,
 * the map key shown in the second column and the service path; onCreate then builds url and calls
 * Ranking. Ranking fetches and parses on a worker thread in GetJsonObject, which hands the parsed
 * list to the main thread through myHandler. A "done1" message then runs runnable1, which binds
 * BaoXiuAdapter or shows the empty view. Each tab click clears the shown rows, rebuilds url with
 * its period and calls Ranking again.
 */
package com.bravara.main.pingtai.fwjd.fltj;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.utils.Loading;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class FLTJ_Common extends Activity {
    private ImageView iv_back;
    private ListView bxListView;
    private LinearLayout none_data;
    private TextView tv_year, tv_month, tv_week, tv_today, tv_title, lx_dw_xm;
    private ColorStateList tabColor;// 布局给未选中标签的字色
    // 设置地址
    private String yuming;// 域名
    /**
     * Service path prefix. setupView may replace it according to flag, and url is built as yuming
     * plus this value plus a period suffix ("year", "month", "week" or "today").
     */
    private String url_basic = "/sspwcf/SspService/lbtj/";
    /**
     * Address of the current load. GetJsonObject reads it for its request, and its posted runnable
     * compares it with that request's URI.
     */
    private String url;
    private BaoXiuAdapter baoXiuAdapter;
    /**
     * Rows shown by the adapter. It is null until the first accepted load, then holds the list
     * built by GetJsonObject, whose last element is the totals row.
     */
    private List<Map<String, String>> bxData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pingtai_fwjd_fltj_conmon);
        // 设置根地址
        yuming = "http://service.example";
        // setupView must run before url is built, because it can change url_basic according to
        // flag.
        setupView();
        url = yuming + url_basic + "year";
        addlistener();
        Ranking();
    }

    /**
     * 初始化控件
     */
    private void setupView() {
        iv_back = (ImageView) findViewById(R.id.pingtai_fwjd_ranking_type_back);
        bxListView = (ListView) findViewById(R.id.pingtai_fwjd_ranking_type_listview);
        none_data = (LinearLayout) findViewById(R.id.none_data);

        tv_year = (TextView) findViewById(R.id.pingtai_fwjd_ranking_type_year);
        tv_month = (TextView) findViewById(R.id.pingtai_fwjd_ranking_type_month);
        tv_week = (TextView) findViewById(R.id.pingtai_fwjd_ranking_type_week);
        tv_today = (TextView) findViewById(R.id.pingtai_fwjd_ranking_type_today);
        tv_title = (TextView) findViewById(R.id.pingtai_fwjd_ranking_type_title);
        lx_dw_xm = (TextView) findViewById(R.id.lx_dw_xm);
        // Read before any click changes a tab, so it holds the layout's unselected color, which
        // the click handlers restore on the tabs they deselect.
        tabColor = tv_month.getTextColors();

        // 获取设置过滤属性和标题栏名字
        flag = getIntent().getStringExtra("flag");

        // With no flag, or a value other than lb, dw or xm, the title and column label keep their
        // layout text, key stays empty and url_basic keeps the lbtj path.
        if (flag != null) {
            if (flag.equals("lb")) {
                tv_title.setText("类别统计");
                lx_dw_xm.setText("类型");
                // key names the JSON field that fills the second column; the totals row sets this
                // field to an empty string.
                key = "TypeName";
                url_basic = "/sspwcf/SspService/lbtj/";
            } else if (flag.equals("dw")) {
                tv_title.setText("单位统计");
                lx_dw_xm.setText("部门");
                key = "AcceptDeptName";
                url_basic = "/sspwcf/SspService/dwtj/";
            } else if (flag.equals("xm")) {
                tv_title.setText("项目统计");
                lx_dw_xm.setText("项目");
                key = "Project_Name";
                url_basic = "/sspwcf/SspService/xmtj/";
            }

        }

    }

    private void addlistener() {
        iv_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Each of the four tab listeners marks its own tab as selected (the "1" background and
        // white text) and the other three as unselected, then reloads with its own period suffix.
        tv_today.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                tv_year.setBackgroundResource(R.drawable.shape_bg_shaixuan_left0);
                tv_year.setTextColor(tabColor);
                tv_month.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
                tv_month.setTextColor(tabColor);
                tv_week.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
                tv_week.setTextColor(tabColor);
                tv_today.setBackgroundResource(R.drawable.shape_bg_shaixuan_right1);
                tv_today.setTextColor(Color.WHITE);
                // Clearing the list the adapter is bound to and notifying it empties the table at
                // once while the new load runs. Both checks are needed because neither exists
                // before the first load that returns rows.
                if (bxData != null) {
                    bxData.clear();
                    if (baoXiuAdapter != null) {
                        baoXiuAdapter.notifyDataSetChanged();
                    }
                }

                url = yuming + url_basic + "today";
                Ranking();
            }
        });
        tv_week.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                tv_year.setBackgroundResource(R.drawable.shape_bg_shaixuan_left0);
                tv_year.setTextColor(tabColor);
                tv_month.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
                tv_month.setTextColor(tabColor);
                tv_week.setBackgroundResource(R.drawable.shape_bg_shaixuan_center1);
                tv_week.setTextColor(Color.WHITE);
                tv_today.setBackgroundResource(R.drawable.shape_bg_shaixuan_right0);
                tv_today.setTextColor(tabColor);
                if (bxData != null) {
                    bxData.clear();
                    if (baoXiuAdapter != null) {
                        baoXiuAdapter.notifyDataSetChanged();
                    }
                }

                url = yuming + url_basic + "week";
                Ranking();
            }
        });
        tv_month.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                tv_year.setBackgroundResource(R.drawable.shape_bg_shaixuan_left0);
                tv_year.setTextColor(tabColor);
                tv_month.setBackgroundResource(R.drawable.shape_bg_shaixuan_center1);
                tv_month.setTextColor(Color.WHITE);
                tv_week.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
                tv_week.setTextColor(tabColor);
                tv_today.setBackgroundResource(R.drawable.shape_bg_shaixuan_right0);
                tv_today.setTextColor(tabColor);
                if (bxData != null) {
                    bxData.clear();
                    if (baoXiuAdapter != null) {
                        baoXiuAdapter.notifyDataSetChanged();
                    }
                }

                url = yuming + url_basic + "month";
                Ranking();
            }
        });
        tv_year.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                tv_year.setBackgroundResource(R.drawable.shape_bg_shaixuan_left1);
                tv_year.setTextColor(Color.WHITE);
                tv_month.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
                tv_month.setTextColor(tabColor);
                tv_week.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
                tv_week.setTextColor(tabColor);
                tv_today.setBackgroundResource(R.drawable.shape_bg_shaixuan_right0);
                tv_today.setTextColor(tabColor);
                if (bxData != null) {
                    bxData.clear();
                    if (baoXiuAdapter != null) {
                        baoXiuAdapter.notifyDataSetChanged();
                    }
                }

                url = yuming + url_basic + "year";
                Ranking();
            }
        });
    }

    private String flag;
    private String key = "";

    /**
     * Created while the activity is constructed on the main thread, so it uses the main looper,
     * and the worker thread's posts and messages run there in the order they were queued.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            // The worker sends "done1" only after GetJsonObject has posted its data runnable, so
            // by the time runnable1 runs, bxData already holds the new list if that list was
            // accepted.
            if (msg.obj.equals("done1")) {
                myHandler.post(runnable1);
            }
        }
    };

    Runnable runnable1 = new Runnable() {// UI主线程使用的就是主线程的handler
        public void run() {
            // Any non-empty list is shown, including one holding only the totals row when the
            // service returned an empty array. A null list, or one emptied by a tab click and not
            // replaced, shows none_data instead.
            if (bxData != null && bxData.size() > 0) {
                bxListView.setVisibility(View.VISIBLE);
                none_data.setVisibility(View.GONE);
                // A new adapter is made for each shown load; it reads the bxData field on every
                // call rather than keeping its own list.
                baoXiuAdapter = new BaoXiuAdapter();
                bxListView.setAdapter(baoXiuAdapter);
                bxListView.setDividerHeight(0);
            } else {
                bxListView.setVisibility(View.GONE);
                none_data.setVisibility(View.VISIBLE);
            }
            // Pairs with Loading.getdialog in Ranking. It is reached on every load, because the
            // worker sends "done1" even when offline or when parsing fails.
            Loading.dismiss();
        }
    };

    /**
     * Starts one worker thread per call. When no network is available, GetJsonObject is skipped
     * but "done1" is still sent, so runnable1 still picks between the list and the empty view.
     */
    private void Ranking() {
        Loading.getdialog(FLTJ_Common.this);
        new Thread(new Runnable() {
            public void run() {
                if (isOpenNetwork()) {
                    GetJsonObject();
                }
                Message msg = new Message();
                msg.obj = "done1";
                myHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Runs on the worker thread. It reads the whole response body for the current url line by line
     * and parses it as a JSON array of objects. It builds one row map per object, holding every
     * field as a string plus a 1-based "index".
     */
    private void GetJsonObject() {
        HttpClient client = new DefaultHttpClient();
        StringBuilder builder = new StringBuilder(); // http请求
        // The request captures url at this moment; its URI is what the posted runnable later
        // compares against the field, which a tab click may have changed.
        HttpGet get = new HttpGet(url);
        // 发出HTTP request
        try {
            HttpResponse response = client.execute(get);
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    response.getEntity().getContent()));
            String s = reader.readLine();
            while (s != null) {
                builder.append(s);
                s = reader.readLine();
            }
            Log.i("json_str", builder.toString());

            JSONArray array = new JSONArray(builder.toString());

            try {
                // 列表和合计只属于这次加载，在主线程换上
                final List<Map<String, String>> data = new ArrayList<Map<String, String>>();
                // Running totals of sl, hf and pjhf. Every object must carry these as ints:
                // otherwise getInt throws, the inner catch logs it and no list is posted.
                int zsl = 0, zhf = 0, zpjgf = 0;

                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    Map<String, String> map = new HashMap<String, String>();
                    Iterator<?> iter = jsonObject.keys();
                    // 遍历JSONObject
                    while (iter.hasNext()) {
                        String key = (String) iter.next();
                        String value = jsonObject.get(key).toString();
                        map.put(key, value);
                    }
                    zsl += jsonObject.getInt("sl");
                    zhf += jsonObject.getInt("hf");
                    zpjgf += jsonObject.getInt("pjhf");
                    // For example, the third object (i = 2) gets index "3".
                    map.put("index", i + 1 + "");
                    data.add(map);
                }
                // Totals row, appended last. With two objects whose sl are 3 and 5, it holds index
                // "合计" and sl "8". Here key refers to the field, not the loop variable, so the
                // label column is blank.
                Map<String, String> map = new HashMap<String, String>();
                map.put("index", "合计");
                map.put(key, "");
                map.put("sl", zsl + "");
                map.put("hf", zhf + "");
                map.put("pjhf", zpjgf + "");
                data.add(map);
                // Posting keeps every write to bxData on the main thread, where the adapter and
                // the click handlers also touch it.
                myHandler.post(new Runnable() {
                    public void run() {
                        if (url.equals(get.getURI().toString())) {// 已换了标签的旧结果不用
                            bxData = data;
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 判断网络是否连接
     */
    private boolean isOpenNetwork() {
        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // unavailable.
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager.getActiveNetworkInfo() != null) {
            return connManager.getActiveNetworkInfo().isAvailable();
        }
        return false;
    }

    /**
     * Caches the five cell views of one row, so recycled row views skip the findViewById lookups.
     */
    class ViewHolder {
        TextView fltj_xh;
        TextView fltj_lx;
        TextView fltj_sl;
        TextView fltj_hfsl;
        TextView fltj_pjgfhf;
    }

    private class BaoXiuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return bxData.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the row map.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.pingtai_fwjd_fltj_conmon_item, null);
                holder = new ViewHolder();
                holder.fltj_xh = (TextView) convertView.findViewById(R.id.fltj_xh);
                holder.fltj_lx = (TextView) convertView.findViewById(R.id.fltj_lx);
                holder.fltj_sl = (TextView) convertView.findViewById(R.id.fltj_sl);
                holder.fltj_hfsl = (TextView) convertView.findViewById(R.id.fltj_hfsl);
                holder.fltj_pjgfhf = (TextView) convertView.findViewById(R.id.fltj_pjgfhf);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each row, including the totals row, is read for index, the key field, sl, hf and
            // pjhf, each through toString.
            String index = bxData.get(position).get(("index")).toString();
            holder.fltj_xh.setText(index);
            String type = bxData.get(position).get(key).toString();
            holder.fltj_lx.setText(type);
            holder.fltj_sl.setText(bxData.get(position).get("sl").toString());
            holder.fltj_hfsl.setText(bxData.get(position).get("hf").toString());
            holder.fltj_pjgfhf.setText(bxData.get(position).get("pjhf").toString());

            // Only these four type names get a color of their own.
            if (type != null) {
                if (type.equals("投诉")) {
                    holder.fltj_lx.setTextColor(Color.rgb(108, 211, 84));
                }
                if (type.equals("咨询")) {
                    holder.fltj_lx.setTextColor(Color.rgb(25, 180, 178));
                }
                if (type.equals("建议")) {
                    holder.fltj_lx.setTextColor(Color.rgb(184, 192, 47));
                }
                if (type.equals("表扬")) {
                    holder.fltj_lx.setTextColor(Color.rgb(222, 62, 62));
                }
            }
            // 合计的字体加大
            if (index != null && index.equals("合计")) {
                holder.fltj_xh.setTextSize(16);
                holder.fltj_lx.setTextSize(16);
                holder.fltj_sl.setTextSize(16);
                holder.fltj_hfsl.setTextSize(16);
               holder.fltj_pjgfhf.setTextSize(16);
            }else {
                holder.fltj_xh.setTextSize(14);
                holder.fltj_lx.setTextSize(14);
                holder.fltj_sl.setTextSize(14);
                holder.fltj_hfsl.setTextSize(14);
               holder.fltj_pjgfhf.setTextSize(14);
            }

            return convertView;
        }
    }

}
