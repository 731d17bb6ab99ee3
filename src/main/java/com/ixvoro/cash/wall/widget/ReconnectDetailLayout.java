/*
 * Shows the detail screen for one reconnect offer from a ReconnectBean: a header row, install,
 * daily and extra step rows, a ReconnectSignView strip, a detail text and one action button. init
 * inflates the layout once and caches the views. bindData then stores the bean, fills the texts,
 * re-attaches the shared sign view and runs updateStepColors and updateSignButton. Those two
 * methods read the stored bean, not a parameter. Taps on the back icon go to BackListener. Taps on
 * the action button go to SignListener, and the label that updateSignButton last wrote decides
 * which callback runs.
 */
package com.ixvoro.cash.wall.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.cash.task.widget.ReconnectSignView;
import com.ixvoro.cash.util.AppUtils;
import com.ixvoro.cash.util.ImageLoader;
import com.ixvoro.cash.wall.bean.ReconnectBean;
import com.ixvoro.cash.wall.bean.ReconnectSignBean;
import com.ixvoro.cash.wall.bean.ReconnectStateType;
import com.earn.giftbox.R;

import java.util.List;

/**
 * Has only a Context constructor and passes no AttributeSet to FrameLayout, so it is built in
 * code.
 */
public class ReconnectDetailLayout extends FrameLayout implements View.OnClickListener {

    private Context mContext;
    private ImageView backButton;
    /**
     * Header row views; all five are looked up inside the reconnect_detail_item container.
     */
    private ImageView itemIcon;
    private TextView itemTitle;
    private TextView itemDesc;
    private TextView itemAmount;
    private LinearLayout itemAmountLayout;
    /**
     * Badge on the install step; updateStepColors shows or hides it depending on the offer's
     * state.
     */
    private ImageView installDoneTag;
    private ImageView installIcon;
    private TextView installTitle;
    private TextView installDesc;
    private TextView installAmount;
    /**
     * Daily step row; its amount is derived in updateDailyAmount rather than read from one bean
     * field.
     */
    private ImageView dailyIcon;
    private TextView dailyTitle;
    private TextView dailyDesc;
    private TextView dailyAmount;
    /**
     * Holds signView once bindData has added it.
     */
    private LinearLayout signContainer;
    private ImageView extraIcon;
    private TextView extraTitle;
    private TextView extraDesc;
    private TextView extraAmount;
    private TextView detailContent;
    /**
     * Action button; its current text is what onClick matches to choose a callback.
     */
    private TextView signButton;

    private BackListener backListener;
    private SignListener signListener;
    /**
     * Last non-null bean given to bindData, read by all update methods and passed to SignListener;
     * it is null until the first bindData.
     */
    private ReconnectBean reconnectBean;
    /**
     * One instance for the whole life of this layout, detached and re-added on each bindData.
     */
    private ReconnectSignView signView;

    public ReconnectDetailLayout(Context context) {
        super(context, null);
        this.mContext = context;
        init();
    }

    /**
     * Several step rows share child ids (icon, title, desc, amount), so each lookup starts from
     * the row's own container; a plain lookup on the root would return the first match for every
     * row.
     */
    private void init() {
        View view = ((LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.reconnect_detail_main, this);
        backButton = view.findViewById(R.id.toolbar_layout).findViewById(R.id.toolbar_back);
        backButton.setOnClickListener(this);

        itemIcon = view.findViewById(R.id.reconnect_detail_item).findViewById(com.jalnotia.R.id.icon);
        itemTitle = view.findViewById(R.id.reconnect_detail_item).findViewById(com.jalnotia.R.id.title);
        itemDesc = view.findViewById(R.id.reconnect_detail_item).findViewById(R.id.desc);
        itemAmount = view.findViewById(R.id.reconnect_detail_item).findViewById(R.id.amount);
        itemAmountLayout = view.findViewById(R.id.reconnect_detail_item).findViewById(R.id.amount_layout);

        installDoneTag = view.findViewById(R.id.tag_has_install);
        installIcon = view.findViewById(R.id.wall_detail_install).findViewById(com.jalnotia.R.id.icon);
        installTitle = view.findViewById(R.id.wall_detail_install).findViewById(com.jalnotia.R.id.title);
        installDesc = view.findViewById(R.id.wall_detail_install).findViewById(R.id.desc);
        installAmount = view.findViewById(R.id.wall_detail_install).findViewById(R.id.amount);

        dailyIcon = view.findViewById(R.id.wall_detail_daily).findViewById(com.jalnotia.R.id.icon);
        dailyTitle = view.findViewById(R.id.wall_detail_daily).findViewById(com.jalnotia.R.id.title);
        dailyDesc = view.findViewById(R.id.wall_detail_daily).findViewById(R.id.desc);
        dailyAmount = view.findViewById(R.id.wall_detail_daily).findViewById(R.id.amount);

        // Hides the daily row's divider line.
        view.findViewById(R.id.wall_detail_daily).findViewById(R.id.line).setVisibility(View.GONE);

        extraIcon = view.findViewById(R.id.wall_detail_extra).findViewById(com.jalnotia.R.id.icon);
        extraTitle = view.findViewById(R.id.wall_detail_extra).findViewById(com.jalnotia.R.id.title);
        extraDesc = view.findViewById(R.id.wall_detail_extra).findViewById(R.id.desc);
        extraAmount = view.findViewById(R.id.wall_detail_extra).findViewById(R.id.amount);
        // Recolors the extra row's divider line with a fixed color instead of hiding it.
        view.findViewById(R.id.wall_detail_extra).findViewById(R.id.line).setBackgroundColor(Color.parseColor("#ffffffff"));

        signContainer = view.findViewById(R.id.reconnect_detail_sign);
        detailContent = view.findViewById(R.id.reconnect_detail_content);

        signButton = view.findViewById(R.id.sign);
        signButton.setOnClickListener(this);
        // Created here but attached only in bindData, after the container is cleared.
        signView = new ReconnectSignView(mContext);
    }

    /**
     * An unset or null listener makes the matching tap do nothing.
     */
    public void setBackListener(BackListener listener) {
        this.backListener = listener;
    }

    public void setSignListener(SignListener signListener) {
        this.signListener = signListener;
    }

    /**
     * A null bean is ignored and the previous content stays on screen.
     */
    public void bindData(ReconnectBean bean) {
        if (bean != null) {
            reconnectBean = bean;
            // Detaches signView from the previous bind; adding a view that still has a parent
            // throws IllegalStateException.
            if (signContainer.getChildCount() > 0) {
                signContainer.removeAllViews();
            }
            loadIcon(itemIcon, bean.getIcon());
            // A null, empty or whitespace-only name hides the title instead of showing blank text;
            // a later bean with a name shows it again.
            if (bean.getName() != null && !bean.getName().trim().equals("")) {
                itemTitle.setText(bean.getName());
                itemTitle.setVisibility(View.VISIBLE);
            } else {
                itemTitle.setVisibility(View.GONE);
            }
            // Same rule as the title: a blank guide_desc hides the desc view.
            if (bean.getGuide_desc() != null && !bean.getGuide_desc().trim().equals("")) {
                itemDesc.setText(bean.getGuide_desc());
                itemDesc.setVisibility(View.VISIBLE);
            } else {
                itemDesc.setVisibility(View.GONE);
            }
            // Header total, for example count_amount 500 gives "+500".
            itemAmount.setText("+" + reconnectBean.getCount_amount());
            installTitle.setText(mContext.getString(R.string.step_install));
            installDesc.setText("Install and open for 1 minute");
            installAmount.setText("+" + reconnectBean.getInstall_amount());
            dailyTitle.setText(mContext.getString(R.string.step_daily));
            dailyDesc.setText("Daily open for 7 days");
            // Must run after reconnectBean is set above, because it reads the field rather than
            // the parameter.
            updateDailyAmount();
            extraTitle.setText(mContext.getString(R.string.step_extra));
            extraDesc.setText(mContext.getString(R.string.extra_bonus));
            extraAmount.setText("+" + bean.getExtra_reward());
            // Full width and wrap height, with the strip kept at the bottom of the container.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM;
            signContainer.addView(signView, layoutParams);
            // The sign view gets the new detail list only after it is attached again.
            signView.refreshData(bean.getDetail());
            // Colors first, then the button; both depend on the bean stored at the top of this
            // method.
            updateStepColors();
            updateSignButton();
            // A null details_desc keeps the previous bind's text. Each "." becomes a line break,
            // so "Open it.Keep it." shows as two lines with a trailing newline.
            if (bean.getDetails_desc() != null) {
                detailContent.setText(bean.getDetails_desc().replace(".", "\n"));
            }
        }
    }

    /**
     * Picks one of three looks from type, the first detail entry and the last detail entry; it
     * does nothing before a bean is bound.
     */
    private void updateStepColors() {
        if (reconnectBean != null) {
            // Types -1 and -2, which updateSignButton labels "Wait for verification" and
            // "Verification failed": badge shown, daily and extra rows greyed, sign strip hidden.
            if (reconnectBean.getType() == -1 || reconnectBean.getType() == -2) {
                installDoneTag.setVisibility(View.VISIBLE);
                installDoneTag.setImageResource(R.drawable.ic_install_done);

                installIcon.setImageResource(R.drawable.wall_detail_install_icon);
                installDesc.setTextColor(getResources().getColor(R.color.earn_detail_desc_color));
                installAmount.setTextColor(getResources().getColor(R.color.earn_detail_amount_color));

                dailyIcon.setImageResource(R.drawable.reconnect_detail_daily_icon_grey);
                dailyDesc.setTextColor(getResources().getColor(R.color.history_tab_text_normal));
                dailyAmount.setTextColor(getResources().getColor(R.color.history_tab_text_normal));

                signContainer.setVisibility(View.GONE);

                extraIcon.setImageResource(R.drawable.wall_detail_extra_bg_grey);
                extraAmount.setTextColor(getResources().getColor(R.color.history_tab_text_normal));
                extraDesc.setTextColor(getResources().getColor(R.color.history_tab_text_normal));
            } else if (reconnectBean.getDetail().get(0).getDay() == 0) {
                installDoneTag.setVisibility(View.GONE);
                installIcon.setImageResource(R.drawable.wall_detail_install_icon);
                installDesc.setTextColor(getResources().getColor(R.color.earn_detail_desc_color));
                installAmount.setTextColor(getResources().getColor(R.color.earn_detail_amount_color));

                dailyIcon.setImageResource(R.drawable.reconnect_detail_daily_icon_grey);
                dailyDesc.setTextColor(getResources().getColor(R.color.history_tab_text_normal));
                dailyAmount.setTextColor(getResources().getColor(R.color.history_tab_text_normal));

                signContainer.setVisibility(View.GONE);

                extraIcon.setImageResource(R.drawable.wall_detail_extra_bg_grey);
                extraAmount.setTextColor(getResources().getColor(R.color.history_tab_text_normal));
                extraDesc.setTextColor(getResources().getColor(R.color.history_tab_text_normal));
            } else {
                installDoneTag.setVisibility(View.VISIBLE);
                installDoneTag.setImageResource(R.drawable.ic_install_done);
                signContainer.setVisibility(View.VISIBLE);
                // The extra row is highlighted only when the last detail entry has CURRENTSIGN
                // status and is_has_extra is 1. For example, seven entries with the seventh
                // current and is_has_extra 1 highlight it, while is_has_extra 0 leaves it grey.
                if (reconnectBean.getDetail().get(reconnectBean.getDetail().size() - 1).getStatus() == ReconnectStateType.CURRENTSIGN.getState() && reconnectBean.getIs_has_extra() == 1) {
                    installIcon.setImageResource(R.drawable.wall_detail_install_icon);
                    installDesc.setTextColor(getResources().getColor(R.color.earn_detail_desc_color));
                    installAmount.setTextColor(getResources().getColor(R.color.earn_detail_amount_color));

                    dailyIcon.setImageResource(R.drawable.reconnect_detail_daily_icon);
                    dailyDesc.setTextColor(getResources().getColor(R.color.earn_detail_desc_color));
                    dailyAmount.setTextColor(getResources().getColor(R.color.earn_detail_amount_color));

                    extraIcon.setImageResource(R.drawable.wall_detail_extra_bg);
                    extraDesc.setTextColor(getResources().getColor(R.color.earn_detail_desc_color));
                    extraAmount.setTextColor(getResources().getColor(R.color.earn_detail_amount_color));
                } else {
                    installIcon.setImageResource(R.drawable.wall_detail_install_icon);
                    installDesc.setTextColor(getResources().getColor(R.color.earn_detail_desc_color));
                    installAmount.setTextColor(getResources().getColor(R.color.earn_detail_amount_color));

                    dailyIcon.setImageResource(R.drawable.reconnect_detail_daily_icon);
                    dailyDesc.setTextColor(getResources().getColor(R.color.earn_detail_desc_color));
                    dailyAmount.setTextColor(getResources().getColor(R.color.earn_detail_amount_color));

                    extraIcon.setImageResource(R.drawable.wall_detail_extra_bg_grey);
                    extraAmount.setTextColor(getResources().getColor(R.color.history_tab_text_normal));
                    extraDesc.setTextColor(getResources().getColor(R.color.history_tab_text_normal));
                }
            }
        }
    }

    /**
     * Sets the sign button's text and style from the install state, the verification type and the countdown.
     */
    private void updateSignButton() {
        // The install check comes first: for an app that is not installed, the button shows the
        // install label whatever the type or countdown, and its visibility is not changed in that
        // branch.
        if (AppUtils.isInstalled(mContext, reconnectBean.getPkg_name())) {
            // Only the "earn now" branch uses this entry.
            ReconnectSignBean signBean = findCurrentSign(reconnectBean.getDetail());
            if (reconnectBean.getType() == -2) {
                if (signButton.getVisibility() == View.GONE) {
                    signButton.setVisibility(View.VISIBLE);
                }
                signButton.setTextColor(Color.parseColor("#C0C0C0"));
                signButton.setBackgroundResource(R.drawable.reward_detail_gray_btn_bg);
                signButton.setText("Verification failed");
            } else if (reconnectBean.getType() == -1) {
                if (signButton.getVisibility() == View.GONE) {
                    signButton.setVisibility(View.VISIBLE);
                }
                signButton.setTextColor(Color.parseColor("#C0C0C0"));
                signButton.setBackgroundResource(R.drawable.reward_detail_gray_btn_bg);
                signButton.setText("Wait for verification");
            } else if (signBean != null && reconnectBean.getCountdown() == 0) {
                if (signButton.getVisibility() == View.GONE) {
                    signButton.setVisibility(View.VISIBLE);
                }
                signButton.setTextColor(Color.parseColor("#ffffff"));
                signButton.setBackgroundResource(R.color.earn_detail_sign_color);
                signButton.setText(mContext.getString(R.string.earn_now));
            } else {
                // Any nonzero countdown, for example 5, gives the grey "sign tomorrow" label even
                // when a current entry exists.
                if (reconnectBean.getCountdown() != 0) {
                    if (signButton.getVisibility() == View.GONE) {
                        signButton.setVisibility(View.VISIBLE);
                    }
                    signButton.setTextColor(Color.parseColor("#C0C0C0"));
                    signButton.setBackgroundResource(R.drawable.reward_detail_gray_btn_bg);
                    signButton.setText(mContext.getString(R.string.sign_tomorrow));
                } else {
                    // Reached with countdown 0 and no current entry. The sign_error label uses the
                    // active colors, but tapping it triggers no callback because onClick matches
                    // only earn_now and install.
                    if (reconnectBean.getCountdown() == 0) {
                        if (signButton.getVisibility() == View.GONE) {
                            signButton.setVisibility(View.VISIBLE);
                        }
                        signButton.setBackgroundResource(R.color.earn_detail_sign_color);
                        signButton.setTextColor(Color.parseColor("#ffffff"));
                        signButton.setText(mContext.getString(R.string.sign_error));
                    }
                }
            }
        } else {
            // The install label is matched by onClick to call onInstall.
            signButton.setBackgroundResource(R.color.earn_detail_sign_color);
            signButton.setTextColor(Color.parseColor("#ffffff"));
            signButton.setText(mContext.getString(R.string.install));
        }
    }


    /**
     * Returns the first entry with CURRENTSIGN status, or null for a null list, an empty list or
     * no match.
     */
    private ReconnectSignBean findCurrentSign(List<ReconnectSignBean> signBeans) {
        if (signBeans != null && signBeans.size() > 0) {
            for (int i = 0; i < signBeans.size(); i++) {
                if (signBeans.get(i).getStatus() == ReconnectStateType.CURRENTSIGN.getState()) {
                    return signBeans.get(i);
                }
            }
        }
        return null;
    }

    /**
     * The daily share is what remains of the total after the install and extra rewards. For
     * example, count 500, install 100 and extra 50 give "+350".
     */
    private void updateDailyAmount() {
        if (reconnectBean != null) {
            dailyAmount.setText("+" + (reconnectBean.getCount_amount() - reconnectBean.getInstall_amount() - reconnectBean.getExtra_reward()));
        }
    }

    /**
     * Requests the image at 40 by 40, with ic_default passed for both fallback drawable arguments.
     */
    private void loadIcon(ImageView imageView, String url) {
        ImageLoader.loadImage(mContext, imageView, url, 40, 40, R.drawable.ic_default, R.drawable.ic_default);
    }

    @Override
    public void onClick(View v) {
        // Compares against the cached views, so only the back icon and signButton lead anywhere.
        if (v.equals(backButton)) {
            if (backListener != null) {
                backListener.onBack();
            }
        } else if (v.equals(signButton)) {
            // The action comes from the text on display: earn_now calls onEarnNow, install calls
            // onInstall, and every other label is ignored. Changing a label in updateSignButton
            // therefore changes what a tap does.
            if (signButton.getText().equals(mContext.getString(R.string.earn_now))) {
                if (signListener != null) {
                    signListener.onEarnNow(reconnectBean);
                }
            } else if (signButton.getText().equals(mContext.getString(R.string.install))) {
                if (signListener != null) {
                    signListener.onInstall(reconnectBean);
                }
            }
        }
    }

    /**
     * Called when the toolbar back icon is tapped.
     */
    public interface BackListener {
        void onBack();
    }

    /**
     * Receives the stored bean, which is null if bindData never ran with a non-null bean.
     */
    public interface SignListener {
        void onEarnNow(ReconnectBean bean);

        void onInstall(ReconnectBean bean);
    }
}
