/*
 * Event payload carrying a result code, an optional extra int and optional typed data; a
 * constructor that omits extra or data leaves it at 0 or null.
 */
package com.caldanor.core.result;

/**
 * 事件数据：结果码、附加值及数据
 */
public class Result<T> {
    private int code;
    private int extra;
    private T data;

    public Result(int code) {
        this.code = code;
    }

    public T getData() {
        return data;
    }

    public int getCode() {
        return code;
    }

    public int getExtra() {
        return extra;
    }

    public Result(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public Result(int code, int extra, T data) {
        this.code = code;
        this.extra = extra;
        this.data = data;
    }
}
