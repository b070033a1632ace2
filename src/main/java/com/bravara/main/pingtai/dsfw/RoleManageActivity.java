/*
 * Manages roles and users through two tabs that share one ListView; showFlag records which tab is
 * active (1 for roles, 2 for users). Roles are fetched with AsyncHttpClient into the parallel
 * lists mAddress and mlist and drawn by Adapter_people. Tapping a role, or pressing the title
 * action on the role tab, opens a popup of six module checkboxes that creates, updates or deletes
 * a role. Users are loaded and deleted through BusCenter, and successHandle switches on LOAD_USER
 * and DEL_USER, the same codes given to each ResultHandler. The popup reads fields that the tap or
 * title handler sets before opening it (isfour, jsid, mingzi, mlist_panduan), and its save path
 * reads the checkbox fields that it binds itself.
 */
package com.bravara.main.pingtai.dsfw;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.bravara.main.pingtai.dsfw.adapter.UserListAdapter;
import com.bravara.main.pingtai.dsfw.bean.Operate;
import com.bravara.main.pingtai.dsfw.bean.User;
import com.bravara.main.pingtai.dsfw.net.BusCenter;
import com.bravara.utils.Loading;
import com.bravara.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.pingtai_dsfw_role_manage)
public class RoleManageActivity extends BaseActivity {
    /**
     * Request code for loading the user list; successHandle matches it to parse the user array
     * into userAdapter.
     */
    private static final int LOAD_USER = 101;
    /**
     * Request code for deleting a user; a successful result reloads the user list.
     */
    private static final int DEL_USER = 102;

    /**
     * Row adapter for the role tab; it is created once and attached again on every role download.
     */
    Adapter_people adapter;
    /**
     * One map per role holding jsid and jsmc, in server order; index i here is list row i and
     * entry i of mlist.
     */
    private List<Map<String, String>> mAddress = new ArrayList<>();
    /**
     * Module lists per role, each entry holding mkid and mkmc, kept parallel to mAddress.
     */
    private ArrayList<ArrayList<HashMap<String, String>>> mlist = new ArrayList<>();
    private List<Boolean> powerCheck = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleImg(0, "角色用户管理", R.drawable.jiahao2x);
        setTitleBg(R.color.bg_blue, com.jingchen.pulltorefresh.R.color.white);
        // Both adapters live for the whole activity; switching tabs only calls setAdapter on the
        // same ListView.
        adapter = new Adapter_people();
        userAdapter = new UserListAdapter(this);
        addseton();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads whichever tab is active, so returning from UserModifyActivity shows its changes.
        if (showFlag == 1) {
            getpeople();
        }else {
            getyonghu();
        }
        // The long-click listener is installed here so that deleting by long press works on the
        // user tab.
        rolelist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // On the role tab a long press does nothing, but returning true still consumes it.
                if (showFlag != 1) {
                    dialog(userAdapter.getItem(position).getId());
                }
                return true;
            }
        });
    }

    @ViewInject(R.id.xuanze)
    private RadioGroup group;
    @ViewInject(R.id.ds_role_role)
    private RadioButton role;
    @ViewInject(R.id.ds_role_user)
    private RadioButton user;
    @ViewInject(R.id.ds_role_list)
    private ListView rolelist;

    /**
     * Module entries of the role that was tapped; showPopWindow reads them to pre-check the boxes.
     */
    ArrayList<HashMap<String, String>> mlist_panduan = new ArrayList<HashMap<String, String>>();
    /**
     * Registers the tab switch listener; each case sets showFlag before fetching, because the user
     * response checks showFlag before attaching its adapter.
     */
    public void addseton(){
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the two tab buttons are handled; any other id leaves showFlag and the list
                // unchanged.
                switch (checkedId) {
                    case R.id.ds_role_role:
                        showFlag = 1;
                        getpeople();
                        break;
                    case R.id.ds_role_user:
                        showFlag = 2;
                        getyonghu();
                        break;
                }
            }
        });
    }

    /**
     * 角色下载
     */
    private void getpeople() {
        // The loading dialog is dismissed after the role adapter is attached, or in onFailure.
        Loading.getdialog(this);
        String url_address="http://service.campus.example:88/smart/yhjs/find";

        //发送请求
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url_address,new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is decoded with the platform default charset.
                String result=new String(responseBody);
                // Both lists are cleared together so their indices stay aligned with the rows.
                mAddress.clear();
                mlist.clear();
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    JSONArray data=jsonObject.getJSONArray("data");
                    // For example, data
                    // [{"jsid":"7","jsmc":"A","mklist":[{"mkid":"1","mkmc":"X"}]}] yields
                    // mAddress[0] = {jsid 7, jsmc A} and mlist[0] = [{mkid 1, mkmc X}].
                    for(int i=0;i<data.length();i++){
                        JSONObject jsonObject1 = (JSONObject) data.get(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("jsid",jsonObject1.getString("jsid").toString());
                        map.put("jsmc",jsonObject1.getString("jsmc").toString());
                        mAddress.add(map);

                        JSONArray mklist=jsonObject1.getJSONArray("mklist");
                        ArrayList<HashMap<String, String>> list = new ArrayList<>();
                        // A role with no modules still gets an empty list added below, keeping
                        // mlist the same length as mAddress.
                        if(mklist.length()>0){
                            for(int j=0;j<mklist.length();j++){
                                JSONObject jsoon=(JSONObject)mklist.get(j);
                                HashMap<String, String> map1 = new HashMap<String, String>();
                                map1.put("mkid",jsoon.getString("mkid").toString());
                                map1.put("mkmc",jsoon.getString("mkmc").toString());
                                list.add(map1);
                            }
                        }
                        mlist.add(list);

                    }
                    // Attaching the adapter here redraws the rows and also replaces the user
                    // adapter if it was showing.
                    rolelist.setAdapter(adapter);
                    Loading.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Loading.dismiss();
            }
        });
    }


    private UserListAdapter userAdapter;
    /**
     * Asynchronous; the user array comes back in successHandle under LOAD_USER.
     */
    private void getyonghu() {
        BusCenter.getInstance().getUserList(new ResultHandler(LOAD_USER));
    }

    @Override
    protected void successHandle(Object obj, int netNum) {
        // The response is treated as a string; a null or empty response is ignored for both
        // request codes.
        String result = (String) obj;
        if (result == null || result.length() == 0) return;
        switch (netNum) {
            case LOAD_USER:
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    JSONArray array = jsonObject.getJSONArray("data");
                    // Gson maps the "data" array straight into User objects.
                    List<User> users = new Gson().fromJson(array.toString(), new TypeToken<ArrayList<User>>() {
                    }.getType());
                    // The response may arrive after a switch to the role tab, so the user adapter
                    // is attached only while the user tab is active; its data is updated either
                    // way.
                    if (showFlag != 1) {
                        rolelist.setAdapter(userAdapter);
                    }
                    userAdapter.setData(users);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case DEL_USER:
                // Operate carries a boolean code and a message. The message is shown in both
                // cases, and only a true code reloads the list.
                Operate op = new Gson().fromJson(result, Operate.class);
                if (op.getCode()){
                    ToastUtil.show(op.getMessage());
                    getyonghu();
                }else{
                    ToastUtil.show(op.getMessage());
                }
                break;
        }


    }

    /**
     * 1 means the role tab and 2 the user tab; starting at 2 makes the first onResume load users.
     */
    int showFlag = 2;
    @Override
    protected void rightClick() {
        // On the role tab the popup opens in create mode: isfour false hides the delete button,
        // leaves every box unchecked and makes save post to the save endpoint.
        if (showFlag == 1){
            isfour = false;
            showPopWindow(titleParent);
        }else {
            // Opened without a USER extra, unlike a row tap, which passes the selected user.
            Intent it = new Intent(this, UserModifyActivity.class);
            startActivity(it);
        }
        // The replacement listener keeps long-press deletion working on the user tab.
        rolelist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (showFlag != 1) {
                    dialog(userAdapter.getItem(position).getId());
                }
                return true;
            }
        });



    }

    /**
     * 角色明细
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    Boolean isfour = false;
    /**
     * Name of the tapped role, used to prefill the popup's name field.
     */
    String mingzi;
    @Event(value = R.id.ds_role_list, type = AdapterView.OnItemClickListener.class)
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The role fields are captured before showPopWindow, because the popup reads them while
        // building and the delete button uses jsid.
        if (showFlag == 1){
            isfour = true;
            mingzi = mAddress.get(position).get("jsmc");
            jsid = mAddress.get(position).get("jsid");
            mlist_panduan.clear();
            // Copies the tapped role's entries, so a later clear of the outer mlist by getpeople
            // leaves them in place.
            mlist_panduan.addAll(mlist.get(position));
            showPopWindow(view);
        }else {
            // The User is passed as the USER extra, which requires it to be Serializable or
            // Parcelable.
            User user = userAdapter.getItem(position);
            Intent it = new Intent(this, UserModifyActivity.class);
            it.putExtra("USER", user);
            startActivity(it);
        }
    }

    /**
     * 用户删除
     * @param id
     */
    private void dialog(final String id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("你确定要删除此人?");
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                BusCenter.getInstance().userDel(id,new ResultHandler(DEL_USER));
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    /**
     * 角色添加，修改
     */
    CheckBox item1,item2,item3,item4,item5,item6;
    /**
     * Role name read from the popup when save is pressed.
     */
    String vName;
    /**
     * Posts a new role as {"jsmc": name, "mkidlist": [...]}, with one {"mkid": n} per checked box,
     * in box order 1 to 6. For example, boxes 2 and 5 checked give [{"mkid":"2"},{"mkid":"5"}].
     */
    private void addDCAddressToNet() {
        String ADD_ADDRESS_URL="http://service.campus.example:88/smart/yhjsmkxx/save";
        AsyncHttpClient client = new AsyncHttpClient();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("jsmc", vName);
            JSONArray marry = new JSONArray();

            // One map is reused, and each JSONObject copies its current mkid when it is built, so
            // every array element keeps its own id.
            Map<Object, Object> map = new LinkedHashMap<>();
            if (item1.isChecked()) {
                map.put("mkid","1");
                JSONObject json = new JSONObject(map);
                marry.put(json);
            }
            if (item2.isChecked()) {
                map.put("mkid","2");
                JSONObject json = new JSONObject(map);
                marry.put(json);
            }
            if (item3.isChecked()) {
                map.put("mkid","3");
                JSONObject json = new JSONObject(map);
                marry.put(json);
            }
            if (item4.isChecked()) {
                map.put("mkid","4");
                JSONObject json = new JSONObject(map);
                marry.put(json);
            }
            if (item5.isChecked()) {
                map.put("mkid","5");
                JSONObject json = new JSONObject(map);
                marry.put(json);
            }
            if (item6.isChecked()) {
                map.put("mkid","6");
                JSONObject json = new JSONObject(map);
                marry.put(json);
            }
            jsonObject.put("mkidlist",marry);
            System.out.println("================================"+jsonObject.toString());
            client.addHeader("Accept", "application/json");
            client.addHeader("Content-type", "application/json");
            // The JSON text is sent as a UTF-8 body with a JSON content type.
            client.post(RoleManageActivity.this, ADD_ADDRESS_URL, new StringEntity(jsonObject.toString(), "UTF-8"), "application/json;charset=utf-8", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // Only status 200 is parsed; any other status reported as success still shows
                    // a save failure toast.
                    if (200 == statusCode) {
                        String result = new String(responseBody);
                        try {
                            JSONObject jsonObject1 = new JSONObject(result);
                            String result1 = jsonObject1.getString("message");
                            // Only the server's exact add-success message refreshes the role list
                            // and shows the local success toast; any other message is shown as
                            // received.
                            if(result1.equals("添加成功")){
                                getpeople();
                                ToastUtil.show(RoleManageActivity.this, "保存成功");
                            }else {
                                ToastUtil.show(RoleManageActivity.this, result1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.show(RoleManageActivity.this, "保存失败");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    ToastUtil.show(RoleManageActivity.this, "保存失败");
                }
            });

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    String jsid;
    /**
     * Same payload as addDCAddressToNet plus the jsid of the role being edited, posted to the
     * update endpoint. Any parseable 200 response refetches the roles and shows the server
     * message.
     */
    private void addDCAddressToNet1() {
        String ADD_ADDRESS_URL="http://service.campus.example:88/smart/yhjsmkxx/update";
        System.out.println("====================="+ADD_ADDRESS_URL);
        System.out.println("");
        AsyncHttpClient client = new AsyncHttpClient();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("jsmc", vName);
            jsonObject.put("jsid", jsid);
            JSONArray marry = new JSONArray();

            Map<Object, Object> map = new LinkedHashMap<>();
            if (item1.isChecked()) {
                map.put("mkid","1");
                JSONObject json = new JSONObject(map);
                marry.put(json);
            }
            if (item2.isChecked()) {
                map.put("mkid","2");
                JSONObject json = new JSONObject(map);
                marry.put(json);
            }
            if (item3.isChecked()) {
                map.put("mkid","3");
                JSONObject json = new JSONObject(map);
                marry.put(json);
            }
            if (item4.isChecked()) {
                map.put("mkid","4");
                JSONObject json = new JSONObject(map);
                marry.put(json);
            }
            if (item5.isChecked()) {
                map.put("mkid","5");
                JSONObject json = new JSONObject(map);
                marry.put(json);
            }
            if (item6.isChecked()) {
                map.put("mkid","6");
                JSONObject json = new JSONObject(map);
                marry.put(json);
            }
            jsonObject.put("mkidlist",marry);
            client.addHeader("Accept", "application/json");
            client.addHeader("Content-type", "application/json");
            client.post(RoleManageActivity.this, ADD_ADDRESS_URL, new StringEntity(jsonObject.toString(), "UTF-8"), "application/json;charset=utf-8", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    if (200 == statusCode) {
                        String result = new String(responseBody);
                        System.out.println("================================"+result);
                        try {
                            JSONObject jsonObject1 = new JSONObject(result);
                            String result1 = jsonObject1.getString("message");
                                getpeople();
                            ToastUtil.show(RoleManageActivity.this, result1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.show(RoleManageActivity.this, "保存失败");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    ToastUtil.show(RoleManageActivity.this, "保存失败");
                }
            });

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 角色编辑弹窗
     * @param v
     */
    private void showPopWindow(final View v) {
        // A new popup is inflated on every call, so the checkboxes never carry state over from an
        // earlier opening.
        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dsfw_role_showpop, null);
        final PopupWindow ppw = new PopupWindow(root, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        // A touch that reaches the popup's root view closes it and drops edit mode. Returning
        // false leaves the event unconsumed.
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (ppw.isShowing()) {
                    isfour = false;
                    ppw.dismiss();
                }
                return false;
            }
        });

        final EditText name = (EditText) root.findViewById(R.id.role_pop_name);
        Button save = (Button) root.findViewById(R.id.role_pop_save);
        Button del = (Button) root.findViewById(R.id.role_pop_del);
        // Delete is offered only when an existing role is being edited.
        del.setVisibility(isfour ? View.VISIBLE : View.GONE);
        item1 = (CheckBox) root.findViewById(R.id.power_1);
        item2 = (CheckBox) root.findViewById(R.id.power_2);
        item3 = (CheckBox) root.findViewById(R.id.power_3);
        item4 = (CheckBox) root.findViewById(R.id.power_4);
        item5 = (CheckBox) root.findViewById(R.id.power_5);
        item6 = (CheckBox) root.findViewById(R.id.power_6);

        // In edit mode each stored mkid from 1 to 6 checks its box; for example, mkids "2" and "6"
        // check item2 and item6. Other numbers are ignored, and a non-numeric mkid throws
        // NumberFormatException.
        if (isfour){
            name.setText(mingzi);
            for (int i = 0; i < mlist_panduan.size(); i++) {
                switch (Integer.parseInt(mlist_panduan.get(i).get("mkid"))){
                    case 1:
                        item1.setChecked(true);
                        break;
                    case 2:
                        item2.setChecked(true);
                        break;
                    case 3:
                        item3.setChecked(true);
                        break;
                    case 4:
                        item4.setChecked(true);
                        break;
                    case 5:
                        item5.setChecked(true);
                        break;
                    case 6:
                        item6.setChecked(true);
                        break;
                }
            }
        }

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vName = name.getText().toString();
                // An empty name keeps the popup open and asks for a role name.
                if(vName.length()>0){
                    if(!isfour){
                        addDCAddressToNet();
                    }else{
                        // Edit mode is cleared before the update, so a later popup opened from the
                        // title bar starts in create mode.
                        isfour = false;
                        addDCAddressToNet1();
                    }
                    // The popup closes at once; the server outcome arrives later as a toast.
                    ppw.dismiss();
                }else{
                    Toast.makeText(RoleManageActivity.this, "请输入角色名称", 0).show();
                }
            }
        });
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The jsid comes from the role row that opened the popup; the button is hidden
                // when the popup was opened from the title bar.
                String url_delete="http://service.campus.example:88/smart/yhjs/delete/" + (jsid);
                // The delete request sends no body; the role id is the last path segment of the
                // URL.
                AsyncHttpClient client = new AsyncHttpClient();
                client.post(url_delete,new AsyncHttpResponseHandler(){

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // Only status 200 refreshes the list and closes the popup; on failure the
                        // popup stays open.
                        if (200 == statusCode) {
                            // The role lists are refetched so the deleted role disappears.
                            getpeople();
                            Toast.makeText(RoleManageActivity.this,"删除成功",0).show();
                            ppw.dismiss();
                        }else{
                            Toast.makeText(RoleManageActivity.this,"删除失败",0).show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        Toast.makeText(RoleManageActivity.this,"删除失败",0).show();
                    }
                });
            }
        });

        // Centered in the window that v belongs to.
        ppw.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    /**
     * 角色添加功能
     * @param buttonView
     * @param isChecked
     */
    @Event({R.id.power_1, R.id.power_2, R.id.power_3, R.id.power_4})
    private void onCheck(CompoundButton buttonView, boolean isChecked) {
        // Records the new state in powerCheck at the box's index, 0 for power_1 through 3 for
        // power_4.
        switch (buttonView.getId()) {
            case R.id.power_1:
                powerCheck.add(0, isChecked);
                break;
            case R.id.power_2:
                powerCheck.add(1, isChecked);
                break;
            case R.id.power_3:
                powerCheck.add(2, isChecked);
                break;
            case R.id.power_4:
                powerCheck.add(3, isChecked);
                break;
        }
    }
    /**
     * Draws each role row with its name from mAddress and up to six module names from mlist at the
     * same position.
     */
    class Adapter_people extends BaseAdapter{
        @Override
        public int getCount() {
            return mAddress.size();
        }
        @Override
        public Object getItem(int position) {
            return mAddress.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused without a new inflate.
            if (convertView == null) {
                convertView = LayoutInflater.from(RoleManageActivity.this).inflate(R.layout.people_item, null);
            }
            TextView one = (TextView) convertView.findViewById(R.id.one);
            TextView two = (TextView) convertView.findViewById(R.id.two);
            TextView three = (TextView) convertView.findViewById(R.id.three);
            TextView four = (TextView) convertView.findViewById(R.id.four);
            TextView five = (TextView) convertView.findViewById(R.id.five);
            TextView last = (TextView) convertView.findViewById(R.id.last);
            // Every module TextView is reset before filling, so a recycled row keeps nothing from
            // an earlier role. Module counts above six set no texts at all.
            TextView name = (TextView) convertView.findViewById(R.id.name);
            // The six module TextViews are cleared and made visible on every call.
            for (TextView t : new TextView[]{one, two, three, four, five, last}) {
                t.setText("");
                t.setVisibility(View.VISIBLE);
            }
            // With an empty mlist only the name is filled in.
            if (mlist.size()>0){
                int aaa = mlist.get(position).size();
                // The module count decides which views are filled. For example, 3 fills one to
                // three and hides four, five and last. A count of 0 matches no case, so all six
                // views stay visible and empty.
                switch (aaa) {
                    case 1:
                        one.setText(mlist.get(position).get(0).get("mkmc"));
                        two.setVisibility(View.GONE);
                        three.setVisibility(View.GONE);
                        four.setVisibility(View.GONE);
                        five.setVisibility(View.GONE);
                        last.setVisibility(View.GONE);
                        break;
                    case 2:
                        one.setText(mlist.get(position).get(0).get("mkmc"));
                        two.setText(mlist.get(position).get(1).get("mkmc"));
                        three.setVisibility(View.GONE);
                        four.setVisibility(View.GONE);
                        five.setVisibility(View.GONE);
                        last.setVisibility(View.GONE);
                        break;
                    case 3:
                        one.setText(mlist.get(position).get(0).get("mkmc"));
                        two.setText(mlist.get(position).get(1).get("mkmc"));
                        three.setText(mlist.get(position).get(2).get("mkmc"));
                        four.setVisibility(View.GONE);
                        five.setVisibility(View.GONE);
                        last.setVisibility(View.GONE);
                        break;
                    case 4:
                        one.setText(mlist.get(position).get(0).get("mkmc"));
                        two.setText(mlist.get(position).get(1).get("mkmc"));
                        three.setText(mlist.get(position).get(2).get("mkmc"));
                        four.setText(mlist.get(position).get(3).get("mkmc"));
                        five.setVisibility(View.GONE);
                        last.setVisibility(View.GONE);
                        break;
                    case 5:
                        one.setText(mlist.get(position).get(0).get("mkmc"));
                        two.setText(mlist.get(position).get(1).get("mkmc"));
                        three.setText(mlist.get(position).get(2).get("mkmc"));
                        four.setText(mlist.get(position).get(3).get("mkmc"));
                        five.setText(mlist.get(position).get(4).get("mkmc"));
                        last.setVisibility(View.GONE);
                        break;
                    case 6:
                        one.setText(mlist.get(position).get(0).get("mkmc"));
                        two.setText(mlist.get(position).get(1).get("mkmc"));
                        three.setText(mlist.get(position).get(2).get("mkmc"));
                        four.setText(mlist.get(position).get(3).get("mkmc"));
                        five.setText(mlist.get(position).get(4).get("mkmc"));
                        last.setText(mlist.get(position).get(5).get("mkmc"));
                        break;
                }
            }
            // The role name is set for every row, whatever its module count.
            name.setText(mAddress.get(position).get("jsmc"));
            return convertView;
        }
    }

}
