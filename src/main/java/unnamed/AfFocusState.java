/*
 * Seven autofocus states, from unknown through scanning to locked.
 */
package unnamed;

public enum AfFocusState {

	UNKNOWN,
	INACTIVE,
	SCANNING,
	PASSIVE_FOCUSED,
	PASSIVE_NOT_FOCUSED,
	LOCKED_FOCUSED,
	LOCKED_NOT_FOCUSED;

	AfFocusState() {}

}
