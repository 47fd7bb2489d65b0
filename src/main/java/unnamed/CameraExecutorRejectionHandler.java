/*
 * Handles tasks that a ThreadPoolExecutor refuses by logging a warning under the CameraExecutor
 * tag; the task is neither run nor rethrown.
 */
package unnamed;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public final class CameraExecutorRejectionHandler implements RejectedExecutionHandler {

	@Override
	public final void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {

		android.util.Log.w("CameraExecutor", "A rejected execution occurred in CameraExecutor!");
	}

}
