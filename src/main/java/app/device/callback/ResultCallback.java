/*
 * Generic callback that receives one CallbackData result per request.
 */
package app.device.callback;

import com.pelrerex.sdk.manager.CallbackData;

public interface ResultCallback<T> {
	public void onResultCallback(CallbackData<T> result);

}
