/*
 * Lets the user pick an app language and a country from a two-group expandable list: group 0 lists
 * LANGUAGES and group 1 lists COUNTRIES. The picks live in the language and country fields, which
 * are loaded from LanguageHelper at start. A child tap overwrites one field and refreshes the
 * adapter, which reads both fields directly to draw the group summaries and the check marks. Save
 * hands both values to MainApplication.onLanguageChanged and closes the screen; back closes it and
 * drops any unsaved pick.
 */
package com.lantedex.android;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lantedex.android.base.BaseActivity;
import com.lantedex.android.utils.LanguageHelper;
import com.lantedex.android.utils.MainApplication;
import com.smartlocalizav2.R;

import java.util.Locale;

/**
 * The dashboard's "Setup": the language and the country the app uses. Save stores them; every
 * screen opened after that shows them (BaseActivity applies them).
 */
public class SetupActivity extends BaseActivity {

    // The languages and countries that have a flag (LanguageHelper.getCountryFlagResourceId);
    // "" is no country.
    private static final String[] LANGUAGES = {"en", "pt", "es", "de", "fr", "ar", "fa", "az"};
    /**
     * Row order in the list is array order: child position i of group 1 is COUNTRIES[i], so index
     * 0 is the no-country row.
     */
    private static final String[] COUNTRIES = {"", "BR", "PT", "US", "GB", "ES", "MX", "DO", "DE", "AT", "FR", "NZ", "AZ"};

    View back;
    ExpandableListView expandable_list;
    View saveChanges;
    View content_layout;
    View loading_layout;

    // "-" is not chosen.
    private String language;
    private String country;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);
        ButterKnife.bind(this);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // These are read before the adapter is attached, so the first draw already shows and
        // checks the stored picks.
        language = LanguageHelper.getUserLanguage(this);
        country = LanguageHelper.getUserCountry(this);

        final SettingsAdapter adapter = new SettingsAdapter();
        expandable_list.setAdapter(adapter);
        expandable_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Group 0 is the language group and any other position is the country group.
                // childPosition indexes the same array that getChild reads, so the stored code is
                // the one shown on the tapped row.
                if (groupPosition == 0)
                    language = LANGUAGES[childPosition];
                else
                    country = COUNTRIES[childPosition];
                // Redraws both the group summary and the check marks, since both are derived from
                // the fields on every bind.
                adapter.notifyDataSetChanged();
                return true;
            }
        });

        saveChanges.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the fields as they stand, so pressing Save without a tap passes back the
                // values loaded in onCreate.
                MainApplication.get().onLanguageChanged(SetupActivity.this, language, country);
                finish();
            }
        });

        loading_layout.setVisibility(View.GONE);
        content_layout.setVisibility(View.VISIBLE);
    }

    /**
     * Turns a code into the text shown for it. A language is named in itself, so "pt" gives the
     * Portuguese name of Portuguese, and "-" gives an empty summary. A country is named in the
     * default locale, so "BR" gives Brazil on an English device, while "" and "-" both give
     * setup_no_country.
     */
    private String title(int group, String code) {
        if (group == 0)
            return code.equals("-") ? "" : new Locale(code).getDisplayLanguage(new Locale(code));
        if (code.equals("-") || code.equals(""))
            return getString(R.string.setup_no_country);
        return new Locale("", code).getDisplayCountry();
    }

    private class SettingsAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return 2;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return groupPosition == 0 ? LANGUAGES.length : COUNTRIES.length;
        }

        @Override
        public String getGroup(int groupPosition) {
            // The current pick serves both as the group's summary text and as the value each child
            // row is compared with.
            return groupPosition == 0 ? language : country;
        }

        @Override
        public String getChild(int groupPosition, int childPosition) {
            return groupPosition == 0 ? LANGUAGES[childPosition] : COUNTRIES[childPosition];
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            // Ids equal positions, and these stay tied to the same rows because both arrays are
            // constant.
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
            if (view == null)
                view = getLayoutInflater().inflate(android.R.layout.simple_expandable_list_item_2, parent, false);
            ((TextView) view.findViewById(android.R.id.text1)).setText(groupPosition == 0 ? R.string.setup_language : R.string.setup_country);
            ((TextView) view.findViewById(android.R.id.text2)).setText(title(groupPosition, getGroup(groupPosition)));
            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
            if (view == null)
                view = getLayoutInflater().inflate(android.R.layout.simple_list_item_single_choice, parent, false);
            CheckedTextView text = view.findViewById(android.R.id.text1);
            text.setText(title(groupPosition, getChild(groupPosition, childPosition)));
            // Neither array holds a duplicate, so at most one row per group is checked; a "-" pick
            // matches no row, so none is.
            text.setChecked(getChild(groupPosition, childPosition).equals(getGroup(groupPosition)));
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Returning true is what lets the list deliver child taps to the listener set in
            // onCreate.
            return true;
        }
    }
}
