/*
 * Loads the dish lines of one order for serving or delivery, lets staff tick rows, and posts the
 * ticked rows back to the restaurant service. onCreate binds the views, starts the GET whose URL
 * is built from intent extras, and then wires the back, save and select-all controls. The JSON
 * reply is flattened into servingData, one string map per row with an added isChecked flag. The
 * adapter, the row checkboxes, the select-all box and changePsState all share that list. Saving
 * reads only the isChecked flags, so nothing can be sent until rows have loaded and been ticked.
 */
package com.bravara.main.dating.dc;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.bravara.utils.TimeUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 酒店的订单管理
 */
public class DC_Mange_Serving_list extends Activity {

    /**
     * Both URLs are built at call time from the RESTAURANT_URL extra, with the service paths
     * appended to it without any separator.
     */
    private String                     GET_SERVING_LIST_URL;
    private String                     CHANE_PS_STATE_URL;

    private ImageView                  manage_serving_dialog_back;        // 返回键
    private TextView                   manage_serving_dialog_title;       // 显示具体的菜单名
    private TextView                   manage_serving_dialog_save;        // 保存修改
    private ListView                   manage_serving_dialog_list;        // 配送列表
    private CheckBox                   manage_serving_dialog_cb;          // 全选或全不选

    /**
     * Holds one map per row with every key of the row's JSON object as a string, plus isChecked
     * set to "true" or "false". The adapter indexes this list by list position.
     */
    private ArrayList<HashMap<String, String>> servingData = new ArrayList<HashMap<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 隐藏标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // setContentView has to come after requestWindowFeature, because requesting a window
        // feature throws once content has been added.
        setContentView(R.layout.dc_manage_serving_dish_ppwindow);

        // setupView must run first, because initData writes the title view and the response
        // handler sets the adapter on the list view.
        setupView();
        initData();
        // Listeners are attached after the load has started. A save tapped before the reply
        // arrives posts an empty array, because servingData is still empty.
        addListener();
    }

    /*
     * 对象实例化
     */
    private void setupView() {
        this.manage_serving_dialog_back = (ImageView) findViewById(R.id.manage_serving_dialog_back);
        this.manage_serving_dialog_title = (TextView) findViewById(R.id.manage_serving_dialog_title);
        this.manage_serving_dialog_save = (TextView) findViewById(R.id.manage_serving_dialog_save);
        this.manage_serving_dialog_list = (ListView) findViewById(R.id.manage_serving_dialog_list);
        this.manage_serving_dialog_cb = (CheckBox) findViewById(R.id.manage_serving_dialog_cb);
    }

    /*
     * 对数据初始化
     */
    private void initData() {
        this.manage_serving_dialog_title.setText(getIntent().getStringExtra("dishName"));
        GetServingFromNet();
    }

    /*
     * 对控件设置监听事件
     */
    private void addListener() {
        this.manage_serving_dialog_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        this.manage_serving_dialog_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changePsState();
            }
        });

        this.manage_serving_dialog_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                // Writes the flag into every row and then sets a fresh adapter, so all visible
                // checkboxes redraw from the data. Unticking the box clears every row the same
                // way, and with no rows loaded the loop does nothing.
                for(int i = 0; i < servingData.size(); i++) {
                    servingData.get(i).put("isChecked", String.valueOf(arg1));
                }
                manage_serving_dialog_list.setAdapter(new serving_dialog_adapter());
            }

        });
    }

    /*
     * 从网络中获取上菜列表
     */
    private void GetServingFromNet() {
        // isServing true puts 1 into the path and false puts 0, so a serving list requests
        // .../GetHM_OrderMenu_ScMx/{ctID}/1/{MID}.
        if(getIntent().getBooleanExtra("isServing", false)) {          // 配送列表
            GET_SERVING_LIST_URL = getIntent().getStringExtra("RESTAURANT_URL") + "wcf/Ordering/GetHM_OrderMenu_ScMx/" +
                    getIntent().getStringExtra("ctID") + "/1/" + getIntent().getStringExtra("MID");
        } else {                                                    // 上菜列表
            GET_SERVING_LIST_URL = getIntent().getStringExtra("RESTAURANT_URL") + "wcf/Ordering/GetHM_OrderMenu_ScMx/" +
                    getIntent().getStringExtra("ctID") + "/0/" + getIntent().getStringExtra("MID");
        }

        AsyncHttpClient client = new AsyncHttpClient();

        // Only the JSONArray form of onSuccess is overridden, so the reply must be a top-level
        // array. Object replies and failures leave the list as it was.
        client.get(GET_SERVING_LIST_URL, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // Clearing first makes a repeated load replace the rows rather than append to
                    // them.
                    servingData.clear();
                    for(int i = 0; i < response.length(); i++) {
                        JSONObject jsonObject = response.getJSONObject(i);
                        HashMap<String, String> temp = new HashMap<String, String>();
                        Iterator<String> iterator = jsonObject.keys();
                        while(iterator.hasNext()) {
                            String key = iterator.next();
                            // Every value is stored through toString, so numbers and nested
                            // objects become their text form and a JSON null becomes the text
                            // "null".
                            String value = jsonObject.get(key).toString();
                            temp.put(key, value);
                        }

                        // The flag is written after the keys are copied, so it overrides any
                        // isChecked field in the reply, and every row starts unticked.
                        temp.put("isChecked", "false");
                        servingData.add(temp);
                    }
                    manage_serving_dialog_list = (ListView) findViewById(R.id.manage_serving_dialog_list);
                    // A new adapter is set so that the list reads the refilled servingData.
                    manage_serving_dialog_list.setAdapter(new serving_dialog_adapter());
                } catch(JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Builds a JSON array of the ID, HM_OrderID and MID of each ticked row plus an Issc value, and
     * posts it as the request body. Issc is the opposite of the type used when loading: a serving
     * list (isServing true, loaded with 1) sends "0", and the other list (loaded with 0) sends
     * "1". With nothing ticked it posts [].
     */
    private void changePsState() {
        try {
            CHANE_PS_STATE_URL = getIntent().getStringExtra("RESTAURANT_URL") + "wcf/Ordering/SaveHM_OrderMenu_Issc";
            AsyncHttpClient client = new AsyncHttpClient();
            JSONArray jsonArray = new JSONArray();

            for(int i = 0; i < servingData.size(); i++) {
                if(servingData.get(i).get("isChecked").equals("true")) {
                    JSONObject jsonObject = new JSONObject();
                    // Each ticked row must carry ID, HM_OrderID and MID, because a missing key
                    // makes get return null and the toString call then throws.
                    jsonObject.put("ID", servingData.get(i).get("ID").toString());
                    jsonObject.put("HM_OrderID", servingData.get(i).get("HM_OrderID").toString());
                    jsonObject.put("MID", servingData.get(i).get("MID").toString());
                    if(getIntent().getBooleanExtra("isServing", false)) {      // 配送列表
                        jsonObject.put("Issc", "0");
                    } else {                                                   // 上菜列表
                        jsonObject.put("Issc", "1");
                    }
                    jsonArray.put(jsonObject);
                }
            }
            Log.i("上菜管理", jsonArray.toString());

            // Encoding the body as UTF-8 is why UnsupportedEncodingException is caught below. The
            // same content type is passed to post as well.
            StringEntity entity = new StringEntity(jsonArray.toString(), "UTF-8");
            entity.setContentType("application/json");

            client.post(this, CHANE_PS_STATE_URL, entity, "application/json;charset=utf-8", new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String result = new String(responseBody);
                    // Success means the body contains "ok" anywhere. Any other body keeps the
                    // screen open with no message, while transport failures show the toast below.
                    if(result.contains("ok")) {
                        finish();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Toast.makeText(DC_Mange_Serving_list.this, "网络故障，请检查网络！", Toast.LENGTH_SHORT).show();
                }
            });
        } catch(UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch(JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * View holder kept in each row view's tag, so that recycled rows skip repeated findViewById
     * calls.
     */
    class serving_dialog_list_item {
        TextView serial;
        TextView name;
        TextView number;
        TextView time;
        TextView vip;
        CheckBox cb;
        TextView bz;
    }

    /**
     * Rows map one to one onto servingData: getItem returns the row's map and getItemId returns
     * its position.
     */
    class serving_dialog_adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return servingData.size();
        }

        @Override
        public Object getItem(int position) {
            return servingData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = null;
            serving_dialog_list_item holder = null;
            // Row views are inflated once and then recycled, so every field below must be set on
            // each call. Otherwise a recycled row keeps the previous row's values.
            if(convertView == null) {
                view = LayoutInflater.from(DC_Mange_Serving_list.this).inflate(R.layout.dc_manage_serving_dialog_list_item, null);
                holder = new serving_dialog_list_item();
                holder.serial = (TextView) view.findViewById(R.id.manage_serving_dialog_list_item_serial);
                holder.name = (TextView) view.findViewById(R.id.manage_serving_dialog_list_item_name);
                holder.number = (TextView) view.findViewById(R.id.manage_serving_dialog_list_item_number);
                holder.time = (TextView) view.findViewById(R.id.manage_serving_dialog_list_item_time);
                holder.cb = (CheckBox) view.findViewById(R.id.manage_serving_dialog_list_item_check);
                holder.bz = (TextView) view.findViewById(R.id.manage_serving_dialog_list_item_bz);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (serving_dialog_list_item) view.getTag();
            }
            // The serial is the 1-based position, so position 0 shows 1.
            holder.serial.setText((position + 1) + "");

            // IsVIP "1" adds a "VIP" prefix. HM_OrderSDID "1" picks the delivery address as the
            // name, and any other value picks the person name. For example, IsVIP "1" with
            // HM_OrderSDID "0" and HM_PersonName "A" shows "VIPA". Both keys must exist in every
            // row, since equals is called on their values.
            if(servingData.get(position).get("IsVIP").equals("1")) {
                String wxtssStr = new String();
                if(servingData.get(position).get("HM_OrderSDID").equals("1")) {
                    wxtssStr = "VIP" + servingData.get(position).get("HM_DeliveryAddress");
                } else {
                    wxtssStr = "VIP" + servingData.get(position).get("HM_PersonName");
                }
                SpannableStringBuilder style = new SpannableStringBuilder(wxtssStr);
                // The span from 0 to 3 covers exactly the three letters of "VIP", colouring them
                // red while the name keeps its default colour.
                style.setSpan(new ForegroundColorSpan(Color.RED), 0, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.name.setText(style);
            } else {
                if(servingData.get(position).get("HM_OrderSDID").equals("1")) {
                    holder.name.setText(servingData.get(position).get("HM_DeliveryAddress"));
                } else {
                    holder.name.setText(servingData.get(position).get("HM_PersonName"));
                }
            }

            // HM_PartNum is parsed as a double and truncated toward zero, so "2.0" shows 2 and
            // "2.9" also shows 2. A value that is not a number throws NumberFormatException.
            holder.number.setText((int) Double.parseDouble(servingData.get(position).get("HM_PartNum")) + "");

            holder.time.setText(TimeUtil.time2present(servingData.get(position).get("HM_Operator_Date")));

            // The listener is replaced before setChecked runs. Otherwise setChecked on a recycled
            // checkbox would fire the previous row's listener and write this row's state into that
            // other row's map.
            holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                    if(arg1) {
                        servingData.get(position).put("isChecked", "true");
                    } else {
                        servingData.get(position).put("isChecked", "false");
                    }
                }
            });

            // Any value other than "false" counts as ticked.
            if(servingData.get(position).get("isChecked").equals("false")) {
                holder.cb.setChecked(false);
            } else {
                holder.cb.setChecked(true);
            }

            holder.bz.setText(servingData.get(position).get("HM_Remark"));

            return view;
        }

    }

}
