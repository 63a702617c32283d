/*
 * Feeds a schedule grid shown in an ExcelPanel, with day titles across the top, time labels down
 * the left and Item cells in the body. It turns taps on headers and cells into callbacks on a
 * SchedulesContract.AdapterView. Each bind stores a ScheduleItem tag with a type and position on
 * the cell's container, and one shared onClick reads that tag back to choose the callback. The
 * adapter holds no toggle logic. The listener changes the data and calls notifyDataSetChanged,
 * which rebinds the cells with fresh colours.
 */
package com.lantedex.android.tools.alert_data.schedules;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.zhouchaoyuan.excelpanel.BaseExcelPanelAdapter;

import com.lantedex.android.tools.alert_data.model.add_alert.Item;
import com.lantedex.android.tools.alert_data.schedules.constants.ScheduleType;
import com.lantedex.android.tools.alert_data.schedules.model.ScheduleItem;
import com.smartlocalizav2.R;

/**
 * The type parameters are the top title, the left title and the body cell type, which come back
 * through getTopItem, getLeftItem and getMajorItem.
 */
public class SchedulesAdapter extends BaseExcelPanelAdapter<String, String, Item> implements View.OnClickListener {
    private static final String TAG = SchedulesAdapter.class.getSimpleName();
    /**
     * Kept for the colour lookup when binding cells and for creating the blank corner view.
     */
    private Context mContext;
    /**
     * Receives tap callbacks; when it is null, onClick only logs an error.
     */
    private SchedulesContract.AdapterView mListener;

    public SchedulesAdapter(Context context, SchedulesContract.AdapterView listener) {
        super(context);
        mContext = context;
        mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateCellViewHolder(ViewGroup parent, int viewType) {
        return new CellViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cell, parent, false));
    }

    /**
     * Every bound cell gets a ScheduleItem tag of type NORMAL holding its row and column, which
     * onClick reads back to report which cell was tapped.
     */
    @Override
    public void onBindCellViewHolder(RecyclerView.ViewHolder viewHolder, int vItemPosition, int hItemPosition) {
        Item item = getMajorItem(vItemPosition, hItemPosition);
        if (viewHolder != null && viewHolder instanceof CellViewHolder) {
            if (item != null) {
                CellViewHolder cellViewHolder = (CellViewHolder) viewHolder;

                ScheduleItem scheduleItem = new ScheduleItem();
                scheduleItem.setType(ScheduleType.NORMAL);
                scheduleItem.setRow(vItemPosition);
                scheduleItem.setColumn(hItemPosition);

                cellViewHolder.rlItemContainer.setTag(scheduleItem);
                // This adapter is the listener for every cell, so the tag is the only thing that
                // tells cells apart when tapped.
                cellViewHolder.rlItemContainer.setOnClickListener(this);
                // The colour is set on every bind, because recycled views keep their last colour:
                // an active item gets _primary and an inactive one material_grey100.
                cellViewHolder.rlItemContainer.setBackgroundColor(ContextCompat.getColor(mContext, item.getActive() ? R.color._primary : R.color.material_grey100));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateTopViewHolder(ViewGroup parent, int viewType) {
        return new TopCellViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_top_cell, parent, false));
    }

    /**
     * Top headers are tagged with type TOP and column -1; the position is stored as the row because
     * onClick passes it as the day index.
     */
    @Override
    public void onBindTopViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        String topItem = getTopItem(position);
        if (viewHolder != null && viewHolder instanceof TopCellViewHolder) {
            if (topItem != null) {
                TopCellViewHolder topCellViewHolder = (TopCellViewHolder) viewHolder;

                ScheduleItem scheduleItem = new ScheduleItem();
                scheduleItem.setType(ScheduleType.TOP);
                scheduleItem.setRow(position);
                scheduleItem.setColumn(-1);

                // Only the first character of the title is shown, so a title "Monday" would
                // display "M". A title must be non-empty, or charAt(0) throws.
                topCellViewHolder.bWeekDay.setText(String.valueOf(topItem.charAt(0)));

                // The listener goes on the container because onClick acts only on views with the
                // id relativeLayout_item_container.
                topCellViewHolder.rlItemContainer.setTag(scheduleItem);
                topCellViewHolder.rlItemContainer.setOnClickListener(this);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateLeftViewHolder(ViewGroup parent, int viewType) {
        return new LeftCellViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_left_cell, parent, false));
    }

    /**
     * Left headers are tagged with type LEFT but get no click listener, and onClick has no case for
     * LEFT, so time labels never toggle anything.
     */
    @Override
    public void onBindLeftViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        String leftItem = getLeftItem(position);
        if (viewHolder != null && viewHolder instanceof LeftCellViewHolder) {
            if (leftItem != null) {
                LeftCellViewHolder leftCellViewHolder = (LeftCellViewHolder) viewHolder;

                ScheduleItem scheduleItem = new ScheduleItem();
                scheduleItem.setType(ScheduleType.LEFT);
                scheduleItem.setRow(position);
                scheduleItem.setColumn(-1);

                leftCellViewHolder.rlItemContainer.setTag(scheduleItem);

                leftCellViewHolder.tvTime.setText(String.valueOf(leftItem));
            }
        }
    }

    @Override
    public View onCreateTopLeftView() {
        // The corner above the left column and left of the top row is a plain empty View with no
        // tag or listener.
        return new View(mContext);
    }

    @Override
    public void onClick(View v) {
        // Filters on the container id that all three cell layouts share; any other view passed
        // here is ignored.
        if (v.getId() == R.id.relativeLayout_item_container) {
            // The cast relies on every bind path setting a ScheduleItem tag before attaching this
            // listener.
            ScheduleItem item = (ScheduleItem) v.getTag();
            Log.d(TAG, "onClick: type=" + item.getType() + ",  row=" + item.getRow() + ", column=" + item.getColumn());
            if (mListener != null) {
                // For TOP the row field holds the index of the tapped header. For NORMAL, row and
                // column are the body position, so a tap at row 3, column 5 calls onItemToggled(3,
                // 5). Any other type produces no callback.
                switch (item.getType()) {
                    case ScheduleType.TOP:
                        mListener.onTopItemToggled(item.getRow());
                        break;
                    case ScheduleType.NORMAL:
                        mListener.onItemToggled(item.getRow(), item.getColumn());
                        break;
                }
            } else {
                Log.e(TAG, "onClick: mListener == null");
            }
        }
    }

    static class CellViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rlItemContainer;
        private TextView tvTime;

        public CellViewHolder(View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.textView_time);
            rlItemContainer = itemView.findViewById(R.id.relativeLayout_item_container);
        }

    }

    /**
     * Caches the container, which takes the click listener, and the button that shows the day's
     * first character.
     */
    static class TopCellViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rlItemContainer;
        private Button bWeekDay;

        public TopCellViewHolder(View itemView) {
            super(itemView);
            bWeekDay = itemView.findViewById(R.id.button_week_day);
            rlItemContainer = itemView.findViewById(R.id.relativeLayout_item_container);
        }

    }

    /**
     * Caches the container and the text view that shows the time label.
     */
    static class LeftCellViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rlItemContainer;
        private TextView tvTime;

        public LeftCellViewHolder(View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.textView_time);
            rlItemContainer = itemView.findViewById(R.id.relativeLayout_item_container);
        }

    }

}
