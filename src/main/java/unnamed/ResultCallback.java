/*
 * Callback that receives either a success value or a failure throwable.
 */
package unnamed;

public interface ResultCallback {
    void onFailure(Throwable th);

    void onSuccess(Object obj);
}
