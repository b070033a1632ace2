/*
 * Lists areas fetched with AsyncHttpClient each time the activity resumes. Each object in the
 * reply's "data" array is flattened into a String map and stored in itemData. The inner adapter,
 * the click handler and the network callback all read or write that same itemData list. The title
 * button opens AddqvyuActivity with empty name and id and panduan "0". A tapped row opens it with
 * that row's qymc, qyid and panduan "1". The TYPE extra chooses the title as in
 * DeliveryManageActivity.
 */
package com.bravara.main.pingtai.dsfw;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.pingtai_dsfw_deliver_qvyu)
public class DeliveryQvyuActivity extends BaseActivity {

    private static final int AREA = 0;
    private static final int BUILD = 1;
    private static final int PERSON = 2;

    /**
     * Holds the TYPE extra, or -1 when absent; it is forwarded unchanged to AddqvyuActivity.
     */
    private int type;
    @ViewInject(R.id.ds_delivery_manager_list)
    private ListView list;
    /**
     * Overwritten only for the three known TYPE values.
     */
    private String title = "管理";
    /**
     * One map per row, in reply order, so a list position indexes straight into it.
     */
    private ArrayList<HashMap<String, String>> itemData = new ArrayList<HashMap<String, String>>();
    dingshui_adapter adapter;

    @Override
    protected void successHandle(Object data, int netNum) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter is created here but attached to the list only inside the network callback,
        // so the list has no adapter until the first reply.
        adapter = new dingshui_adapter();

        type = getIntent().getIntExtra("TYPE", -1);
        if (type != -1) {
            switch (type) {
                case AREA:
                    title = "送水区域管理";
                    setTitleImg(0, title, R.drawable.jiahao2x);
                    break;
                case BUILD:
                    title = "送水楼宇管理";
                    setTitleImg(0, title, 0);
                    break;
                case PERSON:
                    title = "派送人管理";
                    setTitleImg(0, title, R.drawable.jiahao2x);
                    break;
            }
        }
        setTitleBg(R.color.bg_blue, R.color.white);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume lets edits made in AddqvyuActivity appear on return.
        initData();
    }

    private void initData() {
        String GET_CT_LIST_URL = "http://service.example:88/smart/qy/findqy";
        System.out.println("========请求发起=======");
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(GET_CT_LIST_URL, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                System.out.println("========看下返回长度数量=======" + response.length());
                try {
                    // Clearing first makes a repeat load replace rows rather than append them. If
                    // "data" is missing, getJSONArray throws after the clear, and the catch
                    // reattaches the adapter, so the list shows empty.
                    itemData.clear();
                    JSONArray data = response.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject jsonObject = data.getJSONObject(i);
                        HashMap<String, String> temp = new HashMap<String, String>();
                        @SuppressWarnings("unchecked")
                        Iterator<String> iterator = jsonObject.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            // Every value is stored as text, so numbers become their digits,
                            // nested objects become JSON text and a JSON null becomes "null".
                            String value = jsonObject.get(key).toString();
                            temp.put(key, value);
                        }
                        itemData.add(temp);
                        System.out.println("========看下数组数量=======" + itemData.toString());
                    }
                    // The adapter is reattached after parsing, so an empty "data" clears the list.
                    list.setAdapter(adapter);
                } catch (JSONException e) {
                    // Reattaching here makes the view match whatever itemData holds after a
                    // partial or failed parse.
                    list.setAdapter(adapter);
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void rightClick() {
        Intent it = new Intent(DeliveryQvyuActivity.this, AddqvyuActivity.class);
        it.putExtra("TYPE", type);
        // Empty name and id plus panduan "0" tell this launch apart from the row-tap launch, which
        // sends real values and "1".
        it.putExtra("name", "");
        it.putExtra("panduan", "0");
        it.putExtra("id", "");
        startActivity(it);
    }

    @Event(type = AdapterView.OnItemClickListener.class, value = R.id.ds_delivery_manager_list)
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent it = new Intent(DeliveryQvyuActivity.this, AddqvyuActivity.class);
        it.putExtra("TYPE", type);
        // A plain ListView has no header row, so the position maps directly onto itemData. A row
        // lacking qymc or qyid sends a null extra.
        it.putExtra("name", itemData.get(position).get("qymc"));
        it.putExtra("id", itemData.get(position).get("qyid"));
        it.putExtra("panduan", "1");
        startActivity(it);
    }

    /**
     * Reads itemData live, so getCount follows the list's current size whenever the list asks
     * again.
     */
    class dingshui_adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return itemData.size();
        }

        @Override
        public Object getItem(int position) {
            return itemData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just its position; no key from the reply is used.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as it is. Its text is set again on every call, so it never
            // shows a stale name.
            if (convertView == null) {
                convertView = LayoutInflater.from(DeliveryQvyuActivity.this).inflate(R.layout.pingtai_dsfw_deliver_qvyu_item, null);
            }
            TextView qvyu = (TextView) convertView.findViewById(R.id.qvyu);
            qvyu.setText(itemData.get(position).get("qymc"));
            return convertView;
        }
    }
}
