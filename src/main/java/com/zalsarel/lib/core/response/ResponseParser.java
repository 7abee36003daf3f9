package com.zalsarel.lib.core.response;

import com.zalsarel.lib.core.response.BaseAppResponseV2.ResponseCommandType;
import com.zalsarel.lib.core.utils.Trace;

/**
 * Turns the scale's answer to a request into its result object: VersionPowerInfo for a version
 * pull, HistoryRecord for history data, ScaleLogEntity for the scale log. Every other command
 * is only acknowledged and gives null.
 */
public class ResponseParser {

	/**
	 * @param subCommand command id inside the answer's body
	 * @param body       the answer's content body (checksum, command id, reserved, length, data)
	 * @param requestType the request the answer belongs to
	 */
	public static Object postDataTransferComplete(int subCommand, byte[] body, ResponseCommandType requestType) {
		// subCommand appears only in this log line; the request type alone chooses the parser.
		Trace.d("postDataTransferComplete: subCommand=" + Integer.toHexString(subCommand) + ", request=" + requestType);
		// Bodies under six bytes, null bodies and a missing request type all give null instead of
		// reaching a parser.
		if (body == null || body.length < 6 || requestType == null) {
			return null;
		}
		switch (requestType) {
		case request_pull_version_power:
			return VersionInfoResponse.parserFromRequestData(body);
		case request_history_data:
			return HistoryRecordResponse.parserFromRequestData(body);
		case request_scale_log:
			return ScaleLogResponse.parserFromRequestData(body);
		default:
			return null;
		}
	}
}
