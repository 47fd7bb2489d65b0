/*
 * Builds ContentCaptureHelper wrappers from a block and a callback; the fence publishes both
 * fields with the wrapper, and DEFAULT is built once at class load.
 */
package unnamed;

import java.lang.invoke.VarHandle;

public abstract class VfFactory {
	public static final ContentCaptureHelper DEFAULT = create(new BlockLambdas((byte) 28), new CallbackLambdas((byte) 25));

	public static final ContentCaptureHelper create(ComposeBlock param, Invokable onSuccess) {
		ContentCaptureHelper wrapper = new ContentCaptureHelper((byte) 16);
		wrapper.block = param;
		wrapper.callback = onSuccess;
		VarHandle.storeStoreFence();
		return wrapper;
	}
}
