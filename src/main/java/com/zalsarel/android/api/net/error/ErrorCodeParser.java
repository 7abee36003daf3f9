package com.zalsarel.android.api.net.error;

import com.zalsarel.android.api.R;

/**
 * Message resource for an application error code of the MO cloud. The codes carry the HTTP
 * status they belong to in their leading digits (401xx authorisation, 404xx missing resource,
 * 502xx service); anything else gets the generic text.
 */
public class ErrorCodeParser {

	public static int getI18NMessageResourceWithErrorCode(int errorCode) {
		int status = errorCode;
		// Drops trailing digits until three remain, e.g. 40112 -> 4011 -> 401; codes below 1000,
		// negatives included, are used as they are.
		while (status >= 1000) {
			status /= 10;
		}
		switch (status) {
		case 401:
			return R.string.unauthorized_error;
		case 404:
			return R.string.net_error_resouce_not_found;
		case 502:
			return R.string.net_error_service_not_accessable;
		default:
			return R.string.net_error_message_without_code;
		}
	}
}
