/*
 * Runtime-retained annotation carrying an array of alternative names, readable through reflection.
 */
package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Specifies alternative names.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Aliases {
   String[] names();
}
