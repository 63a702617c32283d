/*
 * Builds a list of tool screens at creation and starts the one that is tapped. Titles and their
 * intents are collected in two parallel lists through add. The ListView shows the titles, and a
 * tap uses the row position to pick the intent; back finishes the activity.
 */
package com.lantedex.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.lantedex.android.Tasks.TasksActivity;
import com.lantedex.android.base.BaseActivity;
import com.lantedex.android.constants.CustomFeatures;
import com.smartlocalizav2.R;

import java.util.ArrayList;

/**
 * The dashboard's "Tools": lists the tool screens that nothing else opens and opens the one picked.
 */
public class ToolsActivity extends BaseActivity {

    View back;
    ListView listview;

    /**
     * Parallel to screens: the title at index i labels the intent at index i, which add keeps true
     * by appending to both lists.
     */
    private final ArrayList<String> titles = new ArrayList<>();
    private final ArrayList<Intent> screens = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tools);
        ButterKnife.bind(this);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        add(R.string.tools_reports, new Intent(this, ReportsActivity.class));
        add(R.string.tools_sms_commands, new Intent(this, SmsSendActivity.class));
        // Skipping add drops the title and the intent together, so later rows keep matching
        // positions; with HIDE_TASKS set, the drivers row moves from position 3 to position 2.
        if (!CustomFeatures.HIDE_TASKS)
            add(R.string.tools_tasks, new Intent(this, TasksActivity.class));
        add(R.string.tools_drivers, new Intent(this, AddDriverActivity.class));
        add(R.string.tools_sms_templates, new Intent(this, InputSmsTemplateActivity.class));
        add(R.string.tools_gprs_templates, new Intent(this, InputGprsTemplateActivity.class));

        listview.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is an index into titles, and so also an index into screens.
                startActivity(screens.get(position));
            }
        });
    }

    private void add(int titleResId, Intent screen) {
        titles.add(getString(titleResId));
        screens.add(screen);
    }
}
