/*
 * Backs a three-column list that shows one of two row sets: comparison batches (batch name, start
 * time, end time) or room scores (building, room, total). setData and setData2 each replace their
 * own list with a title row followed by the given rows and set the type flag. getCount, getItem
 * and getView read whichever list that flag selects. addDate appends batch rows without a new
 * title row, and the clean methods empty one list while leaving the flag as it is.
 */
package com.bravara.gongyu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.gongyu.bean.CompareSeq;
import com.bravara.gongyu.bean.RoomScore;

import java.util.ArrayList;
import java.util.List;

public class CompareAdapter extends BaseAdapter {

    /**
     * Batch rows; once setData has run, index 0 is the title row and real batches start at index
     * 1.
     */
    private List<CompareSeq.ListBean> data=new ArrayList<>();
    private List<RoomScore> data2=new ArrayList<>();
    private LayoutInflater mInflater;
    /**
     * 0 selects data and any other value selects data2; it starts at 0, so the batch list is shown
     * until setData2 is called.
     */
    private int type;

    public CompareAdapter(Context ctx){
        this.mInflater=LayoutInflater.from(ctx);
    }

    public void setData(List<CompareSeq.ListBean> data){
        // Null or empty input is ignored, so the previous rows and the current type stay on
        // screen.
        if(data!=null&&data.size()>0){
            this.data.clear();
            // Position 0 becomes a title row built from fixed label strings, shown through the
            // same getters as a real batch.
            this.data.add(new CompareSeq.ListBean("结束时间","开始时间","批次"));
            this.data.addAll(data);
            type=0;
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

    /**
     * Appends another page of batches after the existing rows with no second title row; type is
     * not changed, so if room scores are showing, these rows stay hidden until setData switches
     * back.
     */
    public void addDate(List<CompareSeq.ListBean> data){
        if(data!=null&&data.size()>0){
            this.data.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void setData2(List<RoomScore> data){
        if(data!=null&&data.size()>0){
            this.data2.clear();
            // Same title-row scheme as setData: real room scores start at position 1.
            this.data2.add(new RoomScore("总分","楼宇","房间"));
            this.data2.addAll(data);
            // From here on every list method reads data2.
            type=1;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        if(type==0)return data.size();
        return data2.size();
    }

    @Override
    public Object getItem(int i) {
        if(type==0)return data.get(i);
        return data2.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        final ViewHolder  holder;
        // Each row view is inflated once and then recycled; the holder kept in the view's tag
        // avoids repeating the findViewById lookups on reuse.
        if(convertView==null){
            holder=new ViewHolder();
            convertView=mInflater.inflate(R.layout.gongyu_wmpb_item,viewGroup,false);
            holder.tv1=(TextView)convertView.findViewById(R.id.gongyu_tv1);
            holder.tv2=(TextView)convertView.findViewById(R.id.gongyu_tv2);
            holder.tv3=(TextView)convertView.findViewById(R.id.gongyu_tv3);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        // The columns come from different getters per type: batch name, start and end for type 0;
        // building, room and total for type 1.
        switch (type){
            case 0:
                CompareSeq.ListBean judge=data.get(i);
                holder.tv1.setText(judge.getPcmc());
                holder.tv2.setText(judge.getKssj());
                holder.tv3.setText(judge.getJssj());
                break;
            case 1:
                RoomScore score=data2.get(i);
                holder.tv1.setText(score.getLymc());
                holder.tv2.setText(score.getFjmc());
                holder.tv3.setText(score.getZf());
                break;
        }

        return convertView;
    }

    static class ViewHolder{
        public TextView tv1;
        public TextView tv2;
        public TextView tv3;
    }
}
