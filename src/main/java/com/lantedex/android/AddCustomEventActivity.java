/*
 * Shows the custom event form. Only the back control is wired, and it closes the screen. The
 * remaining fields are bound here but get no listeners or data in this class.
 */
package com.lantedex.android;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import butterknife.ButterKnife;

import com.lantedex.android.base.BaseActivity;
import com.smartlocalizav2.R;

/**
 * Named only by its binding: its views, bound, and back.
 */
public class AddCustomEventActivity extends BaseActivity {

    View back;
    CheckBox showAlways;
    Spinner protocol;
    EditText message;
    View addCustomEvent;
    View contentLayout;
    ListView list;
    EditText paramName;
    Spinner comparison;
    EditText paramValue;
    View addCondition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_custom_event);
        // Binding must follow setContentView so lookups find this layout's views, and back is
        // dereferenced right after it.
        ButterKnife.bind(this);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
