package unnamed;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Forwards one result to the delegate and then shuts the executor down, even if the delegate
 * throws.
 */
public final class ExecutorShutdownDelegate extends Subscriber {

	public ThreadPoolExecutor executor;

	public Subscriber delegate;

	@Override
	public final void onSuccess(Signal value) {

		final ThreadPoolExecutor executor = this.executor;
		try {
			delegate.onSuccess(value);
		} finally {
			executor.shutdown();
		}
	}

	@Override
	public final void onFailure(Throwable throwable) {

		final ThreadPoolExecutor executor = this.executor;
		try {
			delegate.onFailure(throwable);
		} finally {
			executor.shutdown();
		}
	}

}
