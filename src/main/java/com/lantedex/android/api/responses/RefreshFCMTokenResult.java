package com.lantedex.android.api.responses;

/**
 * Answer to a push-token upload. The callers only check that a body came back, so no field is
 * read.
 */
public class RefreshFCMTokenResult {
}
