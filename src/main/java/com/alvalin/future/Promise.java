/*
 * Settles at most once: resolve and reject copy the matching callback list under the object's
 * lock, clear both lists, and run the copy outside the lock, so a callback may add further
 * callbacks without deadlocking. thenApply and flatMap each return a new Promise, resolved from
 * this one's result and rejected with this one's error.
 */
package com.alvalin.future;


import java.util.ArrayList;
import java.util.List;

/**
 * The writable side of a {@link Task}: settled once with resolve or reject. Callbacks added before
 * settling run when it settles; callbacks added afterwards run at once, on the caller's thread.
 */
public class Promise<T> implements Task<T> {
	private boolean done = false;
	private T result;
	private Throwable error;
	private final List<SuccessCallback<T>> successCallbacks = new ArrayList<>();
	private final List<FailCallback> failCallbacks = new ArrayList<>();

	public Promise() {
	}

	public void resolve(T value) {
		List<SuccessCallback<T>> callbacks;
		synchronized (this) {
			// A second resolve or reject is ignored.
			if (done) {
				return;
			}
			done = true;
			result = value;
			callbacks = new ArrayList<>(successCallbacks);
			successCallbacks.clear();
			// Both lists are cleared, so the callbacks of the other outcome are released.
			failCallbacks.clear();
		}
		for (SuccessCallback<T> callback : callbacks) {
			callback.onSuccess(value);
		}
	}

	public void reject(Throwable e) {
		List<FailCallback> callbacks;
		synchronized (this) {
			if (done) {
				return;
			}
			done = true;
			error = e;
			callbacks = new ArrayList<>(failCallbacks);
			successCallbacks.clear();
			failCallbacks.clear();
		}
		for (FailCallback callback : callbacks) {
			callback.onFail(e);
		}
	}

	public synchronized boolean isDone() {
		return done;
	}

	public Task<T> getTask() {
		return this;
	}

	public Task<T> future() {
		return this;
	}

	public Promise<T> success(SuccessCallback<T> callback) {
		whenSuccess(callback);
		return this;
	}

	public Promise<T> fail(FailCallback callback) {
		catchError(callback);
		return this;
	}

	@Override
	public Task<T> whenSuccess(SuccessCallback<T> v) {
		boolean runNow;
		synchronized (this) {
			// Runs at once only when already settled successfully; if the promise was already
			// rejected, the callback is neither run nor stored.
			runNow = done && error == null;
			if (!done) {
				successCallbacks.add(v);
			}
		}
		if (runNow) {
			v.onSuccess(result);
		}
		return this;
	}

	@Override
	public Task<T> catchError(FailCallback f) {
		boolean runNow;
		synchronized (this) {
			runNow = done && error != null;
			if (!done) {
				failCallbacks.add(f);
			}
		}
		if (runNow) {
			f.onFail(error);
		}
		return this;
	}

	@Override
	public <D> Task<D> thenApply(final IoResultFunction<T, D> v) {
		final Promise<D> next = new Promise<>();
		whenSuccess(new SuccessCallback<T>() {
			@Override
			public void onSuccess(T res) {
				try {
					// An exception thrown by the mapping function rejects next instead of escaping
					// into this promise's callbacks.
					next.resolve(v.onResult(res));
				} catch (Throwable e) {
					next.reject(e);
				}
			}
		});
		catchError(rejectTo(next));
		return next;
	}

	@Override
	public <D> Task<D> flatMap(final AsyncResultFunction<T, D> v) {
		final Promise<D> next = new Promise<>();
		whenSuccess(new SuccessCallback<T>() {
			@Override
			public void onSuccess(T res) {
				Task<D> inner;
				try {
					inner = v.onResult(res);
				} catch (Throwable e) {
					next.reject(e);
					return;
				}
				// A null inner task counts as success with a null value.
				if (inner == null) {
					next.resolve(null);
					return;
				}
				inner.whenSuccess(new SuccessCallback<D>() {
					@Override
					public void onSuccess(D d) {
						next.resolve(d);
					}
				});
				inner.catchError(rejectTo(next));
			}
		});
		// A failure of this promise skips the function and goes straight to next.
		catchError(rejectTo(next));
		return next;
	}

	/** A FailCallback that rejects the given promise with the same error. */
	private static FailCallback rejectTo(final Promise<?> next) {
		return new FailCallback() {
			@Override
			public void onFail(Throwable e) {
				next.reject(e);
			}
		};
	}
}
