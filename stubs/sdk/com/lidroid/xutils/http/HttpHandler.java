/* Stand-in for xUtils 2 (com.lidroid.xutils), which is not served: one request run on the
 * HttpUtils pool, its callbacks delivered on the main looper. */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.concurrent.Future;

public class HttpHandler<T> {

	public enum State {
		WAITING(0), STARTED(1), LOADING(2), FAILURE(3), CANCELLED(4), SUCCESS(5);

		private final int value;

		State(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}

		public static State valueOf(int value) {
			for (State state : values()) {
				if (state.value == value) {
					return state;
				}
			}
			return FAILURE;
		}
	}

	/** The transfer itself, run off the main thread. */
	public interface Work<T> {
		ResponseInfo<T> run(HttpHandler<T> handler) throws Exception;
	}

	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private final RequestCallBack<T> callBack;
	private volatile State state = State.WAITING;
	private volatile Future<?> future;
	private long lastProgress;

	public HttpHandler(RequestCallBack<T> callBack) {
		this.callBack = callBack;
	}

	public State getState() {
		return state;
	}

	public RequestCallBack<T> getRequestCallBack() {
		return callBack;
	}

	public boolean isCancelled() {
		return state == State.CANCELLED;
	}

	public void cancel() {
		if (state == State.CANCELLED || state == State.SUCCESS || state == State.FAILURE) {
			return;
		}
		state = State.CANCELLED;
		if (future != null) {
			future.cancel(true);
		}
		MAIN.post(new Runnable() {
			public void run() {
				callBack.onCancelled();
			}
		});
	}

	public void start(final Work<T> work) {
		future = HttpUtils.POOL.submit(new Runnable() {
			public void run() {
				if (isCancelled()) {
					return;
				}
				state = State.STARTED;
				post(new Runnable() {
					public void run() {
						callBack.onStart();
					}
				});
				try {
					final ResponseInfo<T> info = work.run(HttpHandler.this);
					if (isCancelled()) {
						return;
					}
					state = State.SUCCESS;
					post(new Runnable() {
						public void run() {
							callBack.onSuccess(info);
						}
					});
				} catch (final Exception e) {
					if (isCancelled()) {
						return;
					}
					state = State.FAILURE;
					// The original exception survives only as text; xUtils keeps it as the cause
					// of the HttpException.
					final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(0, String.valueOf(e));
					post(new Runnable() {
						public void run() {
							callBack.onFailure(error, error.getMessage());
						}
					});
				}
			}
		});
	}

	/** Reports progress at most every 100 ms, and always at the end of a transfer. */
	public void progress(final long total, final long current, final boolean uploading) throws HttpException {
		if (isCancelled()) {
			throw new HttpException(0, "cancelled");
		}
		state = State.LOADING;
		long now = System.currentTimeMillis();
		// The interval is a fixed 100 ms; xUtils uses the callback's own rate, 1000 ms unless set.
		if (current < total && now - lastProgress < 100) {
			return;
		}
		lastProgress = now;
		post(new Runnable() {
			public void run() {
				callBack.onLoading(total, current, uploading);
			}
		});
	}

	private void post(final Runnable runnable) {
		MAIN.post(new Runnable() {
			public void run() {
				// Nothing but onCancelled reaches the caller once the request is cancelled.
				if (!isCancelled()) {
					runnable.run();
				}
			}
		});
	}
}
