package com.zalsarel.android.api;

import com.zalsarel.android.api.net.dto.DTOPersonalAnalyticsData;
import com.zalsarel.lib.core.BleScannerJB.ScaleMode;

/**
 * Progress of a weighing started with MoSDK.startWeight.
 */
public interface WeightStateListener {

	// 实时体重(kg)
	void onWeighting(double weight);

	/**
	 * The analysis of the locked weight; errorCode is a server error code, or one of the
	 * BleScannerJB.ERROR_* values (data may then still hold the weight). data is null when the
	 * request failed.
	 */
	void onWeightCompleted(int errorCode, DTOPersonalAnalyticsData data);

	// 秤空闲(无人站立)
	void onIdle(ScaleMode scaleMode);
}
