// Stand-in for the Aliyun SLS Android SDK (not served): base type of its request objects.
package com.aliyun.sls.android.sdk.core;

public class BaseRequest {
}
