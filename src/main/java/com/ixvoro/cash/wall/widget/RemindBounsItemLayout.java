/*
 * Inflates one clickable row that shows a reconnect entry's icon, name and guide text, and asks
 * ReconnectManager to open that entry's detail when the row is tapped. setData stores the bean
 * that the click later hands on, so the click passes whatever bean the last non-null setData
 * stored, or null before any.
 */
package com.ixvoro.cash.wall.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.cash.util.ImageLoader;
import com.ixvoro.cash.util.Logger;
import com.ixvoro.cash.wall.manager.ReconnectManager;
import com.ixvoro.cash.wall.bean.ReconnectBean;
import com.earn.giftbox.R;

public class RemindBounsItemLayout extends LinearLayout implements View.OnClickListener{
	
	private Context mContext;
	private RelativeLayout contentLayout;
	private ImageView mIcon;
	private TextView des;
	private TextView mTitle;
	private ReconnectBean bean;
	
	public RemindBounsItemLayout(Context context) {
		super(context);
		mContext = context;
		init();
	}

	private void init() {
		LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root attaches the inflated views to this row, so each id below is
		// found under the returned view.
		View mView = mInflater.inflate(R.layout.reconnect_remind_bouns_item_layout, this);
		contentLayout = mView.findViewById(R.id.reconnect_content);
		contentLayout.setOnClickListener(this);
		mIcon = mView.findViewById(R.id.reconnect_item_bonus_icon);
		mTitle = mView.findViewById(R.id.reconnect_item_bonus_title);
		des = mView.findViewById(R.id.reconnect_item_bonus_des);
	}
	
	public ImageView getIcon(){
		return mIcon;
	}
	
	public TextView getTitle(){
		return mTitle;
	}
	
	public TextView getDes(){
		return des;
	}
	
	public void setData(ReconnectBean info){
		// A null bean is ignored, leaving the texts, icon and stored bean from the previous call.
		if(info != null ){
			bean = info;
			
			mTitle.setText(info.getName());
			des.setText(info.getGuide_desc());
			// Passes 45 and 45 as the size arguments, with ic_default for both drawable arguments.
			ImageLoader.loadImage(mContext, mIcon, info.getIcon(), 45, 45,
					R.drawable.ic_default,R.drawable.ic_default);
		
		}
	}

	@Override
	public void onClick(View v) {
		// init registers only the content container with this listener, so only its clicks reach
		// the detail call.
		if(v.equals(contentLayout)){
			Logger.log("wss", "open_reconnect_detail");
			ReconnectManager.getInstance(mContext).openReconnectDetail(bean);
		}
	}
}
