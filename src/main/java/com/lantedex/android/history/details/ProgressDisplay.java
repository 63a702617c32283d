/*
 * Lets a host show or hide a progress indicator; HistoryDetail does this by changing its progress
 * bar's visibility.
 */
package com.lantedex.android.history.details;

public interface ProgressDisplay {

    void showProgress();

    void hideProgress();

}
