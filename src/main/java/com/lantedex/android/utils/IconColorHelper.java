/*
 * Turns colour names and device online-status strings into resolved ARGB colour ints. It also lets
 * server-sent icon colours replace the status-to-colour names held in the static fields of
 * IconColorByActiveState. getColorCodeByOnlineStatus reads those fields on every call. Colours
 * therefore follow the most recent mapIconColorByActiveState call, and calls made earlier used the
 * previous names.
 */
package com.lantedex.android.utils;

import android.content.Context;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.lantedex.android.constants.IconColorByActiveState;
import com.lantedex.android.models.IconColors;
import com.smartlocalizav2.R;

public class IconColorHelper {

    private static final String TAG = IconColorHelper.class.getSimpleName();

    /**
     * Only the six listed lowercase names resolve. Any other name, a null name or a null context
     * returns -1.
     */
    public static int getColorCode(Context context, String color) {
        int resultCode;
        if (color != null && context != null) {
            switch (color) {
                case "green":
                    resultCode = ContextCompat.getColor(context, R.color._green);
                    break;
                case "blue":
                    resultCode = ContextCompat.getColor(context, R.color._blue);
                    break;
                case "yellow":
                    resultCode = ContextCompat.getColor(context, R.color._yellow);
                    break;
                case "red":
                    resultCode = ContextCompat.getColor(context, R.color._red);
                    break;
                case "orange":
                    resultCode = ContextCompat.getColor(context, R.color._orange);
                    break;
                case "black":
                    resultCode = ContextCompat.getColor(context, R.color.black);
                    break;
                default:
                    resultCode = -1;
            }
            return resultCode;
        } else {
            Log.e(TAG, "getColorCode: color == null || context == null");
            return -1;
        }
    }

    /**
     * Each status goes through a mutable name in IconColorByActiveState and then through
     * getColorCode. For example, "ack" reads STOPPED; if STOPPED is "red", the result is the _red
     * colour. An unknown status, or a stored name that getColorCode does not list, yields -1.
     */
    public static int getColorCodeByOnlineStatus(Context context, String onlineStatus) {
        int resultCode;
        if (onlineStatus != null && context != null) {
            switch (onlineStatus) {
                case "online":
                    resultCode = getColorCode(context, IconColorByActiveState.ACTIVE);
                    break;
                case "offline":
                    resultCode = getColorCode(context, IconColorByActiveState.OFFLINE);
                    break;
                case "engine":
                    resultCode = getColorCode(context, IconColorByActiveState.ENGINE);
                    break;
                case "ack":
                    resultCode = getColorCode(context, IconColorByActiveState.STOPPED);
                    break;
                default:
                    resultCode = -1;
            }
            return resultCode;
        } else {
            Log.e(TAG, "getColorCode: onlineStatus == null || context == null");
            return -1;
        }
    }

    /**
     * The value "-" in a field means "keep the current colour". For example, moving="green" with
     * offline="-" changes only ACTIVE. The fields are dereferenced directly, so each of the four
     * must be non-null.
     */
    public static void mapIconColorByActiveState(Context context, IconColors iconColors) {
        if (context != null && iconColors != null) {
            if (!iconColors.moving.equals("-"))
                IconColorByActiveState.ACTIVE = iconColors.moving;
            if (!iconColors.offline.equals("-"))
                IconColorByActiveState.OFFLINE = iconColors.offline;
            if (!iconColors.stopped.equals("-"))
                IconColorByActiveState.STOPPED = iconColors.stopped;
            if (!iconColors.engine.equals("-"))
                IconColorByActiveState.ENGINE = iconColors.engine;
        }else{
            Log.e(TAG, "mapIconColorByActiveState: context == null || iconColors == null");
        }

    }
}
