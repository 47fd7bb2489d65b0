/*
 * Executes the PendingTask held in task when run; task is assigned after construction, so kinds
 * other than 1 and 2 need it set before run.
 */
package unnamed;

/**
 * Runs the held task; kinds 1 and 2 tolerate a missing task.
 */
public final class TaskRunner implements Runnable {
	public final byte kind;
	public PendingTask task;

	public TaskRunner(byte kind) {
		this.kind = kind;
	}

	@Override
	public final void run() {
		byte kind = this.kind;
		PendingTask task = this.task;

		switch (kind) {
			case 0: {
				task.execute();
				break;
			}
			case 1:
			case 2: {
				if (task != null) {
					task.execute();
				}
				break;
			}
			case 3: {
				task.execute();
				break;
			}
			default: {
				task.execute();
				break;
			}
		}
	}
}
