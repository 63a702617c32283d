/*
 * Presenter contract made of two argument-free lifecycle callbacks, onCreate and onResume.
 */
package com.lantedex.android.base;

public interface BasePresenter {

    public void onCreate();

    public void onResume();
}
