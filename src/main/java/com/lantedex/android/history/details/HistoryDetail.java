/*
 * Activity that hosts the history detail screen. It binds its views, creates the presenter with
 * itself as the view and its fragment manager as the host, and starts loading from the launch
 * intent. Bottom navigation taps go to the presenter's display methods. Each error callback shows
 * a toast and closes the activity. As OpenMap it lets the route fragment open the map at a chosen
 * item; as ProgressDisplay it toggles its progress bar.
 */
package com.lantedex.android.history.details;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lantedex.android.history.fragment_route.HistoryDetailFragment;
import com.lantedex.android.models.HistoryItem;
import com.smartlocalizav2.R;

public class HistoryDetail extends AppCompatActivity implements
        BottomNavigationView.OnNavigationItemSelectedListener, DetailContract.MainView,
        HistoryDetailFragment.OpenMap, ProgressDisplay {

    /**
     * Static and overwritten by each onCreate, so it holds the resources of the most recently
     * created instance.
     */
    public static Resources mResources;
    private DetailPresenter mDetailPresenter;

    ProgressBar progressBar;
    BottomNavigationView navigation;
    ImageView mBackButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_detail);

        // Must run before navigation and mBackButton are used, since they are null until bound.
        ButterKnife.bind(this);

        mResources = getResources();

        mDetailPresenter = new DetailPresenter(this, this, getSupportFragmentManager());

        Intent intent = getIntent();
        // Loading starts before the navigation listener is set; the reply arrives later through
        // the presenter.
        mDetailPresenter.getIntentExtras(intent);

        navigation.setOnNavigationItemSelectedListener(this);

        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handled ids return true so the item shows as selected; any other id returns false and
        // selection does not change.
        switch (item.getItemId()) {
            case R.id.navigation_route:
                mDetailPresenter.displayDetailFragment();
                return true;
            case R.id.navigation_graph:
                mDetailPresenter.displayGraphFragment();
                return true;
            case R.id.navigation_map:
                mDetailPresenter.displayMapFragment(null);
                return true;
            case R.id.navigation_history_log:
                mDetailPresenter.displayHistoryStatisticsFragment();
                return true;
        }
        return false;
    }

    @Override
    public void showSearchError() {
        // All three error callbacks end the activity after the toast, so the user returns to the
        // previous screen.
        Toast.makeText(HistoryDetail.this, getString(R.string.errorHappened),
                Toast.LENGTH_SHORT).show();
        HistoryDetail.this.finish();
    }

    @Override
    public void showInterentError() {
        Toast.makeText(HistoryDetail.this, getString(R.string.check_network_connection),
                Toast.LENGTH_SHORT).show();
        HistoryDetail.this.finish();
    }

    @Override
    public void showNoData() {
        Toast.makeText(HistoryDetail.this, getString(R.string.noHistoryData),
                Toast.LENGTH_SHORT).show();
        HistoryDetail.this.finish();
    }

    @Override
    public void displayMap(HistoryItem historyItem) {
        mDetailPresenter.displayMapFragment(historyItem);
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        // INVISIBLE keeps the bar's layout space, so hiding it does not shift other views.
        progressBar.setVisibility(View.INVISIBLE);
    }
}
