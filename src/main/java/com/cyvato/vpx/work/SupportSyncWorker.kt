package com.cyvato.vpx.work

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.cyvato.vpx.VpxApplication
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull

/**
 * The periodic support sync (every 3 hours, with a connected network): one sync round of the
 * support manager, once its stored state is loaded. Nothing runs while support is turned off. A
 * round that ended with an error, or a store that was not ready within 15 s, is retried.
 */
class SupportSyncWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        val support = (applicationContext as VpxApplication).supportManager
        if (!support.enabled.value) return Result.success()
        withTimeoutOrNull(15000L) { support.ready.first { it } } ?: return Result.retry()
        support.sync()
        return if (support.state.value.error == null) Result.success() else Result.retry()
    }
}
