/*
 * Relays each event from the remote DFU service (error, state change, progress, success) to the
 * listener of the given RealsilDfu. The listener is read again at every call, so it may be set or
 * cleared at any time, and events that arrive while it is null are dropped.
 */
package com.realsil.android.blehub.dfu;

class DfuCallbackForwarder extends RealsilDfuCallbackStub
{
    final RealsilDfu dfu;

    DfuCallbackForwarder(RealsilDfu dfu)
    {
        this.dfu = dfu;
    }

    @Override
    public void onError(int error) {
        String str = "onError: " + error;
        if (dfu.listener != null)
            dfu.listener.onError(error);
    }

    @Override
    public void onProcessStateChanged(int newState) {
        String str = "onProcessStateChanged: " + newState;
        if (dfu.listener != null)
            dfu.listener.onProcessStateChanged(newState);
    }

    @Override
    public void onProgressChanged(int progress) {
        String str = "onProgressChanged: " + progress;
        if (dfu.listener != null)
            dfu.listener.onProgressChanged(progress);
    }

    @Override
    public void onSucess(int resultCode) {
        String str = "onSucess: " + resultCode;
        if (dfu.listener != null)
            dfu.listener.onSucess(resultCode);
    }
}
