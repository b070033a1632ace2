/*
 * Shows delivery records in a grid that is reloaded through BusCenter every time the activity
 * resumes. The reply comes back in successHandle under the LOAD_DELIVERY code. Its "data" array is
 * turned into Delivery objects with Gson and handed to the adapter. The TYPE extra picks the title
 * and whether a right title image appears. That same TYPE is forwarded to DeliveryAddActivity,
 * both for adding from the title button and for editing a tapped item.
 */
package com.bravara.main.pingtai.dsfw;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.example.fragmenttabhost_njlg.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravara.main.pingtai.dsfw.adapter.DeliveryAdapter;
import com.bravara.main.pingtai.dsfw.bean.Delivery;
import com.bravara.main.pingtai.dsfw.net.BusCenter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.pingtai_dsfw_deliver_manager)
public class DeliveryManageActivity extends BaseActivity {

    /**
     * These are the TYPE values init recognises; each one picks a title, and the value is
     * forwarded unchanged to DeliveryAddActivity.
     */
    private static final int AREA = 0;
    private static final int BUILD = 1;
    private static final int PERSON = 2;

    /**
     * Request code given to ResultHandler so successHandle can tell which request a reply belongs
     * to.
     */
    private static final int LOAD_DELIVERY = 101;
    /**
     * Holds the TYPE extra, or -1 when the intent has none.
     */
    private int type;
    @ViewInject(R.id.ds_delivery_manager_list)
    private GridView list;

    private DeliveryAdapter adapter;

    @Override
    protected void successHandle(Object data, int netNum) {
        String resp = (String) data;
        // A null or empty reply returns early and leaves the rows already shown untouched.
        if (resp == null || resp.length() == 0) {
            return;
        }
        switch (netNum) {
            case LOAD_DELIVERY:
                try{
                    try {
                        List<Delivery> list;
                        JSONObject json = new JSONObject(resp);
                        JSONArray arr = json.getJSONArray("data");
                        // The TypeToken carries the full generic type so Gson can build an
                        // ArrayList of Delivery despite erasure.
                        list = new Gson().fromJson(arr.toString(),new TypeToken<ArrayList<Delivery>>(){}.getType());
                        // An empty or missing list is not pushed, so an empty "data" array keeps
                        // the previous rows on screen.
                        if (list != null && list.size() > 0) {
                            adapter.setData(list);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }catch(Exception e){
                    Log.e("GSON", e.toString());
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init(){
        String title;
        type = getIntent().getIntExtra("TYPE", -1);
        // For -1 or any unknown value no title image is set; only the background colours below
        // apply.
        if (type != -1) {
            switch (type) {
                case AREA:
                    title = "送水区域管理";
                    setTitleImg(0, title, R.drawable.jiahao2x);
                    break;
                case BUILD:
                    title = "送水楼宇管理";
                    // Passing 0 as the right image leaves this mode without the plus icon that the
                    // other two modes show.
                    setTitleImg(0, title, 0);
                    break;
                case PERSON:
                    title = "派送人管理";
                    setTitleImg(0, title, R.drawable.jiahao2x);
                    break;
            }
        }
        setTitleBg(R.color.bg_blue, R.color.white);
        // The adapter is created here in onCreate, which runs before onResume starts the request,
        // so successHandle always finds it set.
        adapter = new DeliveryAdapter(this);
        list.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume makes changes made in DeliveryAddActivity show up on return.
        BusCenter.getInstance().getDeliveryerList("all", new ResultHandler(LOAD_DELIVERY));
    }

    @Override
    protected void rightClick() {
        Intent it = new Intent(DeliveryManageActivity.this, DeliveryAddActivity.class);
        it.putExtra("TYPE", type);
        startActivity(it);
    }

    @Event(type = AdapterView.OnItemClickListener.class, value = R.id.ds_delivery_manager_list)
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Delivery item = adapter.getItem(position);
        Intent it = new Intent(DeliveryManageActivity.this, DeliveryAddActivity.class);
        it.putExtra("TYPE", type);
        // Adding the Delivery object marks this launch as an edit; rightClick sends no DELIVERY
        // extra.
        it.putExtra("DELIVERY", item);
        startActivity(it);
    }

}
