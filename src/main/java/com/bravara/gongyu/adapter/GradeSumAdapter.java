/*
 * Backs a two-column list that shows either counts per department or counts per grade. setData and
 * setData2 replace their own list with a title row plus the given rows and set type to 1 or 2.
 * getCount, getItem and getView then read the list that flag selects. The clean methods empty one
 * list without changing the flag.
 */
package com.bravara.gongyu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.gongyu.bean.GongYuMsg;
import com.bravara.gongyu.bean.GradeSum;

import java.util.ArrayList;
import java.util.List;

public class GradeSumAdapter extends BaseAdapter {

    private List<GongYuMsg.DataBean> data=new ArrayList<>();
    private List<GradeSum.DataBean> data2=new ArrayList<>();
    private LayoutInflater mInflater;
    /**
     * Starts at 0, which is not 1, so every method reads data2 until setData is called.
     */
    private int type;

    public GradeSumAdapter(Context ctx){
        this.mInflater=LayoutInflater.from(ctx);
    }

    public void setData(List<GongYuMsg.DataBean> data){
        // Null or empty input is ignored, leaving the current rows and type unchanged.
        if(data!=null&&data.size()>0){
            this.data.clear();
            // Title row at position 0; real department rows start at position 1.
            this.data.add(new GongYuMsg.DataBean("院系","人数"));
            this.data.addAll(data);
            type=1;
            notifyDataSetChanged();
        }
    }

    public void cleanData(){
        data.clear();
        notifyDataSetChanged();
    }

    public void cleanData2(){
        data2.clear();
        notifyDataSetChanged();
    }

    public void setData2(List<GradeSum.DataBean> data){
        if(data!=null&&data.size()>0){
            this.data2.clear();
            this.data2.add(new GradeSum.DataBean("人数","年级"));
            this.data2.addAll(data);
            // Any value other than 1 selects data2; 2 is set here.
            type=2;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // With type 1, department rows are counted; otherwise grade rows are counted, including
        // when type is still 0.
        if(type==1)return data.size();
        return data2.size();
    }

    @Override
    public Object getItem(int i) {
        if(type==1)return data.get(i);
        return data2.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        final ViewHolder  holder;
        if(convertView==null){
            holder=new ViewHolder();
            convertView=mInflater.inflate(R.layout.gongyu_yxtj_item,viewGroup,false);
            holder.tv1=(TextView)convertView.findViewById(R.id.gy_yxtj_item_tv1);
            holder.tv2=(TextView)convertView.findViewById(R.id.gy_yxtj_item_tv2);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        // Both branches fill the same two views: the label (department or grade) and then the
        // count.
        if(type==1){
            GongYuMsg.DataBean gy=data.get(i);
            holder.tv1.setText(gy.getYx());
            holder.tv2.setText(gy.getNum());
        }else{
            GradeSum.DataBean gy=data2.get(i);
            holder.tv1.setText(gy.getStudentGrade());
            holder.tv2.setText(gy.getNum());
        }

        return convertView;
    }

    static class ViewHolder{
        public TextView tv1;
        public TextView tv2;
    }
}
