/*
 * Runs the screen for creating or editing an alert as six tab fragments in a pager, each tab
 * paired with its own presenter, and gathers their inputs into one save request. onCreate builds
 * the pager and tabs, then makes the screen presenter and gives it the alert id from the intent;
 * the code treats an id of -1 as a new alert. The pager adapter builds each tab's fragment and
 * presenter and stores the fragment in this activity's fields, which the other methods read. When
 * loading finishes, onLoadingFinished pushes the downloaded lists into each tab, and for an
 * existing alert its saved values too. A tap on the bottom bar calls onSaveAlertClicked, which
 * reads every tab back and calls editAlert or saveAlert on the presenter.
 */
package com.lantedex.android.tools.alert_data;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.lantedex.android.base.BaseActivity;
import com.lantedex.android.tools.alert_data.command.CommandFragment;
import com.lantedex.android.tools.alert_data.command.CommandPresenter;
import com.lantedex.android.tools.alert_data.devices.DevicesContract;
import com.lantedex.android.tools.alert_data.devices.DevicesFragment;
import com.lantedex.android.tools.alert_data.devices.DevicesPresenter;
import com.lantedex.android.tools.alert_data.geofencing.GeofencingContract;
import com.lantedex.android.tools.alert_data.geofencing.GeofencingFragment;
import com.lantedex.android.tools.alert_data.geofencing.GeofencingPresenter;
import com.lantedex.android.tools.alert_data.model.add_alert.CommandResponse;
import com.lantedex.android.tools.alert_data.notifications.NotificationsContract;
import com.lantedex.android.tools.alert_data.notifications.NotificationsFragment;
import com.lantedex.android.tools.alert_data.notifications.NotificationsPresenter;
import com.lantedex.android.tools.alert_data.schedules.SchedulesContract;
import com.lantedex.android.tools.alert_data.schedules.SchedulesFragment;
import com.lantedex.android.tools.alert_data.schedules.SchedulesPresenter;
import com.lantedex.android.tools.alert_data.types.TypesContract;
import com.lantedex.android.tools.alert_data.types.TypesFragment;
import com.lantedex.android.tools.alert_data.types.TypesPresenter;
import com.smartlocalizav2.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as the view side of the screen contract and handles its own page, tab and click events. The
 * tab callbacks are empty, and a page change only updates mTabSelected.
 */
public class AlertsNavigationActivity extends BaseActivity implements AlertsNavigationContract.View, ViewPager.OnPageChangeListener,
                                                                      TabLayout.OnTabSelectedListener, View.OnClickListener {

    private static final String TAG = AlertsNavigationActivity.class.getSimpleName();
    /**
     * Intent extra with the id of an alert to edit. Wherever the code checks the alert id, -1
     * means a new alert is being added.
     */
    public static final String EXTRA_ALERT_ID = "com.smartlocalizaaclient.androidalert_id";
    ScrollableViewPager svpPager;

    /**
     * Index of the page last reported to onPageSelected; it starts at the first tab.
     */
    Integer mTabSelected = 0;

    /**
     * Page count the adapter reports. It matches the six tab branches in getItem and also serves
     * as the offscreen page limit, so every tab stays alive.
     */
    public static int NUM_ITEMS = 6;
    FragmentPagerAdapter mFragmentPagerAdapter;

    /**
     * Screen presenter. onCreate assigns it, and setPresenter replaces it.
     */
    private AlertsNavigationContract.Presenter mPresenter;
    /**
     * Tab fragments, assigned by the adapter's getItem and null until the pager builds that page.
     * onLoadingFinished checks each of them for null, and onSaveAlertClicked checks five of them.
     */
    private DevicesFragment mDevicesFragment = null;
    private TypesFragment mTypeFragment = null;
    private GeofencingFragment mGeofencingFragment = null;
    private NotificationsFragment mNotificationsFragment = null;
    private SchedulesFragment mSchedulesFragment = null;
    private CommandFragment mCommandFragment = null;
    /**
     * Bottom bar whose tap calls onSaveAlertClicked. showSnackBar also uses it as the snackbar
     * anchor.
     */
    LinearLayout llBottomButtonContainer;

    ImageView ivBack;
    SharedPreferences mSharedPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The tabs' fragments are not restored after a rotation: only the pager's getItem gives
        // each its presenter and this activity's field, so it builds them anew and the data reloads.
        super.onCreate(null);
        setContentView(R.layout.activity_alerts_navigation);

        ButterKnife.bind(this);
        ivBack.setOnClickListener(this);
        llBottomButtonContainer.setOnClickListener(this);

        // The pager is set up before the tabs because setupWithViewPager reads the adapter's page
        // count and titles to build the tabs.
        setUpViewPager();
        setUpTabLayout();


        // The adapter's getItem reads mPresenter for each tab's starting data, so the pages must
        // not be built before this assignment.
        mPresenter = new AlertsNavigationPresenter(this, this);
        Intent intent = getIntent();
        if (intent != null &&
                intent.hasExtra(AlertsNavigationActivity.EXTRA_ALERT_ID)) {
            // Runs only when the extra is present. The -1 fallback then applies only if the extra
            // was not stored as an int.
            mPresenter.setAlertId(intent.getIntExtra(AlertsNavigationActivity.EXTRA_ALERT_ID, -1));
            Log.d(TAG, "onCreate: EXTRA_ALERT_ID received: " + mPresenter.getAlertId());
        }
        // Records and logs the starting page, index 0, the same way a page change would.
        onPageSelected(mTabSelected);


        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Runs after setAlertId, so the presenter already holds the alert id, if one was given,
        // when its own onCreate runs.
        mPresenter.onCreate();
    }

    private void setUpTabLayout() {
        TabLayout tabLayout = findViewById(R.id.tabLayout);

        svpPager.setCanScroll(false);
        // setupWithViewPager both fills the tabs from the adapter's titles and links them to the
        // pager. A tab tap then selects its page, and a page change selects its tab.
        tabLayout.setupWithViewPager(svpPager);

        // Scrollable mode lets the six titles keep their natural widths instead of being squeezed
        // into the screen width.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        tabLayout.addOnTabSelectedListener(this);

        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color._primary));
    }

    private void setUpViewPager() {
        mFragmentPagerAdapter = new TabsPagerAdapter(getSupportFragmentManager());
        svpPager.setAdapter(mFragmentPagerAdapter);
        svpPager.addOnPageChangeListener(this);
        // A limit of NUM_ITEMS covers all five other pages, so all six fragments get built and
        // stay attached while the user moves between tabs. onLoadingFinished and
        // onSaveAlertClicked read every tab at once and depend on this.
        svpPager.setOffscreenPageLimit(NUM_ITEMS);
    }

    @Override
    public void setPresenter(AlertsNavigationContract.Presenter presenter) {
        // Replaces the screen presenter. A null argument throws instead of being stored.
        mPresenter = Preconditions.checkNotNull(presenter);
    }

    @Override
    public void onError(int errorResourceId) {

        // The value -1 stands for no message. In that case, or without a root view, only a log
        // line is written.
        if (getWindow().getDecorView().getRootView() != null &&
                errorResourceId != -1) {
            Snackbar.make(getWindow().getDecorView().getRootView(), errorResourceId, Snackbar.LENGTH_LONG).show();
        } else {
            Log.e(TAG, "onError: getWindow().getDecorView().getRootView() == null || " +
                    "                errorResourceId == null");
        }
    }

    @Override
    public void onError(String errorMessage) {
        // A null message or a lone "-" counts as no message and is only logged. The edit data uses
        // "-" as an empty value elsewhere in this class.
        if (getWindow().getDecorView().getRootView() != null &&
                errorMessage != null &&
                !errorMessage.equals("-")) {
            Snackbar.make(getWindow().getDecorView().getRootView(), errorMessage, Snackbar.LENGTH_LONG).show();
        } else {
            Log.e(TAG, "onError: getWindow().getDecorView().getRootView() == null || " +
                    "                errorMessage == null");
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        Log.d(TAG, "onPageSelected: position=" + position);

        this.mTabSelected = position;

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onClick(View v) {
        // Only the back arrow and the bottom bar register this listener. Any other id does
        // nothing.
        switch (v.getId()) {
            case R.id.imageView_back:
                onBackPressed();
                break;
            case R.id.liniearLayout_bottom_button_container:
                onSaveAlertClicked();
                break;
        }
    }

    @Override
    public void onLoadingStarted() {
        showLoading();
    }

    @Override
    public void onLoadingFinished() {
        hideLoading();
        // The tabs are filled only when the presenter reports the add-alert data as downloaded and
        // the edit-alert data as not downloaded. Otherwise this call only hides the loading
        // indicator.
        if (!mPresenter.isEditAlertDataDownloaded() &&
                mPresenter.isAddAlertDataDownloaded()) {

            // Each tab block is skipped while the pager has not built its fragment. Inside a block
            // the list data goes in first; then, for an existing alert, its saved values go to the
            // tab's presenter. updateUi runs last, so it draws both.
            if (mDevicesFragment != null) {

                mDevicesFragment.setDevices(mPresenter.getDevices());

                // An alert id other than -1 means an existing alert is being edited, so its saved
                // values are restored.
                if (mPresenter.getAlertId() != -1) {

                    DevicesContract.Presenter devicesPresenter = mDevicesFragment.getPresenter();
                    // Any missing piece shows the generic error snackbar. The list set above is
                    // still drawn by updateUi, just without saved selections.
                    if (devicesPresenter == null ||
                            mPresenter.getEditAlertData() == null ||
                            mPresenter.getEditAlertData().getItem() == null) {
                        Log.e(TAG, "onLoadingFinished: devicesPresenter == null || mPresenter.getEditAlertData() == null ||\n" +
                                "                        mPresenter.getEditAlertData().getItem() == null");
                        onError(R.string.errorHappened);
                    } else {
                        devicesPresenter.setName(mPresenter.getEditAlertData().getItem().getName());
                        devicesPresenter.setSelectedDevices((ArrayList) mPresenter.getEditAlertData().getItem().getDevices());
                    }
                }

                mDevicesFragment.updateUi();
            }

            if (mTypeFragment != null) {

                mTypeFragment.setTypes(mPresenter.getTypes());

                if (mPresenter.getAlertId() != -1) {

                    TypesContract.Presenter typesPresenter = mTypeFragment.getPresenter();

                    // A saved type of "-" is treated the same as a null item or a null type list.
                    if (typesPresenter == null ||
                            mPresenter.getEditAlertData() == null ||
                            mPresenter.getEditAlertData().getItem() == null ||
                            mPresenter.getEditAlertData().getTypes() == null ||
                            mPresenter.getEditAlertData().getItem().getType().equals("-")) {
                        Log.e(TAG, "onLoadingFinished: typesPresenter == null || mPresenter.getEditAlertData() == null ||\n" +
                                "                        mPresenter.getEditAlertData().getItem() == null || mPresenter.getEditAlertData().getTypes() == null");
                        onError(R.string.errorHappened);
                    } else {

                        typesPresenter.setSelectedType(mPresenter.getEditAlertData().getItem().getType());
                        // The type's position, found here, indexes the edit data's type list in
                        // both cases below, so it must be computed before those lookups.
                        typesPresenter.findOutSelectedTypePosition();

                        // Only "custom" and the six listed types carry extra saved values. Any
                        // other type keeps only the selection made above.
                        switch(mPresenter.getEditAlertData().getItem().getType()) {

                            case "custom" :

                                // For "custom", the saved custom events are restored as ticked. If
                                // any link in this chain is null, the generic error is shown and
                                // nothing more is restored.
                                if (mPresenter.getEditAlertData()
                                        .getTypes()
                                        .get(typesPresenter.getSelectedTypePosition()) == null ||
                                        mPresenter.getEditAlertData()
                                                .getItem() == null ||
                                        mPresenter.getEditAlertData()
                                                .getItem()
                                                .getType() == null ||
                                        mPresenter.getEditAlertData()
                                                .getItem()
                                                .getEventsCustom() == null) {
                                    Log.e(TAG, "onLoadingFinished: mPresenter.getEditAlertData()\n" +
                                            "                                        .getTypes()\n" +
                                            "                                        .get(typesPresenter.getSelectedTypePosition()) == null ||\n" +
                                            "                                        mPresenter.getEditAlertData()\n" +
                                            "                                                .getItem() == null ||\n" +
                                            "                                        mPresenter.getEditAlertData()\n" +
                                            "                                                .getItem()\n" +
                                            "                                                .getType() == null ||\n" +
                                            "                                        mPresenter.getEditAlertData()\n" +
                                            "                                                .getItem()\n" +
                                            "                                                .getEventsCustom() == null");
                                    onError(R.string.errorHappened);
                                    break;
                                }

                                typesPresenter.setSelectedType(mPresenter.getEditAlertData().getItem().getType());
                                mTypeFragment.getPresenter().findOutSelectedTypePosition();
                                mTypeFragment.getPresenter().setCheckedCustomEvents(
                                        (ArrayList) mPresenter.getEditAlertData().getItem().getEventsCustom());

                                break;
                            case "geofence_in":
                            case "geofence_out":
                            case "geofence_inout":
                            case "overspeed":
                            case "stop_duration":
                            case "driver":

                                // For these types, the first attribute of the matching entry in
                                // the type list describes the extra value. Each link of that chain
                                // is checked so the switch below never switches on null.
                                if (mPresenter.getEditAlertData()
                                        .getTypes()
                                        .get(typesPresenter.getSelectedTypePosition()) == null ||
                                        mPresenter.getEditAlertData()
                                                .getTypes()
                                                .get(typesPresenter.getSelectedTypePosition())
                                                .getAttributes() == null ||
                                        mPresenter.getEditAlertData()
                                                .getTypes()
                                                .get(typesPresenter.getSelectedTypePosition())
                                                .getAttributes()
                                                .get(0) == null ||
                                        mPresenter.getEditAlertData()
                                                .getTypes()
                                                .get(typesPresenter.getSelectedTypePosition())
                                                .getAttributes()
                                                .get(0)
                                                .getType() == null) {

                                    Log.e(TAG, "onLoadingFinished: mPresenter.getEditAlertData()\n" +
                                            "                                                .getTypes()\n" +
                                            "                                                .get(typesPresenter.getSelectedTypePosition())\n" +
                                            "                                                .getAttributes() == null");
                                    onError(R.string.errorHappened);
                                    break;
                                }

                                // The attribute's kind picks what to restore. "integer" restores
                                // the single saved value. "multiselect" restores ticked drivers
                                // when the type is "driver" and ticked geofences for every other
                                // listed type. Any other kind restores nothing.
                                switch(mPresenter.getEditAlertData()
                                        .getTypes()
                                        .get(typesPresenter.getSelectedTypePosition())
                                        .getAttributes()
                                        .get(0)
                                        .getType()) {
                                    case "integer":
                                        typesPresenter.setSelectedAttributeValue(mPresenter.getEditAlertData().getItem().getValue());
                                        break;
                                    case "multiselect":
                                        if (mPresenter.getEditAlertData().getItem().getType().equals("driver"))
                                            typesPresenter.setCheckedDrivers((ArrayList) mPresenter.getEditAlertData().getItem().getDrivers());
                                        else
                                            typesPresenter.setCheckedGeofences((ArrayList) mPresenter.getEditAlertData().getItem().getGeofences());
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }

                mTypeFragment.updateUi();
            }

            if (mGeofencingFragment != null) {

                mGeofencingFragment.setData(mPresenter.getGeofences());

                if (mPresenter.getAlertId() != -1) {

                    GeofencingContract.Presenter geofencingPresenter = mGeofencingFragment.getPresenter();
                    if (geofencingPresenter == null ||
                            mPresenter.getEditAlertData() == null ||
                            mPresenter.getEditAlertData().getItem() == null) {
                        Log.e(TAG, "onLoadingFinished: devicesPresenter == null || mPresenter.getEditAlertData() == null ||\n" +
                                "                        mPresenter.getEditAlertData().getItem() == null");
                        onError(R.string.errorHappened);
                    } else if (!mPresenter.getEditAlertData().getItem().getZone().equals("-") &&
                            !mPresenter.getEditAlertData().getItem().getZone().equals("0")) {

                        // Zone values "-" and "0" mean no zone was saved, so nothing is restored.
                        // Otherwise the zone must be a whole number; for example, "2" becomes
                        // setZoneType(2).
                        try {
                            // Integer.valueOf runs before setZoneType, so text that does not parse
                            // leaves both the zone type and the zones unset and shows the generic
                            // error.
                            geofencingPresenter.setZoneType(Integer.valueOf(mPresenter.getEditAlertData().getItem().getZone()));
                            geofencingPresenter.setSelectedZones((ArrayList) mPresenter.getEditAlertData().getItem().getZones());
                        } catch (NumberFormatException numberFormatException) {
                            Log.e(TAG, "onLoadingFinished: NumberFormatException", numberFormatException);
                            onError(R.string.errorHappened);
                        }
                    }
                }

                mGeofencingFragment.updateUi();
            }

            if (mSchedulesFragment != null) {

                mSchedulesFragment.setData(mPresenter.getSchedules());

                if (mPresenter.getAlertId() != -1) {

                    SchedulesContract.Presenter schedulesPresenter =
                            mSchedulesFragment.getPresenter();

                    if (schedulesPresenter == null ||
                            mPresenter.getEditAlertData() == null ||
                            mPresenter.getEditAlertData().getItem() == null) {
                        Log.e(TAG, "onLoadingFinished: devicesPresenter == null || mPresenter.getEditAlertData() == null ||\n" +
                                "                        mPresenter.getEditAlertData().getItem() == null");
                        onError(R.string.errorHappened);
                    } else if (!mPresenter.getEditAlertData().getItem().getSchedule().equals(-1)) {

                        // A schedule value of -1 skips all of this. A value of 1 also turns
                        // scheduling on. Any other value, such as 0, restores the chosen schedules
                        // and leaves the scheduling switch as the tab had it.
                        if (mPresenter.getEditAlertData().getItem().getSchedule().equals(1)) {

                            schedulesPresenter.enableScheduling();
                        }

                        schedulesPresenter.setSelectedSchedules(
                                mPresenter.getEditAlertData().getItem().getSchedules());
                    }

                }
                mSchedulesFragment.updateUi();
            }

            if (mNotificationsFragment != null) {

                mNotificationsFragment.setData(mPresenter.getNofitications());

                if (mPresenter.getAlertId() != -1) {


                    NotificationsContract.Presenter notificationsPresenter =
                            mNotificationsFragment.getPresenter();

                    if (notificationsPresenter == null ||
                            mPresenter.getEditAlertData() == null ||
                            mPresenter.getEditAlertData().getItem() == null) {
                        Log.e(TAG, "onLoadingFinished: devicesPresenter == null || mPresenter.getEditAlertData() == null ||\n" +
                                "                        mPresenter.getEditAlertData().getItem() == null");
                        onError(R.string.errorHappened);
                    } else if (mPresenter.getEditAlertData().getItem().getNotifications() != null) {

                        // A null notification list leaves the tab's presenter untouched.
                        notificationsPresenter.setNotifications(
                                mPresenter.getEditAlertData().getItem().getNotifications()
                        );
                    }
                }
                mNotificationsFragment.updateUi();
            }


            // Command data is passed whenever the presenter has it, for a new alert as well as an
            // edit. This tab gets no updateUi call here.
            if (mCommandFragment != null &&
                    mPresenter != null &&
                    mPresenter.getCommandInfo() != null) {

                mCommandFragment.getPresenter().setEditCommands(mPresenter.getCommandInfo());
            }
        }

    }

    @Override
    public ArrayList<Integer> getSelectedDeviceIds() {
        // Delegates to the devices tab's presenter. mDevicesFragment is not null-checked here, so
        // the pager must already have built that tab.
        return mDevicesFragment.getPresenter().getSelectedDeviceIds();
    }

    @Override
    public void onSaveAlertClicked() {

        // If any of these five tabs is missing, nothing is sent and the generic error is shown.
        if (mDevicesFragment == null ||
                mTypeFragment == null ||
                mGeofencingFragment == null ||
                mSchedulesFragment == null ||
                mNotificationsFragment == null) {
            Log.e(TAG, "onSaveAlertClicked: fragment == null");
            onError(R.string.errorHappened);
            return;
        }

        // "custom" and every "multiselect" type send their checked items through the several-value
        // editAlert or saveAlert; an "integer" type sends its one value in the inner switch.
        switch ("multiselect".equals(mTypeFragment.getPresenter().getSelectedAttributeType()) ? "custom" : mTypeFragment.getPresenter().getSelectedTypeName()) {
            // Builds the several-value request. The alert id picks editAlert for an existing alert
            // and saveAlert for a new one; the remaining arguments are the same.
            case "custom" :

                if (mPresenter.getAlertId() != -1) {
                    // Zone and geofences go as null when no geofence is picked. Scheduling goes as
                    // true or null, never false, and the schedules go only when scheduling is on.
                    // A null command type is sent as an empty string.
                    mPresenter.editAlert(mPresenter.getAlertId(),

                        mDevicesFragment.getPresenter().getName(),

                        mTypeFragment.getPresenter().getSelectedTypeName(),
                        mTypeFragment.getPresenter().getSelectedAttributeName(),
                        mTypeFragment.getPresenter().getSelectedAttributeValues(),

                        mDevicesFragment.getPresenter().getSelectedDeviceIds(),

                        mGeofencingFragment.getSelectedGeofences().size() > 0 ?
                                mGeofencingFragment.getZoneInOutSelection() : null,
                        mGeofencingFragment.getSelectedGeofences().size() > 0 ?
                                mGeofencingFragment.getSelectedGeofences() : null,
                        mSchedulesFragment.isSchedulingEnabled() ?
                                mSchedulesFragment.isSchedulingEnabled() : null,
                        mSchedulesFragment.isSchedulingEnabled() ?
                                mSchedulesFragment.getSelectedSchedules() : null,

                        mNotificationsFragment.getSelectedNotifications(),

                        mCommandFragment.getPresenter().getActive(),
                        mCommandFragment.getPresenter().getSelectedCommand().getType() != null ?
                                mCommandFragment.getPresenter().getSelectedCommand().getType() : "",

                        mCommandFragment.getPresenter().getSelectedCommand().getStringParameters());

                } else {
                    // Same arguments as the editAlert call above, minus the alert id.
                    mPresenter.saveAlert(
                        mDevicesFragment.getPresenter().getName(),

                        mTypeFragment.getPresenter().getSelectedTypeName(),
                        mTypeFragment.getPresenter().getSelectedAttributeName(),
                        mTypeFragment.getPresenter().getSelectedAttributeValues(),

                        mDevicesFragment.getPresenter().getSelectedDeviceIds(),

                        mGeofencingFragment.getSelectedGeofences().size() > 0 ?
                                mGeofencingFragment.getZoneInOutSelection() : null,
                        mGeofencingFragment.getSelectedGeofences().size() > 0 ?
                                mGeofencingFragment.getSelectedGeofences() : null,
                        mSchedulesFragment.isSchedulingEnabled() ?
                                mSchedulesFragment.isSchedulingEnabled() : null,
                        mSchedulesFragment.isSchedulingEnabled() ?
                                mSchedulesFragment.getSelectedSchedules() : null,

                        mNotificationsFragment.getSelectedNotifications(),

                        mCommandFragment.getPresenter().getActive(),
                        mCommandFragment.getPresenter().getSelectedCommand().getType() != null ?
                                mCommandFragment.getPresenter().getSelectedCommand().getType() : "",

                        mCommandFragment.getPresenter().getSelectedCommand().getStringParameters());
                }
                break;

            default:


                // Here the attribute kind is not "multiselect", and the outer key was the type's
                // own name. Only "integer" sends anything: the single value goes out through the
                // shorter editAlert or saveAlert. Every other attribute kind sends no request at
                // all.
                switch (mTypeFragment.getPresenter().getSelectedAttributeType()) {
                    case "integer":
                        // The optional parts are computed once, with the same rules as the
                        // several-value branch. The one difference is that the command type is
                        // passed on as it is, with no empty-string substitution for null.
                        Integer zone = mGeofencingFragment.getSelectedGeofences().size() > 0 ? mGeofencingFragment.getZoneInOutSelection() : null;
                        ArrayList<Integer> geofences = mGeofencingFragment.getSelectedGeofences().size() > 0 ? mGeofencingFragment.getSelectedGeofences() : null;
                        // Scheduling is true or null, and a null here also drops the schedule list
                        // in the calls below.
                        Boolean scheduling = mSchedulesFragment.isSchedulingEnabled() ? true : null;
                        CommandResponse command = mCommandFragment.getPresenter().getSelectedCommand();
                        if (mPresenter.getAlertId() != -1) {
                            mPresenter.editAlert(mPresenter.getAlertId(), mDevicesFragment.getPresenter().getName(), mTypeFragment.getPresenter().getSelectedTypeName(),
                                    mTypeFragment.getPresenter().getSelectedAttributeValue(), mDevicesFragment.getPresenter().getSelectedDeviceIds(), zone, geofences,
                                    scheduling, scheduling != null ? mSchedulesFragment.getSelectedSchedules() : null, mNotificationsFragment.getSelectedNotifications(),
                                    mCommandFragment.getPresenter().getActive(), command.getType(), command.getStringParameters());
                        } else {
                            mPresenter.saveAlert(mDevicesFragment.getPresenter().getName(), mTypeFragment.getPresenter().getSelectedTypeName(),
                                    mTypeFragment.getPresenter().getSelectedAttributeValue(), mDevicesFragment.getPresenter().getSelectedDeviceIds(), zone, geofences,
                                    scheduling, scheduling != null ? mSchedulesFragment.getSelectedSchedules() : null, mNotificationsFragment.getSelectedNotifications(),
                                    mCommandFragment.getPresenter().getActive(), command.getType(), command.getStringParameters());
                        }
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    @Override
    public void finishActivity() {
        // Closing goes through the same back handling as the back arrow.
        onBackPressed();
    }

    @Override
    public void showSnackBar(String message) {
        // An empty message falls back to the generic error text. The snackbar is anchored on the
        // bottom bar, not on the window root that onError uses.
        if (message.equals("")) {
            message = getString(R.string.errorHappened);
        }

        Snackbar.make(llBottomButtonContainer, message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * An inner, non-static class, so getItem can write the activity's fragment fields and read
     * mPresenter for each tab's starting data.
     */
    public class TabsPagerAdapter extends FragmentPagerAdapter {

        /**
         * The same manager passed to the base adapter, kept so getItem can look up fragments that
         * are already added.
         */
        private FragmentManager mFragmentManager;
        /**
         * The latest presenter made for each tab. getItem replaces it each time it builds that
         * tab's page.
         */
        private DevicesPresenter mDevicesPresenter = null;
        private TypesPresenter mTypesPresenter = null;
        private GeofencingPresenter mGeofencingPresenter = null;
        private NotificationsPresenter mNotificationsPresenter = null;
        private SchedulesPresenter mSchedulesPresenter = null;
        private CommandPresenter mCommandPresenter = null;

        /**
         * Titles come from a string array resource indexed by page position, so the array needs at
         * least NUM_ITEMS entries.
         */
        List<String> tabNames = Arrays.asList(getResources().getStringArray(R.array.tabs_names));

        public TabsPagerAdapter(FragmentManager fm) {
            super(fm);
            mFragmentManager = fm;
        }

        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        @Override
        public Fragment getItem(int position) {
            // Reuse a fragment already attached by the pager, if any
            String name = makeFragmentName(R.id.scrollableViewPager_container, position);

            // A fragment found under this tag is returned as it is. On this path the activity's
            // field and the presenter for that tab are not set.
            Fragment fragment = mFragmentManager.findFragmentByTag(name);

            if(null != fragment)
            {
                return fragment;
            } else {


                // Each branch reuses the activity's fragment if one exists, or else creates one.
                // Every fragment except the command tab's is created from the screen presenter's
                // current data; the command tab takes none. In every branch a fresh presenter is
                // made for the fragment with this activity.
                if (position == NavigationTabs.TAB_DEVICES) {

                    if (mDevicesFragment == null) {
                        mDevicesFragment = DevicesFragment.newInstance(mPresenter.getDevices());
                    }
                    fragment = mDevicesFragment;
                    mDevicesPresenter = new DevicesPresenter(AlertsNavigationActivity.this, mDevicesFragment);


                } else if (position == NavigationTabs.TAB_TYPE) {

                    if (mTypeFragment == null) {
                        mTypeFragment = TypesFragment.newInstance(mPresenter.getTypes());
                    }

                    fragment = mTypeFragment;
                    mTypesPresenter = new TypesPresenter(AlertsNavigationActivity.this, mTypeFragment);


                } else if (position == NavigationTabs.TAB_GEOFENCING) {

                    if (mGeofencingFragment == null) {
                        mGeofencingFragment = GeofencingFragment.newInstance(mPresenter.getGeofences());
                    }
                    fragment = mGeofencingFragment;
                    mGeofencingPresenter = new GeofencingPresenter(AlertsNavigationActivity.this, mGeofencingFragment);
                } else if (position == NavigationTabs.TAB_SCHEDULE) {
                    if (mSchedulesFragment == null) {
                        mSchedulesFragment = SchedulesFragment.newInstance(mPresenter.getSchedules());
                    }
                    fragment = mSchedulesFragment;
                    mSchedulesPresenter = new SchedulesPresenter(
                            AlertsNavigationActivity.this, mSchedulesFragment);

                } else if (position == NavigationTabs.TAB_NOTIFICATIONS) {
                    if (mNotificationsFragment == null) {
                        mNotificationsFragment = NotificationsFragment.newInstance(mPresenter.getNofitications());
                    }
                    fragment = mNotificationsFragment;
                    mNotificationsPresenter = new NotificationsPresenter(
                            AlertsNavigationActivity.this, mNotificationsFragment);
                } else if (position == NavigationTabs.TAB_COMMAND) {
                    if (mCommandFragment == null) {
                        mCommandFragment = new CommandFragment();
                    }
                    fragment = mCommandFragment;
                    mCommandPresenter = new CommandPresenter(AlertsNavigationActivity.this, mCommandFragment);
                } else {
                    // A position that matches no tab constant returns null.
                    fragment = null;
                }

                return fragment;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return tabNames.get(position);
        }
    }
}
