package com.lantedex.android.history.fragment_graph;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.smartlocalizav2.R;

/**
 * Chart tooltip that shows the highlighted entry's value, drawn centred above the touched point.
 */
public class CustomMarkerView extends MarkerView {

    private TextView value;

    /**
     * Constructor. Sets up the MarkerView with a custom layout resource.
     *
     * @param context
     * @param layoutResource the layout resource to use for the MarkerView
     */
    public CustomMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);

        value = findViewById(R.id.text_view_value);
    }

    // callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Concatenating with an empty string turns the float into text without a format, so 3.0
        // shows as "3.0".
        value.setText(e.getVal() + "");
    }

    /**
     * Half the width negated shifts the marker left so its centre sits on the touched x position.
     */
    @Override
    public int getXOffset(float xpos) {
        // this will center the marker-view horizontally
        return -(getWidth() / 2);
    }

    /**
     * A negative full height puts the marker's bottom edge at the touched point.
     */
    @Override
    public int getYOffset(float ypos) {
        // this will cause the marker-view to be above the selected value
        return -getHeight();
    }
}
