/*
 * Builds the whole wall view tree in code at construction, then switches visibility between the
 * loading and loaded states. The caller drives it in order: showLoading while fetching, then
 * hideLoading and showTotal once data is in the shared list, and later refreshTasks or updateTask
 * after further changes. The adapter wraps the same list object that was passed in, so each
 * mutating method here calls notifyDataSetChanged itself. Row taps go to WallTaskManager and the
 * close tap goes to the registered listener.
 */
package com.ixvoro.cash.wall.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.cash.util.DensityUtils;
import com.ixvoro.cash.wall.bean.WallTaskBean;
import com.ixvoro.cash.wall.manager.WallTaskManager;
import com.earn.giftbox.R;

import java.util.List;

/**
 * The offer wall page, built in code: a title bar with a close button, the totals header, the
 * task list and a spinner. The task list is the caller's, shared and changed in place by it.
 */
public class IntegralwallLayout extends FrameLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Context mContext;
    /**
     * The caller's list, not a copy, so a removal in updateTask is seen by the caller too.
     */
    private List<WallTaskBean> tasks;
    /**
     * Built once in init over the tasks list.
     */
    private WallListAdapter adapter;
    /**
     * May be null; onClick then ignores the close tap.
     */
    private WallCloseListener closeListener;

    private ImageView closeButton;
    private LinearLayout headerLayout;
    private TextView topNameText;
    private TextView topValueText;
    private TextView currencyText;
    private TextView bottomNameText;
    private TextView bottomValueText;
    private TextView guideText;
    private ListView listView;
    private LoadingView loadingView;

    /**
     * init needs mContext and tasks, so both are stored before it runs.
     */
    public IntegralwallLayout(Context context, List<WallTaskBean> tasks) {
        super(context);
        mContext = context;
        this.tasks = tasks;
        init();
    }

    private void init() {
        // The root is a FrameLayout, so the spinner, added last, floats centred over the vertical
        // content column.
        setBackgroundColor(getResources().getColor(R.color.page_bg));
        LinearLayout content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Title bar
        RelativeLayout titleBar = new RelativeLayout(mContext);
        titleBar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        closeButton = new ImageView(mContext);
        closeButton.setImageResource(R.drawable.toolbar_back);
        closeButton.setScaleType(ImageView.ScaleType.CENTER);
        closeButton.setOnClickListener(this);
        // A 48dp square button centred vertically; with no horizontal rule it sits at the left
        // edge.
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(dp(48), dp(48));
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleBar.addView(closeButton, closeParams);
        TextView titleText = new TextView(mContext);
        titleText.setText(R.string.integral_wall_title);
        titleText.setTextColor(getResources().getColor(R.color.white));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleBar.addView(titleText, titleParams);
        // The title bar height is fixed at 48dp, the same as the close button.
        content.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(48)));

        // Totals header, shown by showTotal
        headerLayout = new LinearLayout(mContext);
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        headerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        headerLayout.setBackgroundColor(getResources().getColor(R.color.white));
        headerLayout.setPadding(dp(16), dp(12), dp(16), dp(12));
        // Hidden until showTotal fills it, so empty texts never show.
        headerLayout.setVisibility(View.GONE);
        topNameText = newText(14, R.color.text_grey);
        headerLayout.addView(topNameText);
        LinearLayout topRow = new LinearLayout(mContext);
        // Bottom gravity lines the small currency text up with the bottom of the large value
        // beside it, and its bottom padding lifts it slightly.
        topRow.setGravity(Gravity.BOTTOM);
        topValueText = newText(28, R.color.coin);
        topValueText.setTypeface(Typeface.DEFAULT_BOLD);
        topRow.addView(topValueText);
        currencyText = newText(14, R.color.coin);
        currencyText.setPadding(dp(4), 0, 0, dp(4));
        topRow.addView(currencyText);
        headerLayout.addView(topRow);
        LinearLayout bottomRow = new LinearLayout(mContext);
        bottomNameText = newText(13, R.color.text_grey);
        bottomRow.addView(bottomNameText);
        bottomValueText = newText(13, R.color.text_dark);
        bottomValueText.setPadding(dp(4), 0, 0, 0);
        bottomRow.addView(bottomValueText);
        headerLayout.addView(bottomRow);
        guideText = newText(12, R.color.text_grey);
        guideText.setGravity(Gravity.CENTER);
        guideText.setPadding(0, dp(6), 0, 0);
        headerLayout.addView(guideText);
        content.addView(headerLayout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Task list; stays hidden until showTotal, so changes to the shared list made while
        // loading are never laid out before the adapter hears of them.
        listView = new ListView(mContext);
        adapter = new WallListAdapter(mContext, tasks);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setVisibility(View.GONE);
        // Height 0 with weight 1 makes the list take all the space left under the title bar and
        // header.
        content.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        loadingView = new LoadingView(mContext);
        loadingView.setVisibility(View.GONE);
        // Added to the FrameLayout rather than to the column, so it overlaps the list instead of
        // pushing it down.
        LayoutParams loadingParams = new LayoutParams(dp(50), dp(50));
        loadingParams.gravity = Gravity.CENTER;
        addView(loadingView, loadingParams);
    }

    private TextView newText(int sp, int colorRes) {
        TextView text = new TextView(mContext);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        text.setTextColor(getResources().getColor(colorRes));
        return text;
    }

    /**
     * Converts dp to pixels via DensityUtils; every size in this view goes through it.
     */
    private int dp(float dp) {
        return DensityUtils.dip2px(mContext, dp);
    }

    public void setWallCloseListener(WallCloseListener listener) {
        this.closeListener = listener;
    }

    /**
     * Hides the header and list while the wall loads.
     */
    public void showLoading() {
        // Hiding both first means a reload never shows old totals or rows behind the spinner.
        headerLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        // Both the visibility and the spinner's own show are set; hideLoading undoes them in
        // reverse order.
        loadingView.show();
    }

    public void hideLoading() {
        loadingView.hide();
        loadingView.setVisibility(View.GONE);
    }

    /**
     * The shared list changed in place; redraws the rows.
     */
    public void refreshTasks() {
        // Only redraws the rows; it does not re-show a list hidden by showLoading.
        adapter.notifyDataSetChanged();
    }

    /**
     * The task's app has been opened, so the task leaves the list, as installed ones do on load.
     */
    public void updateTask(WallTaskBean task) {
        // Removal uses WallTaskBean's equals; a task not in the list is left alone and the notify
        // still runs.
        tasks.remove(task);
        adapter.notifyDataSetChanged();
    }

    /**
     * Fills the header with the wall totals and shows the loaded list.
     */
    public void showTotal(String currency, String topName, String bottomName, String topValue,
                          String bottomValue, String guide) {
        topNameText.setText(topName);
        topValueText.setText(topValue);
        currencyText.setText(currency);
        bottomNameText.setText(bottomName);
        bottomValueText.setText(bottomValue);
        guideText.setText(guide);
        headerLayout.setVisibility(View.VISIBLE);
        // Notifying before the list becomes visible means its first layout already sees everything
        // added to the shared list while loading.
        adapter.notifyDataSetChanged();
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The null check means a tap with no listener set does nothing.
        if (v.equals(closeButton) && closeListener != null) {
            closeListener.onClose();
        }
    }

    /**
     * A tapped task opens its detail page.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null from getTask is skipped, so that tap does nothing.
        WallTaskBean task = adapter.getTask(position);
        if (task != null) {
            WallTaskManager.getInstance(mContext).openTaskDetail(task);
        }
    }

    /**
     * Called when the user closes the wall.
     */
    public interface WallCloseListener {
        /**
         * Called from onClick on the UI thread when the close button is tapped; what closing means
         * is up to the implementer.
         */
        void onClose();
    }
}
