/*
 * Callbacks for each outcome of a version check: network or storage failure, forced or optional
 * update, cancellation, or no newer version.
 */
package com.pelleza.net;

public interface HtSyVersionUpdateListener {

    void onNetWorkError();

    void onCheckVersionFailure();

    void onForceUpdateLoading();

    void onNormalUpdateLoading();

    void onCancelNormalUpdate();

    void onCancelForceUpdate();

    void onNotSDCard();

    void onHtSyException(HtSyException ywException);

    void onNotNewVersion();
}
