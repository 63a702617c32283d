/*
 * Shows the add-marker layout, binding the icon grid, form fields, map view and zoom controls.
 * Only back is wired, and it finishes the screen; the map and other views get no setup here.
 */
package com.lantedex.android;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.lantedex.android.base.BaseActivity;
import com.smartlocalizav2.R;

import org.osmdroid.views.MapView;

/**
 * Named only by its binding: its views, bound, and back.
 */
public class AddPOIMarkerActivity extends BaseActivity {

    View back;
    View addMarker;
    GridView icons_list;
    EditText name;
    EditText description;
    View setLocation;
    View setData;
    View dataLayout;
    View mapLayout;
    MapView map;
    View zoom_in;
    View zoom_out;
    View loading_layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_poi_marker);
        // Must follow setContentView so that back is bound before the listener below is attached.
        ButterKnife.bind(this);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
