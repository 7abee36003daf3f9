/*
 * Wraps a failed request as an error code plus a message meant for display; the cause-taking
 * constructor leaves msg null so the caller fills it in afterwards, and getMessage then prefers
 * msg over the inherited text.
 */
package com.caldanor.core.network.retrofit.exeception;

/**
 * 网络请求的统一异常：错误码加可直接展示给用户的提示文字（msg）。
 * BaseObserver 把请求中的任何异常经 ApiExceptionHandler 转成本类后交给 onFailure。
 */
public class ApiException extends Exception {

    /**
     * 错误码：HTTP 状态码，或 ApiExceptionHandler 中的本地错误码
     */
    public int code;

    /**
     * 展示给用户的提示文字
     */
    public String msg;

    public ApiException(Throwable throwable, int code) {
        super(throwable);
        this.code = code;
    }

    public ApiException(int code, String msg) {
        super(msg);
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return msg != null ? msg : super.getMessage();
    }
}
