/*
 * Inflates activity_view_history_chart and keeps its LineChart and back view as fields. Only back
 * is wired, and it finishes the activity.
 */
package com.lantedex.android;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.lantedex.android.base.BaseActivity;
import com.smartlocalizav2.R;

import com.github.mikephil.charting.charts.LineChart;

/**
 * Named only by its binding: its views, bound, and back.
 */
public class ViewHistoryChartActivity extends BaseActivity {

    View back;
    LineChart chart;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_history_chart);
        ButterKnife.bind(this);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
