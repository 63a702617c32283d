/*
 * Inflates activity_show_point and keeps its coordinate inputs, zoom controls and osmdroid MapView
 * as fields. In onCreate, only the back view is given a listener, and it finishes the activity.
 */
package com.lantedex.android;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.lantedex.android.base.BaseActivity;
import com.smartlocalizav2.R;

import org.osmdroid.views.MapView;

/**
 * Named only by its binding: its views, bound, and back.
 */
public class ShowPointActivity extends BaseActivity {

    View back;
    EditText latitude;
    EditText longitude;
    View showPoint;
    View zoom_in;
    View zoom_out;
    MapView map;
    View mapLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_point);
        ButterKnife.bind(this);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
