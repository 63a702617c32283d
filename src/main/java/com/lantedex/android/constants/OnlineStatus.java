/*
 * Online status codes; note that STOPPED carries the string "ack".
 */
package com.lantedex.android.constants;

public class OnlineStatus {

    public static final String ACTIVE = "online";
    public static final String ENGINE = "engine";
    public static final String STOPPED = "ack";
    public static final String OFFLINE = "offline";
}
