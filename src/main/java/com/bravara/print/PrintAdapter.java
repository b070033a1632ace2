/*
 * Backs the configured-printer list. The rows are PortParameters seeded from PrintService's print
 * map when the adapter is built, added by Bluetooth address without duplicates, and removed by
 * index from both this list and the service. Each row shows its position as the id, the address
 * and the port's open state. Its buttons connect or disconnect through PrintService and print a
 * test page. As a PrintStatusListener registered under "PADAPTER", it receives status changes by
 * id and redraws. The code treats a row's position as the service's printer id throughout, so row
 * order has to match the service's numbering.
 */
package com.bravara.print;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.gprinter.io.PortParameters;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 打印连接的列表
 */
public class PrintAdapter extends BaseAdapter implements PrintStatusListener{
    private static final String ID = "PADAPTER";
    
    private LayoutInflater mInflater;
    /**
     * Seeded from the map's values, in the order that map yields them.
     */
    private List<PortParameters> data = new ArrayList<PortParameters>();
    
    private PrintService ps;
    
    public PrintAdapter(Context ctx){
        ps = PrintService.getInstance();
        ps.addListener(ID, this);
        mInflater = LayoutInflater.from(ctx);
        
        Map<Integer,PortParameters> tmp = ps.getPrintList();
        if(tmp != null && tmp.size() >0){
            data.addAll(tmp.values());
        }
    }
    
    /**
     * 添加一个打印连接
     */
    public void add(PortParameters pp){
        boolean isHave = false;
        for (PortParameters tmp: data) {
            // Two entries count as the same printer when their Bluetooth addresses are equal. A
            // duplicate is dropped without notice.
            if(tmp.getBluetoothAddr().equals(pp.getBluetoothAddr())){
                isHave = true;
                break;
            }
        }
        
        if(!isHave){
            data.add(pp);
            notifyDataSetChanged();
        }
    }
    
    /**
     * 删除一个打印连接
     */
    public void rm(int i){
        data.remove(i);
        // Removing a row shifts every later row down one position, so their displayed ids and the
        // ids they pass to the service change too.
        ps.delBTPrint(i);
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public PortParameters getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.print_connlist_item, null);
            holder.id = (TextView)convertView.findViewById(R.id.print_cl_id);
            holder.status = (TextView)convertView.findViewById(R.id.print_cl_status);
            holder.address = (TextView)convertView.findViewById(R.id.print_cl_address);
            holder.conn = (Button)convertView.findViewById(R.id.print_cl_conn);
            holder.test = (Button)convertView.findViewById(R.id.print_cl_test);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        
        PortParameters pp = data.get(position);
        // The row position itself is displayed as the printer id.
        holder.id.setText(""+position);
        holder.address.setText(""+pp.getBluetoothAddr());
        if(pp.getPortOpenState()){
            holder.status.setText("已连接");
            holder.conn.setText("断开");
        }else{
            holder.status.setText("未连接");
            holder.conn.setText("连接");
        }
        
        final ViewHolder holderFinal = holder;
        holder.conn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Which action runs is chosen from the button label set just above: "连接" means the
                // port is closed, so a tap connects.
                if(holderFinal.conn.getText().toString().equals("连接")){
                    // Connect takes the PortParameters object, while disconnect and the test page
                    // take the row position.
                    PrintService.getInstance().connBTPrint(data.get(position));
                }else{
                    PrintService.getInstance().disConnBTPrint(position);
                }
            }
        });
        
        holder.test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrintService.getInstance().printTestPage(position);
            }
        });
        
        return convertView;
    }
    
    static class ViewHolder{
        public TextView id;
        public TextView address;
        public TextView status;
        public Button conn;
        public Button test;
    }
    
    @Override
    public void onStatusChange(int id, boolean status) {
        // The id must be a valid row index, because List.get throws for anything outside 0 to
        // size-1. The null check only covers a stored null entry.
        PortParameters tmp = data.get(id);
        if(tmp != null){
            tmp.setPortOpenState(status);
            notifyDataSetChanged();
        }
    }
}
