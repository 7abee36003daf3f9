package com.briririo.blesdk.framework;

import com.briririo.blesdk.business.bean.HttpResponse;

/**
 * Result of an HttpTask; response is null when the request or the JSON parsing failed.
 */
public interface IHttpTaskCallBack {
    void requestReturned(HttpResponse response);
}
