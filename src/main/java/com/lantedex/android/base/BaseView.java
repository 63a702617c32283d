/*
 * View side of the contract: it receives its presenter and reports errors by resource id or by
 * text.
 */
package com.lantedex.android.base;

public interface BaseView<T> {

    void setPresenter(T presenter);

    void onError(int msgId);

    void onError(String msg);
}
