/*
 * Sets the history item details layout, binds its views through ButterKnife, and finishes the
 * screen when the back view is tapped.
 */
package com.lantedex.android;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.lantedex.android.base.BaseActivity;
import com.smartlocalizav2.R;

/**
 * Named only by its binding: its views, bound, and back.
 */
public class HistoryItemDetailsActivity extends BaseActivity {

    View back;
    ListView listview;
    Button bottomButton;
    View map_layout;
    View zoom_in;
    View zoom_out;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_item_details);
        // Binding must come after setContentView, because the views are looked up in the layout
        // just set; back is null before this call.
        ButterKnife.bind(this);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
