package com.bravara.main.dating.school_card;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel items adapter interface.
 *
 */
public interface WheelViewAdapter {

    /**
     * 获取每一个item(条目)所对应的view视图
     * @param index <br/>将获取的条目在整个数据集合的索引位置
     * @param convertView <br/>是否可以复用该view用作convertView
     * @param parent <br/>view的父类，只有在创建view的时候才需要为该属性传值
     * @return the wheel item view
     */
    public View getItem(int index, View convertView, ViewGroup parent);
    
    /**
     * 对应滚轮的某一圈有多少个条目
     * @return 条目数
     */
    public int getItemsCount();

    /**
     * 获取对应于每个条目的空白view
     * @param convertView 是否可复用该view
     * @param parent 父类view
     * @return 空白行view
     */
    public View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     * @param observer the object that gets notified when the data set changes.
     */
    void registerDataSetObserver(DataSetObserver observer);
    
    /**
     * Unregister an observer that has previously been registered with this
     * adapter via {@link #registerDataSetObserver}.
     * @param observer the object to unregister.
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
