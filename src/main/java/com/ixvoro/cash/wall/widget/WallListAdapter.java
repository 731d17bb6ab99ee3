/*
 * Adapts a list of task beans to a list view, and every row is a WallItemLayout. A position also
 * serves as the item id. getView creates a layout only when no convertView is offered; otherwise
 * it reuses the given view and rebinds it with setData.
 */
package com.ixvoro.cash.wall.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixvoro.cash.wall.bean.WallTaskBean;

import java.util.List;

public class WallListAdapter extends BaseAdapter {

    private Context mContext;
    private List<WallTaskBean> mTasks;

    /**
     * With this constructor mTasks stays null, so getCount reports zero rows.
     */
    public WallListAdapter(Context context) {
        mContext = context;
    }

    public WallListAdapter(Context context, List<WallTaskBean> tasks) {
        mContext = context;
        mTasks = tasks;
    }

    @Override
    public int getCount() {
        return mTasks == null ? 0 : mTasks.size();
    }

    @Override
    public Object getItem(int position) {
        return getTask(position);
    }

    /**
     * A null list or a position outside 0 to size minus 1 gives null instead of throwing.
     */
    public WallTaskBean getTask(int position) {
        if (mTasks != null && position >= 0 && position < mTasks.size()) {
            return mTasks.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // The cast below depends on recycled views being rows this method created.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = new WallItemLayout(mContext);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        WallItemLayout layout = (WallItemLayout) convertView;
        layout.setData(mTasks.get(pos));

        return convertView;
    }

    private class ViewHolder {
    }
}
