/*
 * The result of a layout: a width, a height, a metadata map and a close method.
 */
package unnamed;

import kotlin.coroutines.Continuation;

import java.util.Map;

public interface LayoutResult {

	/**
	 * Without an override, there is no linked output.
	 */
	default public Continuation getLinkedOutput() {
		return null;
	}

	public abstract int getWidth();

	public abstract int getHeight();

	public abstract Map getMetadata();

	public abstract void close();

}
