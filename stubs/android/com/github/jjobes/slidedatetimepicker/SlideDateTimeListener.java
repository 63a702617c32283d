// Stand-in for the SlideDateTimePicker library (com.github.jjobes.slidedatetimepicker), which is
// not served here: written from this app's calls.
package com.github.jjobes.slidedatetimepicker;

import java.util.Date;

/**
 * Told the date and time the user picked, when the picker's OK is pressed.
 */
public abstract class SlideDateTimeListener {

    public abstract void onDateTimeSet(Date date);
}
