/*
 * Screen where the user picks a device and a From/To date-time range before opening location
 * history. On create it binds views, builds a presenter around a GetDeviceIntractorImpl and asks
 * it for devices. The presenter then calls back through the MainView methods to fill the spinner,
 * seed the date fields and toggle progress. Taps on the date fields open presenter-driven pickers.
 * The search button parses both fields, splits each into date and time strings and hands them to
 * the presenter, which calls startSearch to open HistoryDetail.
 */
package com.lantedex.android.history.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lantedex.android.history.Utilities.Constants;
import com.lantedex.android.history.details.HistoryDetail;
import com.lantedex.android.models.Device;
import com.smartlocalizav2.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class HistorySearch extends AppCompatActivity implements HistorySearchContract.MainView, View.OnClickListener {

    @BindView(R.id.text_date_from)
    TextView dateFrom;
    @BindView(R.id.text_date_to)
    TextView dateTo;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.image_back)
    ImageView mBack;
    @BindView(R.id.button_start_search)
    CardView mStartSearch;
    @BindView(R.id.deviceSpinner)
    Spinner mDeviceSpinner;

    private FragmentManager fragManager;
    private HistorySearchPresenter mHistorySearchPresenter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_search);
        // Must run after setContentView and before the listeners are set, because it fills the
        // @BindView fields those calls use; a missing view throws here.
        ButterKnife.bind(this);
        dateFrom.setOnClickListener(this);
        dateTo.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mStartSearch.setOnClickListener(this);
        // The activity is passed both as the Context and as the MainView, and the presenter keeps
        // both for its lifetime.
        mHistorySearchPresenter = new HistorySearchPresenter(this, this, new GetDeviceIntractorImpl(HistorySearch.this));
        // The device request starts before fragManager is assigned. Only the date-field clicks
        // read fragManager, and those cannot arrive before onCreate returns.
        mHistorySearchPresenter.getDeviceList();
        fragManager = getSupportFragmentManager();


    }


    @Override
    public void showProgress() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        mProgressBar.setVisibility(View.INVISIBLE);

    }

    @Override
    public void setSpinnerAdapter(ArrayList<Device> items) {
        // ArrayAdapter shows each Device through its toString(). The selected item is later cast
        // back to Device for its id.
        ArrayAdapter spinnerAdapter = new ArrayAdapter(this, R.layout.spinner_item, items);
        mDeviceSpinner.setAdapter(spinnerAdapter);
    }

    @Override
    public void setFromDate(String selectedDate) {
        dateFrom.setText(selectedDate);
    }

    @Override
    public void setToDate(String selectedDate) {
        dateTo.setText(selectedDate);
    }

    @Override
    public void startSearch(int deviceId, String fromDate, String fromTime, String toDate, String toTime) {

        Intent intent = new Intent(HistorySearch.this, HistoryDetail.class);
        // The device id goes in as an int extra and the four strings as string extras, under the
        // Constants keys.
        intent.putExtra(Constants.DEVICE_ID, deviceId);
        intent.putExtra(Constants.FROM_DATE, fromDate);
        intent.putExtra(Constants.FROM_TIME, fromTime);

        intent.putExtra(Constants.TO_DATE, toDate);
        intent.putExtra(Constants.TO_TIME, toTime);
        startActivity(intent);


    }

    @Override
    public void showError() {
        Toast.makeText(HistorySearch.this, getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();

    }

    @Override
    public void showInterentError() {
        Toast.makeText(HistorySearch.this, getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.text_date_from:
            {
                mHistorySearchPresenter.getCustomFromDate(fragManager);
                break;
            }
            case R.id.text_date_to:
            {
                mHistorySearchPresenter.getCustomToDate(fragManager);
                break;
            }
            case R.id.image_back:
                mHistorySearchPresenter.getBack(HistorySearch.this);
                break;
            case R.id.button_start_search:
            {
                Date selectedFromDate=null;
                Date selectedToDate=null;

                // This is the same pattern the presenter uses to write the date fields, so that
                // text parses back. Both use the default locale and time zone.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy - HH:mm", Locale.getDefault());
                try {
                     // Any text the pattern cannot parse shows the generic error and stops the
                     // search.
                     selectedFromDate = simpleDateFormat.parse(dateFrom.getText().toString());

                } catch (ParseException e) {
                    showError();
                    return;
                }
                try {
                     selectedToDate = simpleDateFormat.parse(dateTo.getText().toString());
                } catch (ParseException e) {
                    e.printStackTrace();

                    showError();
                    return;
                }
                // No device to search when the list failed to load or is empty.
                if (mDeviceSpinner.getSelectedItem() == null) {
                    showError();
                    return;
                }

                    // Each parsed Date is split into a yyyy-MM-dd string and an HH:mm string.
                    // Locale.ENGLISH keeps the digits ASCII whatever the device language.
                    // Formatting uses the same default time zone as the parse, so the wall-clock
                    // values pass through unchanged; for example, a From field ending in 00:00
                    // gives fromTime 00:00.
                    mHistorySearchPresenter.getSearchValues(((Device)mDeviceSpinner.getSelectedItem()).id,new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(selectedFromDate),new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(selectedFromDate),new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(selectedToDate),new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(selectedToDate));
                    break;
            }
        }
    }
}
