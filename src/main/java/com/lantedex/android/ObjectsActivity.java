/*
 * Sets the objects layout and binds its list, add and search views and its content, loading and
 * empty-state views through ButterKnife. It finishes the screen when back is tapped.
 */
package com.lantedex.android;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import butterknife.ButterKnife;

import com.lantedex.android.base.BaseActivity;
import com.smartlocalizav2.R;

/**
 * Named only by its binding: its views, bound, and back.
 */
public class ObjectsActivity extends BaseActivity {

    View back;
    ExpandableListView expandable_list;
    View add_device;
    View content_layout;
    View loading_layout;
    View nodata_layout;
    View search;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_objects);
        // Must follow setContentView so the ids resolve; back is null until this call.
        ButterKnife.bind(this);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
