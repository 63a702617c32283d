/*
 * Lets the user pick a device from the devices_gprs list, pick one of that device's commands, fill
 * in the command's parameters and send it to the server. Control runs in stages: onCreate fetches
 * SendCommandData, initAutoCompleteTextView offers its devices, picking a device stores
 * selectedDeviceId and loads that device's DeviceCommand list into sssType, and
 * TypeSelectionListener builds a parameter form in llParameterContainer from the first attribute's
 * type. Each form builder empties the container and replaces the vSend click listener, so a click
 * reads only the newest form's fields. The send handlers read selectedDeviceId when clicked, not
 * when the form is built. A failed or empty fetch shows a message and calls onBackPressed.
 */
package com.lantedex.android;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lantedex.android.api.API;
import com.lantedex.android.api.responses.GetUserGprsTemplatesResult;
import com.lantedex.android.api.responses.SendCommandData;
import com.lantedex.android.base.BaseActivity;
import com.lantedex.android.custom.SameSelectionSpinner;
import com.lantedex.android.models.DeviceCommand;
import com.lantedex.android.models.Option;
import com.lantedex.android.models.UserGprsTemplate;
import com.lantedex.android.utils.DataSaver;
import com.lantedex.android.utils.LanguageHelper;
import com.smartlocalizav2.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * showSnackbar, used by the callbacks below, is inherited from BaseActivity.
 */
public class GpsSendActivity extends BaseActivity {
    /**
     * getClass() gives the runtime class, so a subclass would log under its own simple name.
     */
    final String TAG = getClass().getSimpleName();
    /**
     * Read once while the instance is constructed, before onCreate runs, and passed as the first
     * argument of every API call in this class. If DataSaver holds something other than a String
     * under this key, the cast throws ClassCastException during construction.
     */
    final String api_key = (String) DataSaver.getInstance(this).load("api_key");
    /**
     * Every BindView field is injected by ButterKnife.bind in onCreate and is null until that
     * call.
     */
    @BindView(R.id.actvDeviceName)
    AutoCompleteTextView actvDeviceName;
    /**
     * Device id last resolved from actvDeviceName. It is the int default 0 until a pick matches a
     * device, and a pick that matches nothing keeps the previous id.
     */
    int selectedDeviceId;
    @BindView(R.id.mainLayout)
    RelativeLayout mainLayout;
    /**
     * Loading overlay, shown while the device list or a device's command list is being fetched.
     */
    @BindView(R.id.rlLoading)
    View rlLoading;
    /**
     * Set only from a successful response with a body; initAutoCompleteTextView and its item-click
     * handler read devices_gprs from it, so they must not run before that.
     */
    SendCommandData mSendCommandDataResult;
    /**
     * Command list of the device picked most recently; a new pick replaces it, and the same list
     * object is handed to TypeSelectionListener.
     */
    ArrayList<DeviceCommand> deviceCommandResponseResult;
    /**
     * Command-type spinner, filled with command titles by getTypeAndParameters.
     */
    @BindView(R.id.sssType)
    SameSelectionSpinner sssType;
    /**
     * Holds the parameter form of the selected command; each form builder empties it with
     * cleanLayout before adding its own views.
     */
    @BindView(R.id.llParameterContainer)
    LinearLayout llParameterContainer;
    @BindView(R.id.vBack)
    View vBack;
    /**
     * Send button. No code in this class gives it a listener until a command type is selected, and
     * every later selection replaces that listener.
     */
    @BindView(R.id.vSend)
    View vSend;

    /**
     * The layout must be set before ButterKnife.bind, and bind must run before any bound view is
     * touched. The overlay stays up until getSendCommandData gets an answer.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gps_send);
        ButterKnife.bind(this);
        vBack.setOnClickListener(view -> onBackPressed());
        rlLoading.setVisibility(View.VISIBLE);
        getSendCommandData();
    }

    /**
     * Fetches the device list. Only a 2xx response with a body goes on to
     * initAutoCompleteTextView; a null body, an error status or a transport failure shows a
     * message and calls onBackPressed, because nothing can be sent without a device.
     */
    private void getSendCommandData() {
        // The language comes from LanguageHelper here, while the send requests pass the
        // R.string.lang resource instead.
        API.get(this).getSendCommandData(api_key, LanguageHelper.getLanguage(this)).enqueue(new Callback<SendCommandData>() {
            @Override
            public void onResponse(Call<SendCommandData> call, Response<SendCommandData> response) {
                Log.d(GpsSendActivity.this.TAG, "onResponse: ");
                // isSuccessful covers HTTP 200 to 299; even then the body can be null, which is
                // handled below.
                if (response.isSuccessful()) {
                    // Hidden before the body check so both outcomes clear the overlay.
                    rlLoading.setVisibility(View.GONE);
                    SendCommandData result = response.body();
                    if (result != null) {
                        mSendCommandDataResult = result;
                        // Wiring happens only after the field above is assigned, since
                        // initAutoCompleteTextView reads it.
                        initAutoCompleteTextView();
                    } else {
                        Log.d(TAG, "onResponse: result=null");
                        Toast.makeText(GpsSendActivity.this, getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
                        onBackPressed();
                    }
                } else {
                    rlLoading.setVisibility(View.GONE);
                    Log.e(TAG, "onResponse: statusCode=" + response.code() + ", errorBody=" + response.errorBody());
                    // 403 gets a permission message; every other failing code shares the generic
                    // error.
                    if (response.code() == 403) {
                        Toast.makeText(GpsSendActivity.this, R.string.dontHavePermission, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(GpsSendActivity.this, getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
                    }
                    onBackPressed();
                }
            }

            // Retrofit calls this on transport problems, such as no connection or a body it cannot
            // convert, not on HTTP error codes.
            @Override
            public void onFailure(Call<SendCommandData> call, Throwable t) {
                Log.e(TAG, "onFailure: ");
                Toast.makeText(GpsSendActivity.this, getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
                // The same text appears both as a toast and as a snackbar on mainLayout before
                // onBackPressed is called.
                showSnackbar(getString(R.string.check_network_connection), mainLayout);
                onBackPressed();
            }
        });
    }

    /**
     * Loads the commands of deviceId and shows their titles in sssType in server order. Titles are
     * the only link back to the commands, since TypeSelectionListener matches the chosen text
     * against the list it is given, so the adapter and that list must come from the same response.
     * A null body, an error status or a transport failure shows a message and calls onBackPressed.
     */
    private void getTypeAndParameters(int deviceId) {
        rlLoading.setVisibility(View.VISIBLE);
        // enqueue returns at once; Retrofit delivers the callback on the Android main thread,
        // where the views can be updated.
        API.get(this).getDeviceCommands(api_key, LanguageHelper.getLanguage(this), deviceId).enqueue(new Callback<ArrayList<DeviceCommand>>() {
            @Override
            public void onResponse(Call<ArrayList<DeviceCommand>> call, Response<ArrayList<DeviceCommand>> response) {
                // Hidden first so the overlay clears on every response path.
                rlLoading.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    deviceCommandResponseResult = response.body();
                    if (deviceCommandResponseResult != null) {
                        ArrayList<String> titleList = new ArrayList<>();
                        // Titles keep list order, so spinner position k shows command k.
                        for (DeviceCommand deviceCommand : deviceCommandResponseResult) {
                            titleList.add(deviceCommand.getTitle());
                        }
                        sssType.setAdapter(new ArrayAdapter<>(GpsSendActivity.this, R.layout.spinner_item, titleList));
                        // The listener gets the same list the titles came from, so its title
                        // lookups match these spinner items.
                        setTypeSpinnerListeners(sssType, deviceCommandResponseResult);
                    } else {
                        Log.d(TAG, "onResponse: result=null");
                        Toast.makeText(GpsSendActivity.this, getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
                        onBackPressed();
                    }
                } else {
                    Log.e(TAG, "onResponse: statusCode=" + response.code() + ", errorBody=" + response.errorBody());
                    if (response.code() == 403) {
                        Toast.makeText(GpsSendActivity.this, R.string.dontHavePermission, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(GpsSendActivity.this, getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
                    }
                    onBackPressed();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<DeviceCommand>> call, Throwable t) {
                Log.e(TAG, "onFailure: ");
                rlLoading.setVisibility(View.GONE);
                Toast.makeText(GpsSendActivity.this, getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
                showSnackbar(getString(R.string.check_network_connection), mainLayout);
                onBackPressed();
            }
        });
    }

    /**
     * Removes every child of llParameterContainer; a null container or one with no children is
     * left as it is. An exception from removeViews is printed and swallowed, so the caller still
     * adds its new form afterwards.
     */
    public void cleanLayout() {
        // Reads as: the container exists and has at least one child.
        if (!(llParameterContainer == null || llParameterContainer.getChildCount() <= 0)) {
            try {
                llParameterContainer.removeViews(0, llParameterContainer.getChildCount());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the form for string and integer commands and binds vSend to send it. One attribute
     * gives a single text field sent as one value; setPhonebook pairs its attributes into name and
     * phone cards sent as name[k] and phone[k]; any other command pairs its attributes into
     * two-field cards keyed by attribute name. The cards are stacked with spacers in a ScrollView
     * that becomes the container's only child. At least one attribute is required, since attribute
     * 0 is read without a check.
     */
    @SuppressLint({"InflateParams"})
    public void createStringLayout(DeviceCommand deviceCommand) {
        cleanLayout();
        final LinearLayout mainLinearLayout = new LinearLayout(getApplication().getBaseContext());
        // Parallel lists: entry k holds the first and second field of card k. Both gain an entry
        // for every card, even when the card's second field is never shown, so they always have
        // the same size.
        final ArrayList<EditText> etName = new ArrayList<>();
        final ArrayList<EditText> etNumber = new ArrayList<>();
        ScrollView scrollView = new ScrollView(getApplication().getBaseContext());
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mainLinearLayout.setOrientation(LinearLayout.VERTICAL);
        // Filled by whichever branch runs, then added to mainLinearLayout after the branch.
        ArrayList<CardView> cards = new ArrayList<>();
        if (mainLinearLayout.getChildCount() > 0) {
            try {
                mainLinearLayout.removeViews(0, mainLinearLayout.getChildCount());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int i;
        // A command with zero or one attribute gets a single free-text field.
        if (deviceCommand.getAttributes().size() <= 1) {
            LinearLayout lin_card = new LinearLayout(getApplication().getBaseContext());
            lin_card.setOrientation(LinearLayout.VERTICAL);
            CardView card = new CardView(getApplication().getBaseContext());
            // Final so the send handler below can read its text when clicked.
            @SuppressLint("CutPasteId") final EditText et = new EditText(getApplication().getBaseContext());
            et.setTextColor(getResources().getColor(R.color._text_black));
            et.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.custom_edit_text));
            et.setHint(deviceCommand.getAttributes().get(0).getTitle());
            et.setHintTextColor(getResources().getColor(R.color.grey2));
            et.setCompoundDrawablePadding(5);
            et.setHint(deviceCommand.getAttributes().get(0).getTitle());
            et.setImeOptions(EditorInfo.IME_ACTION_DONE);
            et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            et.setSingleLine(true);
            lin_card.addView(et);
            card.setBackgroundColor(getResources().getColor(R.color.whiteTransparent60));
            card.addView(lin_card);
            cards.add(card);
            // The handler captures this form's field and command, so later clicks send them until
            // another selection replaces the listener; selectedDeviceId is read at the time of the
            // click.
            vSend.setOnClickListener(view -> {
                // Only an empty field is refused; text is not trimmed, so a lone space counts as
                // filled and is sent as it is.
                if (et.getText().toString().equals("")) {
                    Toast.makeText(GpsSendActivity.this, getString(R.string.error_not_all_fields_entered), Toast.LENGTH_SHORT).show();
                } else {
                    // The raw, untrimmed text is passed together with the command type and the
                    // device id.
                    API.get(GpsSendActivity.this)
                            .sendGprsCommandData(api_key, getResources().getString(R.string.lang), selectedDeviceId, deviceCommand.getType(), et.getText().toString())
                            .enqueue(new Callback<Void>() {
                                @Override
                                public void onResponse(Call<Void> call, Response<Void> response) {
                                    Log.d("RESPON SEND onResponse", response.message());
                                    // Any 2xx reports the command as sent, status 400 is shown as
                                    // the device being offline, and every other code gets the
                                    // generic error; the other send callbacks map statuses the
                                    // same way.
                                    if (response.isSuccessful()) {
                                        showSnackbar(getString(R.string.gprsCommandSent), mainLayout);
                                    } else if (response.code() == 400) {
                                        showSnackbar(getString(R.string.deviceOffline), mainLayout);
                                    } else {
                                        showSnackbar(getString(R.string.errorHappened), mainLayout);
                                    }
                                }

                                @Override
                                public void onFailure(Call<Void> call, Throwable t) {
                                    // Only a snackbar is shown here; the form stays in place so
                                    // the user can send again.
                                    Log.d("RESPON SEND onFailure", t.getMessage());
                                    showSnackbar(getString(R.string.check_network_connection), mainLayout);
                                }
                            });
                }
            });
        } else if (deviceCommand.getType().equals("setPhonebook")) {
            // Attributes are walked two at a time: attribute i titles the name field and attribute
            // i+1 the phone field of the same card. For example, 5 attributes give cards for
            // (0,1), (2,3) and (4), so etName and etNumber each get 3 entries.
            i = 0;
            while (i < deviceCommand.getAttributes().size()) {
                LinearLayout lin_card = new LinearLayout(getApplication().getBaseContext());
                lin_card.setOrientation(LinearLayout.VERTICAL);
                CardView card = new CardView(getApplication().getBaseContext());
                Drawable drawablePerson = getResources().getDrawable(R.drawable.ic_person_black_24dp);
                int h = drawablePerson.getIntrinsicHeight();
                int w = drawablePerson.getIntrinsicWidth();
                // setCompoundDrawables, unlike its WithIntrinsicBounds variant, draws with the
                // bounds already set on the drawable, so they are set to the intrinsic size here.
                drawablePerson.setBounds(0, 0, w, h);
                TextView textView = new TextView(getApplication().getBaseContext());
                // A 25-pixel grey strip that separates the two fields inside a card.
                textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 25));
                textView.setBackgroundColor(getResources().getColor(R.color.grey2));
                EditText et = new EditText(getApplication().getBaseContext());
                et.setTextColor(getResources().getColor(R.color._text_black));
                et.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.custom_edit_text));
                et.setCompoundDrawables(drawablePerson, null, null, null);
                et.setCompoundDrawablePadding(20);
                et.setHint(deviceCommand.getAttributes().get(i).getTitle());
                et.setHintTextColor(getResources().getColor(R.color.grey2));
                et.setImeOptions(EditorInfo.IME_ACTION_DONE);
                et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                et.setSingleLine(true);
                // Tag and id are the card's first attribute index, so cards get 0, 2, 4 and so on,
                // and the second field below gets the same values.
                et.setTag(i);
                et.setId(i);
                Drawable drawablePhone = getResources().getDrawable(R.drawable.ic_phone_black_24dp);
                // The phone icon reuses the person icon's measured size so both icons line up.
                drawablePhone.setBounds(0, 0, w, h);
                EditText et2 = new EditText(getApplication().getBaseContext());
                et2.setTextColor(getResources().getColor(R.color._text_black));
                et2.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.custom_edit_text));
                et2.setCompoundDrawables(drawablePhone, null, null, null);
                et2.setCompoundDrawablePadding(20);
                // Guarded because the last card of an odd attribute count has no partner
                // attribute.
                if (i + 1 < deviceCommand.getAttributes().size()) et2.setHint(deviceCommand.getAttributes().get(i + 1).getTitle());
                et2.setHintTextColor(getResources().getColor(R.color.grey2));
                et2.setImeOptions(EditorInfo.IME_ACTION_DONE);
                // The phone class brings up the dial-pad keyboard for the number field.
                et2.setInputType(InputType.TYPE_CLASS_PHONE);
                et2.setSingleLine(true);
                et2.setTag(i);
                et2.setId(i);
                etName.add(et);
                etNumber.add(et2);
                lin_card.addView(et);
                // With an odd attribute count the last card holds the first field alone.
                if (i + 1 < deviceCommand.getAttributes().size()) {
                    lin_card.addView(textView);
                    lin_card.addView(et2);
                }
                card.setBackgroundColor(getResources().getColor(R.color.greyLightest));
                card.addView(lin_card);
                cards.add(card);
                i += 2;
            }
            // Keys use the card index k, not the attribute index. phone[k] is added only when
            // attribute 2k+1 exists, which matches the cards that show a phone field: 3 attributes
            // send name[0], phone[0] and name[1]. Empty fields are sent as empty strings, with no
            // check.
            vSend.setOnClickListener(view -> {
                // LinkedHashMap keeps insertion order, so the fields are passed in card order.
                LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
                for (int k = 0; k < etName.size(); k++) {
                    linkedHashMap.put("name[" + k + "]", etName.get(k).getText().toString());
                    if (2 * k + 1 < deviceCommand.getAttributes().size()) linkedHashMap.put("phone[" + k + "]", etNumber.get(k).getText().toString());
                }
                API.get(GpsSendActivity.this)
                .sendGprsCommand(api_key, getResources().getString(R.string.lang), selectedDeviceId, deviceCommand.getType(), linkedHashMap)
                .enqueue(new Callback<Void>() {
                            @Override
                            public void onResponse(Call<Void> call, Response<Void> response) {
                                Log.d("RESPON SEND onResponse", response.message());
                                if (response.isSuccessful()) {
                                    showSnackbar(getString(R.string.gprsCommandSent), mainLayout);
                                } else if (response.code() == 400) {
                                    showSnackbar(getString(R.string.deviceOffline), mainLayout);
                                } else {
                                    showSnackbar(getString(R.string.errorHappened), mainLayout);
                                }
                            }

                            @Override
                            public void onFailure(Call<Void> call, Throwable t) {
                                Log.d("RESPON SEND onFailure", t.getMessage());
                                showSnackbar(getString(R.string.check_network_connection), mainLayout);
                            }
                        });
            });
        } else {
            // Any other multi-attribute string command is also laid out as pairs.
            for (i = 0; i < deviceCommand.getAttributes().size(); i += 2) {
                LinearLayout lin_card = new LinearLayout(getApplication().getBaseContext());
                lin_card.setOrientation(LinearLayout.VERTICAL);
                CardView card = new CardView(getApplication().getBaseContext());
                TextView textView = new TextView(getApplication().getBaseContext());
                textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 25));
                textView.setBackgroundColor(getResources().getColor(R.color.grey2));
                EditText et = new EditText(getApplication().getBaseContext());
                et.setTextColor(getResources().getColor(R.color._text_black));
                et.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.custom_edit_text));
                et.setCompoundDrawablePadding(20);
                et.setHint(deviceCommand.getAttributes().get(i).getTitle());
                et.setHintTextColor(getResources().getColor(R.color.grey2));
                et.setImeOptions(EditorInfo.IME_ACTION_DONE);
                // No input type is set on these fields, so they keep the default text keyboard.
                et.setSingleLine(true);
                et.setTag(i);
                et.setId(i);
                EditText et2 = new EditText(getApplication().getBaseContext());
                et2.setTextColor(getResources().getColor(R.color._text_black));
                et2.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.custom_edit_text));
                et2.setCompoundDrawablePadding(20);
                if (i + 1 < deviceCommand.getAttributes().size()) et2.setHint(deviceCommand.getAttributes().get(i + 1).getTitle());
                et2.setHintTextColor(getResources().getColor(R.color.grey2));
                et2.setImeOptions(EditorInfo.IME_ACTION_DONE);
                et2.setSingleLine(true);
                et2.setTag(i);
                et2.setId(i);
                etName.add(et);
                etNumber.add(et2);
                lin_card.addView(et);
                // With an odd attribute count the last card holds the first field alone.
                if (i + 1 < deviceCommand.getAttributes().size()) {
                    lin_card.addView(textView);
                    lin_card.addView(et2);
                }
                card.setBackgroundColor(getResources().getColor(R.color.greyLightest));
                card.addView(lin_card);
                cards.add(card);
            }
            // Two key schemes: with at most two attributes the bare attribute names are the keys,
            // and with more each name gets the card index in brackets.
            vSend.setOnClickListener(view -> {
                LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
                int j;
                // Only exactly two attributes reach this branch, because a single attribute takes
                // the single-field branch above. There is then one card, both loops run once, and
                // attribute 0 takes the first field while attribute 1 takes the second.
                if (deviceCommand.getAttributes().size() <= 2) {
                    for (j = 0; j < etName.size(); j++) {
                        for (int j2 = 0; j2 < deviceCommand.getAttributes().size(); j2 += 2) {
                            linkedHashMap.put(deviceCommand.getAttributes().get(j2).getName(), etName.get(j).getText().toString());
                            linkedHashMap.put(deviceCommand.getAttributes().get(j2 + 1).getName(), etNumber.get(j).getText().toString());
                        }
                    }
                } else {
                    // With several pairs, each key gets a card index suffix. For example,
                    // attributes a,b,c,d with two cards produce a[0], b[0], c[1], d[1]: card j
                    // holds the values of attribute pair j (a,b,c give a[0], b[0], c[1]).
                    for (j = 0; j < etName.size(); j++) {
                        // j2 is the first attribute index of card j, so card 1 reads attributes 2
                        // and 3.
                        int j2 = j * 2;
                            linkedHashMap.put(deviceCommand.getAttributes().get(j2).getName() + "[" + j + "]", etName.get(j).getText().toString());
                            // The guard skips the second key on the last card of an odd attribute
                            // count.
                            if (j2 + 1 < deviceCommand.getAttributes().size()) linkedHashMap.put(deviceCommand.getAttributes().get(j2 + 1).getName() + "[" + j + "]", etNumber.get(j).getText().toString());
                    }
                }
                API.get(GpsSendActivity.this)
                .sendGprsCommand(api_key, getResources().getString(R.string.lang), selectedDeviceId, deviceCommand.getType(), linkedHashMap)
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        Log.d("RESPON SEND onResponse", response.message());
                        if (response.isSuccessful()) {
                            showSnackbar(getString(R.string.gprsCommandSent), mainLayout);
                        } else if (response.code() == 400) {
                            showSnackbar(getString(R.string.deviceOffline), mainLayout);
                        } else {
                            showSnackbar(getString(R.string.errorHappened), mainLayout);
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        Log.d("RESPON SEND onFailure", t.getMessage());
                        showSnackbar(getString(R.string.check_network_connection), mainLayout);
                    }
                });
            });
        }
        // Each card is followed by a 50-pixel white spacer, the last card included.
        for (CardView c : cards) {
            TextView spacer = new TextView(getApplication().getBaseContext());
            spacer.setBackgroundColor(getResources().getColor(R.color.white1));
            spacer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
            mainLinearLayout.addView(c);
            mainLinearLayout.addView(spacer);
        }
        // After cleanLayout the ScrollView is the container's only child, so a long list of cards
        // scrolls inside it.
        scrollView.addView(mainLinearLayout);
        llParameterContainer.addView(scrollView);
    }

    /**
     * Builds a multi-line form for a text command: a title label, an editor prefilled with the
     * attribute's default, and the attribute's description beneath it. Only attribute 0 is read,
     * so further attributes have no effect, and at least one attribute is required. Send passes
     * the untrimmed text with the command type; an empty editor only shows a toast.
     */
    @SuppressLint({"InflateParams"})
    public void createTextLayout(DeviceCommand deviceCommand) {
        cleanLayout();
        LinearLayout mainLinearLayout = new LinearLayout(getApplication().getBaseContext());
        mainLinearLayout.setOrientation(LinearLayout.VERTICAL);
        TextView tv = new TextView(getApplication().getBaseContext());
        tv.setText(deviceCommand.getAttributes().get(0).getTitle());
        tv.setTextColor(getResources().getColor(R.color.grey1));
        tv.setTextSize(18.0f);
        final EditText et = new EditText(getApplication().getBaseContext());
        et.setTextColor(getResources().getColor(R.color._text_black));
        et.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.custom_edit_text));
        et.setHint(deviceCommand.getAttributes().get(0).getTitle());
        et.setHintTextColor(getResources().getColor(R.color.grey2));
        // Prefilled with the default, so the empty check below passes straight away unless the
        // default is empty; a null default leaves the editor blank.
        et.setText(deviceCommand.getAttributes().get(0).getDefault());
        et.setHint(deviceCommand.getAttributes().get(0).getTitle());
        et.setImeOptions(EditorInfo.IME_ACTION_DONE);
        et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        // Unlike the other forms, this editor wraps and can span several lines.
        et.setSingleLine(false);
        TextView tv2 = new TextView(getApplication().getBaseContext());
        // replaceAll takes a regex, and the pattern has no special characters, so each literal
        // <br> becomes a newline; a null description would throw NullPointerException here.
        tv2.setText(deviceCommand.getAttributes().get(0).getDescription().replaceAll("<br>", "\n"));
        tv2.setTextColor(getResources().getColor(R.color.grey2));
        tv2.setTextSize(14.0f);
        mainLinearLayout.addView(tv);
        mainLinearLayout.addView(et);
        mainLinearLayout.addView(tv2);
        llParameterContainer.addView(mainLinearLayout);
        // Replaces whatever send handler an earlier form set on vSend.
        vSend.setOnClickListener(view -> {
            if (et.getText().toString().equals("")) {
                Toast.makeText(GpsSendActivity.this, getString(R.string.error_not_all_fields_entered), Toast.LENGTH_SHORT).show();
            } else {
                API.get(GpsSendActivity.this)
                        .sendGprsCommandData(api_key, getResources().getString(R.string.lang), selectedDeviceId, deviceCommand.getType(), et.getText().toString())
                        .enqueue(new Callback<Void>() {
                            @Override
                            public void onResponse(Call<Void> call, Response<Void> response) {
                                Log.d("RESPON SEND onResponse", response.message());
                                if (response.isSuccessful()) {
                                    showSnackbar(getString(R.string.gprsCommandSent), mainLayout);
                                } else if (response.code() == 400) {
                                    showSnackbar(getString(R.string.deviceOffline), mainLayout);
                                } else {
                                    showSnackbar(getString(R.string.errorHappened), mainLayout);
                                }
                            }

                            @Override
                            public void onFailure(Call<Void> call, Throwable t) {
                                Log.d("RESPON SEND onFailure", t.getMessage());
                                showSnackbar(getString(R.string.check_network_connection), mainLayout);
                            }
                        });
            }
        });
    }

    /**
     * Builds a form around a select attribute: a spinner of option titles and, when a second
     * attribute exists, a signed-number field for it. The send handler recovers option ids by
     * matching the selected title, and its loops do not stop at a match, so of two options with
     * the same title the later one wins. It then picks one of six request shapes from the
     * attribute count, the second attribute's name, the first attribute's name and the command
     * type.
     */
    @SuppressLint({"InflateParams"})
    public void createSelectLayout(DeviceCommand deviceCommand) {
        // Created even for a single attribute so the send handler can refer to it; it is only
        // shown when a second attribute exists.
        final EditText et = new EditText(getApplication().getBaseContext());
        LinearLayout lin = new LinearLayout(getApplication().getBaseContext());
        lin.setOrientation(LinearLayout.VERTICAL);
        CardView card = new CardView(getApplication().getBaseContext());
        card.setBackgroundColor(getResources().getColor(R.color.white1));
        // Running after the views above is harmless, since none of them is attached to the
        // container yet.
        cleanLayout();
        LinearLayout mainLinearLayout = new LinearLayout(getApplication().getBaseContext());
        mainLinearLayout.setOrientation(LinearLayout.VERTICAL);
        TextView tv = new TextView(getApplication().getBaseContext());
        tv.setText(deviceCommand.getAttributes().get(0).getTitle());
        tv.setTextColor(getResources().getColor(R.color.grey1));
        tv.setTextSize(18.0f);
        ArrayList<String> optionAttributes = new ArrayList<>();
        // With no options, the placeholder entry is the only spinner item; the send paths then
        // match no option and send their fallback value.
        if (deviceCommand.getAttributes().get(0).getOptions() == null) {
            optionAttributes.add("No options...");
        } else {
            for (Option option : deviceCommand.getAttributes().get(0).getOptions()) {
                optionAttributes.add(option.getTitle());
            }
        }
        SameSelectionSpinner sp = new SameSelectionSpinner(this);
        sp.setAdapter(new ArrayAdapter<>(this, R.layout.spinner_item, optionAttributes));
        sp.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        sp.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.custom_spinner));
        sp.setPadding(25, 0, 25, 0);
        RelativeLayout rl = new RelativeLayout(getApplication().getBaseContext());
        rl.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rl.addView(sp);
        // A second attribute adds a numeric field under the spinner. The second entry is
        // preselected when there is one.
        if (deviceCommand.getAttributes().size() >= 2) {
            sp.setSelection(optionAttributes.size() > 1 ? 1 : 0);
            TextView tv2 = new TextView(getApplication().getBaseContext());
            tv2.setText(deviceCommand.getAttributes().get(1).getTitle());
            tv2.setTextSize(18.0f);
            tv2.setTextColor(getResources().getColor(R.color.grey1));
            et.setTextColor(getResources().getColor(R.color._text_black));
            et.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.custom_edit_text));
            et.setHint(deviceCommand.getAttributes().get(1).getTitle());
            et.setHintTextColor(getResources().getColor(R.color.grey2));
            et.setHint(deviceCommand.getAttributes().get(1).getTitle());
            et.setImeOptions(EditorInfo.IME_ACTION_DONE);
            // The keyboard allows a leading minus; the send handler still parses the text, since
            // pasted text can be anything.
            et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
            et.setSingleLine(true);
            lin.addView(tv2);
            lin.addView(et);
            card.addView(lin);
        }
        mainLinearLayout.addView(tv);
        mainLinearLayout.addView(rl);
        // The card is added even when empty, which is the single-attribute case.
        mainLinearLayout.addView(card);
        llParameterContainer.addView(mainLinearLayout);
        // Replaces the previous send handler. numberValue and textValue start at 0 and "minute"
        // and are sent unchanged when the selected title matches no option.
        vSend.setOnClickListener(view -> {
            String timezone;
            int numberValue = 0;
            String textValue = "minute";
            // With two or more attributes the field must be filled first; a second attribute named
            // phone skips integer parsing because its text is sent as text.
            if (deviceCommand.getAttributes().size() >= 2) {
                if (et.getText().toString().equals("")) {
                    // An empty field only shows a toast, and nothing is sent.
                    numberValue = 0;
                    Toast.makeText(GpsSendActivity.this, getString(R.string.error_not_all_fields_entered), Toast.LENGTH_SHORT).show();
                    return;
                } else if (!deviceCommand.getAttributes().get(1).getName().equals("phone")) {
                    // Text that does not parse, for example a lone "-" or a value beyond int range,
                    // also only shows the toast.
                    try {
                        // Trimmed before parsing, so surrounding spaces are accepted; a leading
                        // plus sign also parses, so "+5" gives 5.
                        numberValue = Integer.parseInt(et.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        Toast.makeText(GpsSendActivity.this, getString(R.string.error_not_all_fields_entered), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // The null check sits in the loop condition, so missing options end the loop at
                // once and leave the default.
                for (int i = 0; deviceCommand.getAttributes().get(0).getOptions() != null && i < deviceCommand.getAttributes().get(0).getOptions().size(); i++) {
                    if (sp.getSelectedItem().toString().equals(deviceCommand.getAttributes().get(0).getOptions().get(i).getTitle())) {
                        textValue = deviceCommand.getAttributes().get(0).getOptions().get(i).getId();
                    }
                }
                // For a phone second attribute the roles swap: the matched option's id is parsed
                // into numberValue and the typed text replaces textValue. For example, an option
                // with id "5" and typed "123" send 5 and "123". An option id that is not an
                // integer throws NumberFormatException.
                if (deviceCommand.getAttributes().get(1).getName().equals("phone")) {
                    for (int i2 = 0; deviceCommand.getAttributes().get(0).getOptions() != null && i2 < deviceCommand.getAttributes().get(0).getOptions().size(); i2++) {
                        if (sp.getSelectedItem().toString().equals(deviceCommand.getAttributes().get(0).getOptions().get(i2).getTitle())) {
                            numberValue = Integer.parseInt(deviceCommand.getAttributes().get(0).getOptions().get(i2).getId());
                            if (et.getText().toString().equals("")) {
                                Toast.makeText(GpsSendActivity.this, getString(R.string.error_not_all_fields_entered), Toast.LENGTH_SHORT).show();
                            } else {
                                textValue = et.getText().toString().trim();
                            }
                        }
                    }
                    // This call passes the number before the text, while the call below passes the
                    // text before the number; the two overloads differ by parameter order.
                    API.get(GpsSendActivity.this)
                            .sendGprsCommand(api_key, getResources().getString(R.string.lang), selectedDeviceId, deviceCommand.getType(), numberValue, textValue).enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            Log.d("RESPON SEND onResponse", response.message());
                            if (response.isSuccessful()) {
                                showSnackbar(getString(R.string.gprsCommandSent), mainLayout);
                            } else if (response.code() == 400) {
                                showSnackbar(getString(R.string.deviceOffline), mainLayout);
                            } else {
                                showSnackbar(getString(R.string.errorHappened), mainLayout);
                            }
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            Log.d("RESPON SEND onFailure", t.getMessage());
                            showSnackbar(getString(R.string.check_network_connection), mainLayout);
                        }
                    });
                    // Returns so the non-phone send below does not also run.
                    return;
                }
                // Non-phone send: the matched option id (or the default) as text, and the parsed
                // field as the number.
                API.get(GpsSendActivity.this)
                        .sendGprsCommand(api_key, getResources().getString(R.string.lang), selectedDeviceId, deviceCommand.getType(), textValue, numberValue).enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        Log.d("RESPON SEND onResponse", response.message());
                        if (response.isSuccessful()) {
                            showSnackbar(getString(R.string.gprsCommandSent), mainLayout);
                        } else if (response.code() == 400) {
                            showSnackbar(getString(R.string.deviceOffline), mainLayout);
                        } else {
                            showSnackbar(getString(R.string.errorHappened), mainLayout);
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        Log.d("RESPON SEND onFailure", t.getMessage());
                        showSnackbar(getString(R.string.check_network_connection), mainLayout);
                    }
                });
                return;
            }

            // Single-attribute select: an attribute named enable sends the selected position (0 or
            // 1); the others dispatch on the command type, whatever option is selected.
            int selectedItemPosition = sp.getSelectedItemPosition();
                    // Option ids are not consulted here; only the spinner position is sent.
                    if (deviceCommand.getAttributes().get(0).getName().equals("enable")) {
                        API.get(GpsSendActivity.this)
                                .sendGprsCommand(api_key, getResources().getString(R.string.lang), selectedDeviceId, deviceCommand.getType(), selectedItemPosition).enqueue(new Callback<Void>() {
                            @Override
                            public void onResponse(Call<Void> call, Response<Void> response) {
                                Log.d("RESPON SEND onResponse", response.message());
                                if (response.isSuccessful()) {
                                    showSnackbar(getString(R.string.gprsCommandSent), mainLayout);
                                } else if (response.code() == 400) {
                                    showSnackbar(getString(R.string.deviceOffline), mainLayout);
                                } else {
                                    showSnackbar(getString(R.string.errorHappened), mainLayout);
                                }
                            }

                            @Override
                            public void onFailure(Call<Void> call, Throwable t) {
                                Log.d("RESPON SEND onFailure", t.getMessage());
                                showSnackbar(getString(R.string.check_network_connection), mainLayout);
                            }
                        });
                        return;
                    }
                    // The selected option title itself is parsed as an integer, so each option
                    // title must be numeric; the placeholder title throws NumberFormatException.
                    if (deviceCommand.getType().equals("requestPhoto")) {
                        API.get(GpsSendActivity.this)
                                .sendGprsCommandRequestPhoto(api_key, getResources().getString(R.string.lang), selectedDeviceId, deviceCommand.getType(), Integer.valueOf(sp.getSelectedItem().toString()))
                                .enqueue(new Callback<Void>() {
                                    @Override
                                    public void onResponse(Call<Void> call, Response<Void> response) {
                                        Log.d("RESPON SEND onResponse", response.message());
                                        if (response.isSuccessful()) {
                                            showSnackbar(getString(R.string.gprsCommandSent), mainLayout);
                                        } else if (response.code() == 400) {
                                            showSnackbar(getString(R.string.deviceOffline), mainLayout);
                                        } else {
                                            showSnackbar(getString(R.string.errorHappened), mainLayout);
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<Void> call, Throwable t) {
                                        Log.d("RESPON SEND onFailure", t.getMessage());
                                        showSnackbar(getString(R.string.check_network_connection), mainLayout);
                                    }
                                });
                        return;
                    } else if (deviceCommand.getType().equals("template")) {
                        // Sends the matched option id as the only value; with no match the default
                        // "minute" is sent.
                        for (int i = 0; deviceCommand.getAttributes().get(0).getOptions() != null && i < deviceCommand.getAttributes().get(0).getOptions().size(); i++) {
                            if (sp.getSelectedItem().toString().equals(deviceCommand.getAttributes().get(0).getOptions().get(i).getTitle())) {
                                textValue = deviceCommand.getAttributes().get(0).getOptions().get(i).getId();
                            }
                        }
                        API.get(GpsSendActivity.this)
                                .sendGprsCommand(api_key, getResources().getString(R.string.lang), selectedDeviceId, deviceCommand.getType(), textValue).enqueue(new Callback<Void>() {
                            @Override
                            public void onResponse(Call<Void> call, Response<Void> response) {
                                Log.d("RESPON SEND onResponse", response.message());
                                if (response.isSuccessful()) {
                                    showSnackbar(getString(R.string.gprsCommandSent), mainLayout);
                                } else if (response.code() == 400) {
                                    showSnackbar(getString(R.string.deviceOffline), mainLayout);
                                } else {
                                    showSnackbar(getString(R.string.errorHappened), mainLayout);
                                }
                            }

                            @Override
                            public void onFailure(Call<Void> call, Throwable t) {
                                Log.d("RESPON SEND onFailure", t.getMessage());
                                showSnackbar(getString(R.string.check_network_connection), mainLayout);
                            }
                        });
                        return;
                    } else {
                        // Every other single-attribute select goes through the GMT request with
                        // the matched option id, or the literal "GMT" when nothing matches.
                        timezone = "GMT";
                        for (int i = 0; deviceCommand.getAttributes().get(0).getOptions() != null && i < deviceCommand.getAttributes().get(0).getOptions().size(); i++) {
                            if (sp.getSelectedItem().toString().equals(deviceCommand.getAttributes().get(0).getOptions().get(i).getTitle())) {
                                timezone = deviceCommand.getAttributes().get(0).getOptions().get(i).getId();
                            }
                        }
                        API.get(GpsSendActivity.this)
                                .sendGprsCommandGMT(api_key, getResources().getString(R.string.lang), selectedDeviceId, deviceCommand.getType(), timezone).enqueue(new Callback<Void>() {
                            @Override
                            public void onResponse(Call<Void> call, Response<Void> response) {
                                Log.d("RESPON SEND onResponse", response.message());
                                if (response.isSuccessful()) {
                                    showSnackbar(getString(R.string.gprsCommandSent), mainLayout);
                                } else if (response.code() == 400) {
                                    showSnackbar(getString(R.string.deviceOffline), mainLayout);
                                } else {
                                    showSnackbar(getString(R.string.errorHappened), mainLayout);
                                }
                            }

                            @Override
                            public void onFailure(Call<Void> call, Throwable t) {
                                Log.d("RESPON SEND onFailure", t.getMessage());
                                showSnackbar(getString(R.string.check_network_connection), mainLayout);
                            }
                        });
                        return;
                    }
        });
    }

    /**
     * Fills the device field from devices_gprs and opens the whole list on click or focus, not
     * only while typing. It must run after mSendCommandDataResult is set, which getSendCommandData
     * ensures. Picking an entry resolves its id and starts loading that device's commands.
     */
    public void initAutoCompleteTextView() {
        actvDeviceName.setAdapter(new ArrayAdapter<>(this, R.layout.spinner_item, mSendCommandDataResult.devices_gprs));
        // Suggestions start after one typed character.
        actvDeviceName.setThreshold(1);
        actvDeviceName.setOnClickListener(v -> actvDeviceName.showDropDown());
        actvDeviceName.setOnItemClickListener((parent, view, position, id) -> {
            // The device is resolved by matching display text.
            for (int i = 0; i < mSendCommandDataResult.devices_gprs.size(); i++) {
                // The first device whose value equals the field text wins, so duplicate values
                // resolve to the earliest one; with no match the loop ends and selectedDeviceId
                // keeps its previous value.
                if (mSendCommandDataResult.devices_gprs.get(i).value.equals(actvDeviceName.getText().toString())) {
                    selectedDeviceId = mSendCommandDataResult.devices_gprs.get(i).id;
                    break;
                }
            }
            // Every pick starts a new fetch, even for the same device, and the spinner adapter and
            // its listener are replaced when it returns.
            getTypeAndParameters(selectedDeviceId);
            // The keyboard is hidden only when an item view is passed in.
            if (view != null) {
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        });
        // Gaining focus opens the list; losing it closes the list and hides the keyboard.
        actvDeviceName.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                actvDeviceName.showDropDown();
            } else {
                actvDeviceName.dismissDropDown();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
    }

    /**
     * Each device pick attaches a new listener holding that device's command list, replacing the
     * previous one.
     */
    public void setTypeSpinnerListeners(SameSelectionSpinner sp, ArrayList<DeviceCommand> commandsList) {
        sp.setOnItemSelectedListener(new TypeSelectionListener(commandsList));
    }

    /**
     * Loads the user's templates into sp, with a leading entry titled by R.string.no_template
     * whose message is empty, then binds selection so the chosen template's message is written
     * into editText. Only a 2xx response with a body fills the spinner; a null body shows an error
     * and calls onBackPressed, and another status leaves sp unchanged.
     */
    private void setGprsTemplateSpinner(SameSelectionSpinner sp, EditText editText) {
        API.get(this).getUserGprsTemplates(api_key, this.getResources().getString(R.string.lang)).enqueue(new Callback<GetUserGprsTemplatesResult>() {
            @Override
            public void onResponse(Call<GetUserGprsTemplatesResult> call, Response<GetUserGprsTemplatesResult> response) {
                Log.d(TAG, "onResponse: ");
                if (response.isSuccessful()) {
                    GetUserGprsTemplatesResult result = response.body();
                    if (result != null) {
                        // The list from the response is modified in place by the insert below.
                        ArrayList<UserGprsTemplate> templates = result.items.user_gprs_templates.data;
                        UserGprsTemplate noTemplate = new UserGprsTemplate();
                        noTemplate.title = GpsSendActivity.this.getString(R.string.no_template);
                        noTemplate.message = "";
                        // Inserted at index 0 so spinner position k maps to templates index k,
                        // which the listener relies on; choosing this entry sets the editor to an
                        // empty message.
                        templates.add(0, noTemplate);

                        ArrayList<String> arrayList = new ArrayList<>();
                        for (UserGprsTemplate data : templates) {
                            arrayList.add(data.title);
                        }
                        sp.setAdapter(new ArrayAdapter<>(GpsSendActivity.this, R.layout.spinner_item, arrayList));

                        setGprsTemplatesSpinnerListener(sp, templates, editText);

                    } else {
                        Log.d(TAG, "onResponse: result=null");
                        Toast.makeText(GpsSendActivity.this, getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
                        onBackPressed();
                    }
                }
            }

            @Override
            public void onFailure(Call<GetUserGprsTemplatesResult> call, Throwable t) {
                Log.e(TAG, "onFailure: ");
                Toast.makeText(GpsSendActivity.this, getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
                showSnackbar(getString(R.string.check_network_connection), mainLayout);
                onBackPressed();
            }
        });
    }

    public void setGprsTemplatesSpinnerListener(SameSelectionSpinner sp, ArrayList<UserGprsTemplate> templates, EditText et) {
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions index directly into templates; the message is written only when the
                // adapter item at that position carries the same title.
                if (templates.get(position).title.equals(parent.getItemAtPosition(position).toString())) {
                    et.setText(templates.get(position).message);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Maps a spinner selection back to its command by title and builds the matching form. The
     * first attribute's type picks the builder: select, string or integer, or text. A command with
     * another type changes neither the form nor the vSend handler.
     */
    public class TypeSelectionListener implements AdapterView.OnItemSelectedListener {
        final ArrayList<DeviceCommand> commandsList;

        TypeSelectionListener(ArrayList<DeviceCommand> commandsList) {
            this.commandsList = commandsList;
        }

        /**
         * Runs for every selection, including the spinner's first one, and rebuilds the form each
         * time.
         */
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            int i = 0;
            // The loop does not stop at a match, so every command whose title equals the selected
            // text is handled in list order, and the form and send handler of the last one remain.
            while (i < this.commandsList.size()) {
                if (parent.getItemAtPosition(pos).toString().equals(this.commandsList.get(i).getTitle())) {
                    // A command with null or no attributes takes no parameters, so only the type
                    // is sent.
                    if (this.commandsList.get(i).getAttributes() == null
                            || this.commandsList.get(i).getAttributes().isEmpty()) {
                        // The container is emptied so no fields from an earlier command remain on
                        // screen.
                        GpsSendActivity.this.cleanLayout();
                        // Copied to a local that never changes, because the lambda cannot capture
                        // the loop variable i.
                        int commandIndex = i;
                        // Sends only the key, language, device id and command type.
                        GpsSendActivity.this.vSend.setOnClickListener(v -> API.get(GpsSendActivity.this)
                                .sendGprsCommand(GpsSendActivity.this.api_key, GpsSendActivity.this.getResources().getString(R.string.lang), GpsSendActivity.this.selectedDeviceId, commandsList.get(commandIndex).getType())
                                .enqueue(new Callback<Void>() {
                                    @Override
                                    public void onResponse(Call<Void> call, Response<Void> response) {
                                        Log.d("RESPON SEND onResponse", response.message());
                                        if (response.isSuccessful()) {
                                            GpsSendActivity.this.showSnackbar(GpsSendActivity.this.getString(R.string.gprsCommandSent), GpsSendActivity.this.mainLayout);
                                        } else if (response.code() == 400) {
                                            GpsSendActivity.this.showSnackbar(GpsSendActivity.this.getString(R.string.deviceOffline), GpsSendActivity.this.mainLayout);
                                        } else {
                                            GpsSendActivity.this.showSnackbar(GpsSendActivity.this.getString(R.string.errorHappened), GpsSendActivity.this.mainLayout);
                                        }

                                    }

                                    @Override
                                    public void onFailure(Call<Void> call, Throwable t) {
                                        Log.d("RESPON SEND onFailure", t.getMessage());
                                        showSnackbar(getString(R.string.check_network_connection), mainLayout);
                                    }
                                }));
                    } else if (this.commandsList.get(i).getAttributes().get(0).getType().equals("select")) {
                        // Only attribute 0's type decides the form; later attributes can be of
                        // other types.
                        GpsSendActivity.this.createSelectLayout(this.commandsList.get(i));
                    } else if (this.commandsList.get(i).getAttributes().get(0).getType().equals("string")
                            || this.commandsList.get(i).getAttributes().get(0).getType().equals("integer")) {
                        GpsSendActivity.this.createStringLayout(this.commandsList.get(i));
                    } else if (this.commandsList.get(i).getAttributes().get(0).getType().equals("text")) {
                        GpsSendActivity.this.createTextLayout(this.commandsList.get(i));
                    }
                }
                i++;
            }
        }

        /**
         * Leaves the current form and vSend handler as they are.
         */
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
}
