/*
 * Shows the object editor layout with its title, expandable list and save control bound. Only back
 * is wired, and it finishes the screen, so nothing is saved from here.
 */
package com.lantedex.android;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lantedex.android.base.BaseActivity;
import com.smartlocalizav2.R;

/**
 * Named only by its binding: its views, bound, and back.
 */
public class EditObjectActivity extends BaseActivity {

    View back;
    TextView action_bar_title;
    ExpandableListView expandable_list;
    View saveChanges;
    View content_layout;
    View loading_layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_object);
        // Must come after setContentView; back is dereferenced on the next statement.
        ButterKnife.bind(this);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
