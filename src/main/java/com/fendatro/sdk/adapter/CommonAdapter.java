/*
 * Backs a list widget from a list of items that all use one row layout. getView gets a recycled or
 * new row through ViewHolder.get, then has the subclass fill it in convert. setDatas swaps the
 * whole list and asks the widget to redraw.
 */
package com.fendatro.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter of one row layout; subclasses fill a row in convert.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    /**
     * The list starts empty, so getCount returns 0 until setDatas supplies rows.
     */
    protected List<T> mDatas = new ArrayList<T>();
    private final int mLayoutId;

    public CommonAdapter(Context context, int layoutId) {
        this.mContext = context;
        this.mLayoutId = layoutId;
    }

    /**
     * Replaces the rows; null empties the list.
     */
    public void setDatas(List<T> datas) {
        // The caller's list itself is kept, not a copy, so later changes to it show up on the next
        // redraw.
        mDatas = datas == null ? new ArrayList<T>() : datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id follows the row's place in the list, not the
        // item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is null when the list has no row to reuse; ViewHolder.get receives it either
        // way.
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutId);
        convert(holder, getItem(position), position, holder.getConvertView());
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder holder, T data, int position, View convertView);
}
