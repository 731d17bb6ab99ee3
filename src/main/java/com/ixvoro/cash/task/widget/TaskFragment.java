/*
 * Hosts the task list screen. On view creation it builds a presenter, a header view and a list
 * adapter, then asks the presenter for tasks. The presenter answers through the TaskView callbacks
 * such as showTasks, showError and the reward methods. showTasks gives primary tasks to the header
 * and to the shared TaskListPresenter singleton, and secondary groups to the adapter, while wall
 * tasks with creatives are collected on a background thread. Header buttons and adapter items both
 * lead into action, which dispatches on the task type id. After the first load with primary tasks,
 * a three-step guide chain runs, and each step is gated by GuideManager flags.
 */
package com.ixvoro.cash.task.widget;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixvoro.cash.application.ApplicationProxy;
import com.ixvoro.cash.bean.DailyAttendanceBean;
import com.ixvoro.cash.bean.TaskBaseBean;
import com.ixvoro.cash.bean.TaskResponseType;
import com.ixvoro.cash.common.CommonConstants;
import com.ixvoro.cash.game.IndexActivity;
import com.ixvoro.cash.invitation.widget.InvitationActivity;
import com.ixvoro.cash.lottery.widget.LotteryActivity;
import com.ixvoro.cash.main.guide.DailyGuideWindow;
import com.ixvoro.cash.main.guide.FriendGuideWindow;
import com.ixvoro.cash.main.guide.GuideManager;
import com.ixvoro.cash.main.guide.QuickMobiGuideWindow;
import com.ixvoro.cash.main.holder.MainActivityHolder;
import com.ixvoro.cash.main.widget.MainActivity;
import com.ixvoro.cash.reward.monitor.NetStateObserver;
import com.ixvoro.cash.reward.view.DotsTextView;
import com.ixvoro.cash.reward.view.TaskHeadView;
import com.ixvoro.cash.statistics.StatisticsReporter;
import com.ixvoro.cash.task.FacebookLoginOrInstallDialog;
import com.ixvoro.cash.task.TaskListAdapter;
import com.ixvoro.cash.task.manager.DailySignLauncher;
import com.ixvoro.cash.task.manager.InterstitialAdManager;
import com.ixvoro.cash.task.manager.TaskListPresenter;
import com.ixvoro.cash.task.presenter.TaskActions;
import com.ixvoro.cash.task.presenter.TaskPresenter;
import com.ixvoro.cash.task.receiver.FacebookInstallReceiver;
import com.ixvoro.cash.task.view.TaskView;
import com.ixvoro.cash.thread.ThreadManager;
import com.ixvoro.cash.util.ActivationManager;
import com.ixvoro.cash.util.AppUtils;
import com.ixvoro.cash.util.DensityUtils;
import com.ixvoro.cash.util.LoginUtils;
import com.ixvoro.cash.util.Logger;
import com.ixvoro.cash.util.MessageUtils;
import com.ixvoro.cash.util.PrefUtils;
import com.ixvoro.cash.wall.bean.WallTaskBean;
import com.ixvoro.cash.wall.manager.WallTaskManager;
import com.ixvoro.cash.wall.widget.LoadingView;
import com.earn.giftbox.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class TaskFragment extends Fragment implements View.OnClickListener, FacebookLoginOrInstallDialog.LoginListener,
        TaskListAdapter.OnTaskClickListener, TaskListAdapter.TaskCallback, TaskView {

    private ListView mListView;
    private TaskListAdapter taskAdapter;
    private TaskActions mITaskPresenter;
    private RelativeLayout mRefreshLayout;
    private ImageView refreshButton;
    /**
     * Id of the task last passed to action. onTypeSelected hands it to the install receiver, so it
     * reflects whichever task was tapped most recently.
     */
    private int task_id;
    private DotsTextView dotsLoading;
    private Context mContext;
    private TaskHeadView headView;
    private boolean popupShown;
    private BroadcastReceiver taskReceiver;
    /**
     * Amount passed along with task_id when onTypeSelected registers the install receiver.
     */
    private int pendingRewardAmount;
    private Dialog loadingDialog;
    private LoadingView loadingView;
    /**
     * Notified only from showAttendanceError, and null-checked before use.
     */
    private OnRefreshStateListener refreshStateListener;
    /**
     * Primary tasks from the latest showTasks that had a non-null list. onClick reads positions 0,
     * 1 and 2, and the guide chain reads positions 0 and 2.
     */
    private List<TaskBaseBean> taskList;
    /**
     * Latest non-empty secondary group list; the adapter shows it and the third guide step
     * receives it.
     */
    private List<TaskBaseBean> taskGroups;

    /**
     * Receives a refresh state code. This class only ever sends -1, and only when an attendance
     * error arrives while the guide is active.
     */
    public interface OnRefreshStateListener {
        void onRefreshState(int type);
    }

    public TaskFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_task, container, false);
        // Captured before initViews, because initViews already passes mContext to loadTasks.
        mContext = getContext();

        initViews(view);

        // Registered on the host activity once per fragment instance, also when the view is made
        // again; onDestroy unregisters it through the same activity.
        if (taskReceiver == null) {
            registerTaskReceiver();
        }

        initLoadingDialog();
        return view;
    }

    /**
     * Handles two actions on one receiver: one re-runs refreshLockerSwitch, the other reloads
     * tasks with the context saved in onCreateView. The null check on getAction keeps intents
     * without an action from matching either branch.
     */
    private void registerTaskReceiver() {
        taskReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction() != null && intent.getAction().equals("refresh_task_locker_switch")) {
                    refreshLockerSwitch();
                } else if (intent.getAction() != null && intent.getAction().equals("refresh_tasks")) {
                    mITaskPresenter.loadTasks(mContext);
                }
            }
        };
        IntentFilter taskFilter = new IntentFilter();
        taskFilter.addAction("refresh_task_locker_switch");
        taskFilter.addAction("refresh_tasks");
        getActivity().registerReceiver(taskReceiver, taskFilter);
    }

    /**
     * Builds the fragment with a single "task" argument; nothing in this class reads its arguments
     * back.
     */
    public static TaskFragment newInstance() {
        Bundle args = new Bundle();
        args.putString("task", "task");
        TaskFragment fragment = new TaskFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the dialog on the activity from MainActivityHolder, not on getActivity(). The
     * LoadingView is created here but only attached as content in showLoadingDialog. Once built,
     * later calls keep the same dialog.
     */
    private void initLoadingDialog() {
        if (loadingDialog == null) {
            MainActivity activity = MainActivityHolder.getActivity();
            loadingDialog = new Dialog(activity, R.style.LoadingDialog);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingView = new LoadingView(activity);
        }
    }

    /**
     * Rebuilds the dialog if onDestroy has cleared it. The content view is set after show() at a
     * fixed 50dp square, converted to pixels. Any exception while showing is printed and
     * swallowed, so the caller carries on.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            initLoadingDialog();
        }

        try {
            loadingDialog.show();
            loadingView.show();
            loadingDialog.setContentView(loadingView, new ViewGroup.LayoutParams(DensityUtils.dp2px(mContext, 50), DensityUtils.dp2px(mContext, 50)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing once onDestroy has nulled the dialog; otherwise dismisses it and calls hide on
     * the LoadingView.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingView.hide();
        }
    }

    /**
     * Daily attendance callback
     */
    @Override
    public void showAttendance(Context context, DailyAttendanceBean bean, int amount) {
        if (!isAdded()) {
            return;
        }
        // While attached, the balance is always updated. The overlay is dismissed only while the guide is active.
        ActivationManager.getInstance().updateBalance(context, bean.getBalance());
        if (GuideManager.isDoingGuideEnabled(getActivity())) {
            dismissLoadingDialog();
        }
    }

    @Override
    public void showAttendanceError(int type, String msg) {
        if (!isAdded()) {
            return;
        }
        // While the guide is active, errors skip showError. The listener gets -1 instead.
        if (GuideManager.isDoingGuideEnabled(getActivity())) {
            dismissLoadingDialog();
            if (refreshStateListener != null) {
                refreshStateListener.onRefreshState(-1);
            }
        } else {
            showError(type, msg);
        }
    }

    /**
     * Balance callback
     */
    @Override
    public void showLoginReward(int balance) {
        // Answers that arrive once the fragment is detached are dropped.
        if (!isAdded()) {
            return;
        }
        ActivationManager.getInstance().updateBalance(getContext(), balance);
        MessageUtils.showMessage(getContext(), getString(R.string.fb_login_success));
    }

    /**
     * Balance callback
     */
    @Override
    public void showInstallReward(int balance) {
        if (!isAdded()) {
            return;
        }
        ActivationManager.getInstance().updateBalance(getContext(), balance);
    }

    /**
     * The presenter is created before the header because TaskHeadView takes it. The header is
     * added before setAdapter because ListView on older platform versions accepts header views
     * only before an adapter is set.
     */
    private void initViews(View view) {
        dotsLoading = view.findViewById(R.id.loading);
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        refreshButton = view.findViewById(R.id.refresh_click);
        refreshButton.setOnClickListener(this);
        mListView = view.findViewById(R.id.listview);
        mITaskPresenter = new TaskPresenter(this);
        taskAdapter = new TaskListAdapter(getActivity());
        taskAdapter.setTaskClickListener(this);
        taskAdapter.setCallback(this);

        headView = new TaskHeadView(getActivity(), mITaskPresenter);
        // The header stays hidden until showTasks receives a non-null primary list.
        headView.setVisibility(View.GONE);
        mListView.addHeaderView(headView);

        mListView.setAdapter(taskAdapter);
        mListView.setFocusable(false);
        refreshLockerSwitch();

        // Order matters: showProgress disables the list before loadTasks. showTasks later
        // re-enables it through hideProgress.
        TaskListPresenter.getInstance(ApplicationProxy.getInstance()).getTasks();
        showProgress();
        mITaskPresenter.loadTasks(mContext);
    }

    private void refreshLockerSwitch() {

    }

    /**
     * Starts the dots animation and disables the list, so rows can't be tapped while tasks load.
     */
    @Override
    public void showProgress() {
        dotsLoading.setVisibility(View.VISIBLE);
        dotsLoading.start();
        mListView.setEnabled(false);
    }

    /**
     * The third list argument is ignored and only the two task lists are forwarded. Results that
     * arrive after detaching are dropped.
     */
    @Override
    public void showTasks(List<TaskBaseBean> primaryTasks, List<TaskBaseBean> secondaryTasks, List<Integer> list) {
        if (!isAdded()) {
            return;
        }
        showTasks(primaryTasks, secondaryTasks);
    }

    /**
     * Every call hides the progress and refresh layout and shows the list, even when both lists
     * are null. A null primary list keeps the previous taskList and header contents. A null or
     * empty secondary list leaves the adapter's data as it was.
     */
    private void showTasks(List<TaskBaseBean> primaryTasks, final List<TaskBaseBean> secondaryTasks) {
        hideProgress();
        if (mRefreshLayout.getVisibility() == View.VISIBLE) {
            mRefreshLayout.setVisibility(View.GONE);
        }

        mListView.setVisibility(View.VISIBLE);

        if (primaryTasks != null) {
            TaskListPresenter.getInstance(ApplicationProxy.getInstance()).setTasks(primaryTasks);
            taskList = primaryTasks;
            headView.refreshData(primaryTasks);
            headView.setVisibility(View.VISIBLE);
        }

        if (secondaryTasks != null && secondaryTasks.size() > 0) {
            // The wall-task scan runs off the main thread, and setSecondaryTasks and setData below
            // run at once without waiting for it. Only groups with type id 1 are scanned, and
            // their children are cast to WallTaskBean, so those children must be of that type.
            // Example: a type-1 group with three children, one with no creatives, yields two wall
            // tasks.
            ThreadManager.postAsync(new Runnable() {
                @Override
                public void run() {
                    List<WallTaskBean> secondary = new ArrayList<>();
                    for (TaskBaseBean parent : secondaryTasks) {
                        if (parent.getTask_type_id() == 1) {
                            if (parent.getTask_childrens() != null && parent.getTask_childrens().size() > 0) {
                                for (TaskBaseBean child : parent.getTask_childrens()) {
                                    if (((WallTaskBean) child).getCreatives() != null && ((WallTaskBean) child).getCreatives().size() > 0) {
                                        secondary.add((WallTaskBean) child);
                                    }
                                }
                            }
                        }
                    }
                    TaskListPresenter.getInstance(ApplicationProxy.getInstance()).setWallTasks(secondary);
                }
            });
            TaskListPresenter.getInstance(ApplicationProxy.getInstance()).setSecondaryTasks(secondaryTasks);
            taskGroups = secondaryTasks;
            taskAdapter.setData(secondaryTasks);
        }

        // The guide chain is attempted only once per fragment instance, on the first load that
        // brings primary tasks. Later reloads never restart it, even if it was disabled then.
        if (!popupShown && taskList != null) {
            showFirstRewardDialog();
            popupShown = true;
        }
    }

    /**
     * First guide step, which shows the daily guide for taskList.get(0). Cancel calls
     * setGuideEnabled(false) and broadcasts "diaplay_balance". Both next and an offer click move
     * on to the friend step.
     */
    private void showFirstRewardDialog() {
        if (GuideManager.isDailyGuideEnabled(getActivity())) {
            GuideManager.showDailyGuide(taskList.get(0), new DailyGuideWindow.DailyGuideListener() {
                @Override
                public void onCancel() {
                    GuideManager.setGuideEnabled(getActivity(), false);
                    getActivity().sendBroadcast(new Intent("diaplay_balance"));
                }

                @Override
                public void onNext() {
                    showSecondRewardDialog();
                }

                @Override
                public void onOfferClick() {
                    showSecondRewardDialog();
                }
            });
        }
    }

    /**
     * Shows the friend guide for the third primary task 500 ms later. new Handler() binds to the
     * calling thread's Looper, so this must run on a thread that has one. If the friend guide is
     * disabled, the chain stops here and the third step never runs.
     */
    private void showSecondRewardDialog() {
        if (GuideManager.isFriendGuideEnabled(getActivity())) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    GuideManager.showFriendGuide(taskList.get(2), new FriendGuideWindow.FriendGuideListener() {
                        @Override
                        public void onCancel() {
                            GuideManager.setGuideEnabled(getActivity(), false);
                            getActivity().sendBroadcast(new Intent("diaplay_balance"));
                        }

                        @Override
                        public void onNext() {
                            showThirdRewardDialog();
                        }

                        @Override
                        public void onFriendClick() {
                            showThirdRewardDialog();
                        }
                    });
                }
            }, 500);
        }
    }

    /**
     * Last guide step: after another 500 ms it shows the guide for the secondary groups. All three
     * outcomes end the chain the same way, calling setGuideEnabled(false) and broadcasting
     * "diaplay_balance".
     */
    private void showThirdRewardDialog() {
        if (GuideManager.isQuickMobiGuideEnabled(getActivity())) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    GuideManager.showQuickMobiGuide(taskGroups, new QuickMobiGuideWindow.QuickMobiGuideListener() {
                        @Override
                        public void onCancel() {
                            GuideManager.setGuideEnabled(getActivity(), false);
                            getActivity().sendBroadcast(new Intent("diaplay_balance"));
                        }

                        @Override
                        public void onEnd() {
                            GuideManager.setGuideEnabled(getActivity(), false);
                            getActivity().sendBroadcast(new Intent("diaplay_balance"));
                        }

                        @Override
                        public void onTaskClick() {
                            GuideManager.setGuideEnabled(getActivity(), false);
                            getActivity().sendBroadcast(new Intent("diaplay_balance"));
                        }
                    });
                }
            }, 500);
        }
    }

    /**
     * The dots are stopped only if visible, so repeated calls do no harm. The list is re-enabled
     * either way.
     */
    @Override
    public void hideProgress() {
        if (dotsLoading.getVisibility() == View.VISIBLE) {
            dotsLoading.stop();
            dotsLoading.setVisibility(View.GONE);
        }
        mListView.setEnabled(true);
    }

    /**
     * Business errors keep the list visible and only log the message. Server errors swap the list
     * for the refresh layout only when the adapter has no rows, so an already filled list stays on
     * screen. Any other code is ignored.
     */
    @Override
    public void showError(int code, String msg) {
        if (code == TaskResponseType.BUSINESS_IS_EXCEPTION) {
            mListView.setVisibility(View.VISIBLE);
            Logger.log(mContext, msg);
        } else if (code == TaskResponseType.SERVER_IS_EXCEPTION) {
            if (taskAdapter != null && taskAdapter.getCount() == 0) {
                mListView.setVisibility(View.GONE);
                if (mRefreshLayout.getVisibility() == View.GONE) {
                    mRefreshLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Records the task id first, so callbacks such as onTypeSelected can use it, then dispatches
     * by task type id. Type ids without a case do nothing.
     */
    private void action(TaskBaseBean item) {
        int taskTypeId = item.getTask_type_id();
        task_id = item.getTask_id();
        switch (taskTypeId) {
            case 1:
                Intent intent = new Intent(mContext, EarnMoreActivity.class);
                mContext.startActivity(intent);
                break;
            case 2:
                // The video case and both wall-task cases report fixed event codes to
                // StatisticsReporter.
                mITaskPresenter.loadVideo(mContext);
                StatisticsReporter.reportEventWithCode2(getActivity(), "1915");
                break;
            case 3:
                DailySignLauncher.getInstance(mContext).openDailySign(task_id);
                break;
            case 4:
                mITaskPresenter.requestDailyAttendance(mContext, task_id, item.getTask_amount());
                break;
            case 18:
                getActivity().startActivity(new Intent(getActivity(), LotteryActivity.class));
                StatisticsReporter.reportEvent8000(getActivity());
                break;
            case 16:
                getActivity().startActivity(new Intent(getActivity(), InvitationActivity.class));
                StatisticsReporter.reportEvent9006(getActivity());
                break;
            case 19:
                // Types 19 and 31 share this logic. installFlag becomes 0 when checkLogin returns
                // true and 1 otherwise, and the wall-task detail opens only in the false case and
                // only for WallTaskBean items.
                boolean gpInstalled = LoginUtils.getInstance(getActivity()).checkLogin(getActivity());
                CommonConstants.installFlag = gpInstalled ? 0 : 1;
                if (!gpInstalled && item instanceof WallTaskBean) {
                    WallTaskManager.getInstance(getActivity()).openTaskDetail((WallTaskBean) item);
                }
                StatisticsReporter.reportEventWithCode2(getActivity(), "1910");
                break;
            case 21:
                // The ad manager receives this fragment as its TaskView callback.
                InterstitialAdManager.getInstance(getActivity(), this).loadAd(getActivity());
                break;
            case 31:
                boolean gpInstalled2 = LoginUtils.getInstance(getActivity()).checkLogin(getActivity());
                CommonConstants.installFlag = gpInstalled2 ? 0 : 1;
                if (!gpInstalled2 && item instanceof WallTaskBean) {
                    WallTaskManager.getInstance(getActivity()).openTaskDetail((WallTaskBean) item);
                }
                StatisticsReporter.reportEventWithCode2(getActivity(), "1910");
                break;
            case 32:
                Intent gameIntent = new Intent(getActivity(), IndexActivity.class);
                startActivity(gameIntent);
                break;
        }
    }

    /**
     * Clears the adapter and stops its auto scroll, and drops the dialog so a later
     * showLoadingDialog would rebuild it. It also stops NetStateObserver and unregisters the
     * receiver from the activity it was registered on. getActivity() is still set here because
     * onDestroy runs before onDetach.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (taskAdapter != null) {
            taskAdapter.clear();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
            loadingView = null;
        }
        if (taskAdapter != null) {
            taskAdapter.stopAutoScroll();
        }
        NetStateObserver.unregister(getActivity());
        NetStateObserver.onDestroy();
        if (taskReceiver != null) {
            getActivity().unregisterReceiver(taskReceiver);
        }
    }

    /**
     * The refresh button reloads tasks without calling showProgress. The three other ids map to
     * primary tasks by fixed position, so taskList must hold at least three entries before they
     * are tapped.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh_click:
                mITaskPresenter.loadTasks(mContext);
                break;
            case R.id.daily_offer:
                action(taskList.get(0));
                break;
            case R.id.lucky_wheel:
                action(taskList.get(1));
                break;
            case R.id.friend:
                action(taskList.get(2));
                break;
        }

    }

    @Override
    public void showAdLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideAdLoading() {
        dismissLoadingDialog();
    }

    /**
     * Adapter row clicks follow the same dispatch as the buttons handled in onClick.
     */
    @Override
    public void onTaskClick(TaskBaseBean bean) {
        action(bean);
    }

    /**
     * Other indexes do nothing. The receiver gets task_id as last recorded by action, so action
     * must have run for the intended task first.
     */
    @Override
    public void onTypeSelected(int index) {
        if (index == 0) {
            // Remember the Facebook app request and watch for its install
            PrefUtils.putLong(mContext, "com.facebook.katana", System.currentTimeMillis());
            PrefUtils.putBoolean(mContext, "com.facebook.katana", true);
            FacebookInstallReceiver.getInstance(getActivity()).register(mITaskPresenter, task_id, pendingRewardAmount);
            AppUtils.putBoolean(getActivity(), CommonConstants.facebookTaskKey, true);
        }
    }


}
