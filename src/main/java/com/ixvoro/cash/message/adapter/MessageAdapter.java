/*
 * Backs a ListView of messages using recycled row views. getView inflates item_message only when
 * no old view is offered, caches its four child views in a holder stored as the view's tag, and
 * afterwards only refills them. setMessages keeps the caller's list itself rather than a copy, so
 * the caller's later edits to that list change what the adapter reports. Title, content and
 * formatted time are set as text, and the icon goes through ImageLoader together with the launcher
 * icon resource.
 */
package com.ixvoro.cash.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvoro.cash.bean.MessageBean;
import com.ixvoro.cash.util.ImageLoader;
import com.ixvoro.cash.util.TimeFormatter;
import com.earn.giftbox.R;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
    private List<MessageBean> mMessages;
    private LayoutInflater mInflater;
    private Context mContext;

    public MessageAdapter(Context context) {
        mContext = context;
        this.mMessages = new ArrayList<>();
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps a reference to the given list; a null list would make getCount throw on the next
     * layout pass.
     */
    public void setMessages(List<MessageBean> messages) {
        this.mMessages = messages;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return mMessages.size();
    }

    @Override
    public Object getItem(int position) {
        return mMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes whenever items before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageViewHolder holder;
        // Returns no view when the list is empty; getCount is 0 then, so a list normally asks for
        // no row at all.
        if (mMessages.size() == 0) {
            return null;
        }
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_message, parent, false);
            holder = new MessageViewHolder();
            // Attaching the holder as the tag lets the else branch recover the cached child views
            // without searching the row again.
            convertView.setTag(holder);
            // Title, icon and time ids come from com.jalnotia.R while content comes from this
            // app's R; item_message must contain all four.
            holder.titleView = convertView.findViewById(com.jalnotia.R.id.title);
            holder.iconView = convertView.findViewById(com.jalnotia.R.id.icon);
            holder.time = convertView.findViewById(com.jalnotia.R.id.time);
            holder.contentView = convertView.findViewById(R.id.content);

        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }

        holder.titleView.setText(mMessages.get(position).getTitle());
        holder.time.setText(TimeFormatter.getString(mMessages.get(position).getTime()));
        holder.contentView.setText(mMessages.get(position).getContent());
        ImageLoader.loadImage(mContext, holder.iconView, mMessages.get(position).getIcon(), R.mipmap.ic_launcher);

        return convertView;
    }

    class MessageViewHolder {
        private TextView titleView;
        private ImageView iconView;
        private TextView time;
        private TextView contentView;
    }
}
