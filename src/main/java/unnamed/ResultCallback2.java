package unnamed;

/**
 * Called with a result wrapper and a value to accept.
 */
public interface ResultCallback2 {

   void accept(ResultWrapper result, Object value);
}
