/*
 * Maps an event code string to the drawable shown beside that event.
 */
package com.lantedex.android.utils;

import com.smartlocalizav2.R;

public class EventsUtils {

    /**
     * Unknown codes fall back to the zone-in arrow, and "custom" uses the SOS image. A null code
     * throws NullPointerException, because switching on a null String does.
     */
    public static int getEventImageResource(String eventCode){
        int result;
        switch (eventCode){
            case "zone_out":
                result = R.drawable.event_zone_out_arrow;
                break;
            case "zone_in":
                result = R.drawable.event_zone_in_arrow;
                break;
            case "overspeed":
                result = R.drawable.event_overspeed;
                break;
            case "custom":
                result = R.drawable.event_sos;
                break;
            case "driver":
                result = R.drawable.event_change_driver;
                break;
            default:
                result = R.drawable.event_zone_in_arrow;
                break;
        }
        return result;
    }
}
