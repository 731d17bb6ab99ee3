/*
 * Backs a task list in which each row is a swiping recommendation carousel (type id 31), an ad row
 * (type id 10001), a directory with up to five child task rows, or a single task row. getView
 * picks one of two recycled layouts by type, prunes child lists before binding, and sends every
 * item or header click to the listener set through setTaskClickListener. The carousel state (last
 * bound holder, current page, page count) lives in adapter fields shared by getView, the pager's
 * page-change listener and mHandler. mHandler advances that pager every 3000 ms until
 * stopAutoScroll empties its queue.
 */
package com.ixvoro.cash.task;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.cash.bean.TaskBaseBean;
import com.ixvoro.cash.task.widget.TaskAdView;
import com.ixvoro.cash.util.AppUtils;
import com.ixvoro.cash.util.ImageLoader;
import com.ixvoro.cash.util.StringUtils;
import com.ixvoro.cash.wall.bean.WallTaskBean;
import com.earn.giftbox.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 任务列表Adapter
 */
public class TaskListAdapter extends BaseAdapter implements View.OnClickListener {
  private Context mContext;
  /**
   * Rows shown; setData adopts the caller's list reference as is, and clear empties it and then
   * nulls it, so getCount reports 0 afterwards.
   */
  private List<TaskBaseBean> tasks;
  private LayoutInflater mInflater;

  public TaskListAdapter(Activity activity) {
    this.mContext = activity;
    this.tasks = new ArrayList<TaskBaseBean>();
    this.mInflater = LayoutInflater.from(mContext);
  }

  private TaskCallback callback;

  public interface TaskCallback {
  }

  public void setCallback(TaskCallback callback) {
    this.callback = callback;
  }

  /**
   * getView may remove entries from the child lists it reads from these beans, so those removals
   * happen on data the caller also holds.
   */
  public void setData(List<TaskBaseBean> dataList) {
    this.tasks = dataList;
    this.notifyDataSetChanged();
  }

  /**
   * Emptying before dropping the reference also empties the list that was handed to setData, since
   * the same reference was kept.
   */
  public void clear() {
    if (null != tasks) {
      this.tasks.clear();
      this.tasks = null;
    }
  }

  @Override
  public int getCount() {
    return null == tasks ? 0 : tasks.size();
  }

  @Override
  public int getViewTypeCount() {
    // Type 1 uses item_task_recommend for type id 31; type 0 uses item_task_list, which both ad
    // rows and task rows share.
    return 2;
  }

  @Override
  public int getItemViewType(int position) {
    return (tasks.get(position).getTask_type_id() == 31) ? 1 : 0;
  }

  @Override
  public Object getItem(int position) {
    return tasks.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (tasks.size() == 0) {
      return convertView;
    }
    // The holder is stored under the R.id.recommend tag, and a view recycled from the other layout
    // carries only R.id.other, so it gets a fresh inflate instead of a wrong cast.
    if (tasks.get(position).getTask_type_id() == 31) {
      final RecommendViewHolder holder;
      if (convertView == null || convertView.getTag(R.id.recommend) == null) {
        convertView = mInflater.inflate(R.layout.item_task_recommend, parent, false);
        holder = new RecommendViewHolder();
        holder.taskContainer = convertView.findViewById(R.id.task_container);
        holder.titleIcon = convertView.findViewById(R.id.title_icon);
        holder.titleText = convertView.findViewById(R.id.title_title);
        holder.titleDesc = convertView.findViewById(R.id.title_desc);
        holder.pageIndicator = convertView.findViewById(R.id.page);
        holder.viewPager = convertView.findViewById(R.id.view_pager);
        holder.firstDivider = convertView.findViewById(R.id.first_divider);
        holder.divider = convertView.findViewById(R.id.divider);
        convertView.setTag(R.id.recommend, holder);
      } else {
        holder = (RecommendViewHolder) convertView.getTag(R.id.recommend);
      }
      // Only the most recently bound carousel row is remembered, so mHandler and the indicator
      // updates always act on that one.
      recommendHolder = holder;
      // Recycled views keep the visibility from their previous row, so the divider is hidden first
      // and shown again only for row 0.
      holder.firstDivider.setVisibility(View.GONE);
      if (position == 0) {
        holder.firstDivider.setVisibility(View.VISIBLE);
      }
      TaskBaseBean bean = tasks.get(position);
      // A null child list is treated as empty, and unavailable wall tasks are removed before
      // counting, so recommendCount matches what the pager will show.
      final List<TaskBaseBean> children = bean.getTask_childrens() != null ? bean.getTask_childrens() : new ArrayList<TaskBaseBean>();
      removeUnavailableTasks(children);
      recommendCount = children.size();
      holder.taskContainer.setVisibility(View.GONE);

      if (recommendCount == 0) {
        holder.divider.setVisibility(View.GONE);
      } else {
        holder.taskContainer.setVisibility(View.VISIBLE);
        // Starting at count times ten leaves room to swipe backward on the wrapping pager; with 3
        // children it starts at 30, and 30 % 3 + 1 shows page 1 of 3.
        mCurrentPosition = recommendCount * 10;
        holder.titleText.setText(bean.getTask_name());
        holder.titleDesc.setText(bean.getTask_title_tips());
        holder.pageIndicator.setText(
            mContext.getString(R.string.page,
                mCurrentPosition % recommendCount + 1,
                recommendCount));
        ImageLoader.loadImage(holder.titleIcon, bean.getTask_icon(), 30, 30);
        List<View> views = new ArrayList<>();
        for (int i = 0; i < recommendCount; i++) {
          views.add(mInflater.inflate(R.layout.item_recommend, null));
        }
        // With exactly two children the page views are doubled to four, so the current page and
        // both neighbours get distinct View objects; pager position 7 then uses view 3 and task 3
        // % 2 = 1.
        if (recommendCount == 2) {
          for (int i = 0; i < recommendCount; i++) {
            views.add(mInflater.inflate(R.layout.item_recommend, null));
          }
        }
        TaskRecommendPagerAdapter adapter = new TaskRecommendPagerAdapter(mContext, children, views);
        adapter.setItemClickListener(
            new TaskRecommendPagerAdapter.PagerItemClickListener() {
              @Override
              public void onItemClick(int position) {
                // The pager adapter reports an index already reduced modulo the child count, so it
                // maps straight into children.
                taskClickListener.onTaskClick(children.get(position));
              }
            });

        holder.viewPager.addOnPageChangeListener(
            new ViewPager.OnPageChangeListener() {
              @Override
              public void onPageScrolled(int i, float v, int i1) {

              }

              @Override
              public void onPageSelected(int position) {
                // Keeping mCurrentPosition in step with manual swipes makes the next auto-advance
                // continue from the page the user left.
                mCurrentPosition = position;
                if (holder != null
                    && holder.pageIndicator != null
                    && recommendCount > 0) {
                  holder.pageIndicator.setText(
                      mContext.getString(R.string.page,
                          mCurrentPosition % recommendCount + 1,
                          recommendCount));
                }
              }

              @Override
              public void onPageScrollStateChanged(int i) {

              }
            });

        // The adapter is set before the jump so setCurrentItem works against the new page count.
        holder.viewPager.setAdapter(adapter);
        holder.viewPager.setCurrentItem(mCurrentPosition);
        holder.pageIndicator.setVisibility(View.GONE);

        // Only carousels with more than one page show the indicator and schedule the first advance
        // after 3000 ms; a single page cancels anything pending on mHandler.
        if (recommendCount > 1) {
          holder.pageIndicator.setVisibility(View.VISIBLE);
          mHandler.sendEmptyMessageDelayed(0, 3000);
        } else {
          mHandler.removeCallbacksAndMessages(null);
        }
      }
    } else {
      TaskViewHolder holder;
      // Same tag scheme as the carousel branch: a view inflated as a carousel has no R.id.other
      // tag, so it is never reused for this layout.
      if (convertView == null || convertView.getTag(R.id.other) == null) {
        convertView = mInflater.inflate(R.layout.item_task_list, parent, false);
        holder = new TaskViewHolder();
        holder.titleIcon = convertView.findViewById(R.id.title_icon);
        holder.titleMore = convertView.findViewById(R.id.title_more);
        holder.titleText = convertView.findViewById(R.id.title_title);
        holder.titleDesc = convertView.findViewById(R.id.title_desc);

        holder.icon1 = convertView.findViewById(R.id.icon1);
        holder.icon2 = convertView.findViewById(R.id.icon2);
        holder.icon3 = convertView.findViewById(R.id.icon3);
        holder.icon4 = convertView.findViewById(R.id.icon4);
        holder.icon5 = convertView.findViewById(R.id.icon5);


        holder.title1 = convertView.findViewById(R.id.title1);
        holder.title2 = convertView.findViewById(R.id.title2);
        holder.title3 = convertView.findViewById(R.id.title3);
        holder.title4 = convertView.findViewById(R.id.title4);
        holder.title5 = convertView.findViewById(R.id.title5);
        holder.desc1 = convertView.findViewById(R.id.desc1);
        holder.desc2 = convertView.findViewById(R.id.desc2);
        holder.desc3 = convertView.findViewById(R.id.desc3);
        holder.desc4 = convertView.findViewById(R.id.desc4);
        holder.desc5 = convertView.findViewById(R.id.desc5);
        holder.increase1 = convertView.findViewById(R.id.tv_increase1);
        holder.increase2 = convertView.findViewById(R.id.tv_increase2);
        holder.increase3 = convertView.findViewById(R.id.tv_increase3);
        holder.increase4 = convertView.findViewById(R.id.tv_increase4);
        holder.increase5 = convertView.findViewById(R.id.tv_increase5);
        holder.amount1 = convertView.findViewById(R.id.amount1);
        holder.amount2 = convertView.findViewById(R.id.amount2);
        holder.amount3 = convertView.findViewById(R.id.amount3);
        holder.amount4 = convertView.findViewById(R.id.amount4);
        holder.amount5 = convertView.findViewById(R.id.amount5);
        holder.more1 = convertView.findViewById(R.id.more1);
        holder.more2 = convertView.findViewById(R.id.more2);
        holder.more3 = convertView.findViewById(R.id.more3);
        holder.more4 = convertView.findViewById(R.id.more4);
        holder.more5 = convertView.findViewById(R.id.more5);
        holder.countdown1 = convertView.findViewById(R.id.tv_countdown1);
        holder.countdown2 = convertView.findViewById(R.id.tv_countdown2);
        holder.countdown3 = convertView.findViewById(R.id.tv_countdown3);
        holder.countdown4 = convertView.findViewById(R.id.tv_countdown4);
        holder.countdown5 = convertView.findViewById(R.id.tv_countdown5);

        holder.divider1 = convertView.findViewById(R.id.divider1);
        holder.divider2 = convertView.findViewById(R.id.divider2);
        holder.divider3 = convertView.findViewById(R.id.divider3);
        holder.divider4 = convertView.findViewById(R.id.divider4);
        holder.divider5 = convertView.findViewById(R.id.divider5);
        holder.divider = convertView.findViewById(R.id.divider);
        holder.firstDivider = convertView.findViewById(R.id.first_divider);

        holder.taskContainer = convertView.findViewById(R.id.task_container);
        holder.adContainer = convertView.findViewById(R.id.ad_container);

        holder.taskItem1 = convertView.findViewById(R.id.task_item1);
        holder.taskItem2 = convertView.findViewById(R.id.task_item2);
        holder.taskItem3 = convertView.findViewById(R.id.task_item3);
        holder.taskItem4 = convertView.findViewById(R.id.task_item4);
        holder.taskItem5 = convertView.findViewById(R.id.task_item5);

        holder.taskTitle = convertView.findViewById(R.id.task_title);
        convertView.setTag(R.id.other, holder);
      } else holder = (TaskViewHolder) convertView.getTag(R.id.other);

      holder.firstDivider.setVisibility(View.GONE);
      if (position == 0) {
        // 第一行显示横线
        holder.firstDivider.setVisibility(View.VISIBLE);
      }
      final TaskBaseBean task = tasks.get(position);
      /*
      ** 相应view 必须先 GONE 再 根据条件VISIBLE
      */
      holder.taskContainer.setVisibility(View.GONE);
      holder.divider.setVisibility(View.GONE);
      holder.adContainer.setVisibility(View.GONE);

      // Ad rows swap the task container for the ad container; removeAllViews drops any TaskAdView
      // from an earlier bind so the container holds only one.
      if (task.getTask_type_id() == 10001) {
        holder.taskContainer.setVisibility(View.GONE);
        holder.divider.setVisibility(View.GONE);
        holder.adContainer.setVisibility(View.VISIBLE);
        // 清除以前的
        holder.adContainer.removeAllViews();
        TaskAdView adView = new TaskAdView(mContext);
        adView.setBean(task);
        holder.adContainer.addView(adView);
      } else {
        holder.taskContainer.setVisibility(View.VISIBLE);
        holder.divider.setVisibility(View.VISIBLE);
        holder.adContainer.setVisibility(View.GONE);

        /*
        ** 相应view 必须先 GONE 再 根据条件VISIBLE
        */
        holder.taskTitle.setVisibility(View.GONE);
        holder.taskItem1.setVisibility(View.GONE);
        holder.taskItem2.setVisibility(View.GONE);
        holder.taskItem3.setVisibility(View.GONE);
        holder.taskItem4.setVisibility(View.GONE);
        holder.taskItem5.setVisibility(View.GONE);
        holder.increase1.setVisibility(View.GONE);
        holder.increase2.setVisibility(View.GONE);
        holder.increase3.setVisibility(View.GONE);
        holder.increase4.setVisibility(View.GONE);
        holder.increase5.setVisibility(View.GONE);
        holder.divider1.setVisibility(View.GONE);
        holder.divider2.setVisibility(View.GONE);
        holder.divider3.setVisibility(View.GONE);
        holder.divider4.setVisibility(View.GONE);
        holder.divider5.setVisibility(View.GONE);
        // A directory row (task_is_dir 1) shows a clickable header and up to five child slots; any
        // other row binds the task itself into slot 1.
        if (task.getTask_is_dir() == 1) {
          holder.taskTitle.setVisibility(View.VISIBLE);
          ImageLoader.loadImage(holder.titleIcon, task.getTask_icon(), 30, 30);
          holder.titleText.setText(task.getTask_name());
          holder.titleDesc.setText(task.getTask_title_tips());
          holder.titleMore.setVisibility(View.GONE);
          if (task.getTask_show_more() == 1) {
            holder.titleMore.setVisibility(View.VISIBLE);
          }
          // A header click passes the directory task itself, not one of its children.
          holder.taskTitle.setOnClickListener(
              new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                  taskClickListener.onTaskClick(task);
                }
              });
          // Children are pruned in place before size is taken, but only when the first child is a
          // wall task; only the first five remaining children get a slot.
          final List<TaskBaseBean> children = task.getTask_childrens();

          // 去除已安装的应用
          if (children != null
              && !children.isEmpty()
              && children.get(0) instanceof WallTaskBean) {
            removeInstalledWallTasks(children);
          }
          // Each size check reveals one more slot and its divider; with 3 children, slots 1 to 3
          // show and slots 4 and 5 stay GONE from the reset above.
          int size = children == null ? 0 : children.size();
          if (size > 0) {
            holder.divider1.setVisibility(View.VISIBLE);
            holder.taskItem1.setVisibility(View.VISIBLE);
            bindTaskItem(
                children.get(0),
                holder.title1,
                holder.desc1,
                holder.amount1,
                holder.more1,
                holder.countdown1,
                holder.icon1,
                holder.increase1);
            // Each handler reads the child by fixed index at click time, so it sees whatever the
            // list holds at that index when the click happens.
            holder.taskItem1.setOnClickListener(
                new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                    taskClickListener.onTaskClick(children.get(0));
                  }
                });
          }
          if (size > 1) {
            holder.divider2.setVisibility(View.VISIBLE);
            holder.taskItem2.setVisibility(View.VISIBLE);
            bindTaskItem(
                children.get(1),
                holder.title2,
                holder.desc2,
                holder.amount2,
                holder.more2,
                holder.countdown2,
                holder.icon2,
                holder.increase2);
            holder.taskItem2.setOnClickListener(
                new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                    taskClickListener.onTaskClick(children.get(1));
                  }
                });
          }
          if (size > 2) {
            holder.divider3.setVisibility(View.VISIBLE);
            holder.taskItem3.setVisibility(View.VISIBLE);
            bindTaskItem(
                children.get(2),
                holder.title3,
                holder.desc3,
                holder.amount3,
                holder.more3,
                holder.countdown3,
                holder.icon3,
                holder.increase3);
            holder.taskItem3.setOnClickListener(
                new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                    taskClickListener.onTaskClick(children.get(2));
                  }
                });
          }

          if (size > 3) {
            holder.divider4.setVisibility(View.VISIBLE);
            holder.taskItem4.setVisibility(View.VISIBLE);
            bindTaskItem(
                children.get(3),
                holder.title4,
                holder.desc4,
                holder.amount4,
                holder.more4,
                holder.countdown4,
                holder.icon4,
                holder.increase4);
            holder.taskItem4.setOnClickListener(
                new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                    taskClickListener.onTaskClick(children.get(3));
                  }
                });
          }
          if (size > 4) {
            holder.divider5.setVisibility(View.VISIBLE);
            holder.taskItem5.setVisibility(View.VISIBLE);
            bindTaskItem(
                children.get(4),
                holder.title5,
                holder.desc5,
                holder.amount5,
                holder.more5,
                holder.countdown5,
                holder.icon5,
                holder.increase5);
            holder.taskItem5.setOnClickListener(
                new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                    taskClickListener.onTaskClick(children.get(4));
                  }
                });
          }
        } else {
          holder.taskItem1.setVisibility(View.VISIBLE);
          bindTaskItem(
              task,
              holder.title1,
              holder.desc1,
              holder.amount1,
              holder.more1,
              holder.countdown1,
              holder.icon1,
              holder.increase1);
          holder.taskItem1.setOnClickListener(
              new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                  taskClickListener.onTaskClick(task);
                }
              });
        }
      }
    }
    return convertView;
  }

  /**
   * Fills one slot: title always, description only when non-empty, amount when positive and the
   * more icon otherwise. The increase label is only ever made visible here, so getView resets it
   * to GONE before each call.
   */
  public void bindTaskItem(
      TaskBaseBean bean,
      TextView title,
      TextView desc,
      TextView amount,
      ImageView more,
      TextView countdown,
      ImageView icon,
      TextView increaseTv) {
    title.setText(bean.getTask_name());
    desc.setVisibility(View.GONE);
    if (bean.getTask_desc() != null && !TextUtils.isEmpty(bean.getTask_desc())) {
      desc.setText(bean.getTask_desc());
      desc.setVisibility(View.VISIBLE);
    }

    if (bean.getAmount_inc_per() > 0) {
      // With amount_inc_per 25 the label reads "Bonus has increased 25%".
      String increase = "Bonus has increased " + bean.getAmount_inc_per() + "%";
      increaseTv.setText(increase);
      increaseTv.setVisibility(View.VISIBLE);
    }

    amount.setText(String.valueOf(bean.getTask_amount()));
    ImageLoader.loadImage(mContext, icon, bean.getTask_icon(), R.drawable.ic_default);

    // INVISIBLE rather than GONE keeps each view's layout space, so the slot stays the same size
    // whichever of amount or more is shown; the countdown view is never made visible here.
    more.setVisibility(View.INVISIBLE);
    amount.setVisibility(View.INVISIBLE);
    countdown.setVisibility(View.INVISIBLE);

    if (bean.getTask_amount() > 0) {
      amount.setVisibility(View.VISIBLE);
    } else {
      more.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Single set of carousel values shared by getView, the page-change listener and mHandler; they
   * always describe the last type-31 row bound.
   */
  private RecommendViewHolder recommendHolder;
  private int mCurrentPosition;
  private int recommendCount;

  /**
   * Message 0 moves the remembered pager one page on and refreshes its indicator. It then clears
   * the queue and reposts itself after 3000 ms, so after each tick exactly one advance is pending.
   */
  Handler mHandler =
      new Handler(
          new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
              switch (message.what) {
                case 0:
                  mCurrentPosition++;
                  if (recommendHolder != null
                      && recommendHolder.viewPager != null
                      && recommendCount > 0) {
                    recommendHolder.viewPager.setCurrentItem(mCurrentPosition);
                    recommendHolder.pageIndicator.setText(
                        mContext.getString(R.string.page,
                            mCurrentPosition % recommendCount + 1,
                            recommendCount));
                  }
                  stopAutoScroll();
                  mHandler.sendEmptyMessageDelayed(0, 3000);
                  break;
              }

              return false;
            }
          });

  /**
   * Removes every pending message and callback on mHandler; because each tick reposts itself, the
   * 3000 ms cycle only stops through this call.
   */
  public void stopAutoScroll() {
    if (mHandler != null) {
      mHandler.removeCallbacksAndMessages(null);
    }
  }

  /**
   * Application recommend views holder
   */
  class RecommendViewHolder {
    /**
     * Views of item_task_recommend, looked up once per inflate and reused through the
     * R.id.recommend tag.
     */
    private RelativeLayout taskContainer;
    private ImageView titleIcon;
    private TextView titleText;
    private TextView titleDesc;
    private TextView pageIndicator;
    private ViewPager viewPager;
    private View firstDivider;
    private View divider;
  }


  /**
   * all kind views holder
   */
  class TaskViewHolder {
    /**
     * Views of item_task_list: a header, five fixed slots with matching icon, title, desc,
     * increase, amount, more, countdown and divider views, and an ad container, reused through the
     * R.id.other tag.
     */
    private RelativeLayout taskTitle;
    private RelativeLayout taskItem1;
    private RelativeLayout taskItem2;
    private RelativeLayout taskItem3;
    private RelativeLayout taskItem4;
    private RelativeLayout taskItem5;
    private LinearLayout taskContainer;
    private LinearLayout adContainer;

    private ImageView titleIcon;
    private ImageView titleMore;
    private TextView titleText;
    private TextView titleDesc;

    private ImageView icon1;
    private ImageView icon2;
    private ImageView icon3;
    private ImageView icon4;
    private ImageView icon5;


    private TextView title1;
    private TextView title2;
    private TextView title3;
    private TextView title4;
    private TextView title5;
    private TextView desc1;
    private TextView desc2;
    private TextView desc3;
    private TextView desc4;
    private TextView desc5;
    private TextView increase1;
    private TextView increase2;
    private TextView increase3;
    private TextView increase4;
    private TextView increase5;
    private TextView amount1;
    private TextView amount2;
    private TextView amount3;
    private TextView amount4;
    private TextView amount5;
    private ImageView more1;
    private ImageView more2;
    private ImageView more3;
    private ImageView more4;
    private ImageView more5;
    private TextView countdown1;
    private TextView countdown2;
    private TextView countdown3;
    private TextView countdown4;
    private TextView countdown5;

    private View divider1;
    private View divider2;
    private View divider3;
    private View divider4;
    private View divider5;
    private View firstDivider;
    private View divider;
  }

  /**
   * Removes wall tasks when one of their '#'-separated banned packages is installed,
   * and wall tasks that point to this application itself.
   */
  private void removeUnavailableTasks(List<TaskBaseBean> tasks) {
    // The loops use iterators so entries can be removed while they are traversed. The first pass
    // drops wall tasks whose ban_pkgs, split on '#', names any installed package; "a#b" is dropped
    // if a or b is installed. Null entries are skipped and kept.
    Iterator<TaskBaseBean> taskIterator = tasks.iterator();
    while (taskIterator.hasNext()) {
      TaskBaseBean task = taskIterator.next();
      if (task == null) {
        continue;
      }
      if (task instanceof WallTaskBean) {
        String pkgs = ((WallTaskBean) task).getBan_pkgs();
        if (pkgs != null && !StringUtils.isEmpty(pkgs)) {
          String[] array = pkgs.split("#");
          for (String pkg : array) {
            if (AppUtils.isAppInstalled(mContext, pkg)) {
              taskIterator.remove();
              break;
            }
          }
        }
      }
    }
    // The second pass drops wall tasks whose app id equals this application's package name.
    taskIterator = tasks.iterator();
    while (taskIterator.hasNext()) {
      TaskBaseBean task = taskIterator.next();
      if (task == null) {
        continue;
      }
      if (task instanceof WallTaskBean && ((WallTaskBean) task).getApp() != null
          && mContext.getPackageName().equals(((WallTaskBean) task).getApp().getMobile_app_id())) {
        taskIterator.remove();
      }
    }
  }

  /**
   * Remove installed game or application.
   */
  private void removeInstalledWallTasks(List<TaskBaseBean> tasks) {
    if (tasks != null) {
      // Index loop that steps back after a removal: removing index 2 of five shifts the old index
      // 3 down to 2, and the decrement makes the next pass read it.
      for (int position = 0; position < tasks.size(); position++) {
        /*
        ** 移除后 position-- 以免跳过下一项
        */
        if (tasks.get(position) instanceof WallTaskBean) {
          if (((WallTaskBean) tasks.get(position)).getApp() != null
              && AppUtils.isAppInstalled(
              mContext, ((WallTaskBean) tasks.get(position)).getApp().getMobile_app_id())) {
            tasks.remove(position);
            position--;
          }
        }
      }
    }
  }

  @Override
  public void onClick(View view) {
    view.getId();
  }

  /**
   * Called from every slot and header click in getView without a null check, so it has to be set
   * before any row is clicked.
   */
  private OnTaskClickListener taskClickListener;

  // 添加item 点击监听
  public void setTaskClickListener(OnTaskClickListener listener) {
    this.taskClickListener = listener;
  }

  public interface OnTaskClickListener {
    void onTaskClick(TaskBaseBean bean);
  }
}
