// Stand-in for MPAndroidChart (v2 API), which is not served here: written from this app's calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * Draws the data sets of a LineData as lines over a grid: x indexes are spread over the width,
 * values over the height (range from the left axis). Zoom and drag move a view onto the plot;
 * a tap highlights the nearest x index and shows the marker view there.
 */
public class LineChart extends View {

    private static final float ZOOM_STEP = 1.4f;

    private LineData mData;
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    private MarkerView mMarkerView;
    private Highlight mHighlight;
    /**
     * Empty by default, so no description is drawn until one is set; MPAndroidChart v2 starts with
     * the text "Description" at the bottom right.
     */
    private String mDescription = "";
    private int mGridBackgroundColor = 0xFFF0F0F0;
    private boolean mDrawGridBackground = true;
    private boolean mTouchEnabled = true;
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mPinchZoom = false;
    private boolean mHighlightPerTapEnabled = true;

    // The view onto the plot: zoom >= 1 and a pan in pixels that keeps the plot filling the area.
    private float mZoomX = 1f;
    private float mZoomY = 1f;
    private float mPanX = 0f;
    private float mPanY = 0f;

    private final RectF mContent = new RectF();
    private float mYMin;
    private float mYMax;
    private int mXMax;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private final ScaleGestureDetector mScaleDetector;
    private final int mTouchSlop;
    private float mLastX;
    private float mLastY;
    private boolean mMoved;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mTextPaint.setTextSize(10 * mDensity);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float sx = detector.getScaleFactor();
                float sy = sx;
                if (!mPinchZoom && detector.getPreviousSpanX() > 0 && detector.getPreviousSpanY() > 0) {
                    sx = detector.getCurrentSpanX() / detector.getPreviousSpanX();
                    sy = detector.getCurrentSpanY() / detector.getPreviousSpanY();
                }
                zoomAt(sx, sy, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setData(LineData data) {
        mData = data;
        mHighlight = null;
        invalidate();
    }

    public LineData getData() {
        return mData;
    }

    /** Removes the data; the chart draws nothing until new data is set. */
    public void clear() {
        mData = null;
        mHighlight = null;
        invalidate();
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    /** Drawn at the bottom right; an empty text draws none. */
    public void setDescription(String description) {
        mDescription = description;
        invalidate();
    }

    public void setGridBackgroundColor(int color) {
        mGridBackgroundColor = color;
        invalidate();
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    /** With pinch zoom both axes scale together; without it each follows the fingers' spread. */
    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTapEnabled = enabled;
    }

    public void setMarkerView(MarkerView markerView) {
        mMarkerView = markerView;
    }

    public void zoomIn() {
        zoomAt(ZOOM_STEP, ZOOM_STEP, mContent.centerX(), mContent.centerY());
    }

    public void zoomOut() {
        // Scales by 1/1.4, about 0.714, per call; MPAndroidChart's zoomOut scales by 0.7 instead.
        zoomAt(1 / ZOOM_STEP, 1 / ZOOM_STEP, mContent.centerX(), mContent.centerY());
    }

    /** Back to the whole data: no zoom, no pan. */
    public void fitScreen() {
        mZoomX = 1f;
        mZoomY = 1f;
        mPanX = 0f;
        mPanY = 0f;
        invalidate();
    }

    private void zoomAt(float sx, float sy, float focusX, float focusY) {
        float zoomX = Math.max(1f, mZoomX * sx);
        float zoomY = Math.max(1f, mZoomY * sy);
        // Keep the plot point under the focus where it is.
        mPanX = focusX - mContent.left - (focusX - mContent.left - mPanX) * zoomX / mZoomX;
        mPanY = focusY - mContent.bottom - (focusY - mContent.bottom - mPanY) * zoomY / mZoomY;
        mZoomX = zoomX;
        mZoomY = zoomY;
        panBy(0, 0);
    }

    private void panBy(float dx, float dy) {
        mPanX += dx;
        mPanY += dy;
        clampPan();
        invalidate();
    }

    private void clampPan() {
        mPanX = Math.min(0f, Math.max(mContent.width() * (1 - mZoomX), mPanX));
        mPanY = Math.max(0f, Math.min(mContent.height() * (mZoomY - 1), mPanY));
    }

    private float toPixelX(float xIndex) {
        return mContent.left + xIndex / mXMax * mContent.width() * mZoomX + mPanX;
    }

    private float toPixelY(float value) {
        return mContent.bottom - (value - mYMin) / (mYMax - mYMin) * mContent.height() * mZoomY + mPanY;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) {
            return super.onTouchEvent(event);
        }
        if (mScaleEnabled) {
            mScaleDetector.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = x;
                mLastY = y;
                mMoved = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mMoved = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1 && !mScaleDetector.isInProgress()
                        && (mMoved || Math.hypot(x - mLastX, y - mLastY) > mTouchSlop)) {
                    mMoved = true;
                    if (mDragEnabled) {
                        panBy(x - mLastX, y - mLastY);
                    }
                    mLastX = x;
                    mLastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!mMoved && mHighlightPerTapEnabled) {
                    highlightAt(x);
                }
                break;
        }
        if (mMoved) {
            // A drag or pinch is no click: end the view's own click tracking.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        } else {
            super.onTouchEvent(event);
        }
        return true;
    }

    /** Highlights the first data set's entry at the x index nearest to x; tapping it again clears it. */
    private void highlightAt(float x) {
        int xIndex = Math.round((x - mContent.left - mPanX) / (mContent.width() * mZoomX) * mXMax);
        Highlight found = null;
        List<ILineDataSet> sets = mData.getDataSets();
        // Ignores the tap's y and takes the first set with an entry at that index; MPAndroidChart
        // picks the set whose value at that index is closest to the touched point.
        for (int s = 0; s < sets.size() && found == null; s++) {
            if (entryAt(sets.get(s), xIndex) != null) {
                found = new Highlight(xIndex, s);
            }
        }
        if (found != null && mHighlight != null && mHighlight.getXIndex() == found.getXIndex()
                && mHighlight.getDataSetIndex() == found.getDataSetIndex()) {
            found = null;
        }
        mHighlight = found;
        invalidate();
    }

    private static Entry entryAt(ILineDataSet set, int xIndex) {
        for (int i = 0; i < set.getEntryCount(); i++) {
            if (set.getEntryForIndex(i).getXIndex() == xIndex) {
                return set.getEntryForIndex(i);
            }
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float pad = 8 * mDensity;
        float textHeight = mTextPaint.getTextSize();
        mContent.set(pad, pad, getWidth() - pad, getHeight() - pad);
        // With no data this stub draws nothing; MPAndroidChart draws its no-data text in the
        // middle of the view instead.
        if (mData == null) {
            return;
        }
        List<String> xVals = mData.getXVals();
        List<ILineDataSet> sets = mData.getDataSets();

        // Ranges: x over the labels (or the largest x index), y over all values.
        mXMax = Math.max(1, xVals.size() - 1);
        float dataMin = Float.MAX_VALUE;
        float dataMax = -Float.MAX_VALUE;
        for (ILineDataSet set : sets) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                dataMin = Math.min(dataMin, e.getVal());
                dataMax = Math.max(dataMax, e.getVal());
                mXMax = Math.max(mXMax, e.getXIndex());
            }
        }
        if (dataMin > dataMax) {
            dataMin = 0f;
            dataMax = 1f;
        }
        mYMin = mAxisLeft.getAxisMinimum(dataMin);
        // The top of the range is the largest value itself; MPAndroidChart's YAxis by default
        // leaves 10 percent of the range as space above it.
        mYMax = Math.max(dataMax, mYMin);
        if (mYMax == mYMin) {
            mYMax = mYMin + 1;
        }
        List<Float> yLabels = mAxisLeft.getLabelValues(mYMin, mYMax);

        // Room for the axis labels, the legend and the description around the plot.
        float yLabelWidth = 0;
        for (Float v : yLabels) {
            yLabelWidth = Math.max(yLabelWidth, mTextPaint.measureText(mAxisLeft.getFormattedLabel(v)));
        }
        if (mAxisLeft.isEnabled()) {
            mContent.left += yLabelWidth + pad / 2;
        }
        if (mAxisRight.isEnabled()) {
            mContent.right -= yLabelWidth + pad / 2;
        }
        if (mXAxis.isEnabled()) {
            if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                mContent.bottom -= textHeight + pad / 2;
            } else {
                mContent.top += textHeight + pad / 2;
            }
        }
        if ((mLegend.isEnabled() && !sets.isEmpty()) || (mDescription != null && !mDescription.isEmpty())) {
            mContent.bottom -= textHeight + pad / 2;
        }
        if (mContent.width() <= 0 || mContent.height() <= 0) {
            return;
        }
        clampPan();

        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mGridBackgroundColor);
            canvas.drawRect(mContent, mPaint);
        }
        drawYAxes(canvas, yLabels, pad);
        drawXAxis(canvas, xVals, pad);

        canvas.save();
        canvas.clipRect(mContent);
        for (ILineDataSet set : sets) {
            drawDataSet(canvas, set);
        }
        canvas.restore();

        drawLegendAndDescription(canvas, sets, pad);
        drawMarker(canvas, sets);
    }

    private void drawYAxes(Canvas canvas, List<Float> yLabels, float pad) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mDensity);
        for (Float v : yLabels) {
            float y = toPixelY(v);
            if (y < mContent.top - 1 || y > mContent.bottom + 1) {
                continue;
            }
            if (mAxisLeft.isEnabled()) {
                mPaint.setColor(mAxisLeft.getGridColor());
                canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
                mTextPaint.setColor(mAxisLeft.getTextColor());
                mTextPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(mAxisLeft.getFormattedLabel(v), mContent.left - pad / 2, y + mTextPaint.getTextSize() / 3, mTextPaint);
            }
            // The right axis reuses the left axis's range, label values and label width, so its
            // own setStartAtZero, setAxisMinValue and setLabelCount change nothing; in
            // MPAndroidChart each axis works out its own range and labels.
            if (mAxisRight.isEnabled()) {
                mPaint.setColor(mAxisRight.getGridColor());
                canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
                mTextPaint.setColor(mAxisRight.getTextColor());
                mTextPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(mAxisRight.getFormattedLabel(v), mContent.right + pad / 2, y + mTextPaint.getTextSize() / 3, mTextPaint);
            }
        }
    }

    private void drawXAxis(Canvas canvas, List<String> xVals, float pad) {
        if (!mXAxis.isEnabled() || xVals.isEmpty()) {
            return;
        }
        // Every step-th label, so that labels do not overlap.
        float widest = 0;
        for (String label : xVals) {
            widest = Math.max(widest, mTextPaint.measureText(label));
        }
        float perIndex = mContent.width() * mZoomX / mXMax;
        int step = Math.max(1, (int) Math.ceil((widest + pad) / perIndex));
        float textY = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                ? mContent.bottom + pad / 2 + mTextPaint.getTextSize() : mContent.top - pad / 2;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mDensity);
        mPaint.setColor(mXAxis.getGridColor());
        mTextPaint.setColor(mXAxis.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < xVals.size(); i += step) {
            float x = toPixelX(i);
            if (x < mContent.left - 1 || x > mContent.right + 1) {
                continue;
            }
            canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
            canvas.drawText(xVals.get(i), x, textY, mTextPaint);
        }
    }

    private void drawDataSet(Canvas canvas, ILineDataSet set) {
        if (set.getEntryCount() == 0) {
            return;
        }
        Path line = new Path();
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (i == 0) {
                line.moveTo(toPixelX(e.getXIndex()), toPixelY(e.getVal()));
            } else {
                line.lineTo(toPixelX(e.getXIndex()), toPixelY(e.getVal()));
            }
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(line);
            float base = toPixelY(mYMin);
            fill.lineTo(toPixelX(set.getEntryForIndex(set.getEntryCount() - 1).getXIndex()), base);
            fill.lineTo(toPixelX(set.getEntryForIndex(0).getXIndex()), base);
            fill.close();
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(set.getFillColor());
            mPaint.setAlpha(set.getFillAlpha());
            canvas.drawPath(fill, mPaint);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(set.getColor());
        mPaint.setStrokeWidth(set.getLineWidth() * mDensity);
        canvas.drawPath(line, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setColor(set.getColor());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            float x = toPixelX(e.getXIndex());
            float y = toPixelY(e.getVal());
            if (set.isDrawCirclesEnabled()) {
                canvas.drawCircle(x, y, 3 * mDensity, mPaint);
            }
            if (set.isDrawValuesEnabled()) {
                canvas.drawText(String.valueOf(e.getVal()), x, y - 5 * mDensity, mTextPaint);
            }
        }
    }

    private void drawLegendAndDescription(Canvas canvas, List<ILineDataSet> sets, float pad) {
        float textSize = mTextPaint.getTextSize();
        float baseline = getHeight() - pad;
        if (mLegend.isEnabled()) {
            float x = pad;
            mPaint.setStyle(Paint.Style.FILL);
            mTextPaint.setColor(mLegend.getTextColor());
            mTextPaint.setTextAlign(Paint.Align.LEFT);
            for (ILineDataSet set : sets) {
                mPaint.setColor(set.getColor());
                canvas.drawRect(x, baseline - textSize * 0.8f, x + textSize * 0.8f, baseline, mPaint);
                x += textSize * 0.8f + pad / 2;
                String label = set.getLabel() != null ? set.getLabel() : "";
                canvas.drawText(label, x, baseline, mTextPaint);
                x += mTextPaint.measureText(label) + pad;
            }
        }
        if (mDescription != null && !mDescription.isEmpty()) {
            mTextPaint.setColor(0xFF000000);
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription, getWidth() - pad, baseline, mTextPaint);
        }
    }

    private void drawMarker(Canvas canvas, List<ILineDataSet> sets) {
        if (mMarkerView == null || mHighlight == null || mHighlight.getDataSetIndex() >= sets.size()) {
            return;
        }
        Entry e = entryAt(sets.get(mHighlight.getDataSetIndex()), mHighlight.getXIndex());
        if (e == null) {
            return;
        }
        float x = toPixelX(e.getXIndex());
        float y = toPixelY(e.getVal());
        mMarkerView.refreshContent(e, mHighlight);
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mMarkerView.measure(unspecified, unspecified);
        mMarkerView.layout(0, 0, mMarkerView.getMeasuredWidth(), mMarkerView.getMeasuredHeight());
        canvas.save();
        canvas.translate(x + mMarkerView.getXOffset(x), y + mMarkerView.getYOffset(y));
        mMarkerView.draw(canvas);
        canvas.restore();
    }
}
