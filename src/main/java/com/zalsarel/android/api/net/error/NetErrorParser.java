/*
 * Turns a Volley request failure into an error code or a translated user message.
 * parseMessageWithVolleyError checks for an IO cause, then a timeout, then passes responses to
 * parseInvalidResponse, which maps the HTTP status to a string resource and, for 400, reads the
 * application error code from the JSON body through parseApplicationErrorCode. Any path that
 * produces no message ends in the generic no-code message.
 */
package com.zalsarel.android.api.net.error;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zalsarel.android.api.R;
import com.zalsarel.android.api.utils.TextUtil;
import com.android.volley.NetworkResponse;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.zalsarel.lib.core.utils.Trace;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class NetErrorParser {



  /**
   * Returns 0 when there is no response body or it cannot be read as a map of API errors.
   */
  public static int parseApplicationErrorCode(VolleyError error) {
    int code = 0;
    if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
      try {
        // Decodes the body with the charset named in the response headers.
        String errorContent = new String(error.networkResponse.data, HttpHeaderParser.parseCharset(error.networkResponse.headers));
        if (Trace.DEBUG_MODE) {
          Trace.e("Error API Response:" + errorContent);
        }
        Gson gson = new Gson();
        // Expects a JSON object whose values are API error objects; the loop below takes the code
        // of whichever entry the HashMap yields first. A body that parses to null throws inside
        // the try and is swallowed, leaving 0.
        HashMap<String, DTOApiError> errors = gson.fromJson(errorContent, new TypeToken<HashMap<String, DTOApiError>>() {
        }.getType());
        for (String key : errors.keySet()) {
          DTOApiError apiError = errors.get(key);
          code = apiError.getCode();
          break;
        }
      } catch (JsonSyntaxException e) {
        e.printStackTrace();
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      } catch (Exception e) {
        // Eat this exception
      }
    }
    return code;
  }
  
  /**
   * Returns 0 when no response arrived at all, such as on a connection failure.
   */
  public static int parseHttpResponseStatusCode(VolleyError error){
    if (error != null && error.networkResponse != null){
      return error.networkResponse.statusCode;
    }
    return 0;
  }

  private static String parseInvalidResponse(VolleyError error) throws Exception {
    if (error != null && error.networkResponse != null) {
      int statusCode = error.networkResponse.statusCode;
      // Only 400, 401, 404 and 502 map to messages; any other status falls through to null so the
      // caller uses its fallback.
      if (statusCode == 400) {
        int errorCode = parseApplicationErrorCode(error);
        // 0 means no code could be read, so the generic message replaces the per-code one.
        if (errorCode != 0) {
          return TextUtil.trans(ErrorCodeParser.getI18NMessageResourceWithErrorCode(errorCode));
        } else {
          return TextUtil.trans(R.string.net_error_message_without_code);
        }
      } else if (statusCode == 401) {
        return TextUtil.trans(R.string.unauthorized_error);
      } else if (statusCode == 404) {
        return TextUtil.trans(R.string.net_error_resouce_not_found);
      } else if (statusCode == 502) {
        return TextUtil.trans(R.string.net_error_service_not_accessable);
      }
    }
    return null;
  }

  public static String parseMessageWithVolleyError(VolleyError volleyError) {
    try {
      if (volleyError != null && volleyError.getCause() != null) {
        Trace.e("Volley Request Error Caused By: " + volleyError.getCause().getClass().getSimpleName() + ", message: " + volleyError.getMessage());
        volleyError.printStackTrace();
      }
      // The IO cause is tested before the timeout, and its simple class name is passed into the
      // message with "Exception" replaced, e.g. UnknownHostException becomes "UnknownHostError".
      if (volleyError != null && volleyError.getCause() != null && volleyError.getCause() instanceof IOException) {
        return TextUtil.trans(R.string.net_error_host_not_resolved, volleyError.getCause().getClass().getSimpleName().replace("Exception", "Error"));
      }else if (volleyError != null && volleyError instanceof TimeoutError){
        return TextUtil.trans(R.string.net_error_connection_timeout);
      }else if (volleyError != null && volleyError.networkResponse != null) {
        String message = parseInvalidResponse(volleyError);
        if (message != null) {
          return message;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Reached for a null error, an unmapped status, or any exception thrown above.
    return TextUtil.trans(R.string.net_error_message_without_code);
  }

}
