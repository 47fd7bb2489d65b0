/*
 * Wraps a DatabaseConnection and turns SQL text into statement entries, choosing the entry class
 * from the statement's first three letters; close passes straight through to the connection.
 */
package unnamed;

import java.io.IOException;
import java.lang.invoke.VarHandle;
import java.util.Locale;

public final class StreamWriter implements AutoCloseable {
    public DatabaseConnection sink;

    @Override
    public final void close() throws IOException {
        this.sink.close();
    }

    public final StreamEntry create(String name) {
        return createEntry(name);
    }

    public final StreamEntry createEntry(String sql) {
        sql.getClass();
        DatabaseConnection connection = this.sink;
        connection.getClass();
        // Only the trimmed copy is inspected, and both entry types receive the original sql.
        String trimmed = StringUtils.trim(sql).toString();
        // Trimmed text under three characters goes straight to SimpleEntry.
        if (trimmed.length() >= 3) {
            // Locale.ROOT keeps the uppercase fixed, since under a Turkish locale "wit" would
            // become "WİT" and miss the match.
            String upperCase = trimmed.substring(0, 3).toUpperCase(Locale.ROOT);
            upperCase.getClass();
            // PRAGMA, SELECT and WITH statements get an entry with empty bind buffers.
            boolean useProxy = false;
            // The hash only narrows the choice, and equals confirms the prefix.
            int hashCode = upperCase.hashCode();
            if (hashCode == 79487) {
                if (upperCase.equals("PRA")) {
                    useProxy = true;
                }
            } else if (hashCode != 81978) {
                if (hashCode == 85954 && upperCase.equals("WIT")) {
                    useProxy = true;
                }
            } else if (upperCase.equals("SEL")) {
                useProxy = true;
            }
            if (useProxy) {
                DetailedEntry detailedEntry = new DetailedEntry(connection, sql);
                detailedEntry.ints = new int[0];
                detailedEntry.longs = new long[0];
                detailedEntry.doubles = new double[0];
                detailedEntry.strings = new String[0];
                detailedEntry.bytes = new byte[0][];
                return detailedEntry;
            }
        }
        SimpleEntry simpleEntry = new SimpleEntry(connection, sql);
        // Other statements, such as "INSERT ...", get a SimpleEntry whose data comes from
        // connection.lookup(sql); the fence orders that write before the entry is returned.
        simpleEntry.data = connection.lookup(sql);
        VarHandle.storeStoreFence();
        return simpleEntry;
    }
}
