/*
 * A single-method callback that takes a result getter and a suspend lambda and returns an untyped
 * value.
 */
package unnamed;

public interface BodyFunction {
    Object invoke(ResultGetter resultGetter, SuspendLambda suspendLambda);
}
