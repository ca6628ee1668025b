/*
 * Something that can show a busy indicator with a message while a request runs. ApiServer shows
 * and hides it around a request; LoginManager, HtSyLoading, ViewPay and ViewLog provide it.
 */
package com.pelleza.sdk.base.ui;

public interface LoadingProvider {
    void showLoading(String msg);

    void hideLoading();

    boolean isShowingLoading();
}
