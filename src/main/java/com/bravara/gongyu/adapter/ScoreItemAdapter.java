/*
 * Shows judging items as rows of a label and a checkbox, and tracks which items are checked, keyed
 * by item id. The checked set is kept in checkBoxMap rather than in the views, because recycled
 * row views are rebound to other items while scrolling. getView restores each box from the map,
 * and its listener keeps the map up to date. getCheckItem reports the checked ids, and cleanCheck
 * unticks each tracked box and empties the map.
 */
package com.bravara.gongyu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.gongyu.bean.JudgeItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreItemAdapter extends BaseAdapter {

    private List<JudgeItem> data=new ArrayList<>();
    private LayoutInflater mInflater;
    /**
     * The key set is the set of checked item ids; each value is the box most recently bound to
     * that item, which cleanCheck uses to untick it.
     */
    private Map<String,CheckBox> checkBoxMap=new HashMap<>();

    /**
     * True only while cleanCheck runs, so the listeners fired by setChecked(false) do not remove
     * entries from the map during iteration over its values.
     */
    private boolean isClean=false;

    public ScoreItemAdapter(Context ctx){
        this.mInflater=LayoutInflater.from(ctx);
    }

    /**
     * Leaves checkBoxMap untouched, so ids that were checked before a reload count as checked
     * again if they appear in the new list.
     */
    public void setData(List<JudgeItem> data){
        if(data!=null&&data.size()>0){
            this.data.clear();
            this.data.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void cleanCheck(){
        isClean=true;
        for(CheckBox cb:checkBoxMap.values()){
            cb.setChecked(false);
        }
        // Clears the map after the loop rather than through the listeners, because isClean
        // suppressed their removals.
        checkBoxMap.clear();
        isClean=false;
    }

    /**
     * Returns a new list of ids in HashMap key order, not list order; changing it does not affect
     * the adapter.
     */
    public List<String> getCheckItem(){
        List<String> tmp=new ArrayList<>();
        for(String key:checkBoxMap.keySet()){
            tmp.add(key);
        }
        return tmp;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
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
            convertView=mInflater.inflate(R.layout.gongyu_wmpb_pop_item,viewGroup,false);
            holder.desc=(TextView)convertView.findViewById(R.id.score_item_tv);
            holder.cb=(CheckBox)convertView.findViewById(R.id.score_item_cb);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        final Integer index=i;
        final JudgeItem item=data.get(index);
        // For example, name "Floor" with score "5" gives the label "Floor(5分)".
        String tmp=item.getPbxmc()+"("+item.getPbxfz()+"分)";
        holder.desc.setText(tmp);
        // The listener is detached before setChecked, so restoring a recycled box does not fire
        // the previous item's listener and change the map.
        holder.cb.setOnCheckedChangeListener(null);
        boolean checked=checkBoxMap.containsKey(item.getPbxid());
        // Points the entry at the box now showing this item, so cleanCheck unticks the visible
        // view.
        if(checked){
            checkBoxMap.put(item.getPbxid(),holder.cb);
        }
        holder.cb.setChecked(checked);
        holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Ignores changes made by cleanCheck; otherwise a check adds the item id and an
                // uncheck removes it.
                if(!isClean){
                    if(b){
                        checkBoxMap.put(item.getPbxid(),holder.cb);
                    }else{
                        checkBoxMap.remove(item.getPbxid());
                    }
                }

            }
        });

        return convertView;
    }

    static class ViewHolder{
        public TextView desc;
        public CheckBox cb;
    }
}
