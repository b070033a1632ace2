/*
 * Printer settings screen. It lists paired and newly discovered Bluetooth devices. Tapping a
 * device adds it to the configured-printer list held by PrintAdapter, and a long press removes a
 * configured printer after confirmation. The save button stores a characters-per-line value for
 * printer id 0, 1 or 2. Views and handlers are bound through xUtils annotations, and init
 * registers one receiver for the device-found and discovery-finished broadcasts, which onDestroy
 * unregisters. The saved value is what Print reads under the same "PRINT"+id key.
 */
package com.bravara.print;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.gprinter.io.PortParameters;
import com.bravara.main.BaseActivity;
import com.bravara.utils.PublicUtils;
import com.bravara.utils.ToastUtil;

import java.util.Set;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 配置打印机类
 * 打印机设置
 *
 */
@ContentView(R.layout.print_config_page)
public class PrintConfigActivity extends BaseActivity{
    /**附近的打印机列表*/
    @ViewInject(R.id.print_bt_list)
    private ListView list;
    /**配置的打印机列表*/
    @ViewInject(R.id.print_conn_list)
    private ListView c_list;
    /**保存*/
    @ViewInject(R.id.print_config_save)
    private Button save;
    /**id*/
    @ViewInject(R.id.print_id)
    private EditText p_id;
    /**每行字符数*/
    @ViewInject(R.id.print_charcount)
    private EditText p_char;
    
    public static final String ACTION_CONNECT_STATUS = "action.connect.status";
    private BluetoothAdapter btAdapter;
    private ArrayAdapter<String> btListAdapter;
    
    /**打印机列表适配器*/
    private PrintAdapter mAdapter;
    
    
    @Override
    protected void successHandle(Object obj, int netNum) {
        
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setTitleImg(R.drawable.back_huise, "打印机设置", 0);
        init();
    }
    
    private void init(){
        btAdapter = BluetoothAdapter.getDefaultAdapter();
        
        // Rows are "name\naddress" strings, or one of two placeholder texts that onItemClick
        // skips.
        btListAdapter = new ArrayAdapter<String>(this, R.layout.bluetooth_item);
        list.setAdapter(btListAdapter);
        
        mAdapter = new PrintAdapter(this);
        c_list.setAdapter(mAdapter);
        
        //注册广播
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        // The same receiver is registered with two filters; the single unregisterReceiver call in
        // onDestroy removes both registrations.
        registerReceiver(mFindBlueToothReceiver, filter);
        filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(mFindBlueToothReceiver, filter);
        
        // Paired devices are listed here when Bluetooth is already on. If it is off, the enable
        // request is made and they are listed in onActivityResult before discovery runs.
        if(CheckBlueTooth()){
            Set<BluetoothDevice> pairedDevices = btAdapter.getBondedDevices();
            // With no paired device a placeholder row is added. Because of it, the
            // discovery-finished handler sees a non-zero count and adds no second placeholder.
            if(pairedDevices.size() > 0){
                for(BluetoothDevice device : pairedDevices){
                    btListAdapter.add(device.getName() + "\n" + device.getAddress());
                }
            }else{
                String h = "没有配对的设备";
                btListAdapter.add(h);
            }
            btListAdapter.notifyDataSetChanged();
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mFindBlueToothReceiver);
    }
    
    /**
     * 检查是否启用了蓝牙
     */
    private boolean CheckBlueTooth(){
        // Returns false only when the device has no Bluetooth adapter. When Bluetooth is off it
        // asks for it to be turned on and still returns true; when it is on it starts discovery.
        boolean bRet = true;
        
        if(btAdapter == null){
            ToastUtil.show(this, "本机未找到蓝牙设备");
            bRet = false;
        }else{
            //没有打开就申请打开
            if (!btAdapter.isEnabled()){
                Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // Request code 1 is the one onActivityResult checks.
                startActivityForResult(mIntent, 1);
            }else{
                //打开了就开始搜索
                startSearch();
            }
        }
        return bRet;
    }
    
    private void startSearch(){
        btAdapter.startDiscovery();
    }
    
    private void stopSearch(){
        btAdapter.cancelDiscovery();
    }
    
    private final BroadcastReceiver mFindBlueToothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(BluetoothDevice.ACTION_FOUND.equals(action)){
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                
                // Paired devices are already listed from getBondedDevices, so skipping them here
                // avoids duplicate rows.
                if(device.getBondState() != BluetoothDevice.BOND_BONDED){
                    btListAdapter.add(device.getName() + "\n" + device.getAddress());
                }
            } else if(BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)){
                // The placeholder is added only when nothing at all, paired or found, was listed.
                if(btListAdapter.getCount() == 0){
                    String h = "没有找到蓝牙设备";
                    btListAdapter.add(h);
                }
                stopSearch();
            }
            
            btListAdapter.notifyDataSetChanged();
        }
    };
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==1){
            if(resultCode == Activity.RESULT_OK){
                ToastUtil.show(this, "蓝牙开启成功");
                // Clearing drops the rows listed before Bluetooth was on, including any
                // placeholder, before the paired devices are listed again.
                btListAdapter.clear();
                for(BluetoothDevice device : btAdapter.getBondedDevices()){
                    btListAdapter.add(device.getName() + "\n" + device.getAddress());
                }
                startSearch();
            } else if(resultCode==Activity.RESULT_CANCELED){
                ToastUtil.show(this, "蓝牙开启失败");
            }
        }
    }
    
    @Event(type = AdapterView.OnItemClickListener.class, value = R.id.print_bt_list)//为列表添加单击事件
    private void onItemClick(AdapterView<?> av, View v, int position, long id) {
        String info = ((TextView) v).getText().toString();
        String h = "没有配对的设备";
        String h1 = "没有找到蓝牙设备";
        // Placeholder rows hold no address, so taps on them are ignored.
        if(!info.equals(h) && !info.equals(h1)){
            // A Bluetooth address written as six two-digit hex pairs joined by five colons is 17
            // characters long, and it sits at the end of each "name\naddress" row.
            String b_address = info.substring(info.length()-17);
            PortParameters mPortParam = new PortParameters();
            mPortParam.setBluetoothAddr(b_address);
            mPortParam.setPortType(4);
            mAdapter.add(mPortParam);
        }
    }
    
    @Event(type = AdapterView.OnItemLongClickListener.class, value = R.id.print_conn_list)
    private boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final int index = position;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认删除吗?");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The row index captured at long-press time is what gets removed from the adapter
                // and from PrintService.
                mAdapter.rm(index);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
        return false;
    }
    
    @Event(R.id.print_config_save)
    private void btnClick(View v){
        String id = p_id.getText().toString().trim();
        String count = p_char.getText().toString().trim();
        
        // Empty fields fail the exact-match checks below and get the two error toasts.
        if(id == null || count == null){
            ToastUtil.show(this, "请输入有效参数");
        }
        
        // Only these exact trimmed strings pass. For example, id "1" with count "48" stores "48"
        // under "PRINT1", while "01" is rejected.
        if((id.equals("0") || id.equals("1") || id.equals("2"))
                && (count.equals("32") || count.equals("42") || count.equals("48") || count.equals("64"))){
            PublicUtils.saveUserData("PRINT"+id, count);
        }else{
            // Any invalid pair shows both rules, whichever field was wrong.
            ToastUtil.show(this, "id仅允许为0,1,2");
            ToastUtil.show(this, "charCount仅允许为32,42,48,64");
        }
    }
}
