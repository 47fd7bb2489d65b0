/*
 * Closeable contract that binds an indexed parameter to a long, blob, text, null or double value.
 */
package unnamed;

import java.io.Closeable;

public interface StatementBinder extends Closeable {
    void bindLong(int index, long value);

    void bindBlob(int index, byte[] value);

    void bindText(int index, String value);

    void bindNull(int index);

    void bindDouble(int index, double value);
}
