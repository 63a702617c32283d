package com.lantedex.android.api.responses;

/**
 * The body of a successful login: the user's key, sent with every later call.
 */
public class LoginResult {
    public String user_api_hash;
}
