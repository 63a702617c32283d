// Stand-in for the ExcelPanel library (cn.zhouchaoyuan.excelpanel), which is not served here:
// written from this app's calls.
package cn.zhouchaoyuan.excelpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid built from a BaseExcelPanelAdapter: the first row holds the top-left view and the top
 * headers, each further row a left header and that row's cells. The table lines columns up and
 * scrolls both ways. Scrolling to the right end or back to the left end calls the load-more
 * listener when the adapter enabled its footer or header.
 */
public class ExcelPanel extends FrameLayout {

    public interface OnLoadMoreListener {
        void onLoadMore();

        void onLoadHistory();
    }

    private final TableLayout mTable;
    private BaseExcelPanelAdapter<?, ?, ?> mAdapter;
    private OnLoadMoreListener mLoadMoreListener;
    private final List<RecyclerView.ViewHolder> mTopHolders = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> mLeftHolders = new ArrayList<>();
    private final List<List<RecyclerView.ViewHolder>> mCellHolders = new ArrayList<>();
    private boolean mBuilt;

    public ExcelPanel(Context context) {
        this(context, null);
    }

    public ExcelPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTable = new TableLayout(context);
        HorizontalScrollView horizontal = new HorizontalScrollView(context) {
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                onHorizontalScroll(this, l, oldl);
            }
        };
        horizontal.addView(mTable);
        ScrollView vertical = new ScrollView(context);
        vertical.addView(horizontal);
        addView(vertical, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setAdapter(BaseExcelPanelAdapter<?, ?, ?> adapter) {
        if (mAdapter != null) {
            mAdapter.setPanel(null);
        }
        mAdapter = adapter;
        mBuilt = false;
        if (adapter != null) {
            adapter.setPanel(this);
        }
        onDataChanged();
    }

    void onDataChanged() {
        if (mAdapter == null) {
            mTable.removeAllViews();
            return;
        }
        if (!mBuilt || mTopHolders.size() != mAdapter.getTopCount() || mLeftHolders.size() != mAdapter.getLeftCount()) {
            build();
        }
        bind();
    }

    /**
     * Creates a holder for every header and cell at once and keeps them all, whereas the library
     * lays these out in RecyclerViews that create and recycle holders as rows and columns scroll
     * into view.
     */
    private void build() {
        mTable.removeAllViews();
        mTopHolders.clear();
        mLeftHolders.clear();
        mCellHolders.clear();
        int columns = mAdapter.getTopCount();
        int rows = mAdapter.getLeftCount();

        TableRow top = new TableRow(getContext());
        top.addView(mAdapter.onCreateTopLeftView());
        for (int column = 0; column < columns; column++) {
            RecyclerView.ViewHolder holder = mAdapter.onCreateTopViewHolder(top, 0);
            top.addView(holder.itemView);
            mTopHolders.add(holder);
        }
        mTable.addView(top);

        for (int row = 0; row < rows; row++) {
            TableRow tableRow = new TableRow(getContext());
            RecyclerView.ViewHolder left = mAdapter.onCreateLeftViewHolder(tableRow, 0);
            tableRow.addView(left.itemView);
            mLeftHolders.add(left);
            List<RecyclerView.ViewHolder> cells = new ArrayList<>();
            for (int column = 0; column < columns; column++) {
                RecyclerView.ViewHolder cell = mAdapter.onCreateCellViewHolder(tableRow, 0);
                tableRow.addView(cell.itemView);
                cells.add(cell);
            }
            mCellHolders.add(cells);
            mTable.addView(tableRow);
        }
        mBuilt = true;
    }

    private void bind() {
        for (int column = 0; column < mTopHolders.size(); column++) {
            mAdapter.onBindTopViewHolder(mTopHolders.get(column), column);
        }
        for (int row = 0; row < mLeftHolders.size(); row++) {
            mAdapter.onBindLeftViewHolder(mLeftHolders.get(row), row);
            List<RecyclerView.ViewHolder> cells = mCellHolders.get(row);
            for (int column = 0; column < cells.size(); column++) {
                mAdapter.onBindCellViewHolder(cells.get(column), row, column);
            }
        }
    }

    private void onHorizontalScroll(HorizontalScrollView view, int scrollX, int oldScrollX) {
        if (mLoadMoreListener == null || mAdapter == null || scrollX == oldScrollX) {
            return;
        }
        int end = mTable.getWidth() - view.getWidth();
        if (scrollX >= end && oldScrollX < end && mAdapter.isFooterEnabled()) {
            mLoadMoreListener.onLoadMore();
        } else if (scrollX <= 0 && oldScrollX > 0 && mAdapter.isHeaderEnabled()) {
            mLoadMoreListener.onLoadHistory();
        }
    }
}
