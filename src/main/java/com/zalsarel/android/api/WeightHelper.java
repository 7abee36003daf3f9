/*
 * Server side of a weighing session. prepareMeasurement announces the scale, user and guest before
 * the scan. measurement uploads the locked reading and turns the analytics response into a result
 * code for the listener. Both read the current client token from ClientTokenManager.
 */
package com.zalsarel.android.api;

import com.zalsarel.android.api.net.ClientTokenManager;
import com.zalsarel.android.api.net.RestApi;
import com.zalsarel.android.api.net.RestApi.RequestCallback;
import com.zalsarel.android.api.net.dto.DTOGuestInfo;
import com.zalsarel.android.api.net.dto.DTOPersonalAnalyticsData;
import com.zalsarel.android.api.net.dto.MeasurementRequest;
import com.zalsarel.lib.core.BleScannerJB.ScaleMode;

class WeightHelper {
	/**
	 * SAFE mode with a fetal weight error gives -4. NORMAL mode without the impedance flag gives
	 * -1, and NORMAL with the flag but body fat at or below 0 gives -2. Every other case gives -5,
	 * including SAFE without a fetal error and NORMAL with positive body fat.
	 */
	private static int getWeightErrorCode(DTOPersonalAnalyticsData analyticsData) {

		if (analyticsData.getScaleMode() == ScaleMode.SAFE) {
			DTOPersonalAnalyticsData.FetalWeightError fetalWeightError = analyticsData.getFetalWeightError();
			if (fetalWeightError != null) {
				return -4;
			}
		} else if (analyticsData.getScaleMode() == ScaleMode.NORMAL && !analyticsData.isScaleImpFlag()) {
			// 阻抗异常
			return -1;
		} else if (analyticsData.getScaleMode() == ScaleMode.NORMAL && analyticsData.isScaleImpFlag()
				&& analyticsData.getBfp() <= 0) {
			// bfp有异常
			return -2;
		} else if (analyticsData.getScaleMode() == ScaleMode.SAFE) {
			return -6;
		}
		return -5;
	}

	public static void measurement(MeasurementRequest request, final WeightStateListener stateListener) {
		String clientToken = ClientTokenManager.getClientToken();
		RestApi.get().measurement(clientToken, request, new RequestCallback<DTOPersonalAnalyticsData>() {
			@Override
			public void onResponseError(int errorCode, String errorMessage) {
				// A server error passes the server's own code with null data, so listeners have to
				// check the data before use.
				stateListener.onWeightCompleted(errorCode, null);
			}

			@Override
			public void onSuccess(Object request, DTOPersonalAnalyticsData response) {
				int errorCode = getWeightErrorCode(response);
				stateListener.onWeightCompleted(errorCode, response);
			}
		});
	}

	public static void prepareMeasurement(String scaleMacAddress, String externalUserId, DTOGuestInfo guest,
			final WeightStateListener stateListener) {

		String clientToken = ClientTokenManager.getClientToken();
		// Neither callback reaches the listener, so a failed prepare call does not stop the
		// weighing.
		RestApi.get().prepareMeasurement(clientToken, scaleMacAddress, externalUserId, guest,
				new RequestCallback<Object>() {
					@Override
					public void onResponseError(int errorCode, String errorMessage) {
						String error = "prepareMeasurement " + errorMessage + " error code=" + errorCode;
					}

					@Override
					public void onSuccess(Object request, Object response) {
					}
				});
	}

}
