/*
 * Bundles the endpoint URL, resource path and LogGroup for one log post. The fields are public and
 * set by the constructor, and the content type defaults to JSON.
 */
package com.aliyun.sls.android.sdk.request;

import com.aliyun.sls.android.sdk.core.BaseRequest;
import com.aliyun.sls.android.sdk.log.LogGroup;

/**
 *
 * Log 请求参数
 */
public class PostLogRequest extends BaseRequest {

    public PostLogRequest(String url, String resource, LogGroup logGroup) {
        super();
        this.url = url;
        this.resource = resource;
        this.logGroup = logGroup;
    }

    public String url;

    /**
     * 资源路径
     */
    public String resource;

    public LogGroup logGroup;

    public String contentType = "application/json";

}
