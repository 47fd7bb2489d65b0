/*
 * Runs caller code against a database connection, either with a closeable opened by name or inside
 * a block whose opening step depends on a TransactionMode. runWithMode opens with one connection
 * call chosen by the mode, runs the body with a TransactionContext that wraps this runner, and
 * always calls end afterwards. loadVersion and the isOpen calls only query the connection's open
 * state.
 */
package unnamed

import android.database.sqlite.SQLiteDatabase
import java.lang.reflect.Method

class DatabaseTransactionRunner : Callback, ProxyAction {
    override lateinit var database: DatabaseConnection

    override suspend fun run(name: String, callback: (AutoCloseable) -> Any?): Any? {
        // use closes the closeable after callback returns or throws, so callback must not keep it
        // for later.
        return database.open(name).use { closeable -> callback(closeable) }
    }

    suspend fun loadVersion(): Boolean {
        return database.connection.isOpen()
    }

    suspend fun runWithMode(mode: TransactionMode, body: suspend (TransactionContext) -> Any?): Any? {
        val connection = database.connection
        connection.isOpen()
        // The branch is chosen by ordinal, so reordering the TransactionMode constants changes
        // which call runs; any ordinal above 2 fails through Assertions.fail and returns null
        // without running body.
        when (mode.ordinal) {
            0 -> {
                val sqlite: SQLiteDatabase = connection.sqlite
                val beginMethod = SqliteSession.beginMethod
                // Uses the session methods found by reflection when both are available.
                if (beginMethod.value as Method? != null) {
                    val sessionMethod = SqliteSession.sessionMethod
                    if (sessionMethod.value as Method? != null) {
                        val value = beginMethod.value as Method
                        val value2 = sessionMethod.value as Method
                        // checkNotNull throws IllegalStateException if the reflected session
                        // method returns null.
                        val session = checkNotNull(value2.invoke(sqlite))
                        value.invoke(session, 0, null, 0, null)
                    } else {
                        connection.rollback()
                    }
                } else {
                    connection.rollback()
                }
            }
            1 -> connection.commit()
            2 -> connection.rollback()
            else -> {
                Assertions.fail()
                return null
            }
        }
        val result: Any?
        try {
            result = body(TransactionContext(this))
            // markSuccessful runs only when body returns normally; if body throws, it is skipped
            // but end still runs in the finally block.
            connection.markSuccessful()
        } finally {
            connection.end()
            connection.isOpen()
        }
        return result
    }

    suspend fun runWithModeFrom(mode: TransactionMode, body: suspend (TransactionContext) -> Any?): Any? {
        return runWithMode(mode, body)
    }
}
