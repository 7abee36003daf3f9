/*
 * Adapts RxJava's Observer to two abstract hooks: each emitted item goes to onSuccess, and any
 * error is first converted by ApiExceptionHandler into an ApiException and then passed to
 * onFailure. Subscription and completion do nothing, so the Disposable is not kept here.
 */
package com.caldanor.core.base;

import com.caldanor.core.network.retrofit.exeception.ApiException;
import com.caldanor.core.network.retrofit.exeception.ApiExceptionHandler;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

public abstract class BaseObserver<T>
        implements Observer<T> {
    @Override
    public void onSubscribe(@NonNull Disposable d) {
    }


    /**
     * 将错误转换为ApiException后回调onFailure
     */
    @Override
    public void onError(@NonNull Throwable t) {
        ApiException responeThrowable = ApiExceptionHandler.handle(t);
        onFailure(responeThrowable);
    }

    @Override
    public void onComplete() {
    }


    public abstract void onSuccess(T result);

    public abstract void onFailure(ApiException e);

    @Override
    public void onNext(@NonNull T t) {
        onSuccess(t);
    }

}
