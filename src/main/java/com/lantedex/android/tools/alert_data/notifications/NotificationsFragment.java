/*
 * Hosts the notifications list. newInstance stores the Notification list as JSON in the fragment
 * arguments, onCreate decodes it and hands it to the presenter, and setData or updateUi attach a
 * fresh NotificationAdapter over the presenter's list. Row taps and typing reach the fragment as
 * AdapterView calls and are forwarded straight to the presenter, which owns all state. A presenter
 * must be set through setPresenter before onCreate runs, because onCreate and onResume call it
 * without a null check; NotificationsPresenter does this in its constructor.
 */
package com.lantedex.android.tools.alert_data.notifications;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lantedex.android.base.BaseFragment;
import com.lantedex.android.tools.alert_data.model.add_alert.Notification;
import com.lantedex.android.tools.alert_data.notifications.model.SelectedNotifications;
import com.smartlocalizav2.R;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class NotificationsFragment extends BaseFragment implements NotificationsContract.View, NotificationsContract.AdapterView {
    private static final String TAG = NotificationsFragment.class.getSimpleName();
    private static final String ARGUMENT_NOTIFICATIONS = "notifications";

    private NotificationsContract.Presenter mPresenter;
    private RecyclerView rvList;

    /**
     * Gson turns the list into one string so it can travel in the Bundle, and onCreate reverses it
     * with a matching parameterized type.
     */
    public static NotificationsFragment newInstance(ArrayList<Notification> list) {
        String notifications = new Gson().toJson(list);
        NotificationsFragment fragment = new NotificationsFragment();
        Bundle args = new Bundle();
        args.putString(ARGUMENT_NOTIFICATIONS, notifications);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.onResume();
    }

    @Override
    public void setPresenter(NotificationsContract.Presenter presenter) {
        mPresenter = Preconditions.checkNotNull(presenter);
    }

    @Override
    public void onError(int errorResourceId) {
        // -1 serves as the "no resource" value. Both that value and a detached view only log,
        // instead of showing a Snackbar.
        if (getView() != null && errorResourceId != -1) {
            Snackbar.make(getView(), errorResourceId, Snackbar.LENGTH_LONG).show();
        } else {
            Log.e(TAG, "onError: getView() == null ||                 " +
                    "errorResourceId == null");
        }
    }

    @Override
    public void onError(String message) {
        // "-" is the same placeholder used for empty inputs, so it is handled like a missing
        // message.
        if (getView() != null && message != null && !message.equals("-")) {
            Snackbar.make(getView(), message, Snackbar.LENGTH_LONG).show();
        } else {
            Log.e(TAG, "onError: getView() == null ||                 " +
                    "errorMessage == null");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter.onCreate();

        if (getArguments() != null && getArguments().containsKey(ARGUMENT_NOTIFICATIONS)) {
            String notifications = getArguments().getString(ARGUMENT_NOTIFICATIONS);
            // A parameterized TypeToken is needed because ArrayList.class alone loses the element
            // type, and Gson would then build maps instead of Notification objects.
            Type type =
                    TypeToken.getParameterized(ArrayList.class, Notification.class).getType();
            ArrayList<Notification> list = new Gson().fromJson(notifications, type);
            // Only the presenter receives the list here. No adapter is attached until setData or
            // updateUi runs after the view exists.
            mPresenter.setData(list);
        } else {
            Log.e(TAG, "onCreate: getArguments() == null || " +
                    "ARGUMENT_NOTIFICATIONS need to be passed as argument");
            onError(R.string.errorHappened);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_notifications, container, false);

        // ADJUST_PAN shifts the window so that a focused text field in a row stays above the soft
        // keyboard, rather than the list being resized.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        rvList = root.findViewById(R.id.notification_rv);
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));

        return root;
    }

    @Override
    public void onLoadingStarted() {
        showLoading();
    }

    @Override
    public void onLoadingFinished() {
        hideLoading();
    }

    @Override
    public void setData(ArrayList<Notification> list) {
        if(list != null) {
            mPresenter.setData(list);
            rvList.setAdapter(new NotificationAdapter(getContext(), mPresenter.getNotifications(), this));
        } else {
            Log.e(TAG, "setData: list == null");
        }
    }

    @Override
    public SelectedNotifications getSelectedNotifications() {
        return mPresenter.getSelectedNotifications();
    }

    @Override
    public NotificationsContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void updateUi() {
        mPresenter.updateNotifications();
        rvList.setAdapter(new NotificationAdapter(getContext(), mPresenter.getNotifications(), this));
    }

    @Override
    public void onSoundToggled() {
        mPresenter.toggleSound();
    }

    @Override
    public void onPushToggled() {
        mPresenter.togglePush();
    }

    @Override
    public void onEmailToggled() {
        mPresenter.toggleEmail();
    }

    @Override
    public void onSmsToggled() {
        mPresenter.toggleSms();
    }

    @Override
    public void onWebhookToggled() {
        mPresenter.toggleWebhook();
    }

    @Override
    public void onEmailEntered(String email) {
        mPresenter.setEmail(email);
    }

    @Override
    public void onPhoneNumberEntered(String number) {
        mPresenter.setPhoneNumber(number);
    }

    @Override
    public void onWebhookUrlEntered(String webhook) {
        mPresenter.setWebhookUrl(webhook);
    }
}
