package com.lantedex.android.api.responses;

import com.lantedex.android.models.SendCommandDevice;

import java.util.ArrayList;

/**
 * Gson model of the devices that accept SMS commands and those that accept GPRS commands.
 */
public class SendCommandData {
    public ArrayList<SendCommandDevice> devices_sms;
    public ArrayList<SendCommandDevice> devices_gprs;
}
