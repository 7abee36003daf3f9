/*
 * Runs AsyncTask work for a target held only through a weak reference, so a pending task does not
 * keep the target alive. Each phase fetches the target again and skips its subclass hook when the
 * target has been collected.
 */
package app.scale;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * 使用弱引用WeakReference的AsyncTask封装
 *
 * @param <Params>     doInBackground方法的参数
 * @param <Progress>   onProgressUpdate方法的参数
 * @param <Result>     doInBackground方法和onPostExecute的参数
 * @param <WeakTarget> 弱引用持有的类型
 */
public abstract class WeakTargetTask<Params, Progress, Result, WeakTarget>
    extends AsyncTask<Params, Progress, Result> {

  protected final WeakReference<WeakTarget> targetRef;

  public WeakTargetTask(WeakTarget target) {
    this.targetRef = new WeakReference<>(target);
  }

  /**
   * doInBackground()调用之前的弱引用方法回调
   */
  @Override
  protected void onPreExecute() {
    WeakTarget target = targetRef.get();
    if (target != null) {
      onPreWork(target);
    }
  }

  /**
   * doInBackground()调用之后的弱引用方法回调
   */
  @Override
  protected void onPostExecute(Result result) {
    // The target may be collected after doWork finished, in which case the result is dropped
    // without calling onPostWork.
    WeakTarget target = targetRef.get();
    if (target != null) {
      onPostWork(target, result);
    }
  }

  /**
   * doInBackground在线程池中的弱引用回调
   */
  @Override
  protected Result doInBackground(Params... params) {
    // A collected target yields null without calling doWork; a cleared weak reference stays
    // cleared, so onPostWork is skipped as well.
    WeakTarget target = targetRef.get();
    if (target != null) {
      return doWork(target, params);
    }
    return null;
  }

  /**
   * onPreExecute在主线程中执行弱引用回调
   */
  protected abstract void onPreWork(WeakTarget target);

  /**
   * 子类实现：doInBackground在线程池中执行弱引用回调
   */
  protected abstract Result doWork(WeakTarget target, Params... params);

  /**
   * 子类实现：onPostExecute在主线程中执行弱引用回调
   */
  protected abstract void onPostWork(WeakTarget target, Result result);
}
