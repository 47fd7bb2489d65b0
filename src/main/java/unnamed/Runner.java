/*
 * One-method contract that takes a string, a callback and a continuation and returns an Object.
 */
package unnamed;

public interface Runner {
    Object run(String str, Callback callback, Continuation2 continuation);
}
