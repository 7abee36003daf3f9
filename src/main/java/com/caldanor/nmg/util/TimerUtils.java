/*
 * Runs a tick counter on RxJava's interval and delivers ticks on the main thread. Each tick passes
 * its count to the listener, and the subscription disposes itself once the count reaches period.
 * The static field keeps only the most recent subscription, so cancelTimer stops that one and not
 * older timers.
 */
package com.caldanor.nmg.util;

import androidx.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class TimerUtils {

  private static Disposable disposable;

  /**
   * 计时器
   *
   * @param delay        计时间隔（毫秒）
   * @param tickListener 每次计时回调
   * @param period       计数达到该值后停止
   */
  public static void startTimer(long delay, TickListener tickListener, final int period) {
    // interval emits 0, 1, 2 and so on, delay milliseconds apart, with the first after one delay.
    // With period 3 the listener sees 0 through 3, four ticks, before disposal.
    Observable.interval(delay, TimeUnit.MILLISECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<Long>() {
          private Disposable own;

          @Override
          public void onSubscribe(@NonNull Disposable d) {
            own = d;
            disposable = d;
          }

          @Override
          public void onNext(@NonNull Long aLong) {
            if (tickListener != null) {
              tickListener.onTick(aLong);
            }
            if (aLong.intValue() >= period) {
              // Disposing own rather than the shared field leaves a later timer stored there
              // running.
              own.dispose();
            }
          }

          @Override
          public void onError(@NonNull Throwable e) {
            cancelTimer();
          }

          @Override
          public void onComplete() {
          }
        });
  }

  /**
   * 取消计时器
   */
  public static void cancelTimer() {
    if (disposable != null && !disposable.isDisposed()) {
      disposable.dispose();
    }
  }

  public interface TickListener {

    void onTick(long time);
  }


}
