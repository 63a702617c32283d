/*
 * Shows the add-geofence layout with its form, map panel and zoom controls bound. Only back is
 * wired, and it finishes the screen without saving anything.
 */
package com.lantedex.android;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.lantedex.android.base.BaseActivity;
import com.smartlocalizav2.R;

/**
 * Named only by its binding: its views, bound, and back.
 */
public class AddGeofenceActivity extends BaseActivity {

    View back;
    View addGeofence;
    EditText name;
    EditText bgcolor;
    View drawPolygon;
    View setData;
    View dataLayout;
    View mapLayout;
    View zoom_in;
    View zoom_out;
    View loading_layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_geofence);
        // Must run after setContentView; back is used immediately afterwards.
        ButterKnife.bind(this);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
