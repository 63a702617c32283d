/*
 * Shows a picker of device commands and builds input rows for the chosen command's attributes,
 * reporting each choice and edit to a presenter as a CommandResponse. onCreate reads a JSON list
 * of Device objects from the arguments and gives it to the presenter. onCreateView binds the
 * views, hides the picker and resets the active flag. When the tab becomes visible with a changed
 * device selection, the presenter is asked for commands and answers through initCommandsSpinner.
 * That method fills in saved values and installs the adapter, and its selection listener builds
 * the attribute rows. Text edits are pushed after a 250 ms pause through one Handler and Runnable
 * shared by every field.
 */
package com.lantedex.android.tools.alert_data.command;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lantedex.android.base.BaseFragment;
import com.lantedex.android.models.DeviceCommand;
import com.lantedex.android.models.Option;
import com.lantedex.android.tools.alert_data.model.add_alert.CommandResponse;
import com.lantedex.android.tools.alert_data.model.add_alert.Device;
import com.smartlocalizav2.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * View side of CommandContract. setPresenter must run before onCreate, because onCreate and
 * onCreateView call mPresenter directly and would throw a NullPointerException on a null field.
 */
public class CommandFragment extends BaseFragment implements CommandContract.View {

    private static final String TAG = "CommandFragment";

    /**
     * Debounce delay in milliseconds. A text edit reaches the presenter only after this long
     * without a further change in any field.
     */
    private static final int TIME_TO_WAIT = 250;

    Spinner mCommandSpinner;

    CheckBox mActiveCheckBox;

    RelativeLayout rlCommands;

    RelativeLayout rlItemsLayout;

    Handler mHandler;

    /**
     * The most recently posted debounce task, shared by every text watcher, so a keystroke in any
     * field cancels whatever update is still pending.
     */
    Runnable mRunnable;

    CardView cvCommand;

    /**
     * Last text typed in any input, shared by all watchers. The posted runnables read it when they
     * run, not when they are posted.
     */
    String value = "";

    /**
     * Device ids the command list was last requested for. Being static, it is shared by every
     * instance of this class and outlives the view. onCreateView resets it to an empty list, so
     * the next visible hint with a non-empty selection reloads the commands.
     */
    private static ArrayList<Integer> sDevicesIds;

    private CommandContract.Presenter mPresenter;

    /**
     * Argument key whose value is a JSON array of Device objects.
     */
    private static final String ARGUMENT_COMMANDS = "commands";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter's onCreate runs before the devices are handed to it.
        mPresenter.onCreate();

        /* GET ARGUMENTS */
        if (getArguments() != null && getArguments().containsKey(ARGUMENT_COMMANDS)) {
            // Builds the runtime type ArrayList<Device> so Gson creates Device elements; with the
            // raw ArrayList class Gson would produce generic map elements instead.
            Type deviceType = TypeToken.getParameterized(ArrayList.class, Device.class).getType();
            ArrayList<Device> devices = new Gson().fromJson(getArguments().getString(ARGUMENT_COMMANDS), deviceType);

            /* SET ARGUMENTS */
            mPresenter.setDevices(devices);
        }
        else {
            Log.e(TAG, "onCreate: getArguments() == null || ARGUMENT_DEVICES need to be passed as argument");
            // At this point in the lifecycle the view is not created, so getView() is null and
            // onError only logs.
            onError(R.string.errorHappened);
        }
    }

    /**
     * Inflates and binds the views, starting each new view with the picker hidden and the command
     * inactive.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_command, container, false);

        // Clears the remembered ids so a recreated view fetches the commands again on its next
        // visible hint.
        sDevicesIds = new ArrayList<>();

        // The no-argument Handler binds to the calling thread's looper, the UI thread here, so the
        // debounced pushes run on the UI thread.
        mHandler = new Handler();

        mActiveCheckBox = root.findViewById(R.id.active_checkbox);

        mCommandSpinner = root.findViewById(R.id.command_spinner);

        rlCommands = root.findViewById(R.id.rl_main_commands);

        rlItemsLayout = root.findViewById(R.id.rl_commands_items);

        cvCommand = root.findViewById(R.id.cardView_command);

        // Both the picker and its card stay hidden until initCommandsSpinner supplies a list.
        // INVISIBLE keeps their layout space.
        mCommandSpinner.setVisibility(View.INVISIBLE);

        cvCommand.setVisibility(View.INVISIBLE);

        mActiveCheckBox.setChecked(false);

        // The presenter's flag is reset to match the unchecked box. The listener is attached only
        // after setChecked(false), so that call fires no callback.
        mPresenter.setActive(false);

        // Keeps the presenter in step with the box, including the setChecked(true) that
        // initCommandsSpinner makes for a saved active command.
        mActiveCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> mPresenter.setActive(isChecked));

        return root;
    }

    /**
     * Used as the signal that the tab has come into view. Commands are requested only when the
     * selection differs from the last loaded one. For example, if [3, 7] was loaded before and [3,
     * 7] is selected now, nothing is requested. If [3] is selected, a request is made and [3] is
     * remembered.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser && mPresenter.getSelectedDeviceIds()!=null){
            if(!mPresenter.getSelectedDeviceIds().equals(sDevicesIds)){
                mPresenter.getCommandsByDevicesIds();
                sDevicesIds = mPresenter.getSelectedDeviceIds();
            }
        }
    }

    /**
     * Called with the commands for the selected devices. On the first call it reveals the picker.
     * If a saved command has a non-empty type, its values become attribute defaults and the
     * matching command moves to position 0. With no saved command or a null type, a placeholder is
     * put first. If the type is an empty string, the list is used as given, so position 0 is the
     * first real command.
     */
    @Override
    public void initCommandsSpinner(ArrayList<DeviceCommand> deviceCommandsList) {

        // Both are shown together only when both are hidden, mirroring hideSpinner.
        if(mCommandSpinner.getVisibility() == View.INVISIBLE && cvCommand.getVisibility() == View.INVISIBLE) {
            mCommandSpinner.setVisibility(View.VISIBLE);
            cvCommand.setVisibility(View.VISIBLE);
        }

        if(mPresenter.getExsistingCommand() != null && mPresenter.getExsistingCommand().getType() != null) {

            if (!mPresenter.getExsistingCommand().getType().equals("")) {

                // Active "1" ticks the box, and the listener passes true to the presenter. Any
                // other value leaves the box as it is.
                if (mPresenter.getExsistingCommand().getActive().equals("1"))
                    mActiveCheckBox.setChecked(true);

                Log.d("ExistingCommand:", mPresenter.getExsistingCommand().getType());

                // Fallback used when no command in the list has the saved type, so the placeholder
                // ends up first.
                DeviceCommand selectedCommand = new DeviceCommand("defaultType", "Select Command...", null);

                // Matches on type alone. If several commands share the type, the last one wins.
                for (int i = 0; i < deviceCommandsList.size(); i++) {
                    if (mPresenter.getExsistingCommand().getType() != null && deviceCommandsList.get(i).getType().equals(mPresenter.getExsistingCommand().getType())) {
                        selectedCommand = deviceCommandsList.get(i);
                    }
                }

                // Copies saved values into the matched command's attribute defaults, which the
                // selection listener later reads. A select attribute with options takes timezone,
                // or else index. An input attribute takes the first non-null of phone, data,
                // timezone, frequency and index. For example, with phone null and data "abc", a
                // text attribute gets the default "abc". Without options, only text and string
                // attributes are filled, not integer ones.
                if (selectedCommand.getAttributes() != null) {
                    for (int i = 0; i < selectedCommand.getAttributes().size(); i++) {
                        if (selectedCommand.getAttributes().get(i).getOptions() != null) {
                            //Imposta Parametri Select
                            if (selectedCommand.getAttributes().get(i).getType().equals("select")) {
                                if (mPresenter.getExsistingCommand().getTimezone() != null) {
                                    selectedCommand.getAttributes().get(i).setDefault(mPresenter.getExsistingCommand().getTimezone());
                                } else if (mPresenter.getExsistingCommand().getIndex() != null) {
                                    selectedCommand.getAttributes().get(i).setDefault(mPresenter.getExsistingCommand().getIndex());
                                }
                            }
                                //Imposta Parametri Input
                                if (selectedCommand.getAttributes().get(i).getType().equals("integer") || selectedCommand.getAttributes().get(i).getType().equals("string") || selectedCommand.getAttributes().get(i).getType().equals("text")) {
                                    if (mPresenter.getExsistingCommand().getPhone() != null) {
                                        selectedCommand.getAttributes().get(i).setDefault(mPresenter.getExsistingCommand().getPhone());
                                    } else if (mPresenter.getExsistingCommand().getData() != null) {
                                        selectedCommand.getAttributes().get(i).setDefault(mPresenter.getExsistingCommand().getData());
                                    } else if (mPresenter.getExsistingCommand().getTimezone() != null) {
                                        selectedCommand.getAttributes().get(i).setDefault(mPresenter.getExsistingCommand().getTimezone());
                                    } else if (mPresenter.getExsistingCommand().getFrequency() != null) {
                                        selectedCommand.getAttributes().get(i).setDefault(mPresenter.getExsistingCommand().getFrequency());
                                    } else if (mPresenter.getExsistingCommand().getIndex() != null) {
                                        selectedCommand.getAttributes().get(i).setDefault(mPresenter.getExsistingCommand().getIndex());
                                    }
                                }
                        } else {
                            //Imposta Parametri Input
                            if (selectedCommand.getAttributes().get(i).getType().equals("text") || selectedCommand.getAttributes().get(i).getType().equals("string")) {
                                if (mPresenter.getExsistingCommand().getPhone() != null) {
                                    selectedCommand.getAttributes().get(i).setDefault(mPresenter.getExsistingCommand().getPhone());
                                } else if (mPresenter.getExsistingCommand().getData() != null) {
                                    selectedCommand.getAttributes().get(i).setDefault(mPresenter.getExsistingCommand().getData());
                                } else if (mPresenter.getExsistingCommand().getTimezone() != null) {
                                    selectedCommand.getAttributes().get(i).setDefault(mPresenter.getExsistingCommand().getTimezone());
                                } else if (mPresenter.getExsistingCommand().getFrequency() != null) {
                                    selectedCommand.getAttributes().get(i).setDefault(mPresenter.getExsistingCommand().getFrequency());
                                } else if (mPresenter.getExsistingCommand().getIndex() != null) {
                                    selectedCommand.getAttributes().get(i).setDefault(mPresenter.getExsistingCommand().getIndex());
                                }
                            }
                        }
                    }
                }
                // Moves the matched command to the front so the spinner, which starts on position
                // 0, shows the saved command. If nothing matched, remove finds nothing and the
                // placeholder is put at position 0, as when there is no saved command.
                deviceCommandsList.remove(selectedCommand);
                deviceCommandsList.add(0, selectedCommand);
            }
        }else{
            deviceCommandsList.add(0, new DeviceCommand("defaultType", "Select Command...", null));
        }

        // ArrayAdapter shows each command's toString() in type_item. The listener is attached
        // after the adapter, and the Spinner reports its initial position to it once laid out, so
        // position 0 yields a response without any user action.
        mCommandSpinner.setAdapter(new ArrayAdapter(getContext(), R.layout.item_device, R.id.type_item, deviceCommandsList));
        setOnItemSelectListener(mCommandSpinner);
    }

    /**
     * Rebuilds the attribute area for each chosen command. With no attributes, it sends the type
     * and an empty map. With one text-like or select attribute, it builds one row. With two
     * attributes and a select first, it builds a select-plus-input row. Otherwise, with two or
     * more, it builds paired text rows. A single attribute of any other type gets no row and sends
     * nothing.
     */
    private void setOnItemSelectListener(Spinner spinner) {
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                // Drops the previous command's rows before building new ones.
                rlItemsLayout.removeAllViews();

                Object item = adapterView.getItemAtPosition(position);
                // A fresh response and map for each selection, captured by the listeners below, so
                // later edits fill this selection's objects. LinkedHashMap keeps the parameter
                // names in insertion order.
                final CommandResponse commandResponse = new CommandResponse();
                final LinkedHashMap<String, String> parameters = new LinkedHashMap<>();
                if(item instanceof DeviceCommand) {
                    final DeviceCommand deviceCommand = (DeviceCommand) item;
                    Log.d("SelectedType: ", deviceCommand.getType());
                    // The placeholder has null attributes, so choosing it sends type "defaultType"
                    // with an empty map.
                    if (deviceCommand.getAttributes() == null) {
                        commandResponse.setType(deviceCommand.getType());
                        commandResponse.setStringParameters(new LinkedHashMap<>());
                        mPresenter.setCommandResponse(commandResponse);
                    } else {
                        if (deviceCommand.getAttributes().size() == 1) {
                            if (deviceCommand.getAttributes().get(0).getType().equals("string") || deviceCommand.getAttributes().get(0).getType().equals("text") || deviceCommand.getAttributes().get(0).getType().equals("integer")) {
                                View attributeView = getLayoutInflater().inflate(R.layout.item_type_string_text, null);
                                TextView tv_description = attributeView.findViewById(R.id.tv_description);
                                EditText et_string_input = attributeView.findViewById(R.id.et_string_input);
                                ((TextView) attributeView.findViewById(R.id.tv_string_title)).setText(deviceCommand.getAttributes().get(0).getTitle());

                                // A saved default is prefilled; otherwise the title serves as the
                                // hint. setText runs before the watcher is attached, so it causes
                                // no debounced push.
                                if (deviceCommand.getAttributes().get(0).getDefault() != null) {
                                    et_string_input.setText(deviceCommand.getAttributes().get(0).getDefault());
                                } else {
                                    et_string_input.setHint(deviceCommand.getAttributes().get(0).getTitle());
                                }

                                if (deviceCommand.getAttributes().get(0).getDescription() != null) {
                                    // Turns <br> in the description into line breaks for the
                                    // TextView. With no description, the TextView is hidden but
                                    // keeps its space.
                                    tv_description.setText(deviceCommand.getAttributes().get(0).getDescription().replaceAll("<br>", "\n"));
                                } else {
                                    tv_description.setVisibility(View.INVISIBLE);
                                }

                                commandResponse.setType(deviceCommand.getType());

                                // Pushes the starting value at once, so the presenter has a
                                // response even if the user never types. Empty input sends the
                                // attribute name mapped to "".
                                if (!et_string_input.getText().toString().equals("")) {
                                    value = et_string_input.getText().toString();
                                    parameters.put(deviceCommand.getAttributes().get(0).getName(), value);
                                    commandResponse.setStringParameters(parameters);
                                    mPresenter.setCommandResponse(commandResponse);
                                } else {
                                    value = "";
                                    parameters.put(deviceCommand.getAttributes().get(0).getName(), value);
                                    commandResponse.setStringParameters(parameters);
                                    mPresenter.setCommandResponse(commandResponse);
                                }

                                // Debounce: onTextChanged cancels the pending push and
                                // afterTextChanged posts a new one. Typing "12" quickly posts
                                // after "1", then cancels and reposts after "2", and 250 ms later
                                // "12" is stored and sent.
                                et_string_input.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                    }

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                        if (mHandler != null && mRunnable != null)
                                            mHandler.removeCallbacks(mRunnable);
                                    }

                                    @Override
                                    public void afterTextChanged(Editable editable) {
                                        value = editable.toString();
                                        // Assigning inside the call records the task so the next
                                        // change can cancel it.
                                        mHandler.postDelayed(mRunnable = () -> {
                                            parameters.put(deviceCommand.getAttributes().get(0).getName(), value);
                                            commandResponse.setStringParameters(parameters);
                                            mPresenter.setCommandResponse(commandResponse);
                                        }, TIME_TO_WAIT);
                                    }
                                });
                                rlItemsLayout.addView(attributeView);

                            } else if (deviceCommand.getAttributes().get(0).getType().equals("select")) {
                                View attributeView = getLayoutInflater().inflate(R.layout.item_type_select, null);
                                Spinner select_spinner = attributeView.findViewById(R.id.select_spinner);
                                ((TextView) attributeView.findViewById(R.id.tv_title)).setText(deviceCommand.getAttributes().get(0).getTitle());

                                // Moves the option whose id equals the saved default to the front,
                                // so the select starts on it. For example, options [a, b, c] with
                                // default "c" become [c, a, b]. This changes the command's own
                                // list, so the order persists if the command is chosen again.
                                if(deviceCommand.getAttributes().get(0).getDefault() != null){
                                    for(int k = 0; k<deviceCommand.getAttributes().get(0).getOptions().size(); k++){
                                        if(deviceCommand.getAttributes().get(0).getOptions().get(k).getId().equals(deviceCommand.getAttributes().get(0).getDefault())){
                                            Option defaultOption = deviceCommand.getAttributes().get(0).getOptions().get(k);

                                            deviceCommand.getAttributes().get(0).getOptions().remove(defaultOption);
                                            deviceCommand.getAttributes().get(0).getOptions().add(0,defaultOption);
                                        }
                                    }
                                }

                                select_spinner.setAdapter(new ArrayAdapter(getContext(), R.layout.item_device, R.id.type_item, deviceCommand.getAttributes().get(0).getOptions()));

                                commandResponse.setType(deviceCommand.getType());

                                // This spinner also reports its initial item, so the first option,
                                // the saved default if one matched, is sent without user action.
                                select_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                                        Object item = adapterView.getItemAtPosition(position);
                                        if (item instanceof Option) {
                                            parameters.put(deviceCommand.getAttributes().get(0).getName(), ((Option) item).getId());
                                            commandResponse.setStringParameters(parameters);
                                            mPresenter.setCommandResponse(commandResponse);
                                        }
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {

                                    }
                                });
                                rlItemsLayout.addView(attributeView);

                            }
                        } else if (deviceCommand.getAttributes().size() == 2 && deviceCommand.getAttributes().get(0).getType().equals("select")) {
                            // Two attributes with a select first share one row: a select for
                            // attribute 0 and text input for attribute 1, whose hint here is its
                            // name, not its title.
                            View attributeView = getLayoutInflater().inflate(R.layout.item_type_select_input, null);
                            TextView tv_title_second = attributeView.findViewById(R.id.tv_title_second);
                            EditText et_input = attributeView.findViewById(R.id.et_input);
                            Spinner select_spinner = attributeView.findViewById(R.id.select_spinner);
                            ((TextView) attributeView.findViewById(R.id.tv_title_first)).setText(deviceCommand.getAttributes().get(0).getTitle());

                            if(deviceCommand.getAttributes().get(0).getDefault() != null){
                                for(int k = 0; k<deviceCommand.getAttributes().get(0).getOptions().size(); k++){
                                    if(deviceCommand.getAttributes().get(0).getOptions().get(k).getId().equals(deviceCommand.getAttributes().get(0).getDefault())){
                                        Option defaultOption = deviceCommand.getAttributes().get(0).getOptions().get(k);

                                        deviceCommand.getAttributes().get(0).getOptions().remove(defaultOption);
                                        deviceCommand.getAttributes().get(0).getOptions().add(0,defaultOption);
                                    }
                                }
                            }

                            select_spinner.setAdapter(new ArrayAdapter(getContext(), R.layout.item_device, R.id.type_item, deviceCommand.getAttributes().get(0).getOptions()));

                            // The title, default and hint of the second attribute are set here,
                            // with setText again before the watcher is attached.
                            tv_title_second.setText(deviceCommand.getAttributes().get(1).getTitle());

                            if (deviceCommand.getAttributes().get(1).getDefault() != null) {
                                et_input.setText(deviceCommand.getAttributes().get(1).getDefault());
                            } else {
                                et_input.setHint(deviceCommand.getAttributes().get(1).getName());
                            }

                            commandResponse.setType(deviceCommand.getType());

                            // The first push carries only attribute 1. Attribute 0's option id is
                            // added when the select spinner reports its position.
                            if (!et_input.getText().toString().equals("")) {
                                value = et_input.getText().toString();
                                parameters.put(deviceCommand.getAttributes().get(1).getName(), value);
                                commandResponse.setStringParameters(parameters);
                                mPresenter.setCommandResponse(commandResponse);
                            } else {
                                value = "";
                                parameters.put(deviceCommand.getAttributes().get(1).getName(), value);
                                commandResponse.setStringParameters(parameters);
                                mPresenter.setCommandResponse(commandResponse);
                            }

                            // Same debounce as the single-input case, writing attribute 1's entry
                            // when the delay ends.
                            et_input.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    if (mHandler != null && mRunnable != null)
                                        mHandler.removeCallbacks(mRunnable);
                                }

                                @Override
                                public void afterTextChanged(Editable editable) {
                                    value = editable.toString();
                                    mHandler.postDelayed(mRunnable = () -> {
                                        parameters.put(deviceCommand.getAttributes().get(1).getName(), value);
                                        commandResponse.setStringParameters(parameters);
                                        mPresenter.setCommandResponse(commandResponse);
                                    }, TIME_TO_WAIT);
                                }
                            });

                            // Puts the chosen option's id under attribute 0's name into the same
                            // map that holds the text value, so each push carries both.
                            select_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                                    Object item = adapterView.getItemAtPosition(position);
                                    if (item instanceof Option) {
                                        parameters.put(deviceCommand.getAttributes().get(0).getName(), ((Option) item).getId());
                                        commandResponse.setStringParameters(parameters);
                                        mPresenter.setCommandResponse(commandResponse);
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            });

                            rlItemsLayout.addView(attributeView);
                        } else if (deviceCommand.getAttributes().size() >= 2) {
                            // Also two attributes without a select first: two text inputs in one row.
                            final ScrollView scrollView = new ScrollView(getContext());
                            final LinearLayout linearLayout = new LinearLayout(getContext());
                            linearLayout.setOrientation(LinearLayout.VERTICAL);

                            // Sends the type with the still-empty map at once. The same map object
                            // is passed each time and filled in by the watchers below.
                            commandResponse.setType(deviceCommand.getType());
                            commandResponse.setStringParameters(parameters);
                            mPresenter.setCommandResponse(commandResponse);

                            // Steps by two, so each row holds attributes k and k+1. With 5
                            // attributes the rows start at k = 0, 2 and 4.
                            for (int k = 0; k < deviceCommand.getAttributes().size(); k += 2) {
                                // Final copy of k for the watchers, since the loop variable itself
                                // changes.
                                final int counter = k;
                                final View attributeView = getLayoutInflater().inflate(R.layout.item_type_multiple_input, null);

                                EditText et_input_one = attributeView.findViewById(R.id.et_input_one);
                                EditText et_input_two = attributeView.findViewById(R.id.et_input_two);

                                ((TextView) attributeView.findViewById(R.id.tv_title_first)).setText(deviceCommand.getAttributes().get(k).getTitle());
                                // With an odd count the last row has one attribute, so its
                                // second title and input are hidden.
                                if (k + 1 < deviceCommand.getAttributes().size()) {
                                    ((TextView) attributeView.findViewById(R.id.tv_title_second)).setText(deviceCommand.getAttributes().get(k + 1).getTitle());
                                    et_input_two.setHint(deviceCommand.getAttributes().get(k + 1).getTitle());
                                } else {
                                    attributeView.findViewById(R.id.tv_title_second).setVisibility(View.GONE);
                                    et_input_two.setVisibility(View.GONE);
                                }

                                // These inputs only get hints. Saved defaults are not filled in;
                                // the response above holds only the typed values.
                                et_input_one.setHint(deviceCommand.getAttributes().get(k).getTitle());

                                et_input_one.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                    }

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                        if (mHandler != null && mRunnable != null)
                                            mHandler.removeCallbacks(mRunnable);
                                    }

                                    @Override
                                    public void afterTextChanged(Editable editable) {
                                        value = editable.toString();
                                        // Here the value goes into the map at once and only the
                                        // push is debounced, so cancelling another field's pending
                                        // task loses no typed value.
                                        parameters.put(deviceCommand.getAttributes().get(counter).getName(), value);
                                        mHandler.postDelayed(mRunnable = () -> {
                                            commandResponse.setStringParameters(parameters);
                                            mPresenter.setCommandResponse(commandResponse);
                                        }, TIME_TO_WAIT);
                                    }
                                });

                                et_input_two.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                    }

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                        if (mHandler != null && mRunnable != null)
                                            mHandler.removeCallbacks(mRunnable);
                                    }

                                    @Override
                                    public void afterTextChanged(Editable editable) {
                                        value = editable.toString();
                                        // The second input writes attribute counter + 1. It is
                                        // hidden on a last row with a single attribute, so no text
                                        // reaches it there.
                                        parameters.put(deviceCommand.getAttributes().get(counter + 1).getName(), value);
                                        mHandler.postDelayed(mRunnable = () -> {
                                            commandResponse.setStringParameters(parameters);
                                            mPresenter.setCommandResponse(commandResponse);
                                        }, TIME_TO_WAIT);
                                    }
                                });

                                linearLayout.addView(attributeView);
                            }
                            // The ScrollView lets a long list of rows scroll inside the attribute
                            // area.
                            scrollView.addView(linearLayout);
                            rlItemsLayout.addView(scrollView);
                        }
                    }
                }
            }

            // With nothing selected, it sends "defaultType" with null parameters, unlike the
            // placeholder selection, which sends an empty map.
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                CommandResponse commandResponse = new CommandResponse();
                commandResponse.setType("defaultType");
                commandResponse.setStringParameters(null);
                mPresenter.setCommandResponse(commandResponse);
            }
        });
    }

    /**
     * checkNotNull throws on a null presenter, so the field is never set to null.
     */
    @Override
    public void setPresenter(CommandContract.Presenter presenter) {
        this.mPresenter = Preconditions.checkNotNull(presenter);
    }

    /**
     * -1 stands for no message. The Snackbar is anchored to the fragment's root view, so it shows
     * only once that view exists.
     */
    @Override
    public void onError(int errorResourceId) {
        if(getView() != null && errorResourceId != -1)
           Snackbar.make(getView(), errorResourceId, Snackbar.LENGTH_LONG).show();
        else{
            Log.e(TAG, "onError: getView() == null ||                 errorResourceId == null");
        }
    }

    /**
     * "-" is treated like a null message and only logged.
     */
    @Override
    public void onError(String errorMessage) {
        if(getView() != null && errorMessage != null && !errorMessage.equals("-"))
            Snackbar.make(getView(), errorMessage, Snackbar.LENGTH_LONG).show();
        else{
            Log.e(TAG, "onError: getView() == null ||                 errorMessage == null");
        }
    }

    /**
     * Hides both only when both are visible. The next initCommandsSpinner call shows them again.
     */
    @Override
    public void hideSpinner() {
        if(mCommandSpinner.getVisibility() == View.VISIBLE && cvCommand.getVisibility() == View.VISIBLE) {
            mCommandSpinner.setVisibility(View.INVISIBLE);
            cvCommand.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public CommandContract.Presenter getPresenter() {
        return mPresenter;
    }

    /**
     * Forwards the resume to the presenter after the base class has handled it.
     */
    @Override
    public void onResume() {
        super.onResume();
        mPresenter.onResume();
    }

    /**
     * An empty message is replaced by the generic error text. The Snackbar is anchored to
     * rlCommands rather than getView().
     */
    @Override
    public void showSnackBar(String message) {
        String msg = message.equals("")? getString(R.string.errorHappened) : message;
        Snackbar.make(rlCommands, msg, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Delegates to the loading indicator of BaseFragment.
     */
    @Override
    public void onLoadingStarted() {
        showLoading();
    }

    /**
     * Hides the loading indicator of BaseFragment.
     */
    @Override
    public void onLoadingFinished() {
        hideLoading();
    }
}
