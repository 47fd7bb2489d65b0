/*
 * Wraps a metadata loader callback so that the loader's thread pool shuts down once loading ends,
 * whether it succeeds or fails.
 */
package unnamed;

import java.util.concurrent.ThreadPoolExecutor;

public final class ExecutorShutdownDelegate extends androidx.emoji2.text.EmojiCompat.MetadataRepoLoaderCallback {

	public ThreadPoolExecutor executor;

	public androidx.emoji2.text.EmojiCompat.MetadataRepoLoaderCallback delegate;

	@Override
	public final void onLoaded(androidx.emoji2.text.MetadataRepo value) {

		final ThreadPoolExecutor executor = this.executor;
		try {
			delegate.onLoaded(value);
		} finally {
			// Shutdown sits in a finally block, so the executor stops even if the delegate throws.
			executor.shutdown();
		}
	}

	@Override
	public final void onFailed(Throwable throwable) {

		final ThreadPoolExecutor executor = this.executor;
		try {
			delegate.onFailed(throwable);
		} finally {
			executor.shutdown();
		}
	}

}
