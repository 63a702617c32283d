package com.lantedex.android.models;

/**
 * A command picked for sending. The code only declares fields of this type and reads none of its
 * members.
 */
public class SendCommandCommand {
}
