package com.solmeza.multi.inter;

/**
 * Outcome of a bind request.
 */
public interface IBindCodeCallBack {
    /**
     * bindAuth is a third outcome, next to success and failure.
     */
    void bindAuth();

    void bindFail();

    void bindSuccess();

}
