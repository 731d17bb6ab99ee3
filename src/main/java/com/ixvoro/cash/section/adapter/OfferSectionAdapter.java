/*
 * Flattens a list of collapsible sections into one RecyclerView row list. Each section gives a
 * header row plus, while expanded, one row per item, and rowsOf is the single rule that
 * getItemCount, sectionAt and indexInSection all walk to map a flat position back to its section.
 * getItemViewType picks the header or item holder from the in-section index, and onBindViewHolder
 * binds either the section or the item at that index minus one. A header tap flips the section's
 * expanded flag in the shared list and refreshes the whole list, so every position is recomputed
 * on the next layout pass.
 */
package com.ixvoro.cash.section.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.cash.section.OfferSection;
import com.ixvoro.cash.statistics.StatisticsReporter;
import com.ixvoro.cash.util.DensityUtils;
import com.ixvoro.cash.wall.bean.ReconnectBean;
import com.ixvoro.cash.wall.widget.ReconnectAppInfoItemView;
import com.ixvoro.cash.wall.widget.TimelineItemView;
import com.earn.giftbox.R;

import java.util.ArrayList;

/**
 * Shows each section as a header row followed, while the section is expanded, by one row per
 * offer (app row plus its sign timeline). Tapping a header expands or collapses its section.
 */
public class OfferSectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A row is a header exactly when its index inside its section is 0; every other index is an
     * item.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private Context mContext;
    private ArrayList<OfferSection> sections;
    /**
     * Stored rather than pushed into views at once, because ItemHolder.bind reads it on every
     * bind.
     */
    private ReconnectAppInfoItemView.AppOperatorListener appListener;

    public OfferSectionAdapter(Context context, ArrayList<OfferSection> sections) {
        mContext = context;
        this.sections = sections;
    }

    /**
     * Receives the taps on the offer rows.
     */
    public void setAppOperatorListener(ReconnectAppInfoItemView.AppOperatorListener listener) {
        appListener = listener;
    }

    /**
     * The header always counts, items only while expanded. A null item list counts as zero, so an
     * expanded section without items is a lone header.
     */
    private int rowsOf(OfferSection section) {
        return 1 + (section.isExpanded() && section.getItems() != null ? section.getItems().size() : 0);
    }

    @Override
    public int getItemCount() {
        // Example: section A expanded with 3 items gives 4 rows, section B collapsed gives 1, so
        // the count is 5.
        int count = 0;
        for (OfferSection s : sections) {
            count += rowsOf(s);
        }
        return count;
    }

    /**
     * Section of the row at position.
     */
    private OfferSection sectionAt(int position) {
        // Subtracts each section's row count until the position falls inside one. With A at 4 rows
        // and B at 1, position 4 becomes 0 on reaching B, so it is B's header. A position past the
        // last row returns null.
        for (OfferSection s : sections) {
            int rows = rowsOf(s);
            if (position < rows) {
                return s;
            }
            position -= rows;
        }
        return null;
    }

    /**
     * Index of the row inside its section: 0 is the header, 1.. are the offers.
     */
    private int indexInSection(int position) {
        // Same walk as sectionAt, returning the leftover offset instead. Position 2 in the example
        // above gives 2, which onBindViewHolder turns into item index 1 of A.
        for (OfferSection s : sections) {
            int rows = rowsOf(s);
            if (position < rows) {
                return position;
            }
            position -= rows;
        }
        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        return indexInSection(position) == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new HeaderHolder(mContext);
        }
        return new ItemHolder(mContext);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // sectionAt and indexInSection walk the sections the same way, so the section and the
        // offset they return always agree for the same expanded flags.
        OfferSection section = sectionAt(position);
        if (holder instanceof HeaderHolder) {
            ((HeaderHolder) holder).bind(section);
        } else {
            ((ItemHolder) holder).bind(section.getItems().get(indexInSection(position) - 1));
        }
    }

    /**
     * Converts dp to pixels for this adapter's context; the padding and margins built in code
     * below all go through it.
     */
    private int dp(float dp) {
        return DensityUtils.dip2px(mContext, dp);
    }

    /**
     * Header row built in code: the title takes all remaining width by weight 1, the arrow sits at
     * the end, and the whole row is the click target.
     */
    class HeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView titleText;
        private ImageView arrow;
        /**
         * Holders are reused, so onClick acts on whichever section was bound most recently; it
         * stays null until the first bind.
         */
        private OfferSection section;

        HeaderHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout root = (LinearLayout) itemView;
            root.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            root.setGravity(Gravity.CENTER_VERTICAL);
            root.setPadding(dp(12), dp(10), dp(12), dp(10));
            titleText = new TextView(context);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            titleText.setTextColor(context.getResources().getColor(R.color.text_dark));
            root.addView(titleText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            arrow = new ImageView(context);
            arrow.setImageResource(R.drawable.ic_more);
            root.addView(arrow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            root.setOnClickListener(this);
        }

        void bind(OfferSection s) {
            section = s;
            titleText.setText(s.getTitle());
            // The arrow points down while the section is open.
            arrow.setRotation(s.isExpanded() ? 90f : 0f);
        }

        @Override
        public void onClick(View v) {
            if (section != null) {
                section.setExpanded(!section.isExpanded());
                // The whole list is refreshed because a toggle adds or removes a variable number
                // of rows after this header, which shifts every later position.
                notifyDataSetChanged();
                StatisticsReporter.reportEvent1202(mContext);
            }
        }
    }

    /**
     * Offer row stacked vertically, app info above the timeline, with a 1dp bottom margin
     * separating consecutive rows.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        private ReconnectAppInfoItemView appInfoView;
        private TimelineItemView timelineView;

        ItemHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout root = (LinearLayout) itemView;
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            lp.bottomMargin = dp(1);
            root.setLayoutParams(lp);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundResource(R.drawable.reconnect_app_item_layout_bg);
            appInfoView = new ReconnectAppInfoItemView(context);
            root.addView(appInfoView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            timelineView = new TimelineItemView(context);
            timelineView.setGravity(Gravity.CENTER_HORIZONTAL);
            root.addView(timelineView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        void bind(ReconnectBean bean) {
            // The listener is applied again on every bind, so a listener set after rows exist
            // reaches them when they are next bound.
            appInfoView.setAppOperatorListner(appListener);
            appInfoView.setData(bean);
            timelineView.setData(bean);
        }
    }
}
