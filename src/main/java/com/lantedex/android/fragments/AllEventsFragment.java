/*
 * Fragment that downloads the event list from the API and shows it in a RecyclerView, with a full
 * progress bar or the pull-to-refresh spinner while loading. getData starts an asynchronous
 * Retrofit call. Its callback refills the adapter and passes an int outcome code to
 * onLoadingFinished, which switches between the list, the no-data text and the failure text. Load
 * types are int codes shared by these methods, and type 3 is turned into 1 or 2 by handleType. The
 * host activity must implement IEventClickListener, and the adapter receives it for item clicks.
 */
package com.lantedex.android.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lantedex.android.adapters.AllEventsAdapter;
import com.lantedex.android.api.API;
import com.lantedex.android.api.responses.GetEventsResult;
import com.lantedex.android.models.Event;
import com.lantedex.android.utils.LanguageHelper;
import com.lantedex.android.utils.MainApplication;
import com.lantedex.android.utils.MyPreferenceManager;
import com.smartlocalizav2.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AllEventsFragment extends Fragment
{
    public static final String TAG = "AllEventsFragment";

    /**
     * Set by the first onLoadingFinished that runs while the fragment is visible, whatever the
     * result, and never cleared; handleType reads it.
     */
    private boolean mIsDataDownloaded = false;

    @BindView(R.id.recyclerView) RecyclerView rvList;
    @BindView(R.id.swipeRefreshLayout_container) SwipeRefreshLayout srlContainer;
    @BindView(R.id.progressBar) ProgressBar pbLoading;
    @BindView(R.id.textView_no_data) TextView tvNoData;
    @BindView(R.id.textView_failed_to_download_data) TextView tvFailedToDownloadData;

    private MyPreferenceManager prefs;

    private ArrayList<Event> mList;
    private AllEventsAdapter mAdapter;

    /**
     * The host activity cast in onAttach and handed to the adapter in setupRecyclerView.
     */
    private IEventClickListener mCallback;

    // Container Activity must implement this interface
    public interface IEventClickListener
    {
        void onEventClick(Event event);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the interface. If not, it throws an exception
        try {
            mCallback = (IEventClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement IEventClickListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Supplies the API key sent with each getData request.
        prefs = MainApplication.get().getPrefManager();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.all_events_fragment_layout, container, false);
        ButterKnife.bind(this, view);

        setupLoadingIndicators();
        setupRecyclerView();

        // Load type 1: with the loading indicator
        onLoadingStarted(1);

        return view;
    }

    private void setupLoadingIndicators()
    {
        // Load type 2: by swipe
        srlContainer.setOnRefreshListener(() -> getData(2));
        srlContainer.setColorSchemeResources(R.color._primary);
    }

    private void setupRecyclerView()
    {
        mList = new ArrayList<>();
        // onAttach runs before onCreateView, so mCallback is already set when the adapter receives
        // it.
        mAdapter = new AllEventsAdapter(mList, mCallback);
        rvList.setAdapter(mAdapter);

        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        rvList.setLayoutManager(llm);

        rvList.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
    }

    // Load types: 1 = with loading indicator, 2 = by swipe
    private void onLoadingStarted(int loadType)
    {
        // isVisible is true only while the fragment is added, not hidden and its view is attached
        // to a window; otherwise no view is touched.
        if (!isVisible())
            return;

        // Type 1 hides every content view behind the progress bar. Type 2 only hides the bar,
        // because SwipeRefreshLayout shows its own spinner. Any other value changes nothing.
        if (loadType == 1)
        {
            pbLoading.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
            tvFailedToDownloadData.setVisibility(View.GONE);
            rvList.setVisibility(View.GONE);
        }
        else if (loadType == 2)
        {
            pbLoading.setVisibility(View.GONE);
        }
    }

    // Results: 1 = success, 2 = failed, 3 = connection failed, 4 = no data
    public void onLoadingFinished(int result, int loadType)
    {
        if (!isVisible())
            return;

        // Set before the result is checked, so failed loads also count, and a later type 3 load
        // then becomes a swipe load.
        mIsDataDownloaded = true;

        if (loadType == 1)
            pbLoading.setVisibility(View.GONE);

        if (loadType == 2)
            srlContainer.setRefreshing(false);

        // Results 2 and 3 show the same failure text and differ only in the toast. An unknown
        // result code leaves the content views unchanged.
        if (result == 1)
        {
            tvFailedToDownloadData.setVisibility(View.GONE);
            tvNoData.setVisibility(View.GONE);
            rvList.setVisibility(View.VISIBLE);
        }
        else if (result == 2)
        {
            tvNoData.setVisibility(View.GONE);
            tvFailedToDownloadData.setVisibility(View.VISIBLE);
            rvList.setVisibility(View.GONE);

            Toast.makeText(getContext(), getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
        }
        else if (result == 3)
        {
            tvFailedToDownloadData.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
            rvList.setVisibility(View.GONE);

            Toast.makeText(getContext(), getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
        }
        else if (result == 4)
        {
            tvFailedToDownloadData.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
            rvList.setVisibility(View.GONE);
        }
    }

    public void getData(int loadType)
    {
        if (!isVisible())
            return;

        // Resolved once and captured as final, so the callback finishes the same load type that
        // was started.
        final int type = handleType(loadType);
        onLoadingStarted(type);

        // The request is asynchronous. On Android, Retrofit delivers its callbacks on the main
        // thread, so they can update views directly.
        API
                .get(getContext())
                .getEvents(prefs.getAPIKey(), LanguageHelper.getLanguage(getActivity()), 0)
                .enqueue(new Callback<GetEventsResult>()
                {
                    @Override
                    public void onResponse(@NonNull Call<GetEventsResult> call, @NonNull Response<GetEventsResult> response)
                    {
                        Log.d(TAG, "onResponse: ");

                        if (response.isSuccessful())
                        {
                            GetEventsResult result = response.body();

                            // A successful status with a missing body, items or data counts as a
                            // failure (2), not as an empty list.
                            if (result == null || result.items == null || result.items.data == null)
                            {
                                Log.d(TAG, "onResponse: result=null");
                                onLoadingFinished(2, type);
                                return;
                            }

                            mList = result.items.data;

                            // Clearing before adding replaces the adapter's contents instead of
                            // appending to the previous download.
                            mAdapter.clear();
                            mAdapter.addAll(mList);

                            // An empty list maps to result 4, so the no-data text appears instead
                            // of an empty list.
                            if (mList.size() > 0)
                                onLoadingFinished(1, type);
                            else
                                onLoadingFinished(4, type);
                        }
                        else
                        {
                            Log.e(TAG, "onResponse: statusCode=" + response.code() + ", errorBody=" + response.errorBody());
                            // Any non-2xx status is reported as a general failure (2).
                            onLoadingFinished(2, type);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<GetEventsResult> call, @NonNull Throwable t)
                    {
                        Log.e(TAG, "onFailure: ");
                        // Transport failures, such as no connection or a timeout, are reported as
                        // 3 so the network toast is shown.
                        onLoadingFinished(3, type);
                    }
                });
    }

    private int handleType(int type)
    {
        // Load type 3 shows the swipe indicator once data exists, otherwise the full loading indicator.
        if (type == 3)
        {
            // For example, getData(3) on first open gives type 1 with the full bar; after any
            // finished load it gives type 2.
            if (mIsDataDownloaded)
                type = 2;
            else
                type = 1;
        }

        return type;
    }

    /**
     * Lets callers see whether any load has finished before choosing a load type.
     */
    public boolean isDataDownloaded()
    {
        return mIsDataDownloaded;
    }
}
