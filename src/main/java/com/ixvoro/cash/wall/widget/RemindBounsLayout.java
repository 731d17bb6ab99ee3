/*
 * Holds a collapsible list of reconnect entries. setData keeps only entries with a non-zero
 * countdown and appends a RemindBounsItemLayout for each into itemContainer. A click on either
 * toggle text flips between showing collapseText and showing the container, and reports an
 * analytics event each time. The expanded flag is static, so every instance in the process shares
 * it, and setData reads it to decide whether to reveal collapseText.
 */
package com.ixvoro.cash.wall.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.cash.statistics.StatisticsReporter;
import com.ixvoro.cash.wall.bean.ReconnectBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RemindBounsLayout  extends LinearLayout implements View.OnClickListener,AdapterView.OnItemClickListener{

	private Context mContext;
	private TextView collapseText;

	private LinearLayout itemContainer;
	private static boolean expanded;
	private TextView expandText;
	
	protected RemindBounsLayout(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public void onClick(View v) {
		if(v.equals(collapseText) || v.equals(expandText)){
			toggleExpanded();
			
			StatisticsReporter.reportEvent1202(mContext);
		}
	}
	
	/**
	 * The visibility of collapseText is the state: GONE means expanded, so this collapses; VISIBLE
	 * means collapsed, so this expands. INVISIBLE matches neither branch and nothing changes.
	 */
	private void toggleExpanded() {
		if(collapseText.getVisibility() == View.GONE){
			collapseText.setVisibility(View.VISIBLE);
			itemContainer.setVisibility(View.GONE);
			expanded = false;
		}else if (collapseText.getVisibility() == View.VISIBLE) {
			collapseText.setVisibility(View.GONE);
			itemContainer.setVisibility(View.VISIBLE);
			expanded = true;
		}
	}
	
	/**
	 * 赋值数据
	 * @param bonusList
	 */
	private void setData(List<ReconnectBean> bonusList) {
		List<ReconnectBean> activeList = filterActive(bonusList);
		
		int size = activeList.size();
		if(size > 0){
			// The label is revealed only when the shared flag says collapsed; in the expanded
			// state its visibility is left alone.
			if(!expanded && collapseText.getVisibility() == View.GONE){
				collapseText.setVisibility(View.VISIBLE);
			}
			// Items are appended without clearing the container, so a second setData call adds its
			// entries after those already there.
			for (int i = 0; i < size; i++) {
				RemindBounsItemLayout item = new RemindBounsItemLayout(mContext);
				item.setData(activeList.get(i));
				itemContainer.addView(item);
			}
		}else {
			// With no active entries only the label is hidden; item views that are already in the
			// container stay.
			if(collapseText.getVisibility() == View.VISIBLE){
				collapseText.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Returns a new list, which is empty for null or empty input. For example, countdowns 3, 0, 5
	 * keep the first and third entries.
	 */
	private List<ReconnectBean> filterActive(List<ReconnectBean> bonusList) {
		List<ReconnectBean> filterList = new ArrayList<ReconnectBean>();
		if(bonusList != null && bonusList.size() > 0){
			Iterator<ReconnectBean> it = bonusList.iterator(); 
			while(it.hasNext()){
				ReconnectBean bean = it.next();
				if(bean.getCountdown() != 0){
					filterList.add(bean);
				}
			}
		}
		return filterList;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
