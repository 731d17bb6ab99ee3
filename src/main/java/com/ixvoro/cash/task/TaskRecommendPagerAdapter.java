/*
 * Supplies the carousel pages by cycling a fixed list of pre-inflated Views over an almost endless
 * range of positions, each filled from the task at that index modulo the task count. destroyItem
 * removes nothing; instead instantiateItem detaches a View from any earlier parent before adding
 * it again. Page clicks report the task index to the listener set with setItemClickListener.
 */
package com.ixvoro.cash.task;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.cash.bean.TaskBaseBean;
import com.ixvoro.cash.util.ImageLoader;
import com.ixvoro.cash.wall.bean.WallTaskBean;
import com.earn.giftbox.R;

import java.util.List;

public class TaskRecommendPagerAdapter extends PagerAdapter {

  private Context mContext;
  private List<TaskBaseBean> tasks;
  private List<View> views;

  public TaskRecommendPagerAdapter(Context context, List<TaskBaseBean> tasks, List<View> views) {
    this.mContext = context;
    this.tasks = tasks;
    this.views = views;
  }

  @Override
  public int getCount() {
    // With two or more views the count is Integer.MAX_VALUE so positions wrap; with zero or one
    // the real size is used and nothing wraps.
    return views.size() < 2 ? views.size() : Integer.MAX_VALUE;
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    View view;
    if (views.size() == 0) {
      return new LinearLayout(mContext);
    } else {
      // Views and tasks are indexed separately: with 4 views and 2 tasks, position 7 takes view 3
      // and task 1; the guard turns a negative remainder into a valid index.
      int index = position % views.size();
      if (index < 0) {
        index += views.size();
      }
      view = views.get(index);
      if (index >= tasks.size()) {
        index = index % tasks.size();
      }

      ImageView background = view.findViewById(R.id.background);
      ImageView icon = view.findViewById(com.jalnotia.R.id.icon);
      TextView title = view.findViewById(com.jalnotia.R.id.title);
      TextView desc = view.findViewById(R.id.desc);
      TextView amount = view.findViewById(R.id.amount);
      ImageView download = view.findViewById(R.id.download);

      final TaskBaseBean bean = tasks.get(index);
      if (bean instanceof WallTaskBean) {
        // Only wall tasks get a background, taken from their first creative.
        ImageLoader.loadImage(mContext, background, ((WallTaskBean) bean).getCreatives().get(0), R.drawable.reward_card_default_bg, R.drawable.reward_card_default_bg);
      }
      ImageLoader.loadImage(icon, bean.getTask_icon(), 40, 40);
      ImageLoader.loadImage(download, R.drawable.recommend_download);
      title.setText(bean.getTask_name());
      desc.setText(bean.getTask_desc());
      String totalAmountString =
          mContext.getString(R.string.recommend_amout, bean.getTask_amount());
      SpannableStringBuilder spanBuilder = new SpannableStringBuilder(totalAmountString);
      // Covers as many leading characters as the amount has digits; for 150 the first three
      // characters get 14 dp.
      spanBuilder.setSpan(
          new AbsoluteSizeSpan(14, true),
          0,
          String.valueOf(bean.getTask_amount()).length(),
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      amount.setText(spanBuilder);
      final int taskIndex = index;
      view.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // Reports the task index, not the pager position, and needs setItemClickListener
              // called before the first click.
              itemClickListener.onItemClick(taskIndex);
            }
          });

      /*
      ** 判断condition避免了当view已经有了parent时，它parent可以再不掉removeView的情况下前提下直接addview
      */
      if (view.getParent() != null) {
        ((ViewGroup) view.getParent()).removeView(view);
      }
      container.addView(view);
    }
    return view;
  }

  //点击某一页时回调用户点击方法
  private PagerItemClickListener itemClickListener;

  public void setItemClickListener(PagerItemClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  public interface PagerItemClickListener {
    void onItemClick(int position);
  }
}
