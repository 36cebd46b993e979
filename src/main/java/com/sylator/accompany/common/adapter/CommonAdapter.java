package com.sylator.accompany.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a list of T, one itemLayout row each, filled by setViewValue; it also keeps
 * one selected position.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    private final List<T> mDatas;
    private final int mItemLayoutId;
    private int selectItem = -1;

    public CommonAdapter(Context context, List<T> datas, int itemLayoutId) {
        mContext = context;
        mDatas = datas;
        mItemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    /**
     * null when position is out of range.
     */
    @Override
    public T getItem(int position) {
        return position >= 0 && position < mDatas.size() ? mDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
        setViewValue(holder, getItem(position));
        return holder.getConvertView();
    }

    public abstract void setViewValue(ViewHolder helper, T item);

    public void addItemList(List<T> list) {
        mDatas.addAll(list);
        notifyDataSetChanged();
    }

    public void clearAllItems() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    /** a position out of range (no row opened from this list) removes nothing */
    public void removeItem(int position) {
        if (position < 0 || position >= mDatas.size()) {
            return;
        }
        mDatas.remove(position);
        notifyDataSetChanged();
    }

    public int getSelectItem() {
        return selectItem;
    }

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }
}
