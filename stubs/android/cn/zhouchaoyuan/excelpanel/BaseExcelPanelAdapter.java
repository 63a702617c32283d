// Stand-in for the ExcelPanel library (cn.zhouchaoyuan.excelpanel), which is not served here:
// written from this app's calls.
package cn.zhouchaoyuan.excelpanel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Data and views of an ExcelPanel: top headers of type T (one per column), left headers of type L
 * (one per row) and cells of type M (major data, one list per row). Subclasses create and bind
 * the holders; the panel lays them out as a grid.
 *
 * @param <T> top header item
 * @param <L> left header item
 * @param <M> cell item
 */
public abstract class BaseExcelPanelAdapter<T, L, M> {

    private List<T> mTopData;
    private List<L> mLeftData;
    private List<List<M>> mMajorData;
    private boolean mHeaderEnabled;
    private boolean mFooterEnabled;
    private ExcelPanel mPanel;

    /** The panel builds its views with its own context; the adapter keeps none. */
    public BaseExcelPanelAdapter(Context context) {
    }

    public abstract RecyclerView.ViewHolder onCreateCellViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindCellViewHolder(RecyclerView.ViewHolder holder, int verticalPosition, int horizontalPosition);

    public abstract RecyclerView.ViewHolder onCreateTopViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindTopViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract RecyclerView.ViewHolder onCreateLeftViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindLeftViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract View onCreateTopLeftView();

    /** Replaces all data and redraws the panel. */
    public void setAllData(List<L> leftData, List<T> topData, List<List<M>> majorData) {
        mLeftData = leftData;
        mTopData = topData;
        mMajorData = majorData;
        notifyDataSetChanged();
    }

    public T getTopItem(int position) {
        return mTopData != null && position >= 0 && position < mTopData.size() ? mTopData.get(position) : null;
    }

    public L getLeftItem(int position) {
        return mLeftData != null && position >= 0 && position < mLeftData.size() ? mLeftData.get(position) : null;
    }

    public M getMajorItem(int verticalPosition, int horizontalPosition) {
        if (mMajorData == null || verticalPosition < 0 || verticalPosition >= mMajorData.size()) {
            return null;
        }
        List<M> row = mMajorData.get(verticalPosition);
        return row != null && horizontalPosition >= 0 && horizontalPosition < row.size() ? row.get(horizontalPosition) : null;
    }

    /** Scrolling back to the panel's start then asks the listener for earlier data (onLoadHistory). */
    public void enableHeader() {
        mHeaderEnabled = true;
    }

    /** Scrolling to the panel's end then asks the listener for more data (onLoadMore). */
    public void enableFooter() {
        mFooterEnabled = true;
    }

    /** Binds every view again, or rebuilds the grid when the number of rows or columns changed. */
    public void notifyDataSetChanged() {
        if (mPanel != null) {
            mPanel.onDataChanged();
        }
    }

    int getTopCount() {
        return mTopData != null ? mTopData.size() : 0;
    }

    int getLeftCount() {
        return mLeftData != null ? mLeftData.size() : 0;
    }

    boolean isHeaderEnabled() {
        return mHeaderEnabled;
    }

    boolean isFooterEnabled() {
        return mFooterEnabled;
    }

    void setPanel(ExcelPanel panel) {
        mPanel = panel;
    }
}
