package unnamed

import androidx.work.impl.WorkDatabase

// Runs the block directly on the runner's connection, or inside a transaction of the chosen mode.
// When not [immediate], the database's tracker is synced before and refreshed after the
// transaction, each time only if the runner is not already inside a transaction.
suspend fun DatabaseTransactionRunner.runTransactionBody(
    transactional: Boolean,
    immediate: Boolean,
    database: WorkDatabase,
    block: Callback,
): Any? {
    // Non-transactional calls get the runner's own connection directly, with no tracker sync or
    // refresh; the cast requires a ConnectionTransactionRunner.
    if (!transactional) {
        return block.invoke((this as ConnectionTransactionRunner).connection())
    }

    val transactionType =
        if (immediate) TransactionMode.DEFERRED
        else TransactionMode.IMMEDIATE

    // This path returns straight from the transaction and never touches the tracker.
    if (immediate) {
        return runWithModeFrom(
            transactionType,
            TransactionWork(
                0,
                null,
                block,
            ),
        )
    }

    if (!loadVersion()) {
        database.g().sync()
    }

    val transactionResult =
        runWithModeFrom(
            transactionType,
            TransactionWork(
                0,
                null,
                block,
            ),
        )

    // The refresh runs after the block has produced its result but before that result is returned.
    if (!loadVersion()) {
        val tracker = database.g()
        tracker.refresher.refresh(
            tracker.refreshScheduled,
            tracker.refreshCompleted,
        )
    }

    return transactionResult
}
