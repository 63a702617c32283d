/*
 * Dialog showing one coordinate point: its time, altitude and speed, then one label-and-value row
 * for each sensor reading. The point arrives through the arguments set by
 * StatisticsPresenter.openDialogFragment. Rows are built as TextViews appended to two parallel
 * vertical layouts. Tapping outside the dialog or pressing the close button dismisses it.
 */
package com.lantedex.android.history.fragment_statistics;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.lantedex.android.history.Utilities.Constants;
import com.lantedex.android.models.HistoryItemCoord;
import com.lantedex.android.models.HistorySensorData;
import com.smartlocalizav2.R;

import java.text.MessageFormat;
import java.util.ArrayList;

public class ItemDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // requestFeature has to run before the dialog window gets its content, which
        // DialogFragment sets after this view is created.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);

        View rootView = inflater.inflate(
                R.layout.fragment_statistics_dialog, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Button button = view.findViewById(R.id.button_close);

        // Arguments must hold a HistoryItemCoord under "data".
        HistoryItemCoord itemCoord = (HistoryItemCoord) getArguments().getSerializable(Constants.HISTORY_ITEM_COORD);
        ((TextView) view.findViewById(R.id.text_view_time_value)).setText("" +itemCoord.raw_time);
        ((TextView) view.findViewById(R.id.text_view_altitude_value)).setText("" +itemCoord.altitude);
        ((TextView) view.findViewById(R.id.text_view_speed_value)).setText("" +itemCoord.speed);

        ArrayList<HistorySensorData> arraySensorData = itemCoord.sensors_data;

        // Labels are numbered from 1 while counter indexes the list from 0, so reading 0 is
        // labelled "1 Sensor".
        int counterSensors = 1;
        // An empty sensor list adds no rows; a null one throws on size().
        for (int counter = 0; counter < arraySensorData.size(); counter ++){
            TextView textSensorName = new TextView(getContext());
            ((LinearLayout) view.findViewById(R.id.layout_linear_names)).addView(textSensorName);
            String valueName =  MessageFormat.format("{0} Sensor", counterSensors++);
            textSensorName.setText(valueName);
            textSensorName.setGravity(Gravity.CENTER);
            textSensorName.setTypeface(Typeface.DEFAULT_BOLD);

            TextView textSensorValue = new TextView(getContext());
            ((LinearLayout) view.findViewById(R.id.layout_linear_values)).addView(textSensorValue);
            // MessageFormat formats Number arguments for the default locale, so a value of 1234.5
            // may appear with grouping, such as 1,234.5.
            String value =  MessageFormat.format("{0}", arraySensorData.get(counter).value);
            textSensorValue.setText(value);
            textSensorValue.setGravity(Gravity.CENTER);
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
